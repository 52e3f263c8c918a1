package com.nearme.gamecenter.sdk.base;

/**
 * Where the SDK's visits to other pages come from, as it tells them.
 */
public class SdkConstants {
    /** A quick game opened from the game recommendations. */
    public static final String QUICK_GAME_FROM = "gcsdk_gr";
    public static final String QUICK_GAME_SCENE = "quick_game";
}
