package com.nearme.gamecenter.sdk.framework.callback;

/**
 * The answer of work that ends with a code: success or failure, each with its code and message.
 */
public interface MarqueeCallback {

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
