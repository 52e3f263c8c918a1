package com.nearme.gamecenter.sdk.operation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import host.Device;

import java.lang.reflect.Proxy;

/**
 * The plug-in's screens as the device runs them, and the fragment manager they need.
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

    /**
     * PluginFragManager is not in the build yet (its keys name the welfare pages): this adds a
     * fragment of a class into gcsdk_frag_content, tagged with the class name, as it does.
     */
    public static void addFragmentsByClass() {
        ServiceLocator.register(FragManagerInterface.class, (FragManagerInterface) Proxy.newProxyInstance(
                Screens.class.getClassLoader(), new Class<?>[]{FragManagerInterface.class}, (proxy, method, args) -> {
                    FragmentManager fm = (FragmentManager) args[0];
                    Class<?> aClass = (Class<?>) args[1];
                    Fragment fragment = (Fragment) aClass.newInstance();
                    fragment.setArguments((Bundle) args[3]);
                    fm.beginTransaction().add(R.id.gcsdk_frag_content, fragment, aClass.getName()).commit();
                    return null;
                }));
    }
}
