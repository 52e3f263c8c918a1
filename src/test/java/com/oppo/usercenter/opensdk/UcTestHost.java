/*
 * Helpers for user-center UI tests. Server is a JUnit rule that starts a local server and points
 * NetworkConfig.baseUrl at it for one test. open builds a PluginProxyActivity through its full
 * setup for a screen class or intent. waitUntil polls a condition while running the main looper.
 */
package com.oppo.usercenter.opensdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;

import java.util.function.BooleanSupplier;

/**
 * Opens user-center screens as the plug-in does (in PluginProxyActivity), serves their server,
 * and lets the main looper run while the stand-in server answers.
 */
public class UcTestHost {

    /**
     * The stand-in server that NetworkConfig.baseUrl points at while a test runs.
     */
    public static class Server extends ExternalResource {
        public final StandInServer stand = new StandInServer();
        private String baseUrl;

        @Override
        protected void before() throws IOException {
            stand.start();
            // Saved first so after can put back the value that was there before the test.
            baseUrl = NetworkConfig.baseUrl;
            NetworkConfig.baseUrl = stand.baseUrl();
        }

        @Override
        protected void after() {
            stand.stop();
            NetworkConfig.baseUrl = baseUrl;
        }
    }

    public static PluginProxyActivity open(Class<?> screen) {
        Intent intent = new Intent().putExtra(PluginProxyActivity.LAUNCH_COMPONENT, screen.getName());
        return open(intent);
    }

    public static PluginProxyActivity open(Intent intent) {
        return Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, so about five seconds in all
        // before the final assert fails; idling lets main-thread callbacks from server replies
        // run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
