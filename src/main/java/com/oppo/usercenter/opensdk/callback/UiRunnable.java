package com.oppo.usercenter.opensdk.callback;

/**
 * Hands a result, possibly null, to execute when it runs on the UI thread.
 */
public abstract class UiRunnable<T> implements Runnable {
    private final T result;

    public UiRunnable(T result) {
        this.result = result;
    }

    @Override
    public void run() {
        execute(result);
    }

    public abstract void execute(T t);
}
