/*
 * Starts the activity from the given context, then posts a StartCallbackTask to
 * ActivityLauncher.handler to report success. If the launch throws, it skips the post and hands
 * the callback and exception to an ActivityLauncher helper.
 */
package com.nearme.o_instant.o_router.launch;

import android.content.Context;
import android.content.Intent;

import com.nearme.o_instant.o_router.callback.Callback;

final class StartActivityTask implements Runnable {
    private Intent intent;
    private Context context;
    final Callback callback;

    StartActivityTask(Context context, Intent intent, Callback callback) {
        this.context = context;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            this.context.startActivity(this.intent);
            ActivityLauncher.handler.post(new StartCallbackTask(this));
        } catch (Exception e) {
            ActivityLauncher.access$8900(this.callback, e);
        }
    }
}
