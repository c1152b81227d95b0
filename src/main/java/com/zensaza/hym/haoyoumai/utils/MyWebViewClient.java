/*
 * Loads every link clicked in a WebView into that same view, returning true so no other app
 * handles it.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webView 在当前WebView中加载点击的链接
 */

public class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
