/*
 * Lists what a host service passes to a plug-in service: init binds it to the host Service, class
 * loader, package info and a common activity name, and the plugin-prefixed methods mirror the
 * Service lifecycle calls.
 */
package com.nearme.plugin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

/**
 * A plug-in service as its host service drives it.
 */
public interface IPluginService {

	void init(String componentName, String packageName, Service hostService, ClassLoader classLoader, PackageInfo packageInfo, boolean isHostResourcesEnabled, String commonActivity);

	void pluginOnCreate();

	void pluginOnStart(Intent intent, int startId);

	int pluginOnStartCommand(Intent intent, int flags, int startId);

	IBinder pluginOnBind(Intent intent);

	boolean pluginOnUnbind(Intent intent);

	void pluginOnDestroy();
}
