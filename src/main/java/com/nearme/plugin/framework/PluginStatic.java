package com.nearme.plugin.framework;

import android.content.pm.PackageInfo;

import com.nearme.plugin.framework.activity.PluginActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the framework knows of its plug-ins: the package of each apk path, and the plug-in
 * activities that are alive.
 */
public class PluginStatic {
	public static final Map<String, PackageInfo> sPackageInfoMap = new ConcurrentHashMap<>();
	private static final List<PluginActivity> sActivities = new CopyOnWriteArrayList<>();

	public static void add(PluginActivity activity) {
		sActivities.add(activity);
	}

	public static void remove(PluginActivity activity) {
		sActivities.remove(activity);
	}
}
