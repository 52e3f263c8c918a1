package com.nearme.gamecenter.sdk.base;

import java.lang.ref.WeakReference;

/**
 * Base of the classes that work for one context; they hold it weakly, so a screen that closes is
 * not kept alive by them.
 */
public class ContextConfigurator<T> {
    protected final WeakReference<T> contextRef;

    public ContextConfigurator(T context) {
        this.contextRef = new WeakReference<T>(context);
    }
}
