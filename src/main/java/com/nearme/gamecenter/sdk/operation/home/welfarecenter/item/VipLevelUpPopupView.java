/*
 * Hands the poster bitmap to PicPopupView, which shows it in place of the horizontal URL's picture
 * when it is non-null.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A VIP level-up award poster.
 */
public class VipLevelUpPopupView extends PicPopupView {

    public VipLevelUpPopupView(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
