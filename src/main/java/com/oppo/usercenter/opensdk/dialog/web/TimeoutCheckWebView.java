package com.oppo.usercenter.opensdk.dialog.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that gives up on a page that has not finished loading in time: the client hears a
 * timeout error. The load is marked with the asker's hash code as the view's tag; once another
 * asker loads, or the tag is cleared, the timeout reports nothing.
 */
public class TimeoutCheckWebView extends WebView {
    private static final long TIMEOUT_MS = 30000;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public void checkAndLoadUrl(final String url, final int hashcode, final WebViewClient client) {
        setTag(hashcode);
        loadUrl(url);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Integer.valueOf(hashcode).equals(getTag()) && getProgress() < 100) {
                    client.onReceivedError(TimeoutCheckWebView.this, WebViewClient.ERROR_TIMEOUT, "timeout", url);
                }
            }
        }, TIMEOUT_MS);
    }
}
