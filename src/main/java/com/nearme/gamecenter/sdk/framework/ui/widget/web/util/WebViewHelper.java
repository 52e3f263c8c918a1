package com.nearme.gamecenter.sdk.framework.ui.widget.web.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.gamecenter.sdk.framework.utils.WebUtil;

/**
 * Sets up a web view that shows an SDK page (scripts on, the page's links open in it), and loads
 * its page.
 */
public class WebViewHelper {

    public static void setWebViewClient(Context context, WebView webView) {
        WebUtil.initWebView(context, webView);
        webView.setWebViewClient(new WebViewClient());
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
