package com.nearme.gamecenter.sdk.framework.staticstics.config;

import java.util.HashMap;

/**
 * The fields of one statistics event, put in a chain.
 */
public class BuilderMap extends HashMap<String, String> {
	/** The player's VIP level as statistics report it (vip_lv), -1 while unknown. */
	public static String VIP_LV_VALUE = "-1";
	public static final KeyValuePair COMMIT_BUTTON_TYPE = new KeyValuePair("click_type", "commit");
	public static final KeyValuePair CLOSE_BUTTON_TYPE = new KeyValuePair("click_type", "close");
	public static final KeyValuePair NOTHING_BACK_BUTTON_TYPE = new KeyValuePair("click_type", "nothing_back");
	public static final KeyValuePair OTHER_BUTTON_TYPE = new KeyValuePair("click_type", "other");
	public static final ContentType MONTH_RECHARGE_REBATE_CONTENT_TYPE = new ContentType("month_rebate");
	public static final ContentType LIMIT_WELFARE_CONTENT_TYPE = new ContentType("limit_welfare");
	public static final ContentType COMEBACK_OPERATION_CONTENT_TYPE = new ContentType("comeback");
	public static final ContentType OTHER_POPUP_CONTENT_TYPE = new ContentType("other_popup");
	public static final ContentType OPERATION_NOTICE_TEXT_CONTENT_TYPE = new ContentType("notice_text");
	public static final ContentType OPERATION_NOTICE_PIC_CONTENT_TYPE = new ContentType("notice_pic");
	public static final ContentType VIP_STAR_CONTENT_TYPE = new ContentType("vip_star");
	public static final ContentType SHOPPING_REBATE_CONTENT_TYPE = new ContentType("shopping_rebate");
	public static final ContentType VOUCHER_CONTENT_TYPE = new ContentType("voucher");
	public static final ContentType LOGIN_WELFARE_CONTENT_TYPE = new ContentType("login_welfare");
	/** The player's VIP level, set once a VIP welfare pop-up showed it; null before. */
	public static KeyValuePair VIP_LV_PAIR;

	/** One field of an event. */
	public static class KeyValuePair {
		final String key;
		final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/** The kind of content an event is about. */
	public static class ContentType extends KeyValuePair {
		public ContentType(String value) {
			super("content_type", value);
		}
	}

	/** Puts the pair's field; a null pair puts nothing. */
	public BuilderMap put_(KeyValuePair pair) {
		if (pair != null) {
			put(pair.key, pair.value);
		}
		return this;
	}

	public BuilderMap put_(String key, String value) {
		put(key, value);
		return this;
	}
}
