/*
 * Adapts a receiver loaded as a plugin. init stores the plugin's package name, its class loader
 * and whether host resources are enabled. pluginOnReceive then wraps the incoming context in a
 * PluginContext built from those values and calls the subclass's onReceive with it. init must run
 * first, or the context is built with a null package name and class loader.
 */
package com.nearme.plugin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginContext;

public abstract class PluginBroadcastReceiver extends BroadcastReceiver implements IPluginBroadcastReceiver{
	protected String packageName;
	protected ClassLoader classLoader;
	
	private boolean hasResources;

	@Override
	public void init(String componentName, String packageName, BroadcastReceiver receiver,ClassLoader classLoader, boolean isHostResourcesEnabled) {
		this.packageName = packageName;
		this.classLoader = classLoader;
		this.hasResources = isHostResourcesEnabled;
	}

	@Override
	public void pluginOnReceive(Context context, Intent intent) {
		if(LogUtils.sDebug){
			LogUtils.log(LogUtils.TAG, "PluginBroadcastReceiver pluginOnReceive");
		}
		Context pluginContext;
		// With host resources enabled, the caller's Resources are handed to the plugin context.
		if(hasResources){
			pluginContext = new PluginContext(context,0,packageName,classLoader,context.getResources());
		}else{
			pluginContext = new PluginContext(context,0,packageName,classLoader);
			
		}
		onReceive(pluginContext, intent);
	}

}
