package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
    public static final String AD_URL = "/sdk/ad";
    public static final String EXIT_POPUP_URL = "/sdk/exit/popup";
    public static final String NOTICE_URL = "/sdk/notice";
    public static final String MARQUEE_NOTICE_URL = "/sdk/notice/marquee";
    public static final String VOUCHER_SHOP_ROUND_URL = "/sdk/vouchershop/round";
    /** The address of the ad pages that notices open; empty while none is known. */
    public static String adPageUrl = "";
}
