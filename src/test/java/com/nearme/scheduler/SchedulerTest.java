/*
 * Tests the scheduler pieces. ThreadPoolScheduler runs immediate and delayed work and can cancel a
 * pending delayed task. CompositeCancelable disposes all its members, gathers their failures, and
 * disposes late additions at once. Member is a Cancelable that can throw from dispose, which
 * drives the failure paths.
 */
package com.nearme.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nearme.scheduler.exception.CompositeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    @Test
    public void runsScheduledAndDelayedWorkAndCancelsIt() throws Exception {
        ThreadPoolScheduler worker = new ThreadPoolScheduler(new CokaThreadFactory("test-"));
        CountDownLatch ran = new CountDownLatch(2);
        worker.schedule(ran::countDown);
        long start = System.nanoTime();
        worker.scheduleDelayed(ran::countDown, 100, TimeUnit.MILLISECONDS);
        // The latch counts down once per task, so reaching zero within five seconds shows both
        // ran; the elapsed check then shows the delayed one waited at least 100 ms.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));

        AtomicBoolean cancelledRan = new AtomicBoolean();
        Cancelable delayed = worker.scheduleDelayed(() -> cancelledRan.set(true), 200, TimeUnit.MILLISECONDS);
        delayed.dispose();
        assertTrue(delayed.isDisposed());
        // Twice the 200 ms delay, so the cancelled task would have run by now had dispose not
        // stopped it.
        Thread.sleep(400);
        assertFalse(cancelledRan.get());

        worker.dispose();
        assertTrue(worker.isDisposed());
    }

    static class Member implements Cancelable {
        final RuntimeException failure;
        boolean disposed;

        Member(RuntimeException failure) {
            this.failure = failure;
        }

        @Override
        public void dispose() {
            // Marks itself disposed before throwing, so a failing member still reports isDisposed.
            disposed = true;
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    @Test
    public void compositeCancelsMembersAndCollectsFailures() {
        IllegalStateException first = new IllegalStateException("a");
        IllegalArgumentException second = new IllegalArgumentException("b");
        Member quiet = new Member(null);
        CompositeCancelable composite = new CompositeCancelable(quiet, new Member(first));
        composite.add(new Member(second));
        assertTrue(composite.hasTasks());
        try {
            // Of the three members the second and third throw; both exceptions come back in one
            // CompositeException, so one member's throw does not stop the later ones being
            // disposed.
            composite.dispose();
            fail();
        } catch (CompositeException e) {
            assertEquals(2, e.getExceptions().size());
            assertTrue(e.getExceptions().contains(first) && e.getExceptions().contains(second));
        }
        assertTrue(quiet.isDisposed());
        assertTrue(composite.isDisposed());
        assertFalse(composite.hasTasks());

        Member late = new Member(null);
        // Once the composite is disposed, anything added is disposed immediately instead of being
        // kept.
        composite.add(late);
        assertTrue(late.isDisposed());
    }

    @Test
    public void singleFailureIsRethrownAsIs() {
        IllegalStateException only = new IllegalStateException("only");
        CompositeCancelable composite = new CompositeCancelable();
        composite.add(new Member(only));
        try {
            // With a single failure, clear rethrows that exception itself rather than wrapping it,
            // and unlike dispose leaves the composite undisposed.
            composite.clear();
            fail();
        } catch (IllegalStateException e) {
            assertSame(only, e);
        }
        assertFalse(composite.isDisposed());
    }
}
