package com.nearme.gamecenter.sdk.operation.autoshow;

import android.content.Context;

/**
 * One step of the auto-show queue: show() tells whether it shows something; a step that shows
 * tells the callback when it is done, so the queue goes on to the next.
 */
public abstract class AutoShowBase {

    public interface Callback {
        void onFinish();
    }

    protected final Context context;
    protected final AutoShowRequest request;
    protected Callback callback;
    private boolean enabled;

    public AutoShowBase(Context context, AutoShowRequest request) {
        this.context = context;
        this.request = request;
    }

    public abstract boolean show();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
