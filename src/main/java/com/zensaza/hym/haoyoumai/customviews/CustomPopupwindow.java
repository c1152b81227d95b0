/*
 * PopupWindow subclass that passes its content view, size and focus flag straight to PopupWindow.
 */
package com.zensaza.hym.haoyoumai.customviews;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 自定义PopupWindow
 */
public class CustomPopupwindow extends PopupWindow {


    public CustomPopupwindow(final View view, int width, int height,
                             boolean isFocusable) {
        super(view, width, height, isFocusable);

    }

    /**
     * dismiss() only delegates, adding no behaviour.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
