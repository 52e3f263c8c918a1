/*
 * Lets one request run at a time and can enforce a minimum gap after the previous one ended.
 * tryRequest checks the timing, records the start under the lock and hands the requester a fresh
 * Listener. Only that current listener, on finish or failure, clears the start time and records
 * the end time, which allows the next call through. Calls that arrive too early are dropped, not
 * queued.
 */
package com.ixtavio.cmn.biz.requeststatistic.throttle;

import android.os.SystemClock;

/**
 * 请求节流类
 * Used to throttle your requests, you can control request start time interval or request end time
 * interval.
 */
public final class RequestThrottle {
    public interface Requester {
        void request(Listener listener);
    }

    public interface Listener {
        void onFinished();

        void onFailed();
    }

    private Requester requester;
    private int startIntervalMs;
    private int endIntervalMs;
    /**
     * -1 marks unset; set values are SystemClock.elapsedRealtime milliseconds.
     */
    private volatile long lastStartTime = -1;
    private volatile long lastEndTime = -1;
    private Listener pendingCallback;
    private Object lock = new Object();

    /**
     * Only control request start time interval
     */
    public RequestThrottle(Requester requester) {
        this(requester, 0);
    }

    /**
     * Control request start time interval and request end time interval
     *
     * @param requester     真正去发送请求的任务类
     * @param endIntervalMs 结束时间间隔
     */
    public RequestThrottle(Requester requester, int endIntervalMs) {
        this.requester = requester;
        // Because the start gap is Integer.MAX_VALUE, the start check never passes while
        // lastStartTime is set. A new request therefore waits until the pending listener resets
        // lastStartTime to -1.
        this.startIntervalMs = Integer.MAX_VALUE;
        this.endIntervalMs = endIntervalMs;
    }

    public final void tryRequest() {

        // 是否满足开始时间、结束时间间隔条件
        // 如果任务一次都没有执行过，lastStartTime和lastEndTime均小于0，则直接去执行请求任务
        if ((lastStartTime <= 0L || startIntervalMs <= (SystemClock.elapsedRealtime() - lastStartTime))
                && (lastEndTime <= 0L || endIntervalMs <= (SystemClock
                .elapsedRealtime() - lastEndTime))) {

            Listener listener;
            synchronized (lock) {
                if ((lastStartTime > 0L && startIntervalMs > (SystemClock.elapsedRealtime() -
                        lastStartTime))
                        || (lastEndTime > 0L && endIntervalMs > (SystemClock.elapsedRealtime() -
                        lastEndTime))) {
                    return;
                }
                lastStartTime = SystemClock.elapsedRealtime();
                // Cleared so that, while this request is pending, only the start check blocks new
                // calls.
                lastEndTime = -1;
                listener = pendingCallback = new Listener() {
                    public void onFinished() {
                        // Compared again under the lock. Once pendingCallback is nulled, a
                        // repeated callback from this listener changes nothing. onFailed does the
                        // same, so a failure also starts the end gap.
                        if (this == RequestThrottle.this.pendingCallback) {
                            synchronized (RequestThrottle.this.lock) {
                                if (RequestThrottle.this.pendingCallback == this) {
                                    // 重置请求开始时间，并将请求结束时间设置为当前
                                    RequestThrottle.this.lastStartTime = -1;
                                    RequestThrottle.this.lastEndTime = SystemClock
                                            .elapsedRealtime();
                                    // 将等待被执行回调的任务类置空
                                    RequestThrottle.this.pendingCallback = null;
                                }
                            }
                        }
                    }

                    public void onFailed() {
                        if (this == RequestThrottle.this.pendingCallback) {
                            synchronized (RequestThrottle.this.lock) {
                                if (RequestThrottle.this.pendingCallback == this) {
                                    RequestThrottle.this.lastStartTime = -1;
                                    RequestThrottle.this.lastEndTime = SystemClock
                                            .elapsedRealtime();
                                    RequestThrottle.this.pendingCallback = null;
                                }
                            }
                        }
                    }
                };
            }
            // 真正执行请求
            this.requester.request(listener);

        }
    }
}
