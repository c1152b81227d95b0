/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager taken from the
 * given context. Opening asks to show input for the field and then toggles with a forced flag.
 * Closing hides the keyboard using the field's window token.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘
 */
public class KeyBoardUtils {

    /**
     * 打开
     */
    public static void openKeybord(EditText mEditText, Context mContext) {

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭
     */

    public static void closeKeybord(EditText mEditText, Context mContext) {

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The token comes from the field's window, so the field must be attached for hiding to
        // take effect.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
