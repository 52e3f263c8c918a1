package com.nearme.gamecenter.sdk.base;

/**
 * Settings shared by the base layer: debug mode, and where the current launch came from.
 */
public class BaseConfig {
    public static boolean DEBUG = false;
    public static String launchSource = "";
    public static String launchScene = "";
    /** Set when the light real-name verification must not be used. */
    public static boolean lightVerifyBlocked = false;
}
