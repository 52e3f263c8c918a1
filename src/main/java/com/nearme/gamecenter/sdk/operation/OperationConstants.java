/*
 * Shared keys, codes and flags for the operation module: bundle and preference keys, error codes,
 * and tab, mode and item numbers. A few fields are mutable statics that act as process-wide state.
 * Writers and readers match on these exact values, so changing one changes every place that uses
 * it.
 */
package com.nearme.gamecenter.sdk.operation;

public class OperationConstants {

    public static final String ERROR_CODE_1000 = "1000";
    public static final String ERROR_CODE_1001 = "1001";
    public static final String ERROR_CODE_1002 = "1002";
    public static final String ERROR_CODE_1003 = "1003";
    public static final String JUMP_GR_API_REQUEST_KEY = "jump_gr_apirequest";
    public static final String TREASURE_BOX_DATA_KEY = "treasure_box_data";

    public static final int TAB_TYPE_0 = 0;
    public static final int TAB_TYPE_1 = 1;
    public static final int TAB_TYPE_2 = 2;
    public static final String SIGN_TYPE = "SIGN";
    public static final String PROPERTY_TYPE = "PROPERTY";

    /**
     * String forms of yes and no, compared as text rather than as booleans.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";

    /**
     * Mutable and shared by every reader in the process. It starts at "1", the same text as
     * FLAG_YES, and any assignment changes the value later readers see.
     */
    public static String selectedTab = "1";
    /**
     * These request codes are non-final, so they can be reassigned at runtime. REQUEST_CODE_4 has
     * no initializer and therefore starts at 0.
     */
    public static int REQUEST_CODE_1 = 10001;
    public static int REQUEST_CODE_2 = 10002;
    public static int REQUEST_CODE_3 = 10003;
    public static int REQUEST_CODE_4;


    public static final String TAB_KEY = "tab";

    public static final String PARAM_FIRST_OPEN_HOME_KEY = "PARAM_FIRST_OPEN_HOME_ACTIVITY";

    public static final String GAME_SERVICE_PACKAGE = "com.nearme.game.service";

    public static final int CODE_18 = 18;
    /**
     * Non-final shared state with no initializer, so it reads 0 until some code sets it.
     */
    public static int pendingState;
    public static final String VERIFY_NOTICE_TAG = "gu_aind_verify_notice_tag";
    public static final String JUMP_PAGE_KEY = "jump_page";
    public static final String JUMP_PAGE_ON_BACK_KEY = "param_jump_page_on_back";



    public static final int CODE_11 = 11;
    public static final int SUB_TYPE_0 = 0;
    public static final int SUB_TYPE_1 = 1;
    public static final int SUB_TYPE_2 = 2;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_0 = 0;
    public static final int STATE_1 = 1;


    public static final String SIGN_ACTIVITY_ID = "900003";
    public static final String MY_GIFT_LIST_KEY = "my_gift_list";
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final String SIGN_WELFARE_RECEIVED_KEY = "sign_welfare_is_received";
    public static final String SIGN_RED_POINT_CHECK_TAG = "TAG_SIGN_RED_POINT_CHECK";
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    public static final String VIP_INFO_DESC_KEY = "VIP_INFO_DESC";
}
