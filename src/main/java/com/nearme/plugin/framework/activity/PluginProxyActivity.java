/*
 * Runs a plug-in screen inside this declared activity. onCreate loads the class named by
 * LAUNCH_COMPONENT through the host's class loader, binds it to this activity and starts it. After
 * that, lifecycle, key, focus, result and Back callbacks are passed on to it. The plug-in gets
 * onStart, onRestart and onResume after the framework's own step, and onPause, onStop and
 * onDestroy before it.
 */
package com.nearme.plugin.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nearme.plugin.framework.LogUtils;

/**
 * The Activity that the host declares. It creates the PluginActivity named in the
 * LAUNCH_COMPONENT extra, runs it in plugin mode on its own window, and forwards the lifecycle,
 * keys and results to it.
 */
public class PluginProxyActivity extends Activity {
	private static final String TAG = "PluginProxyActivity";
	public static final String LAUNCH_COMPONENT = "LAUNCH_COMPONENT";

	private PluginActivity mPlugin;
	/**
	 * True only while the plug-in's onBackPressed runs, so a call back into onBackPressed goes to
	 * the framework instead of recursing.
	 */
	private boolean mInPluginBack;

	public IPluginActivity getPlugin() {
		return mPlugin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String className = getIntent().getStringExtra(LAUNCH_COMPONENT);
		try {
			if (TextUtils.isEmpty(className)) {
				throw new ClassNotFoundException("no " + LAUNCH_COMPONENT);
			}
			// A missing class, one that cannot be instantiated, or one that is not a
			// PluginActivity throws here; the catch logs it, finishes, and leaves mPlugin null.
			mPlugin = (PluginActivity) getClassLoader().loadClass(className).newInstance();
		} catch (Exception e) {
			LogUtils.error(TAG, LogUtils.getExceptionInfo(e));
			finish();
			return;
		}
		PackageInfo packageInfo = null;
		// A failed lookup is only logged; init then gets a null PackageInfo.
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			LogUtils.error(TAG, LogUtils.getExceptionInfo(e));
		}
		// The plug-in is bound to this activity, the host APK path and class loader, with host
		// resources on, before it gets the intent and its create calls.
		mPlugin.init(getPackageCodePath(), this, getClassLoader(), packageInfo, true);
		mPlugin.setIntent(getIntent());
		mPlugin.preOnCreate();
		mPlugin.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mPlugin is null after a failed onCreate, so each forwarded callback checks it.
		if (mPlugin != null) {
			mPlugin.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mPlugin != null) {
			mPlugin.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlugin != null) {
			mPlugin.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mPlugin != null) {
			mPlugin.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mPlugin != null) {
			mPlugin.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mPlugin != null) {
			mPlugin.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPlugin != null) {
			mPlugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The plug-in sees the key first; the framework handles it only when there is no plug-in
		// or the plug-in returns false.
		return (mPlugin != null && mPlugin.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (mPlugin != null && mPlugin.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mPlugin != null) {
			mPlugin.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Back goes to the plug-in first. A plug-in that hands Back on (PluginActivity.onBackPressed
	 * calls this again) gets the proxy's own Back, which finishes it.
	 */
	@Override
	public void onBackPressed() {
		if (mPlugin == null || mInPluginBack) {
			super.onBackPressed();
			return;
		}
		mInPluginBack = true;
		try {
			mPlugin.onBackPressed();
		} finally {
			// Reset in finally so that an exception from the plug-in does not send every later
			// Back straight to the framework.
			mInPluginBack = false;
		}
	}
}
