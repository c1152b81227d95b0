// Stand-in for autolayout's AutoUtils: the app's layouts are written in dp, so a view keeps its size.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
