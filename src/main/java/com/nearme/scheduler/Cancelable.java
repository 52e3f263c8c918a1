package com.nearme.scheduler;

/**
 * Work that can be cancelled.
 */
public interface Cancelable {

    void dispose();

    boolean isDisposed();
}
