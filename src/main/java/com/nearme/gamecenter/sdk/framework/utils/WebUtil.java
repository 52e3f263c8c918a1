package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Small WebView helpers. Each accepts a null WebView and then does nothing, as a page's WebView
 * may already be gone.
 */
public class WebUtil {
    private static final String JS_SCHEME = "javascript:";

    /**
     * Settings for loading a page afresh: scripts and DOM storage on; pages come from the network
     * when there is one, else from the cache.
     */
    public static void initWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        boolean online = context == null || SdkUtil2.isNetworkConnected(context);
        settings.setCacheMode(online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * Runs script in the current page, with or without a "javascript:" prefix, leaving the page
     * history as it is.
     */
    public static void loadJavascript(String script, WebView webView) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        String code = script.startsWith(JS_SCHEME) ? script.substring(JS_SCHEME.length()) : script;
        webView.evaluateJavascript(code, null);
    }
}
