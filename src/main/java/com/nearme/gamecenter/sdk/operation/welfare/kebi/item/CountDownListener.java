package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

/**
 * Hears a countdown each second: the milliseconds left (below zero once it has passed).
 */
public interface CountDownListener {
    void onCountDown(long remaining);
}
