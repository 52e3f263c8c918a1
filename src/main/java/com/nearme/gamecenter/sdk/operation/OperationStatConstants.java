/*
 * Tags and field values used when reporting click statistics for the operation screens. Tag
 * strings name each tracked entry point. The TYPE, POSITION, SOURCE and FLAG groups hold the
 * string values sent alongside those tags.
 */
package com.nearme.gamecenter.sdk.operation;

public class OperationStatConstants {
    //玩家圈
    //帖子评论点击
    public static final String THREAD_COMMENT_TAG = "ThreadComment_2";

    //帖子关注点击
    public static final String THREAD_FOLLOW_TAG = "ThreadFollow_2";

    //游戏圈底部导航点击
    public static final String COMMUNITY_BOTTOM_ENTER_TAG = "CommunityBottomEnter_2";

    /**
     * Tags for the ticket, gift, announcement and exit-guide entries, with the same _2 ending as
     * the tags above.
     */
    public static final String MY_TICKET_TAG = "MyTicket_2";
    public static final String MY_GIFT_TAG = "MyGift_2";

    public static final String ANNOUNCEMENT_TAG = "Announcement_2";
    public static final String EXIT_GUIDE_TAG = "ExitGuide_2";
    /**
     * TYPE values are strings with gaps in the sequence (no 3 or 6), so they are matched as exact
     * text, not as a numeric range.
     */
    public static final String TYPE_0 = "0";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_4 = "4";
    public static final String TYPE_5 = "5";
    public static final String TYPE_7 = "7";
    public static final String TYPE_8 = "8";
    /**
     * Position values are strings as well and are sent exactly as written.
     */
    public static final String POSITION_100 = "100";
    public static final String POSITION_101 = "101";
    public static final String POSITION_102 = "102";
    public static final String SOURCE_1 = "1";
    public static final String SOURCE_1_ALT = "1";
    public static final String SOURCE_2 = "2";
    public static final String SOURCE_3 = "3";
    public static final String SOURCE_4 = "4";
    public static final String FLAG_1 = "1";
    public static final String FLAG_1_ALT = "1";
    public static final String FLAG_1_ALT2 = "1";
    public static final String FLAG_1_ALT3 = "1";

    //进入模式字段
    public static final String ENTER_MOD = "enterMod";
    //进入福利点击
    public static final String WELFARE1_TAG = "Welfare1_2";// 福利1

    //进入Banner点击
    public static final String BANNER1_TAG = "Banner1_2";

    //福利2点击统计
    public static final String WELFARE2_TAG = "Welfare2_2";

    //玩家状态点击统计
    public static final String PLAYER_STATE = "PlayerState";

    //Banner2点击统计
    public static final String BANNER2_TAG = "Banner2_2";

    //玩家圈入口点击统计
    public static final String COMMUNITY_ENTER_TAG = "CommunityEnter_2";

}
