package com.nearme.gamecenter.sdk.framework.interactive.pay;

/**
 * The pay part, as the statistics read it.
 */
public interface IPay {

    String getPayTraceId();

    /** Names the payment that the following pay events belong to. */
    void setPayTraceId(String traceId);

    String getMspAppVersion();

    String getPayAppVersion();
}
