/*
 * Yes/no dialog built the same way as the titled variant, but from the dialog_custom_notitle
 * layout, which supplies only a content text and two buttons. Its setters queue Messages on
 * mHandler, and handleMessage applies them in call order to the views found in onCreate, on the
 * thread that created the dialog. titleTv is never assigned here, so the title setters are
 * accepted but change nothing. The result is the same setter set as the titled dialog. Taps on
 * either button go to the OnCustomDialogListener.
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
 * 自定义无标题Dialog
 */
public class CustomNotitleDialog extends Dialog implements View.OnClickListener {

    /**
     * titleTv is never assigned in this class and stays null; contentTv and the buttons are set in
     * onCreate on the first show().
     */
    private TextView titleTv, contentTv;
    private Button mYesBtn, mNoBtn;
    /**
     * Must be set through setCustomOnClickListener before a button is tapped, because onClick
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
     * The combined codes change two views with one message.
     */
    private static final int MSG_SET_TITLE_CONTENT_COLOR=0x12;
    private static final int MSG_SET_YES_NO_COLOR=0x34;
    /**
     * This is static because the one-argument constructor uses it inside this(...), before
     * instance fields can be read.
     */
    private static int mTheme = R.style.CustomDialog;

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * dialog, where view changes must happen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored. arg1 carries a packed ARGB colour value, not a resource
            // id.
            switch (msg.what) {
                case MSG_SET_TITLE:
                    // The no-title layout has no title view, so titleTv stays null and the title
                    // messages leave it alone.
                    if (titleTv != null) titleTv.setText((String) msg.obj);
                    break;
                case MSG_SET_TITLE_COLOR:
                    if (titleTv != null) titleTv.setTextColor(msg.arg1);
                    break;
                // Here only the content is recoloured: setTitleContentColor(0xFF333333) changes
                // contentTv alone, because titleTv is null.
                case MSG_SET_TITLE_CONTENT_COLOR:
                    if (titleTv != null) titleTv.setTextColor(msg.arg1);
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

    public CustomNotitleDialog(Context context) {
        this(context, mTheme);
    }

    public CustomNotitleDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCustomOnClickListener(OnCustomDialogListener custon) {
        this.mListener = custon;
    }

    /**
     * Runs on the first show(). Unlike the titled dialog, no title view is looked up here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_custom_notitle);
        contentTv = (TextView) this.findViewById(R.id.dialog_contentId);
        mYesBtn = (Button) this.findViewById(R.id.dialog_positiveBtnId);
        mNoBtn = (Button) this.findViewById(R.id.dialog_negativeBtnId);
        mYesBtn.setOnClickListener(this);
        mNoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View dialogView) {
        // A click leaves the dialog open; the listener decides whether to dismiss it.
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
     * A String argument picks this overload rather than Dialog's setTitle(CharSequence), so the
     * window title is left untouched as well.
     */
    public void setTitle(String title) {
        // The Message comes from the shared pool already targeted at mHandler and is handled after
        // the current main-thread step returns.
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_TITLE;
        msg.obj=title;
        mHandler.sendMessage(msg);
    }

    /**
     * This still queues a message, even though the handler discards it because there is no title
     * view.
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

    /**
     * Ordering matters: setContentColor(a) followed by setTitleContentColor(b) leaves the content
     * in colour b.
     */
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

    public void setYesNoColor(int color) {
        Message msg=mHandler.obtainMessage();
        msg.what=MSG_SET_YES_NO_COLOR;
        msg.arg1=color;
        mHandler.sendMessage(msg);
    }
}
