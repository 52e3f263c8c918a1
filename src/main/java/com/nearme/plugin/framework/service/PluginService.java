/*
 * Base class for a service that runs either as a normal Android service or inside a host service
 * as a plugin. init switches it to plugin mode, keeps the host service and package info, and
 * attaches a PluginContext as its base so that inherited Context calls resolve against the
 * plugin's package and class loader. The host drives the lifecycle through the pluginOn* methods,
 * which call the standard callbacks. getSystemService, getApplicationInfo and startActivity route
 * through the host service in plugin mode and fall back to normal Service behaviour otherwise.
 */
package com.nearme.plugin.framework.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginContext;

/**
 * 抽象的插件Service实现，负责插件接口的实现、Context的代理
 */
public abstract class PluginService extends Service implements IPluginService {
	private static final String TAG = "PluginService";
	// 该字段为true,表示通过插件机制加载该Service
	protected boolean pluginMode;
	/**
	 * Set only by init; in plugin mode getPackageInfo and getApplicationInfo read from it.
	 */
	protected PackageInfo packageInfo;
	// 代理Service
	protected Service hostService;
	/**
	 * Created once by init and also attached as the base context; null until init runs.
	 */
	private Context pluginContext;
	
	// 宿主提供的公共Activity类
	private Class<?> mCommActivityCls;

	public PluginService() {
	}

	// 实现IPluginService的方法

	@Override
	public void pluginOnCreate() {
		// The forwarders call the Service callbacks directly, so subclasses override onCreate and
		// the rest as usual.
		onCreate();
	}

	@Override
	public void pluginOnStart(Intent intent, int startId) {
		onStart(intent, startId);
	}

	@Override
	public int pluginOnStartCommand(Intent intent, int flags, int startId) {
		return onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder pluginOnBind(Intent intent) {
		return onBind(intent);
	}

	@Override
	public boolean pluginOnUnbind(Intent intent) {
		return onUnbind(intent);
	}

	@Override
	public void pluginOnDestroy() {
		onDestroy();
	}

	@Override
	public Object getSystemService(String name) {
		// In plugin mode, window and search services come from the host service; every other name
		// goes to the plugin context once it exists.
		if (Context.WINDOW_SERVICE.equals(name) || Context.SEARCH_SERVICE.equals(name)) {
			if (pluginMode) {
				return this.hostService.getSystemService(name);
			} else {
				return super.getSystemService(name);
			}
		} else {
			if (null != pluginContext) {
				return pluginContext.getSystemService(name);
			}
		}
		// Reached before init for any name other than window or search.
		return super.getSystemService(name);
	}

	@Override
	public String getPackageName() {
		String pkgName = null;
		// Prefers the application context's package name and uses packageInfo only when there is
		// no application context.
		if (null != getApplicationContext()) {
			pkgName = getApplicationContext().getPackageName();
		} else {
			pkgName = packageInfo.packageName;
		}
		LogUtils.log(LogUtils.TAG, "PluginActivity::pkgName = " + pkgName);
		return pkgName;
	}

	public PackageInfo getPackageInfo() {
		if (pluginMode) {
			return packageInfo;
		} else {
			return null;
		}
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		if (pluginMode) {
			return packageInfo.applicationInfo;
		} else {
			return super.getApplicationInfo();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		LogUtils.log(TAG, "startActivity::pluginMode = " + this.pluginMode);
		if (this.pluginMode) {
			// Only intents flagged with this extra are rewritten: the explicit class moves into
			// the LAUNCH_COMPONENT extra and the intent is redirected to the common activity
			// class. For example, a launch of plugin class Foo becomes a launch of the common
			// activity carrying LAUNCH_COMPONENT set to Foo's class name.
			boolean start_plugin_internal = intent.getBooleanExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", false);
			if (start_plugin_internal) {
				ComponentName cName = intent.getComponent();
				if (null == cName) {
					// An internal launch needs an explicit component; without one a toast is shown
					// and nothing starts.
					Toast.makeText(hostService, "\u63d2\u4ef6\u5185Acitivity\u542f\u52a8\u5fc5\u987b\u901a\u8fc7intent.setClass\u663e\u793a\u8c03\u7528.", Toast.LENGTH_SHORT).show();
					return;
				}
				LogUtils.log(TAG, "startActivity::null != cName");
				// Null when init received no common activity name or Class.forName failed.
				if (null == this.mCommActivityCls) {
					Toast.makeText(hostService, "\u542f\u52a8Activity\u5931\u8d25mCommActivityCls\u4e3anull.", Toast.LENGTH_SHORT).show();
					return;
				}

				LogUtils.log(TAG, "startActivity::mCommActivityCls" + this.mCommActivityCls.getSimpleName());
				intent.setClass(hostService, this.mCommActivityCls);
				// The existing extras are put back along with the new key, so the caller's extras
				// survive the redirect.
				Bundle bundle = intent.getExtras();
				if (null == bundle) {
					bundle = new Bundle();
				}
				String componentName = cName.getClassName();
				LogUtils.log(TAG, "className = " + componentName);
				bundle.putString("LAUNCH_COMPONENT", componentName);
				intent.putExtras(bundle);
			}
			// Every plugin-mode launch, flagged or not, is started from the host service's
			// context.
			this.hostService.startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	public void showToast(int text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToast(int text, int duration) {
		// Resolves the id through this service's getString, which reads through the base context,
		// the plugin context once init has attached it.
		showToast(getString(text), duration);
	}

	public void showToast(String text, int duration) {
		// The host service is the toast context in plugin mode; before init the service itself is
		// used.
		if (null != hostService) {
			Toast.makeText(hostService, text, duration).show();
		} else {
			Toast.makeText(this, text, duration).show();
		}
	}

	@Override
	public void init(String componentName, String packageName,Service hostService, ClassLoader classLoader, PackageInfo packageInfo, boolean isHostResourcesEnabled,String commonActivity) {
		this.pluginMode = true;
		this.hostService = hostService;
		this.packageInfo = packageInfo;

		if(!TextUtils.isEmpty(commonActivity)){
			try {
				// Loaded with the class loader of this class; a missing class is only logged and
				// leaves mCommActivityCls null.
				mCommActivityCls = Class.forName(commonActivity);
			} catch (ClassNotFoundException e) {
				LogUtils.log(TAG,
						"init mCommonActivityCls create failed class " + commonActivity + " not found.");
			}
		}
		

		// Keeps a second init call from building and attaching another base context.
		if (null == pluginContext) {
			// With host resources enabled, the plugin context is given the host service's
			// Resources; otherwise it is built without them.
			if(isHostResourcesEnabled){
				pluginContext = new PluginContext(hostService, 0, packageName,classLoader,hostService.getResources());
			}else{
				pluginContext = new PluginContext(hostService, 0, packageName,classLoader);
				
			}
			// Makes the plugin context the base of this service, so inherited Context calls resolve
			// through it. A base is set only once.
			attachBaseContext(pluginContext);
		}
	}
}
