/*
 * One process-wide executor: the enum's single constant owns a cached pool that reuses idle
 * threads and starts new ones when all are busy.
 */
package com.nearme.gamecenter.sdk.base.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public enum ExecutorHolder implements Executor {
    INSTANCE;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "gcsdk-worker");
        // Daemon threads never hold the JVM open.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
