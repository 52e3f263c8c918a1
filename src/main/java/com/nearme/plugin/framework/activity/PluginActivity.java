/*
 * Lets a plugin Activity class run either as a normal Activity or, after init, inside a proxy
 * Activity that holds the real window. init must run before onCreate: it switches on mPluginMode,
 * stores the proxy and attaches a PluginContext for the APK. onCreate then points mActivity at the
 * proxy and registers the instance with PluginStatic. In plugin mode, content views, orientation,
 * window, fragment manager, results and finishing are forwarded to the proxy, lifecycle and input
 * callbacks skip the superclass, and onDestroy unregisters the instance.
 */
package com.nearme.plugin.framework.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginContext;
import com.nearme.plugin.framework.PluginStatic;

import java.lang.reflect.Field;

public class PluginActivity extends Activity implements IPluginActivity{

	/**
	 * Path of the plugin APK; PluginContext uses it to load assets and look up package info.
	 */
	protected String mApkFilePath = "";
	/**
	 * Set only by init; nearly every override branches on it.
	 */
	protected boolean mPluginMode;
	
	/** proxy Activity */
	protected Activity mProxyActivity;
	protected PackageInfo mPackageInfo;
	/**
	 * When true, the plugin context reuses the proxy's Resources instead of loading the APK's.
	 */
	protected boolean mUseHostResources;
	
	/**
	 * Set by setTabActivityFlag; a tab activity inflates its content view but does not install it
	 * on the proxy.
	 */
	protected boolean isTabActvity;
	
	/**
	 * PluginContext created in init; once set, later init calls keep it.
	 */
	private Context mContext;
	/**
	 * Root view kept by setContentView in plugin mode; findViewById searches it first.
	 */
	public View mContentView;
	/**
	 * Activity that does the real work: the proxy in plugin mode, this instance otherwise,
	 * assigned in onCreate.
	 */
	private Activity mActivity;
	
