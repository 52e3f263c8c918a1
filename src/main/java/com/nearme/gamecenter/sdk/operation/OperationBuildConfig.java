/*
 * Compile-time build settings for the operation module: debug switches, build type, flavor code,
 * native library naming, channel and version numbers. All are constants that other code reads
 * directly.
 */
package com.nearme.gamecenter.sdk.operation;

public final class OperationBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.nearme.gamecenter.sdk.operation";
    public static final String BUILD_TYPE = "release";
    public static final int FLAVOR_CODE = 0;
    public static final String SO_SUFFIX = ".so";

    public static final String SERVICE_LIB_NAME = "oppo_game_service";
    public static final String CHANNEL_ID = "0";

    public static final int SHORT_VERSION_CODE = 228;
    public static final int VERSION_CODE = 309101;
    public static final String VERSION_NAME = "v3.091.01";

    public static final Boolean DEBUG_FLAG = true;
}
