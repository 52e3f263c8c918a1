package com.nearme.gamecenter.sdk.base.event;

import android.os.Handler;
import android.os.Looper;

import com.nearme.gamecenter.sdk.base.ResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one in-process event bus: every registered subscriber gets each posted event, on the
 * main thread.
 */
public class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * The callback hears the next Integer posted as its result, or the next String as its error,
     * and then no more.
     */
    public void register(final ResultCallback callback) {
        register(new Subscriber() {
            @Override
            @SuppressWarnings("unchecked")
            public void subscript(Object event) {
                if (event instanceof Integer || event instanceof String) {
                    unregister(this);
                    if (event instanceof Integer) {
                        callback.onSuccess(event);
                    } else {
                        callback.onFailure(event);
                    }
                }
            }
        });
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> post(event));
            return;
        }
        for (Subscriber subscriber : subscribers) {
            subscriber.subscript(event);
        }
    }
}
