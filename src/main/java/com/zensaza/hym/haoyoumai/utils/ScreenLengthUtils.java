/*
 * Derives view sizes from the current screen width in pixels using integer division; for example,
 * a width of 1080 gives 216 and 270.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.app.Activity;

/**
 * 按屏幕宽度计算控件尺寸
 */
public class ScreenLengthUtils {

    /**
     * 侧滑删除按钮宽度：屏幕宽度的1/5
     */
    public static int deleteBtnWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 5;
    }

    /**
     * 评价页好评/差评图片边长：屏幕宽度的1/4
     */
    public static int getPublishCommentImg(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 4;
    }
}
