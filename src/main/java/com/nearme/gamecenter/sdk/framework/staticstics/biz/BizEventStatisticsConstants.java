/*
 * Defines the pay funnel's statistics events as shared constants. Each constant pairs the pay
 * category with a numeric event code and owns a mutable field map. The tens digit of a code marks
 * the stage: 540x for the game's call, 541x for the pay screen's checks, 542x and 543x for
 * ordering, 544x for starting the cashier and 545x for the result.
 */
package com.nearme.gamecenter.sdk.framework.staticstics.biz;

import java.util.HashMap;
import java.util.Map;

/**
 * A business event for StatHelper.statPayEvent: its category, its event code and the fields it
 * always carries. StatHelper merges the caller's fields into mMap, so they stay on the event.
 */
public class BizEventStatisticsConstants {
	/** The pay funnel's events, all in the pay category. */
	private static final String PAY_CATEGORY = "100153";
	// The game's pay call reaching the plug-in.
	public static final BizEventStatisticsConstants PAY_CP_CALL_RECEIVE_EVENT_CODE = new BizEventStatisticsConstants(PAY_CATEGORY, 5401);
	/**
	 * Within a group, codes rise by one in declaration order. A new event here would take the next
	 * free code, 5405, rather than reuse one or reach into the 541x group.
	 */
	public static final BizEventStatisticsConstants PAY_CP_CALL_DIRECT_PAY_EVENT_CODE = new BizEventStatisticsConstants(PAY_CATEGORY, 5402);
	public static final BizEventStatisticsConstants PAY_CP_CALL_LOGIN_GUIDE_PAY_EVENT_CODE = new BizEventStatisticsConstants(PAY_CATEGORY, 5403);
	public static final BizEventStatisticsConstants PAY_CP_CALL_APP_2_LOGIN_CODE = new BizEventStatisticsConstants(PAY_CATEGORY, 5404);
	// The pay screen's checks.
	public static final BizEventStatisticsConstants PAY_REQUEST_ORDER_LAUNCH_ACTIVITY = new BizEventStatisticsConstants(PAY_CATEGORY, 5411);
	/**
	 * 5411 marks the pay activity being launched for an order, and 5412 marks an exception in the
	 * order filter.
	 */
	public static final BizEventStatisticsConstants PAY_REQUEST_ORDER_FILTER_EXCEPTION = new BizEventStatisticsConstants(PAY_CATEGORY, 5412);
	// Ordering.
	public static final BizEventStatisticsConstants PAY_ORDER_PAY_EVENT_CODE_START = new BizEventStatisticsConstants(PAY_CATEGORY, 5421);
	/**
	 * 5422 to 5428 trace the normal order path: the link, the mk track id, then the order-id
	 * request, its result, success and failure.
	 */
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL = new BizEventStatisticsConstants(PAY_CATEGORY, 5422);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_LINK = new BizEventStatisticsConstants(PAY_CATEGORY, 5423);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_MK_TRACK_ID = new BizEventStatisticsConstants(PAY_CATEGORY, 5424);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_REQUEST_ORDERID = new BizEventStatisticsConstants(PAY_CATEGORY, 5425);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_RESULT = new BizEventStatisticsConstants(PAY_CATEGORY, 5426);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_SUCCESS = new BizEventStatisticsConstants(PAY_CATEGORY, 5427);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL = new BizEventStatisticsConstants(PAY_CATEGORY, 5428);
	/**
	 * Renew orders use 543x, apart from the normal ones at 542x, so a report's code alone tells
	 * the two order paths apart.
	 */
	public static final BizEventStatisticsConstants PAY_ORDER_BY_RENEW_REQUEST_ORDERID = new BizEventStatisticsConstants(PAY_CATEGORY, 5431);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_RENEW_REQUEST_ORDERID_SUCCESS = new BizEventStatisticsConstants(PAY_CATEGORY, 5432);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL = new BizEventStatisticsConstants(PAY_CATEGORY, 5433);
	// Starting the cashier.
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE = new BizEventStatisticsConstants(PAY_CATEGORY, 5441);
	/**
	 * 5442 and 5443 tell which cashier was started, MSP or local. 5444 to 5446 record whether the
	 * plug-in pay succeeded or failed, or whether charging threw.
	 */
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE_PAY_MSP = new BizEventStatisticsConstants(PAY_CATEGORY, 5442);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE_PAY_LOCAL = new BizEventStatisticsConstants(PAY_CATEGORY, 5443);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE_PAY_PLUGIN_SUCCESS = new BizEventStatisticsConstants(PAY_CATEGORY, 5444);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE_PAY_PLUGIN_FAIL = new BizEventStatisticsConstants(PAY_CATEGORY, 5445);
	public static final BizEventStatisticsConstants PAY_ORDER_BY_CHARGE_EXCEPTION = new BizEventStatisticsConstants(PAY_CATEGORY, 5446);
	// The pay result.
	public static final BizEventStatisticsConstants PAY_RESULT_EVENT_SINGLE_GAME_START_PLUGIN = new BizEventStatisticsConstants(PAY_CATEGORY, 5451);
	/**
	 * 5452 marks the start of the result-check task, and 5453 marks the plug-in receiving the
	 * result.
	 */
	public static final BizEventStatisticsConstants PAY_RESULT_EVENT_START_CHECK_RESULT_TASK = new BizEventStatisticsConstants(PAY_CATEGORY, 5452);
	public static final BizEventStatisticsConstants PAY_RESULT_SDK_PLUGIN_RECEIVE = new BizEventStatisticsConstants(PAY_CATEGORY, 5453);

	/**
	 * Every constant declared here uses PAY_CATEGORY.
	 */
	public final String mCategory;
	public final int mEvent;
	/**
	 * Each instance creates its own empty map. Because the constants are static, a field put here
	 * stays on every later use of that event anywhere in the process until it is removed.
	 */
	public final Map<String, String> mMap = new HashMap<>();

	/**
	 * The constructor is public, so other code can create events outside this list. Each such
	 * instance starts with its own empty mMap.
	 */
	public BizEventStatisticsConstants(String category, int event) {
		mCategory = category;
		mEvent = event;
	}
}
