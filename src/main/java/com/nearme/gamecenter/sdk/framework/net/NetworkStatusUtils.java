package com.nearme.gamecenter.sdk.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * Whether the device is online, as the plug-in context sees it, and whether its network costs
 * nothing by the byte.
 */
public class NetworkStatusUtils {

    public static boolean isNetworkAvailable() {
        return SdkUtil2.isNetworkConnected(SdkUtil2.getApiPluginContext());
    }

    /**
     * Whether the active network is not metered (e.g. wifi).
     */
    public static boolean isNetworkFree() {
        ConnectivityManager cm = (ConnectivityManager) SdkUtil2.getApiPluginContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && isNetworkAvailable() && !cm.isActiveNetworkMetered();
    }
}
