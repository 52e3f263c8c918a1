package com.nearme.gamecenter.sdk.framework.interactive;

/**
 * The plug-in service as the rest of the SDK reaches it: results pushed to the game.
 */
public interface ServiceInterface {

    void sendInvokeResultToClient(int code, String msg);
}
