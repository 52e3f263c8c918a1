package com.nearme.gamecenter.sdk.framework.staticstics.biz;

import java.util.HashMap;
import java.util.Map;

/**
 * A business event for StatHelper.statPayEvent: its category, its event code and the fields it
 * always carries. StatHelper merges the caller's fields into mMap, so they stay on the event.
 */
public class BizEventStatisticsConstants {
	public final String mCategory;
	public final int mEvent;
	public final Map<String, String> mMap = new HashMap<>();

	public BizEventStatisticsConstants(String category, int event) {
		mCategory = category;
		mEvent = event;
	}
}
