package com.oppo.usercenter.opensdk.callback;

/**
 * Hands a result, possibly null, to onResult when it runs (on the UI thread).
 */
public abstract class ResultRunnable<T> implements Runnable {
    private final T result;

    public ResultRunnable(T result) {
        this.result = result;
    }

    @Override
    public void run() {
        onResult(result);
    }

    public abstract void onResult(T t);
}
