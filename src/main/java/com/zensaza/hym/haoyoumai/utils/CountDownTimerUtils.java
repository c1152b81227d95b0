package com.zensaza.hym.haoyoumai.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.R;

/**
 * 验证码倒计时
 */

public class CountDownTimerUtils extends CountDownTimer {
    private Button mTextView;
    private EditText identifyEt;

    /**
     * The timer does not hold the button or field beyond these references; it keeps driving both
     * until it finishes, even if their screen is gone.
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval, Button textView, EditText identifyEt) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.identifyEt = identifyEt;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不可点击
        // Integer division truncates, so with a 60000 ms run the first tick shows "59 s" or "60 s"
        // depending on timer drift, and the last shown value may be "1 s".
        mTextView.setText(millisUntilFinished / 1000 + " s");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // The span covers the first two characters only, which is the whole number for two-digit
        // seconds; for "9 s" it colours "9 " instead.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        /**
         *  setSpan时需要指定的broken取值为：
         *  Spannable.SPAN_INCLUSIVE_EXCLUSIVE
         Spans starting before or at this offset will be extended to include text inserted
         at this offset and spans starting after this offset will not (even if the span
         object returns true for {SPAN_POINT_MARK}).
         *
         */
    }

    @Override
    public void onFinish() {
        // The button stays unclickable from the first tick until here, so a second request cannot
        // start another timer meanwhile.
        mTextView.setBackgroundResource(R.mipmap.img_code_back);
        mTextView.setText("重新获取");
        // Clearing the code field on expiry forces the user to enter the code from a fresh
        // request.
        identifyEt.setText("");
        identifyEt.setFocusable(true);
        identifyEt.setFocusableInTouchMode(true);
        identifyEt.requestFocus();
        mTextView.setClickable(true);
    }
}
