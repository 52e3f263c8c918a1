package com.nearme.gamecenter.sdk.framework.callback;

/**
 * The player's answer to the exit guide: exit (confirm) or stay (cancel).
 */
public interface ExitGuideCallback {

    void onConfirm(int code, String message);

    void onCancel(int code, String message);
}
