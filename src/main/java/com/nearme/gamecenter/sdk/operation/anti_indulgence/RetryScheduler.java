package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import com.nearme.gamecenter.sdk.operation.anti_indulgence.retry.RetryTask;
import com.nearme.gamecenter.sdk.operation.handler.MainHandler;

/**
 * Runs a RetryTask on the main thread: once at start, then again after the task's delay while it
 * can retry, until cancel(). A start while it runs changes nothing.
 */
public class RetryScheduler {
    private final RetryTask task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            task.run();
            if (running && task.canRetry()) {
                MainHandler.getInstance().postDelayed(this, task.getDelay());
            } else {
                running = false;
            }
        }
    };

    public RetryScheduler(RetryTask task) {
        this.task = task;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        task.reset();
        MainHandler.getInstance().post(tick);
    }

    public void cancel() {
        running = false;
        MainHandler.getInstance().removeCallbacks(tick);
    }
}
