package com.nearme.gamecenter.sdk.framework.callback;

/**
 * The answer of the exit guide: the player confirmed leaving the game, or stayed.
 */
public interface ExitGuideCallback {

    void onConfirm(int code, String message);

    void onCancel(int code, String message);
}
