package com.nearme.gamecenter.sdk.framework.web;

/**
 * Told whether a web page opened.
 */
public interface WebLaunchCallback {

    void onSuccess(int resId, String desc);

    void onFailure(int resId, String desc);
}
