package com.nearme.o_instant.o_router.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nearme.o_instant.o_router.callback.Callback;

/**
 * Starts an Activity for a caller on the main thread, then tells the caller's callback, on the
 * same handler, whether it started.
 */
public final class ActivityLauncher {
    static final Handler handler = new Handler(Looper.getMainLooper());

    private ActivityLauncher() {
    }

    public static void startActivity(Context context, Intent intent, Callback callback) {
        handler.post(new StartActivityTask(context, intent, callback));
    }

    static void access$8800(Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    static void access$8900(final Callback callback, final Exception e) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
