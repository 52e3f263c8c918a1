package com.nearme.gamecenter.sdk.framework.base_ui.callback;

/**
 * Told when data posted to a view has been bound on the UI thread.
 */
public interface PostBindCallback {

    void onBindFinished();
}
