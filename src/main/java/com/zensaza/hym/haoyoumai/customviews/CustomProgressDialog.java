/*
 * Dialog shown with the CustomProgressDialog style that dismisses itself when its window loses
 * focus.
 */
package com.zensaza.hym.haoyoumai.customviews;

import android.app.Dialog;
import android.content.Context;

import com.zensaza.hym.haoyoumai.R;

/**
 * 自定义进度条
 */
public class CustomProgressDialog extends Dialog {

  public CustomProgressDialog(Context context,String message){
       this(context,R.style.CustomProgressDialog,message);

    }

    public CustomProgressDialog(Context context,int theme,String message) {
        super(context,theme);

    }
    public void onWindowFocusChanged(boolean hasFocus){
        // Focus is lost when another window comes forward; after that dismissal, a new show() is
        // needed.
        if(!hasFocus){
            dismiss();
        }
    }
}
