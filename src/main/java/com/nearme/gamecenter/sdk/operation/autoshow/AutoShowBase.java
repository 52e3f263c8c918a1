package com.nearme.gamecenter.sdk.operation.autoshow;

import android.content.Context;

/**
 * One step of the auto-show queue: a page or check that shows by itself after login.
 */
public abstract class AutoShowBase {
    protected final Context context;
    protected final AutoShowRequest request;
    /** Set by the queue when the step runs; the step calls onFinish when it is done. */
    protected Callback callback;
    private boolean enabled;

    public AutoShowBase(Context context, AutoShowRequest request) {
        this.context = context;
        this.request = request;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return true when the step shows something and will call callback.onFinish (or its page will
     * ask the queue for the next) when it is done; false when there is nothing to show
     */
    public abstract boolean show();

    public interface Callback {
        void onFinish();
    }
}
