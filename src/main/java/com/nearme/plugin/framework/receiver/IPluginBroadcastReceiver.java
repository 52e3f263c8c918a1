package com.nearme.plugin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A plug-in receiver as its host receiver drives it.
 */
public interface IPluginBroadcastReceiver {

	void init(String componentName, String packageName, BroadcastReceiver receiver, ClassLoader classLoader, boolean isHostResourcesEnabled);

	void pluginOnReceive(Context context, Intent intent);
}
