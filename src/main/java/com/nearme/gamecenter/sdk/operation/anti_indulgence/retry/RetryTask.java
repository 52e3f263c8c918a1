package com.nearme.gamecenter.sdk.operation.anti_indulgence.retry;

/**
 * One piece of work that RetryScheduler runs again and again: each run, then the next after
 * getDelay() while canRetry() holds.
 */
public abstract class RetryTask {
    /** Delays (ms) between tries, one for each try in turn; the last serves the later ones. */
    public static final int[] RETRY_DELAYS = {5 * 1000, 15 * 1000, 30 * 1000, 60 * 1000, 2 * 60 * 1000};
    public static final int RETRY_TIMES = RETRY_DELAYS.length;

    /** How many tries a task may make, where the task counts its tries against it. */
    protected int maxRetries = RETRY_TIMES;

    public abstract boolean canRetry();

    public abstract long getDelay();

    public abstract void run();

    /** Starts the count of tries again. */
    public abstract void reset();
}
