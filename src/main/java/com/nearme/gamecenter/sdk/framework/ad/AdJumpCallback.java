package com.nearme.gamecenter.sdk.framework.ad;

/**
 * Opens an ad's backup URL when its own target could not be opened.
 */
public interface AdJumpCallback {

    void openBackupUrl(String url);
}
