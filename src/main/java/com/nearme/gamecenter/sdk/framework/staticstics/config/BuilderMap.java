package com.nearme.gamecenter.sdk.framework.staticstics.config;

import java.util.HashMap;

/**
 * The fields of one statistics event, put in a chain.
 */
public class BuilderMap extends HashMap<String, String> {
	/** The player's VIP level as statistics report it (vip_lv), -1 while unknown. */
	public static String VIP_LV_VALUE = "-1";

	public BuilderMap put_(String key, String value) {
		put(key, value);
		return this;
	}
}
