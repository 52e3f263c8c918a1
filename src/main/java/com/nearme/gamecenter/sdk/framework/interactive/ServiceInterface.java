package com.nearme.gamecenter.sdk.framework.interactive;

/**
 * The plug-in service as the rest of the SDK reaches it: results pushed to the game, and the buoy.
 */
public interface ServiceInterface {

    void sendInvokeResultToClient(int code, String msg);

    /** The player put the buoy away. */
    void hideBuoy();
}
