/*
 * Checks that OpenIdHelper.init returns quickly and reports completion once. It also checks that
 * where the device offers no ids, OAID and VAID come back as empty strings and OUID is reported
 * unsupported.
 */
package com.nearme.gamecenter.sdk.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OpenIdHelperTest {

    @Test
    public void initReportsDoneWithinHalfASecondAndIdsAreEmptyWhereUnsupported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkUtil2.setApiPluginContext(app);
        AtomicInteger done = new AtomicInteger();
        // a new process: the ids have not been read yet
        ReflectionHelpers.setStaticField(OpenIdHelper.class, "initialized", false);

        long start = System.nanoTime();
        OpenIdHelper.init(app, done::incrementAndGet);
        // init itself must return in under 500 ms; the done callback may come later.
        assertTrue(System.nanoTime() - start < Duration.ofMillis(500).toNanos());

        // Runs main-looper tasks due within 500 ms, waits 100 ms for background work, then runs
        // whatever that work posted. After this the callback must have fired exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OpenIdHelper.isInitialized());
        assertEquals(1, done.get());

        assertEquals("", OpenIdHelper.getOaid());
        assertEquals("", OpenIdHelper.getVaid());
        assertFalse(OpenIdHelper.isOuidSupported());
    }
}
