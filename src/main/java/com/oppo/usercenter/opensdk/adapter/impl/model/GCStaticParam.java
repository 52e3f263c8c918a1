package com.oppo.usercenter.opensdk.adapter.impl.model;

/**
 * The game's ids that go with every user-center event.
 */
public class GCStaticParam {
    public long appId;
    public String appKey;
    public String source;
    public String channel;
}
