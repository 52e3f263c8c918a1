package com.nearme.gamecenter.sdk.framework.redpoint;

/**
 * The bubble shown beside the buoy for each red-dot type, with its text. The welfare-center and
 * treasure-box texts carry a count and are set by RedDotManager when the count is known.
 */
public enum BubbleMessageEnum {
    TYPE_RED_DOT_TRADE_UNUSUAL(RedDotManager.TYPE_TRADE_UNUSUAL, "您有一笔交易异常，请查看"),
    TYPE_RED_DOT_NEW_VOUCHER(RedDotManager.TYPE_NEW_VOUCHER, "您有新的代金券"),
    TYPE_RED_DOT_TREASURE_BOX_NEW(RedDotManager.TYPE_TREASURE_BOX_NEW, "宝箱礼包可领取"),
    TYPE_RED_DOT_WELFARE_CENTER(RedDotManager.TYPE_WELFARE, "福利中心有新福利"),
    TYPE_RED_DOT_REBATE(RedDotManager.TYPE_REBATE, "您有返利可领取"),
    TYPE_RED_DOT_EXPIRE_VOUCHER(RedDotManager.TYPE_EXPIRE_VOUCHER, "您有代金券即将过期"),
    TYPE_RED_DOT_PENDING_GIFT(RedDotManager.TYPE_PENDING_GIFT, "您有未发货的礼包"),
    TYPE_RED_DOT_VIP_DAY(RedDotManager.TYPE_VIP_DAY, "今日特权可领取"),
    TYPE_RED_DOT_VOUCHER_SHOP(RedDotManager.TYPE_VOUCHER_SHOP, "代金券商店有新券"),
    TYPE_RED_DOT_BANNER(RedDotManager.TYPE_BANNER, "有新的活动"),
    TYPE_RED_DOT_NEW_VERSION_TIP(RedDotManager.TYPE_NEW_VERSION_TIP, "新版本有新功能"),
    TYPE_RED_DOT_RANK_ACTIVITY(RedDotManager.TYPE_RANK_ACTIVITY, "排行榜活动进行中"),
    TYPE_EXTRA_MESSAGE(RedDotManager.TYPE_EXTRA_MSG, "");

    private final int type;
    private String message;

    BubbleMessageEnum(int type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The bubble for a red-dot type, or null when the type has none.
     */
    public static BubbleMessageEnum match(int type) {
        for (BubbleMessageEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    /**
     * The bubble of an extra notice with this text (for one, the level-up bubble).
     */
    public static BubbleMessageEnum getInstance(String message) {
        TYPE_EXTRA_MESSAGE.setMessage(message);
        return TYPE_EXTRA_MESSAGE;
    }

    public int getType() {
        return type;
    }

    /**
     * How often the bubble has been shown before anything is stored: never.
     */
    public int getCount() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
