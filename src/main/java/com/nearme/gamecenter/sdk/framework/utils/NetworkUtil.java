package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.utils.NetworkState;

/**
 * The network state as the SDK's requests see it (SdkUtil2.isNetworkConnected).
 */
public class NetworkUtil {

    public static NetworkState getNetworkState(Context context) {
        return SdkUtil2.isNetworkConnected(context) ? NetworkState.AVAILABLE : NetworkState.UNAVAILABLE;
    }
}
