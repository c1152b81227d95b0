/*
 * Builds a dialog with a title, a message and two buttons. Builder collects texts and listeners
 * through chained setters, and create() inflates dialog_custom_base, fills its views and wires
 * both buttons. Nothing reaches the views before create(), so setter calls made after it do not
 * change a dialog already built.
 */
package com.zensaza.hym.haoyoumai.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;

/**
 * 带标题、内容和两个按钮的提示框（布局同CustomBaseDialog）
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource id is turned into text at once through the builder's context, so the last
         * setMessage call wins whichever overload it used; setTitle works the same way.
         */
        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current state and does not show it, so
         * the caller must call show().
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The content view must be set before findViewById, or the lookups below return null.
            dialog.setContentView(R.layout.dialog_custom_base);
            ((TextView) dialog.findViewById(R.id.dialog_titleId)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_contentId)).setText(message);
            // Both buttons are always bound, so a button whose text was never set shows no text
            // but is not hidden by this code.
            bind(dialog, (Button) dialog.findViewById(R.id.dialog_positiveBtnId), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) dialog.findViewById(R.id.dialog_negativeBtnId), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(final CustomDialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click never dismisses the dialog by itself. A listener that wants it
                    // closed must dismiss the DialogInterface it receives, which is this dialog,
                    // and a null listener makes the click do nothing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
