package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;

/**
 * A picture pop-up as a page of the combined pop-up.
 */
public class CombinePicPopupItem extends PicPopupView {

    public CombinePicPopupItem(Context context) {
        super(context);
    }
}
