/*
 * Tests RunnableQueue together with NonExclusiveLock. One queued reader holds the lock, and a
 * writer and a second reader are then queued behind it. The lock's priority decides the order in
 * which they finish. The tests poll the lock's package-visible waiting counters under its monitor,
 * so each queued task is known to be blocked before the next step. They also check that a queue
 * refuses tasks after shutdown and that its daemon flag applies to the thread it starts.
 */
package com.ralnoro.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

class RunnableQueueTest {

    /**
     * Waits until the counters of the lock meet the condition.
     */
    private static void await(NonExclusiveLock lock, BooleanSupplier condition) throws Exception {
        // Polls up to 500 times, 10 ms apart, so it gives up after about five seconds.
        for (int i = 0; i < 500; i++) {
            // Reads the counters while holding the lock's own monitor, so it never sees them
            // mid-update.
            synchronized (lock.lock) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("the queued tasks never reached the lock");
    }

    /**
     * A reader holds the lock while a writer and then a second reader are queued; the order in
     * which they run follows the priority of the lock.
     */
    private static List runQueued(int priority) throws Exception {
        final NonExclusiveLock lock = NonExclusiveLock.getInstance(priority);
        final List order = Collections.synchronizedList(new ArrayList());
        final CountDownLatch holding = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The three tasks block at the same time, so the queue must run them concurrently;
        // otherwise the writer could never be counted as waiting while the first reader holds.
        RunnableQueue queue = new RunnableQueue("lock test", 3);
        queue.enqueueTask(() -> lock.executeNonExclusive(() -> {
            holding.countDown();
            try {
                // The wait is bounded, so a broken lock cannot hang the test forever.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            order.add("first reader");
        }));
        assertTrue(holding.await(5, TimeUnit.SECONDS));
        queue.enqueueTask(() -> lock.executeExclusive(() -> order.add("writer")));
        // Ensures the writer is blocked before the second reader is queued; otherwise the order
        // would depend on timing.
        await(lock, () -> lock.writersWaiting == 1);
        queue.enqueueTask(() -> lock.executeNonExclusive(() -> order.add("second reader")));
        // The second reader either waits behind the writer or has already run.
        await(lock, () -> lock.readersWaiting == 1 || order.contains("second reader"));
        release.countDown();
        queue.shutDown(true, true);
        // After shutDown the queue must reject new work and report it by returning false.
        assertFalse(queue.enqueueTask(() -> order.add("too late")));
        return order;
    }

    @Test
    void daemonStateCanBeChangedBeforeTheFirstTask() throws Exception {
        RunnableQueue queue = new RunnableQueue("daemon test");
        queue.setDaemon(false);
        // A one-element array lets the lambda write back a result.
        final boolean[] daemon = { true };
        queue.enqueueTask(() -> daemon[0] = Thread.currentThread().isDaemon());
        queue.shutDown(true, true);
        assertFalse(daemon[0]);
    }

    @Test
    void waitingWriterRunsBeforeNewReaders() throws Exception {
        assertEquals(Arrays.asList("first reader", "writer", "second reader"),
                runQueued(NonExclusiveLock.PRIORITY_EXCLUSIVE));
    }

    @Test
    void newReadersRunBeforeWaitingWriter() throws Exception {
        // With reader priority, the second reader runs alongside the blocked first reader and
        // finishes first. The writer waits until both readers have finished.
        assertEquals(Arrays.asList("second reader", "first reader", "writer"),
                runQueued(NonExclusiveLock.PRIORITY_NON_EXCLUSIVE));
    }
}
