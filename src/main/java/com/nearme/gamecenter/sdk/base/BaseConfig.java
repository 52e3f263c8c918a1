package com.nearme.gamecenter.sdk.base;

/**
 * Settings shared by the base layer: debug mode, and where the current launch came from.
 */
public class BaseConfig {
    public static boolean DEBUG = false;
    public static String launchSource = "";
    public static String launchScene = "";
    /** The origin and secret of the ad last shown, for its reports. */
    public static String adOrigin;
    public static String adSecret;
}
