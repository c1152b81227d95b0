/*
 * Shows the given text as a short toast; call it on a thread with a Looper, such as the main
 * thread.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用Toast
 */
public class ToastCommonUtils {

    public static void showCommonToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
