package com.nearme.gamecenter.sdk.framework.staticstics;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

import java.util.Map;

/**
 * The second way out for statistics: a map that StatHelper has already filled is sent through
 * StatService under the app code of the game's start. The code is kept in the preferences, where
 * StatHelper also reads it back as opr_id.
 */
public class StatUploader {
	private static final String LOG_TAG = "StatUploader";
	private static final String APP_CODE_KEY = "gcsdk.appcode.str";

	private static String sAppCode;

	public static void setAppCode(Context ctx, String appCode) {
		sAppCode = appCode;
		try {
			PreferenceUtil.getInstance().putString(APP_CODE_KEY, appCode);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "setAppCode", e);
		}
	}

	/**
	 * Sends map under category. A failure is logged and never reaches the caller.
	 */
	public static void upload(Context ctx, String category, Map<String, String> map) {
		try {
			if (TextUtils.isEmpty(sAppCode)) {
				sAppCode = PreferenceUtil.getInstance().getString(APP_CODE_KEY);
			}
			StatService.getInstance().report(category, sAppCode == null ? "" : sAppCode, System.currentTimeMillis(), map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "upload " + category, e);
		}
	}
}
