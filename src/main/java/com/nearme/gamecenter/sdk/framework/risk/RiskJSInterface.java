package com.nearme.gamecenter.sdk.framework.risk;

import android.webkit.JavascriptInterface;

import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * The native object the risk captcha page sees as window.androidBridge. The page hands its
 * answer over through prompt(); this object only carries the page's log lines into the SDK log.
 */
public class RiskJSInterface {
    private static final String TAG = "RiskJSInterface";

    @JavascriptInterface
    public void log(String message) {
        Logger.debug(TAG, "page: {}", message);
    }
}
