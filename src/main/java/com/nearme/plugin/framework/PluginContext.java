/*
 * Supplies a plugin's class loader, assets, resources and package name to code running in a
 * plugin, by wrapping a base context with a theme. It either reuses a given Resources object and
 * its AssetManager, or builds a new AssetManager for the APK path through reflection. In that
 * second case it makes a Resources from the new manager using the base context's display metrics
 * and configuration, and looks up the package info in PluginStatic.sPackageInfoMap by the same
 * path.
 */
package com.nearme.plugin.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Method;

/**
 * @Descroption Plugin Context
 * */
public class PluginContext extends ContextThemeWrapper {
    private static final String TAG = "PluginContext";
    private ClassLoader classLoader;
    private AssetManager assets;
    private Resources resources;
    private PackageInfo packageInfo;

    public PluginContext(Context base, int theme, String apkFilePath, ClassLoader classLoader){
        this(base, theme, apkFilePath, classLoader, null);
    }

    /**
     * When res is given, packageInfo stays null, so getPackageName falls back to the base
     * context's package name.
     */
    public PluginContext(Context base, int theme, String apkFilePath, ClassLoader classLoader, Resources res) {
        super(base, theme);
        this.classLoader = classLoader;
        if(null != res) {
            assets = res.getAssets();
            resources = res;
        } else {
            // If reflection fails, createAssetManager returns null, and that value is still handed
            // to createResources.
            assets = createAssetManager(apkFilePath);
            resources = createResources(base, assets);
            packageInfo = PluginStatic.sPackageInfoMap.get(apkFilePath);
        }
    }

    @Override
    public Resources getResources() {
        return resources;
    }
    
    @Override
    public AssetManager getAssets() {
		return assets;
	}

    private AssetManager createAssetManager(String apkFilePath) {
        AssetManager am = null;
        try {
            // addAssetPath is reached by reflection; any throwable is logged and the manager is
            // returned as far as it got, or null if it could not be instantiated.
            am = AssetManager.class.newInstance();
            Method mt = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            mt.invoke(am, apkFilePath);
        } catch (Throwable e) {
            LogUtils.error(TAG, LogUtils.getExceptionInfo(e));
        }
        return am;
    }

    private Resources createResources(Context context, AssetManager am) {
         // Metrics and configuration come from the base context, so plugin resources resolve
         // against the same display and configuration as the host.
         DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        Resources res = new Resources(am, metrics, config);
        return res;
    }
    
    @Override
    public ClassLoader getClassLoader() {
        // Uses the supplied plugin loader, or the wrapped context's loader when none was given.
        if(classLoader != null) {
            return classLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public String getPackageName() {
        // Uses the plugin package name only when package info was found for the APK path.
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return super.getPackageName();
    }
    
}
