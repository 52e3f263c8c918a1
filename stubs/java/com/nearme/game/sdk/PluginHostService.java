// Stand-in for the game-side SDK's host service, the program that loads the plug-in: the game binds
// it, and it runs the plug-in's ApiPluginService in plug-in mode (init with this service as host and
// PluginProxyActivity as the activity that hosts the plug-in's screens), handing it the bind.
package com.nearme.game.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.nearme.game.service.ui.service.ApiPluginService;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

public class PluginHostService extends Service {
    private ApiPluginService plugin;

    @Override
    public void onCreate() {
        super.onCreate();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the plug-in runs without its package info
        }
        plugin = new ApiPluginService();
        plugin.init(ApiPluginService.class.getName(), getPackageName(), this, getClassLoader(), packageInfo, true,
                PluginProxyActivity.class.getName());
        plugin.pluginOnCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return plugin.pluginOnBind(intent);
    }

    @Override
    public void onDestroy() {
        plugin.pluginOnDestroy();
        super.onDestroy();
    }
}
