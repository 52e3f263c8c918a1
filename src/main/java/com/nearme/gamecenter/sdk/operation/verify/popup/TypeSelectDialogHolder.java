package com.nearme.gamecenter.sdk.operation.verify.popup;

/**
 * The type-select dialog that shows now, or the last one shown.
 */
public class TypeSelectDialogHolder {
    private static TypeSelectDialog dialog;

    public static TypeSelectDialog getDialog() {
        return dialog;
    }

    static void setDialog(TypeSelectDialog value) {
        dialog = value;
    }
}
