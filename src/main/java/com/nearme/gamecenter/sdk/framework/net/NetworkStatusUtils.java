package com.nearme.gamecenter.sdk.framework.net;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * Whether the device is online, as the plug-in context sees it.
 */
public class NetworkStatusUtils {

    public static boolean isNetworkAvailable() {
        return SdkUtil2.isNetworkConnected(SdkUtil2.getApiPluginContext());
    }
}
