package com.nearme.gamecenter.sdk.base;

/**
 * Base of the classes that set things up for one context.
 */
public class ContextConfigurator<T> {
    protected final T context;

    public ContextConfigurator(T context) {
        this.context = context;
    }
}
