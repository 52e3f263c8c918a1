package com.nearme.gamecenter.sdk.framework.staticstics.config;

import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics events of the SDK's screens, each with its category and event code.
 */
public enum StatisticsEnum {
	RED_DOT_BUBBLE_EXPOSED(StatHelper.CODE_100162, StatHelper.CODE_6206),
	OPERATIONAL_SINGLE_DIALOG_EXPOSED(StatHelper.CODE_100164, "6420"),
	OPERATIONAL_SINGLE_DIALOG_CLICKED(StatHelper.CODE_100164, "6421"),
	OPERATIONAL_COMBINE_DIALOG_EXPOSED(StatHelper.CODE_100164, "6422"),
	OPERATIONAL_COMBINE_DIALOG_CLICKED(StatHelper.CODE_100164, "6423"),
	VIP_WELFARE_POPUP_DIALOG_EXPOSED(StatHelper.CODE_100164, "6424"),
	VIP_WELFARE_POPUP_DIALOG_CLICKED(StatHelper.CODE_100164, "6425"),
	WELFARE_CENTER_DETAIL_EXPOSED(StatHelper.CODE_100164, "6426");

	public final String category;
	public final String event;

	StatisticsEnum(String category, String event) {
		this.category = category;
		this.event = event;
	}

	/**
	 * Reports the event with the given fields (none when the map is null) and the common fields.
	 */
	public static void statistics(StatisticsEnum statisticsEnum, BuilderMap builderMap) {
		if (statisticsEnum == null) {
			return;
		}
		Map<String, String> map = builderMap == null ? new HashMap<String, String>() : new HashMap<>(builderMap);
		StatHelper.statCategory(SdkUtil2.getApiPluginContext(), statisticsEnum.category, statisticsEnum.event, true, null, map, true);
	}
}
