package com.nearme.gamecenter.sdk.framework;

/**
 * Settings of the framework layer.
 */
public class FrameworkConfig {
    public static boolean disableLog = false;
}
