package com.nearme.gamecenter.sdk.framework.interactive.realname;

/**
 * Which real-name channel the player was verified through.
 */
public interface IRealNameChannelInterface {

    String getRealNameChannel();

    void setRealNameChannel(String channel);
}
