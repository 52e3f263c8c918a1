package com.nearme.gamecenter.sdk.framework.network;

/**
 * Paths of the game center server's interfaces, under NetworkConfig.baseUrl.
 */
public class UrlConfig {
    /**
     * Read by ReddotRequest, whose non-null fields become the query of this GET.
     */
    public static final String REDDOT_URL = "/sdk/reddot";
    public static final String PAY_LINK_URL = "/sdk/pay/link";
    public static final String PAY_ORDER_URL = "/sdk/pay/order";
    public static final String PAY_RENEW_ORDER_URL = "/sdk/pay/renew/order";
    /**
     * RiskCaptchaCheckRequest posts the entered captcha here as a JSON body; NetworkManager opens
     * the captcha screen when an answer carries the risk code.
     */
    public static final String RISK_CAPTCHA_CHECK_URL = "/sdk/risk/captcha/check";
    public static final String YOUTH_TIME_RULE_URL = "/sdk/youth/rule";
    public static final String YOUTH_TIME_UPLOAD_URL = "/sdk/youth/upload";
    public static final String YOUTH_TIME_NOTICE_URL = "/sdk/youth/notice";
    public static final String DEVICE_REAL_NAME_AGE_URL = "/sdk/youth/device/age";
    public static final String REAL_NAME_AGE_URL = "/sdk/realname/age";
    public static final String REAL_NAME_POPUP_URL = "/sdk/realname/popup";
    public static final String REAL_NAME_AUTH_URL = "/sdk/realname/auth";
    public static final String REAL_NAME_AUTH_RETRY_URL = "/sdk/realname/auth/retry";
    public static final String EXIT_POPUP_URL = "/sdk/exit/popup";
    public static final String NOTICE_URL = "/sdk/notice";
    public static final String MARQUEE_NOTICE_URL = "/sdk/notice/marquee";
    public static final String VOUCHER_SHOP_ROUND_URL = "/sdk/vouchershop/round";
    /** The address of the ad pages that notices open; empty while none is known. */
    public static String adPageUrl = "";
    public static final String GAME_ACCOUNTS_URL = "/sdk/user/accounts";
    public static final String LATEST_ACCOUNTS_URL = "/sdk/user/accounts/latest";
    public static final String VIP_URL = "/sdk/user/vip";
    public static final String VIP_DETAIL_URL = "/sdk/user/vip/detail";
    public static final String USER_INFORMATION_URL = "/sdk/user/info";
    /**
     * AdRequest reads this path's answer as plain text rather than into a DTO.
     */
    public static final String AD_URL = "/sdk/ad";
    /**
     * ReportUserGameInfoRequest sends the role here as a JSON POST body and adds no query.
     */
    public static final String REPORT_USER_GAME_INFO_URL = "/sdk/user/role/report";
    public static final String SDK_SWITCH_URL = "/sdk/switch";
    public static final String PAY_LOCK_URL = "/sdk/pay/lock";
    public static final String WELFARE_POPUP_URL = "/sdk/welfare/popup";
    /**
     * A path that shares a prefix with another, such as this one under WELFARE_POPUP_URL, is used
     * whole; nothing here joins one path onto another.
     */
    public static final String MONTH_REBATE_DELETE_URL = "/sdk/welfare/popup/monthrebate/delete";
    public static final String REBATE_URL = "/sdk/welfare/rebate";
    public static final String SIGN_INDEX_URL = "/sdk/welfare/sign";
    public static final String SIGN_IN_URL = "/sdk/welfare/sign/in";
    public static final String PAY_GUIDE_INFO_URL = "/sdk/welfare/payguide";
    public static final String PAY_GUIDE_RESULT_URL = "/sdk/welfare/payguide/result";
    public static final String VOUCHER_SHOP_URL = "/sdk/vouchershop";
    public static final String VOUCHER_BUY_URL = "/sdk/vouchershop/buy";
    public static final String ASSET_QUERY_URL = "/sdk/asset/query";
    public static final String ASSET_PLAYERS_URL = "/sdk/asset/players";
    public static final String ASSET_VALIDATE_URL = "/sdk/asset/validate";
    public static final String ASSET_AUTHORIZE_URL = "/sdk/asset/authorize";
    public static final String ASSET_SMS_CODE_URL = "/sdk/asset/sms/code";
    public static final String ASSET_SMS_LOGIN_URL = "/sdk/asset/sms/login";
    public static final String ORDER_LIST_URL = "/sdk/order/list";
    public static final String SINGLE_ORDER_URL = "/sdk/order/detail";
    /**
     * This path and ORDER_URGE_URL take a POST from OrderActionRequest subclasses with a body of
     * token and orderId, and are answered with a ResultDto.
     */
    public static final String ORDER_REFUND_URL = "/sdk/order/refund";
    public static final String ORDER_URGE_URL = "/sdk/order/urge";
    public static final String FAQ_URL = "/sdk/faq";
    public static final String PLUGIN_UPGRADE_URL = "/sdk/plugin/upgrade";
    public static final String TREASURE_BOX_URL = "/sdk/treasurebox";
    public static final String TREASURE_BOX_AWARD_URL = "/sdk/treasurebox/award";
    public static final String COMMUNITY_POST_URL = "/sdk/community/post";
    public static final String AMBER_PRIVILEGE_URL = "/sdk/amber/privilege";
    public static final String AMBER_ACTIVITY_URL = "/sdk/amber/activity";
    public static final String AMBER_WELFARE_URL = "/sdk/amber/welfare";
    public static final String PUSH_RESOURCE_URL = "/sdk/push/resource";
    public static final String PUSH_AWARD_URL = "/sdk/push/award";
    public static final String PUSH_TICKET_URL = "/sdk/push/ticket";
}
