package com.oppo.usercenter.opensdk.util;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * The network state, as the plug-in reads it.
 */
public class NetworkUtil2 {

    public static boolean isConnected(Context context) {
        return SdkUtil2.isNetworkConnected(context);
    }

    /**
     * "type:subtype" of the active network, "-1" when offline.
     */
    public static String getNetworkId(Context context) {
        return SdkUtil2.getNetworkId(context);
    }
}
