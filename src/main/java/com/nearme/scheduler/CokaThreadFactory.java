/*
 * Supplies threads to an executor; the atomic counter keeps concurrent newThread calls from
 * sharing a number.
 */
package com.nearme.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named by a prefix and a running number.
 */
public class CokaThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public CokaThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts the numbering at 1: the prefix "pool-" gives "pool-1", then
        // "pool-2".
        Thread thread = new Thread(r, prefix + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
