/*
 * Declares the calls a host activity makes on a plug-in screen; PluginProxyActivity calls init,
 * then setIntent, preOnCreate and onCreate, in that order.
 */
package com.nearme.plugin.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.View;

/**
 * A plug-in activity as its host, PluginProxyActivity, drives it.
 */
public interface IPluginActivity {

	void preOnCreate();

	/**
	 * packageInfo may be null when the host's package lookup fails.
	 */
	void init(String apkFilePath, Activity activity, ClassLoader classLoader, PackageInfo packageInfo, boolean useHostResources);

	View getContentView();

	void setTabActivityFlag();

	Resources getResources();

	void startActivityForResult(Intent intent, int requestCode);
}
