package com.nearme.gamecenter.sdk.framework.network.helper;

import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * The network type that requests and statistics report.
 */
public class NetworkTypeHelper {

    public static String getNetworkType() {
        return DeviceUtil.getNetType(SdkUtil2.getApiPluginContext());
    }
}
