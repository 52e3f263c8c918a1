/*
 * Prepares a NearmeBrowser for display with a transparent background, UTF-8 text, no wide viewport
 * and mixed content in compatibility mode from Lollipop on, then installs an NMWebViewClient that
 * has no loader. The url argument is loaded as an address when it starts with "http" and is
 * otherwise rendered as raw HTML markup.
 */
package com.nearme.gamecenter.sdk.operation.webview.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.nearme.gamecenter.sdk.base.ContextConfigurator;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMWebViewClient;
import com.nearme.gamecenter.sdk.operation.webview.browser.NearmeBrowser;

public class BrowserConfigurator extends ContextConfigurator<Context> {

    public BrowserConfigurator(Context context) {
        super(context);
    }

    public NearmeBrowser configure(Context context, NearmeBrowser webView, String url) {
        webView.setBackgroundColor(0); // 设置背景色
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 覆盖WebView默认使用的浏览器或其他应用去显示网页
        webView.setWebViewClient(new NMWebViewClient(null, context, webView));

        // A null or empty url loads nothing and leaves the view blank; for example "<p>Hi</p>" is
        // rendered as HTML with a null base URL.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        }
        return webView;
    }
}
