package com.oppo.usercenter.opensdk.adapter;

import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.oppo.usercenter.opensdk.adapter.impl.model.GCStaticParam;

/**
 * What the user-center SDK learns from the game center SDK that hosts it.
 */
public class PlatformAdapter {
    /**
     * Whether the IMEI is sent encoded (PluginHelper.encode) rather than as read.
     */
    public static boolean encodeImei;

    /**
     * The game's ids as the game center SDK holds them now.
     */
    public GCStaticParam getGCStaticParam() {
        GCStaticParam param = new GCStaticParam();
        param.appId = SdkConfig.getAppId();
        param.appKey = SdkConfig.getAppKey();
        param.source = SdkConfig.getGamePackageName();
        param.channel = SdkConfig.getSdkChannel();
        return param;
    }
}
