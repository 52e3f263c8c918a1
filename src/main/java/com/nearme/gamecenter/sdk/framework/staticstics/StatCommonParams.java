package com.nearme.gamecenter.sdk.framework.staticstics;

import android.os.Build;

import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.util.Map;

/**
 * The device fields every report carries besides the ones StatHelper sets: model, OS version,
 * region and SDK version. A key the map already holds keeps its value, so filling twice is
 * harmless.
 */
public class StatCommonParams {
	private static final String MODEL_KEY = "model";
	private static final String OS_VERSION_KEY = "os_version";
	private static final String REGION_KEY = "region";
	private static final String SDK_VERSION_KEY = "sdk_version";

	public static void fill(Map<String, String> map) {
		if (map == null) {
			return;
		}
		map.putIfAbsent(MODEL_KEY, Build.MODEL);
		map.putIfAbsent(OS_VERSION_KEY, Build.VERSION.RELEASE);
		map.putIfAbsent(REGION_KEY, DeviceUtil.getRegionCurrent());
		map.putIfAbsent(SDK_VERSION_KEY, SdkUtil2.getSdkVersionName());
	}
}
