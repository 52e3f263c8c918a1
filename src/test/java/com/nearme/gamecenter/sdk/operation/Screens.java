package com.nearme.gamecenter.sdk.operation;

import android.app.Activity;

import com.nearme.plugin.framework.activity.PluginProxyActivity;

import host.Device;

/**
 * The plug-in's screens as the device runs them.
 */
public class Screens {

    /** The proxy on top of the device's activities when it hosts a screen of this class, else null. */
    public static PluginProxyActivity top(Device device, Class<?> screen) {
        Activity top = device.top();
        return top instanceof PluginProxyActivity && screen.isInstance(((PluginProxyActivity) top).getPlugin())
                ? (PluginProxyActivity) top : null;
    }

    /**
     * Ends the test's run: the screens still open are finished and destroyed while this test's
     * looper runs (a later Device.start cannot destroy them on its own looper), and the server stops.
     */
    public static void close(Device device) {
        for (Activity activity : device.activities()) {
            activity.finish();
        }
        device.idle();
        device.server.stop();
    }

    /** Waits for a screen of this class to come on top. */
    public static PluginProxyActivity await(Device device, Class<?> screen) {
        device.idleUntil(() -> top(device, screen) != null, 50);
        return top(device, screen);
    }
}
