package com.nearme.gamecenter.sdk.operation.verify;

import com.nearme.gamecenter.sdk.framework.interactive.realname.IRealNameChannelInterface;

/**
 * Keeps the channel the player's real-name verification went through, which the real-name
 * statistics carry.
 */
public class RealNameChannelManager implements IRealNameChannelInterface {
    private volatile String channel = "";

    @Override
    public String getRealNameChannel() {
        return channel;
    }

    @Override
    public void setRealNameChannel(String channel) {
        this.channel = channel;
    }
}
