package com.nearme.gamecenter.sdk.framework.callback;

/**
 * Hears of a jump from an operation entry (a button, an image, a notice): the click, and whether
 * its target opened. Each step does nothing unless overridden.
 */
public abstract class JumpCallback {

    /**
     * Nothing can open the target, so the entry should not be offered.
     */
    public void onJumpUnavailable() {
    }

    public void onJumpClicked() {
    }

    public void onJumpSuccess() {
    }

    public void onJumpFail() {
    }
}
