/*
 * Gives a fragment plugin-aware string lookup and activity launching. If the hosting activity is a
 * PluginProxyActivity, resource lookups and startActivityForResult go to the plugin activity held
 * by that proxy. Otherwise the regular Fragment implementations are used. A lookup that has
 * nowhere to resolve returns STRING_NULL rather than failing.
 */
package com.nearme.plugin.framework.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.nearme.plugin.framework.activity.IPluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

/**
 * 插件Fragment基类
 */
public class PluginFragment extends Fragment {

	/**
	 * Empty result for lookups made under a proxy that has no plugin, or made while detached.
	 */
	final String STRING_NULL = "";

	public String getString_(int resId) {
		PluginProxyActivity proxyActivity = getActivityAsProxy();
		if (proxyActivity != null) {

			com.nearme.plugin.framework.activity.IPluginActivity pluginActivity = proxyActivity
					.getPlugin();
			if (null != pluginActivity) {
				return pluginActivity.getResources().getString(resId);
			}

			return STRING_NULL;
		} else {
			// isAdded is checked too, because getString needs an attached fragment.
			if ((null != getActivity()) && isAdded()) {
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
			if (null != pluginActivity) {
				return pluginActivity.getResources().getString(resId, formatArgs);
			}

			return STRING_NULL;
		} else {
			if ((null != getActivity()) && isAdded()) {
				return getString(resId, formatArgs);
			}
		}
		return STRING_NULL;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		PluginProxyActivity proxyActivity = getActivityAsProxy();
		if (proxyActivity != null) {

			IPluginActivity pluginActivity = proxyActivity.getPlugin();
			// Under a proxy the call never falls through to super; without a plugin it does
			// nothing.
			if (null != pluginActivity) {
				pluginActivity.startActivityForResult(intent, requestCode);
			}
			return;

		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null both when detached and when the host activity is not a proxy.
	 */
	private PluginProxyActivity getActivityAsProxy() {
		Activity act = getActivity();
		if (null != act && (act instanceof PluginProxyActivity)) {
			return (PluginProxyActivity) act;
		}
		return null;
	}
}
