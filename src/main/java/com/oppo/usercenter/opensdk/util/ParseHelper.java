package com.oppo.usercenter.opensdk.util;

public class ParseHelper {

    /**
     * Called as a reply comes in, before it is parsed: the request's loading state ends.
     */
    public static void beforeParse() {
        LoadingDialogHelper.onResponseReceived();
    }
}
