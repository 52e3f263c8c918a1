package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
}
