/*
 * Resolves strings and starts activities for a dialog fragment that may be hosted either by a
 * PluginProxyActivity or by an ordinary activity. Each public method first asks getActivityAsProxy
 * for a proxy host; if there is one, the work goes to the plugin activity that proxy holds, and if
 * not, the standard DialogFragment behaviour is used. String lookups return the empty STRING_NULL
 * instead of throwing when there is no source of resources.
 */
package com.nearme.plugin.framework.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.nearme.plugin.framework.activity.IPluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

/**
 * Plugin DialogFragment
 */
public class PluginDialogFragment extends DialogFragment {

	/**
	 * Returned when neither a plugin nor an attached host can resolve the resource id.
	 */
	final String STRING_NULL = "";

	public String getString_(int resId) {
		PluginProxyActivity proxyActivity = getActivityAsProxy();
		if (proxyActivity != null) {

			com.nearme.plugin.framework.activity.IPluginActivity pluginActivity = proxyActivity
					.getPlugin();
			if (pluginActivity != null) {
				return pluginActivity.getResources().getString(resId);
			}

			return STRING_NULL;
		} else {
			// Outside a proxy, getString needs an attached fragment, so a detached call gets the
			// empty fallback.
			if (getActivity() != null && isAdded()) {
				return getString(resId);
			}
		}
		return STRING_NULL;
	}

	public String getString_(int resId, Object... formatArgs) {
		PluginProxyActivity proxyActivity = getActivityAsProxy();
		if (proxyActivity != null) {

			IPluginActivity pluginActivity = proxyActivity
					.getPlugin();
			if (pluginActivity != null) {
				return pluginActivity.getResources().getString(resId, formatArgs);
			}

			return STRING_NULL;
		} else {
			if (getActivity() != null && isAdded()) {
				return getString(resId, formatArgs);
			}
		}
		return STRING_NULL;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		PluginProxyActivity proxyActivity = getActivityAsProxy();
		if (proxyActivity != null) {

			IPluginActivity pluginActivity = proxyActivity
					.getPlugin();
			// Under a proxy the request never reaches the DialogFragment implementation; with no
			// plugin loaded the call does nothing.
			if (pluginActivity != null) {
				pluginActivity.startActivityForResult(intent, requestCode);
			}
			return;
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Null when the fragment is detached or when its host is not a proxy activity.
	 */
	private PluginProxyActivity getActivityAsProxy() {
		Activity act = getActivity();
		if (act != null && (act instanceof PluginProxyActivity)) {
			return (PluginProxyActivity) act;
		}
		return null;
	}
}
