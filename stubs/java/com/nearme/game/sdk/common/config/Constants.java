// Stand-in for the game-side SDK's constants: the version of the SDK jar the game is built with.
package com.nearme.game.sdk.common.config;

public class Constants {
    /** The newest jar version the plug-in code checks for (it tests 206 to 222). */
    public static final int SDK_JAR_VERSION = 222;
}
