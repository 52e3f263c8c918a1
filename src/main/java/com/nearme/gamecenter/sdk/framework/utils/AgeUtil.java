package com.nearme.gamecenter.sdk.framework.utils;

/**
 * Reads the account's age as the SDK keeps it: a real age above 0 once the account is real-name
 * verified, 0 for a visitor that still has to verify, -1 when no real-name information has come
 * yet, and below -1 when the server's age could not be read.
 */
public class AgeUtil {
    /** Set when the game must not be played without real-name verification. */
    public static boolean forceRealName = false;

    public static boolean hasRealNameInfo(int age) {
        return age != -1;
    }

    public static boolean isAgeUnknown(int age) {
        return age < -1;
    }

    public static boolean needRealNameVerify(int age) {
        return age == 0;
    }

    /** Under 18, or not yet known to be 18: the play-time rules for minors apply. */
    public static boolean isIndulgence(int age) {
        return age < 18;
    }

    /** A real age from real-name verification. */
    public static boolean isVerify(int age) {
        return age > 0;
    }
}
