package com.nearme.gamecenter.sdk.operation.home.treasurebox.helper;

/**
 * Keeps the time of this play session toward the treasure box's play-time tasks: it starts at the
 * game's login and again once a play-time award is taken (that time is then stored).
 */
public class TimeKeeperManager {
    private static final TimeKeeperManager INSTANCE = new TimeKeeperManager();
    private long startTime = System.currentTimeMillis();

    public static TimeKeeperManager getInstance() {
        return INSTANCE;
    }

    public long getStartTime() {
        return startTime;
    }

    public void restart() {
        startTime = System.currentTimeMillis();
    }
}
