package com.oppo.usercenter.opensdk.dialog.web;

/**
 * A page that may take the back key before its screen does.
 */
public interface BackKeyHandler {

    /**
     * True when the page used the back key.
     */
    boolean onBackPressed();
}
