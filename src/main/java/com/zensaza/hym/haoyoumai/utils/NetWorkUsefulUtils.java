/*
 * Reports whether any network is active; a null context or a missing connectivity service both
 * count as offline.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 检查网络是否可用
 */
public class NetWorkUsefulUtils {

    /**
     * 判断网络
     */
    public static boolean getActiveNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // A non-null info only means a network is active, not that a server can be reached.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
