/*
 * Two-button dialog with a title, a content text and yes/no buttons from the dialog_custom_base
 * layout, which reports button taps to an OnCustomDialogListener. None of the public setters
 * touches a view directly: each packs its text or colour into a Message for mHandler, and
 * handleMessage applies it later on the thread that built the dialog. The views are looked up in
 * onCreate, which Dialog runs during the first show(). The queued updates therefore need that to
 * have happened before the queue reaches them. Updates are applied in the order the setters were
 * called.
 */
package com.zensaza.hym.haoyoumai.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;

/**
 * 自定义基本Dialog
 */
public class CustomBaseDialog extends Dialog implements View.OnClickListener {

    /**
     * These are null until onCreate runs, and every Handler case dereferences them.
     */
    private TextView titleTv, contentTv;
    private Button mYesBtn, mNoBtn;
    /**
     * Must be set through setCustomOnClickListener before either button is tapped, because onClick
     * calls it without a null check.
     */
    private OnCustomDialogListener mListener;

    //用于更新UI的Handler消息类型
    private static final int MSG_SET_TITLE = 0x10;
    private static final int MSG_SET_TITLE_COLOR = 0x11;
    private static final int MSG_SET_CONTENT = 0x20;
    private static final int MSG_SET_CONTENT_COLOR = 0x21;
    private static final int MSG_SET_YES = 0x30;
    private static final int MSG_SET_YES_COLOR = 0x31;
    private static final int MSG_SET_NO = 0x40;
    private static final int MSG_SET_NO_COLOR = 0x41;
    /**
     * The combined codes update two views from one message, so both get the same colour in a
     * single step.
     */
    private static final int MSG_SET_TITLE_CONTENT_COLOR = 0x12;
    private static final int MSG_SET_YES_NO_COLOR = 0x34;
    /**
     * This is static because the one-argument constructor passes it inside this(...), where
     * instance fields cannot yet be read.
     */
    private static int mTheme = R.style.CustomDialog;

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the dialog, normally the main thread, and all view changes run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes not listed are ignored. The colour cases read arg1 as a packed ARGB colour
            // value, e.g. 0xFFFF0000 for opaque red, not as a resource id.
            switch (msg.what) {
                case MSG_SET_TITLE:
                    titleTv.setText((String) msg.obj);
                    break;
                case MSG_SET_TITLE_COLOR:
                    titleTv.setTextColor(msg.arg1);
                    break;
                case MSG_SET_TITLE_CONTENT_COLOR:
                    titleTv.setTextColor(msg.arg1);
                    contentTv.setTextColor(msg.arg1);
                    break;
                case MSG_SET_CONTENT:
                    contentTv.setText((String) msg.obj);
                    break;
                case MSG_SET_CONTENT_COLOR:
                    contentTv.setTextColor(msg.arg1);
                    break;
                case MSG_SET_YES:
                    mYesBtn.setText((String) msg.obj);
                    break;
                case MSG_SET_YES_COLOR:
                    mYesBtn.setTextColor(msg.arg1);
                    break;
                case MSG_SET_NO:
                    mNoBtn.setText((String) msg.obj);
                    break;
                case MSG_SET_NO_COLOR:
                    mNoBtn.setTextColor(msg.arg1);
                    break;
                case MSG_SET_YES_NO_COLOR:
                    mYesBtn.setTextColor(msg.arg1);
                    mNoBtn.setTextColor(msg.arg1);
                    break;
            }
        }
    };

    public CustomBaseDialog(Context context) {
        this(context, mTheme);
    }

    public CustomBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCustomOnClickListener(OnCustomDialogListener custon) {
        this.mListener = custon;
    }

    /**
     * Runs once, on the first show(); it inflates the layout and routes both buttons to this
     * dialog's onClick.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_custom_base);
        titleTv = (TextView) this.findViewById(R.id.dialog_titleId);
        contentTv = (TextView) this.findViewById(R.id.dialog_contentId);
        mYesBtn = (Button) this.findViewById(R.id.dialog_positiveBtnId);
        mNoBtn = (Button) this.findViewById(R.id.dialog_negativeBtnId);
        mYesBtn.setOnClickListener(this);
        mNoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View dialogView) {
        // A click does not dismiss the dialog; the listener has to call dismiss() itself if the
        // dialog should close.
        switch (dialogView.getId()) {
            case R.id.dialog_positiveBtnId:
                mListener.setYesOnclick();

                break;
            case R.id.dialog_negativeBtnId:
                mListener.setNoOnclick();

                break;
        }
    }

    /**
     * 控制台Dialog的回调接口
     */
    public interface OnCustomDialogListener {

        void setYesOnclick();

        void setNoOnclick();
    }

    /**
     * A String argument selects this overload over Dialog's setTitle(CharSequence), so the text
     * goes to titleTv rather than to the window title.
     */
    public void setTitle(String title) {
        // obtainMessage returns a recycled Message already targeted at mHandler; sendMessage only
        // queues it, so the text appears when the looper reaches it.
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_TITLE;
        msg.obj=title;
        mHandler.sendMessage(msg);
    }

    /**
     * Messages run in call order, so setTitleColor(red) followed by setTitleContentColor(blue)
     * leaves the title blue.
     */
    public void setTitleColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_TITLE_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }

    public void setContent(String content) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_CONTENT;
        msg.obj=content;
        mHandler.sendMessage(msg);
    }

    public void setContentColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_CONTENT_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }

    public void setTitleContentColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_TITLE_CONTENT_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }

    public void setYes(String yes) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_YES;
        msg.obj=yes;
        mHandler.sendMessage(msg);
    }

    public void setYesColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_YES_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }

    public void setNo(String no) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_NO;
        msg.obj=no;
        mHandler.sendMessage(msg);
    }

    public void setnOColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_NO_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }

    /**
     * One message recolours both buttons, so they can never show different colours between two
     * queued updates.
     */
    public void setYesNoColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_YES_NO_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }


}
