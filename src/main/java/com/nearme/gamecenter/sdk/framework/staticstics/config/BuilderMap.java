package com.nearme.gamecenter.sdk.framework.staticstics.config;

import java.util.HashMap;

/**
 * The fields of one statistics event, put in a chain.
 */
public class BuilderMap extends HashMap<String, String> {

	public BuilderMap put_(String key, String value) {
		put(key, value);
		return this;
	}
}
