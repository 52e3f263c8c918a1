package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
    public static final String EXIT_POPUP_URL = "/sdk/exit/popup";
    public static final String NOTICE_URL = "/sdk/notice";
    public static final String MARQUEE_NOTICE_URL = "/sdk/notice/marquee";
    public static final String VOUCHER_SHOP_ROUND_URL = "/sdk/vouchershop/round";
    /** The address of the ad pages that notices open; empty while none is known. */
    public static String adPageUrl = "";
    public static final String GAME_ACCOUNTS_URL = "/sdk/user/accounts";
    public static final String LATEST_ACCOUNTS_URL = "/sdk/user/accounts/latest";
    public static final String VIP_URL = "/sdk/user/vip";
    public static final String USER_INFORMATION_URL = "/sdk/user/info";
    public static final String AD_URL = "/sdk/ad";
    public static final String REPORT_USER_GAME_INFO_URL = "/sdk/user/role/report";
    public static final String SDK_SWITCH_URL = "/sdk/switch";
    public static final String PAY_LOCK_URL = "/sdk/pay/lock";
    public static final String AMBER_PRIVILEGE_URL = "/sdk/amber/privilege";
    public static final String AMBER_ACTIVITY_URL = "/sdk/amber/activity";
    public static final String AMBER_WELFARE_URL = "/sdk/amber/welfare";
    public static final String PUSH_RESOURCE_URL = "/sdk/push/resource";
    public static final String PUSH_AWARD_URL = "/sdk/push/award";
    public static final String PUSH_TICKET_URL = "/sdk/push/ticket";
}
