package com.nearme.gamecenter.sdk.framework.webview.common;

/**
 * What a page may ask of its host through JsBridge. Called on the main thread.
 */
public interface BridgeCallback {

    /** The page is done: close the screen that shows it. */
    void close();

    /** Show a short message from the page, e.g. as the screen's title. */
    void showMessage(String message);

    /** The page has loaded its content: stop showing progress. */
    void hideProgress();
}
