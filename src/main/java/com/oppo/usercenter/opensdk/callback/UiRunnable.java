package com.oppo.usercenter.opensdk.callback;

/**
 * Hands a result, possibly null, to execute when it runs on the UI thread.
 */
public abstract class UiRunnable<T> extends ResultRunnable<T> {

    public UiRunnable(T result) {
        super(result);
    }

    @Override
    public void onResult(T t) {
        execute(t);
    }

    public abstract void execute(T t);
}
