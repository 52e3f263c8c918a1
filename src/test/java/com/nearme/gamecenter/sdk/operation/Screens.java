package com.nearme.gamecenter.sdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the host does with the plug-in's screens: a screen the plug-in starts by its class runs in
 * PluginProxyActivity. Also waits for work that crosses the stand-in server.
 */
public class Screens {

    /** Waits (main looper and clock running) until the condition holds, or fails. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the next screen the plug-in or one of its screens started, which must be of this class. */
    public static ActivityController<PluginProxyActivity> openStarted(Class<?> screen) throws InterruptedException {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A screen starts another one through the proxy, naming it in LAUNCH_COMPONENT.
        String name = started.hasExtra(PluginProxyActivity.LAUNCH_COMPONENT)
                ? started.getStringExtra(PluginProxyActivity.LAUNCH_COMPONENT) : started.getComponent().getClassName();
        assertEquals(screen.getName(), name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtras(started)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, screen.getName());
        return Robolectric.buildActivity(PluginProxyActivity.class, intent).setup();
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