	/**
	 * Reported by isFinishing in plugin mode, where the superclass finish is not called.
	 */
	boolean mFinished;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate is not called in plugin mode; the instance is registered with
		// PluginStatic instead, and onDestroy removes it.
		if(this.mPluginMode) {
			this.mActivity = this.mProxyActivity;
			PluginStatic.add(this);
		} else {
			super.onCreate(savedInstanceState);
			this.mActivity = this;
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		if(this.mPluginMode) {
			// Inflates through the plugin context so the layout resolves against the PluginContext
			// resources.
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			this.mContentView = inflater.inflate(layoutResID, null);
			if(!this.isTabActvity) {
				this.mActivity.setContentView(this.mContentView);
			}
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if(this.mPluginMode) {
			this.mContentView = view;
			if(!this.isTabActvity) {
				this.mActivity.setContentView(view);
			}
		} else {
			super.setContentView(view);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if(this.mPluginMode) {
			this.mProxyActivity.setRequestedOrientation(requestedOrientation);
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// The plugin content view is searched first, then the superclass lookup; with no content
		// view yet, only the superclass lookup is used.
		if(this.mPluginMode && this.mContentView != null) {
			View v = this.mContentView.findViewById(id);
			return v == null ? super.findViewById(id) : (T) v;
		} else {
			return super.findViewById(id);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if(this.mPluginMode && this.mActivity != null) {
			// Plugin-internal launches are retargeted at the proxy's own class, with the intended
			// class name in the LAUNCH_COMPONENT extra; e.g. an intent set to a plugin
			// DetailActivity becomes an intent for the proxy class carrying DetailActivity's class
			// name.
			boolean start = intent.getBooleanExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", false);
			if(start) {
				ComponentName mComponent = intent.getComponent();
				// Without an explicit component there is no class name to carry, so a toast is
				// shown and nothing starts.
				if(mComponent == null) {
					Toast.makeText(this.mActivity, "插件内Acitivity启动必须通过intent.setClass显示调用.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					intent.setClass(this.mActivity, this.mActivity.getClass());
					Bundle bundle = intent.getExtras();
					if(bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("LAUNCH_COMPONENT", mComponent.getClassName());
					intent.putExtras(bundle);
				}
			}
			// Intents without the internal flag launch through the proxy unchanged; before
			// onCreate sets mActivity, the superclass handles the launch.
			this.mActivity.startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public View getContentView() {
		return this.mContentView;
	}

	@Override
	protected void onResume() {
		// In plugin mode nothing runs here; onPause, onStart, onRestart, onStop,
		// onWindowFocusChanged and onActivityResult follow the same pattern.
		if(this.mPluginMode) {
		} else {
			super.onResume();
		}
	}

	@Override
	protected void onPause() {
		if(this.mPluginMode) {
		} else {
			super.onPause();
		}
	}

	@Override
	protected void onStart() {
		if(this.mPluginMode) {
		} else {
			super.onStart();
		}
	}

	@Override
	protected void onRestart() {
		if(this.mPluginMode) {
		} else {
			super.onRestart();
		}
	}

	@Override
	protected void onStop() {
		if(this.mPluginMode) {
		} else {
			super.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// In plugin mode only the PluginStatic entry is removed; in standalone mode references are
		// cleared before super.onDestroy.
		if(this.mPluginMode) {
			PluginStatic.remove(this);
		} else {
			this.mActivity = null;
			this.mProxyActivity = null;
			super.onDestroy();
		}
	}

	/**
	 * Both state callbacks are empty and skip the superclass, so no state is saved or restored in
	 * either mode.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key and touch events return false in plugin mode, reporting them as unhandled.
		if(this.mPluginMode) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(this.mPluginMode) {
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if(this.mPluginMode) {
			return false;
		} else {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(this.mPluginMode) {
		} else {
			super.onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * 打开option menu
	 * */
	@Override
	public void openOptionsMenu() {
		if(this.mPluginMode) {
			this.mProxyActivity.openOptionsMenu();
		} else {
			super.openOptionsMenu();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.mPluginMode) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public void onBackPressed() {
        // Branches on the runtime type of mActivity rather than on mPluginMode, so a standalone
        // instance, or one before onCreate, uses the superclass behaviour.
        if (this.mActivity instanceof PluginProxyActivity) {
            ((PluginProxyActivity)this.mActivity).onBackPressed();
        } else {
            super.onBackPressed();
        }
	}
	
	@Override
	public void finish() {
		if(this.mPluginMode) {
			int result = Activity.RESULT_CANCELED;
			Intent data = null;
			// Reads the result stored by setResult from Activity's private fields so it can be
			// copied to the proxy; if reflection fails the proxy gets RESULT_CANCELED and null
			// data.
			synchronized (this) {
				Field mResultCode;
				Field mResultData;
				try {
					mResultCode = Activity.class.getDeclaredField("mResultCode");
					mResultCode.setAccessible(true);
					result = (Integer) mResultCode.get(this);
					mResultData = Activity.class.getDeclaredField("mResultData");
					mResultData.setAccessible(true);
					data = (Intent) mResultData.get(this);
				} catch (Exception e) {
					LogUtils.log(LogUtils.TAG, "PluginActivity.finish exception = " + e.getMessage());
				}
			}
			this.mProxyActivity.setResult(result, data);
			/** 关闭proxy Activity */
			this.mProxyActivity.finish();
			this.mFinished = true;
		} else {
			super.finish();
		}
	}
	
	@Override
	public boolean isFinishing() {
		return this.mPluginMode ? this.mFinished : super.isFinishing();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(this.mPluginMode) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void preOnCreate() {
		
	}
	
	@Override
	public void init(String apkFilePath, Activity activity, ClassLoader classLoader, PackageInfo packageInfo, boolean useHostResources) {
		this.mPluginMode = true;
		this.mProxyActivity = activity;
		this.mApkFilePath = apkFilePath;
		this.mPackageInfo = packageInfo;
		this.mUseHostResources = useHostResources;
		if(this.mContext == null) {
			// With host resources the plugin context reuses the proxy's Resources and
			// AssetManager; otherwise it loads the APK's own.
			if(useHostResources) {
				this.mContext = new PluginContext(activity, 0, this.mApkFilePath, classLoader, activity.getResources());
			} else {
				this.mContext = new PluginContext(activity, 0, this.mApkFilePath, classLoader);
			}
		}
		this.attachBaseContext(this.mContext);
	}
	
	@Override
	public LayoutInflater getLayoutInflater() {
		// mContext is null only when init was never called, so standalone instances inflate from
		// mActivity.
		return this.mContext != null ? LayoutInflater.from(this.mContext) : LayoutInflater.from(this.mActivity);
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		if(this.mPluginMode) {
			this.mActivity.overridePendingTransition(enterAnim, exitAnim);
		} else {
			super.overridePendingTransition(enterAnim, exitAnim);
		}
	}
	
	@Override
	public Object getSystemService(String name) {
		// Window and search services come from the proxy in plugin mode, matching getWindow and
		// getWindowManager; every other service is looked up through the plugin context when there
		// is one.
		if(Context.WINDOW_SERVICE.equals(name) || Context.SEARCH_SERVICE.equals(name)) {
			return this.mPluginMode ? this.mProxyActivity.getSystemService(name) : super.getSystemService(name);
		}
		return this.mContext != null ? this.mContext.getSystemService(name) : super.getSystemService(name);
	}
	
	@Override
	public WindowManager getWindowManager() {
		return this.mPluginMode ? this.mProxyActivity.getWindowManager() : super.getWindowManager();
	}
	
	@Override
	public int getChangingConfigurations() {
		return this.mPluginMode ? this.mProxyActivity.getChangingConfigurations() : super.getChangingConfigurations();
	}
	
	@Override
	public Window getWindow() {
		return this.mPluginMode ? this.mProxyActivity.getWindow() : super.getWindow();
	}
	
	@Override
	public FragmentManager getFragmentManager() {
		return this.mPluginMode ? this.mProxyActivity.getFragmentManager() : super.getFragmentManager();
	}
	
    @Override
    public String getPackageName() {
    	String pkgName;
    	// Prefers the application context's package name, reached through the attached context;
    	// mPackageInfo is used only when no application context is available, and the result is
    	// logged on every call.
    	if (getApplicationContext() != null) {
    		pkgName = getApplicationContext().getPackageName();
    	} else {
    		pkgName = this.mPackageInfo.packageName;
    	}
    	LogUtils.log(LogUtils.TAG, "PluginActivity::pkgName = " + pkgName);
    	return pkgName;
    }
    
    @Override
    public ApplicationInfo getApplicationInfo() {
    	// In plugin mode this returns the ApplicationInfo from the package info passed to init.
    	return this.mPluginMode ? this.mPackageInfo.applicationInfo : super.getApplicationInfo();
    }
    
    @Override
    public void setTabActivityFlag() {
    	// Must be called before setContentView to keep the content view off the proxy.
    	this.isTabActvity = true;
    }
    
  //Toast
	public void showToast(int resId){
		showToast(resId,Toast.LENGTH_SHORT);
	}
	
	public void showToast(String str){
		showToast(str, Toast.LENGTH_SHORT);
	}
	
	public void showToast(int resId, int duration){
		showToast(getString(resId),duration);
	}
	
	public void showToast(String str, int duration){
		// Shown on mActivity, which is the proxy in plugin mode.
		Toast.makeText(this.mActivity, str, duration).show();
	}
}
