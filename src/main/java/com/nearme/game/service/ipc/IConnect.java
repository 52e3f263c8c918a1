package com.nearme.game.service.ipc;

/**
 * Told when the game assistant's service connects and disconnects.
 */
public interface IConnect {

    void onConnected();

    void onDisconnected();
}
