package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;

/**
 * A text notice as a page of the combined pop-up.
 */
public class TextCombineItem extends TextPopupView {

    public TextCombineItem(Context context) {
        super(context);
    }
}
