package com.nearme.gamecenter.sdk.base.event;

/**
 * Gets what is posted on the event bus.
 */
public interface Subscriber {

    void subscript(Object event);
}
