/*
 * Tests that ActivityLauncher.startActivity reports through its Callback. When the intent resolves
 * to an activity, it gives one onSuccess and no failure. When nothing matches, it gives an
 * ActivityNotFoundException and no success. Each test idles the main looper before asserting, so a
 * callback posted to that looper is counted too.
 */
package com.nearme.o_instant.o_router.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Looper;

import com.nearme.o_instant.o_router.callback.Callback;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    /**
     * Counts successes and keeps the last failure, so a test can tell zero, one or repeated calls
     * apart.
     */
    static class Recorder implements Callback {
        int successes;
        Exception failure;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    }

    @Test
    public void startsActivityAndReportsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes Robolectric throw ActivityNotFoundException for intents that resolve to no
        // activity; without it the failing test would see a success.
        shadowOf(app).checkActivities(true);
        Recorder recorder = new Recorder();
        // NEW_TASK is set because the launch comes from the Application, not from an Activity.
        Intent intent = new Intent(app, PluginProxyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(app, intent, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.successes);
        assertNull(recorder.failure);
        assertEquals(PluginProxyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsFailureWhenNoActivityMatches() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Recorder recorder = new Recorder();
        ActivityLauncher.startActivity(app, new Intent("no.such.ACTION").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, recorder.successes);
        assertTrue(recorder.failure instanceof ActivityNotFoundException);
    }
}
