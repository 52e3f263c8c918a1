package com.nearme.gamecenter.sdk.operation.home.treasurebox.helper;

/**
 * What follows the taking of a treasure box award.
 */
public class TreasureBoxHelper {

    /**
     * A play-time award was taken and its time stored: this session's time counts anew from now.
     */
    public static void onTimedAwardReceived() {
        TimeKeeperManager.getInstance().restart();
    }
}
