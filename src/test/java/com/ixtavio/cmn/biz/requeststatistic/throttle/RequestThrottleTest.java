/*
 * Checks a request throttle built with a sender and a 5000 ms end interval. While a request is
 * pending, further tries send nothing. After a request finishes or fails, a new request goes out
 * only once the interval has passed on the main looper's clock.
 */
package com.ixtavio.cmn.biz.requeststatistic.throttle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestThrottleTest {

    /**
     * Moves the main looper's clock forward by the given time and runs what falls due.
     */
    private static void passMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void holdsTheNextRequestBackUntilTheEndIntervalHasPassed() {
        List<RequestThrottle.Listener> sent = new ArrayList<>();
        RequestThrottle throttle = new RequestThrottle(sent::add, 5000);

        throttle.tryRequest();
        throttle.tryRequest();
        assertEquals("a pending request holds the next one back", 1, sent.size());

        sent.get(0).onFinished();
        // The first request finished at time 0: after 2000 ms a try is still held back, and after
        // 2000 + 3000 = 5000 ms the second request is sent.
        passMillis(2000);
        throttle.tryRequest();
        assertEquals(1, sent.size());

        passMillis(3000);
        throttle.tryRequest();
        assertEquals(2, sent.size());

        // Both failures start the interval again, so a try made straight away sends nothing.
        sent.get(0).onFailed();
        sent.get(1).onFailed();
        throttle.tryRequest();
        assertEquals("a failure also starts the interval", 2, sent.size());
    }
}
