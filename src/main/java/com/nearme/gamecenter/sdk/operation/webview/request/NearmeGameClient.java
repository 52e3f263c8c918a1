package com.nearme.gamecenter.sdk.operation.webview.request;

/**
 * Whether the SDK's pages have their requests intercepted; a browser turns it off when it is torn
 * down.
 */
public class NearmeGameClient {
    private static volatile boolean intercept;

    public static void setIntercept(boolean enabled) {
        intercept = enabled;
    }
}
