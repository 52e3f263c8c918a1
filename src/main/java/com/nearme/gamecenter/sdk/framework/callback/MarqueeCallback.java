package com.nearme.gamecenter.sdk.framework.callback;

/**
 * The outcome of a step, with a code and a message.
 */
public interface MarqueeCallback {

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
