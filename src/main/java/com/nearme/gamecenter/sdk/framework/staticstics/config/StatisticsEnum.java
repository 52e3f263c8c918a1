/*
 * Lists the SDK screens' statistics events, each with a category and an event code, and reports
 * them through StatHelper.statCategory using the plug-in context. statistics copies the caller's
 * fields, adds any fields that addMapField registered for that event, and sends the merged map.
 */
package com.nearme.gamecenter.sdk.framework.staticstics.config;

import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.util.EnumMap;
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
	WELFARE_CENTER_DETAIL_EXPOSED(StatHelper.CODE_100164, "6426"),
	MY_ASSET_CLICKED("100170", "1002"),
	MY_TRANSACTION_CLICK("100170", "1017"),
	EVENT_POST_DETAIL_EXPOSED("100171", "1001"),
	EVENT_POST_DETAIL_READ_COMMENTS_EXPOSED("100171", "1002"),
	EVENT_POST_DETAIL_READ_COMMENTS_CLICK("100171", "1003"),
	COMMUNITY_DETAIL_POST_COMMENT_CLICK("100171", "1004"),
	TREASURE_BOX_EXPOSED("100172", "1001"),
	TREASURE_BOX_CLICKED("100172", "1002"),
	TREASURE_BOX_DIALOG_CLICKED("100172", "1003");

	/** Fields added to every later report of an event. */
	private static final Map<StatisticsEnum, BuilderMap> addedFields = new EnumMap<>(StatisticsEnum.class);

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
		// Copies the caller's map, so merging the registered fields never changes the caller's
		// BuilderMap.
		Map<String, String> map = builderMap == null ? new HashMap<String, String>() : new HashMap<>(builderMap);
		// Locks on the class, the same lock that the static synchronized addMapField holds, so the
		// registered fields are never read while one is being added.
		synchronized (StatisticsEnum.class) {
			if (addedFields.containsKey(statisticsEnum)) {
				// Registered fields are merged last, so they win. A caller's click_type=close
				// becomes commit if COMMIT_BUTTON_TYPE was registered for this event.
				map.putAll(addedFields.get(statisticsEnum));
			}
		}
		StatHelper.statCategory(SdkUtil2.getApiPluginContext(), statisticsEnum.category, statisticsEnum.event, true, null, map, true);
	}

	public static void statistics(StatisticsEnum statisticsEnum) {
		statistics(statisticsEnum, null);
	}

	/**
	 * Adds the field to every later report of the events.
	 */
	public static synchronized void addMapField(BuilderMap.KeyValuePair field, StatisticsEnum... events) {
		// A call with no events does nothing. A null field still creates an empty map for each
		// event, because put_ skips null pairs.
		for (StatisticsEnum event : events) {
			if (!addedFields.containsKey(event)) {
				addedFields.put(event, new BuilderMap());
			}
			addedFields.get(event).put_(field);
		}
	}
}
