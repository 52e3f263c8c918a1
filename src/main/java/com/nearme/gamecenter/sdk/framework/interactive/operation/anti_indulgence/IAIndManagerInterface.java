package com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence;

import android.content.Context;

/**
 * The anti-indulgence manager: play-time rules for minors.
 */
public interface IAIndManagerInterface {

    void startInd(int age);

    /** Uploads the play time once the game has gone to the background. */
    void checkForeground(Context context);

    void setHadRule(boolean hadRule);

    /** Uploads the play time counted so far, as the game closes. */
    void uploadPlayTime(Context context);
}
