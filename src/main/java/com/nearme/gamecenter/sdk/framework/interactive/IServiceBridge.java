package com.nearme.gamecenter.sdk.framework.interactive;

/**
 * The bridge to the game assistant app.
 */
public interface IServiceBridge {

    /**
     * -1 before any connection, 2 while connected, 1 after a disconnect.
     */
    int connectStautus();

    /** Tells the game assistant that the game logged in with this token. */
    void loginSuccess(String token);
}
