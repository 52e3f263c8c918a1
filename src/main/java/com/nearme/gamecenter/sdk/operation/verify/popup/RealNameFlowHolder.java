package com.nearme.gamecenter.sdk.operation.verify.popup;

import android.app.Dialog;

/**
 * The dialog of a step that follows a verification, while one shows; RealNameFlow has no such
 * step here, so there is none.
 */
public class RealNameFlowHolder {
    private static Dialog dialog;

    public static Dialog getDialog() {
        return dialog;
    }
}
