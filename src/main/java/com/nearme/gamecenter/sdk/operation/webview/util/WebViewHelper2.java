package com.nearme.gamecenter.sdk.operation.webview.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The safe settings every SDK WebView starts with: no saved passwords or form data, and none of
 * the system's script objects that pages could misuse.
 */
public class WebViewHelper2 {

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
