package com.nearme.gamecenter.sdk.framework.staticstics.config;

import java.util.HashMap;

/**
 * The fields of one statistics event, put in a chain.
 */
public class BuilderMap extends HashMap<String, String> {
	/** The player's VIP level as statistics report it (vip_lv), -1 while unknown. */
	public static String VIP_LV_VALUE = "-1";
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
