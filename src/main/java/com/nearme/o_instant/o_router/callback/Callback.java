package com.nearme.o_instant.o_router.callback;

/**
 * Told whether a launch went through.
 */
public interface Callback {

    void onSuccess();

    void onFailure(Exception e);
}
