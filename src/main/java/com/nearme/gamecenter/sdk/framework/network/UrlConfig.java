package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String SDK_SWITCH_URL = "/sdk/switch";
    public static final String NOTICE_URL = "/sdk/notice";
    public static final String PAY_LINK_URL = "/sdk/pay/link";
    public static final String PAY_ORDER_URL = "/sdk/pay/order";
    public static final String PAY_RENEW_ORDER_URL = "/sdk/pay/renew/order";
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
}
