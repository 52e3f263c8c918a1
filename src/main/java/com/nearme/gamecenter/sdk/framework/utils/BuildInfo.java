package com.nearme.gamecenter.sdk.framework.utils;

/**
 * This build of the SDK.
 */
public class BuildInfo {
    public static final String VERSION = SdkUtil2.getSdkVersionName();
}
