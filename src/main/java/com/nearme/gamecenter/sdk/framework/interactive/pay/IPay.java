package com.nearme.gamecenter.sdk.framework.interactive.pay;

/**
 * The pay part, as the statistics read it.
 */
public interface IPay {

    String getPayTraceId();

    String getMspAppVersion();

    String getPayAppVersion();
}
