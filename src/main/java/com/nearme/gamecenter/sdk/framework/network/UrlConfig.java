package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String NOTICE_URL = "/sdk/notice";
    public static final String PAY_LINK_URL = "/sdk/pay/link";
    public static final String PAY_ORDER_URL = "/sdk/pay/order";
    public static final String PAY_RENEW_ORDER_URL = "/sdk/pay/renew/order";
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
    public static final String GAME_ACCOUNTS_URL = "/sdk/user/accounts";
    public static final String LATEST_ACCOUNTS_URL = "/sdk/user/accounts/latest";
    public static final String VIP_URL = "/sdk/user/vip";
    public static final String USER_INFORMATION_URL = "/sdk/user/info";
    public static final String AD_URL = "/sdk/ad";
    public static final String REPORT_USER_GAME_INFO_URL = "/sdk/user/role/report";
    public static final String SDK_SWITCH_URL = "/sdk/switch";
    public static final String PAY_LOCK_URL = "/sdk/pay/lock";
}
