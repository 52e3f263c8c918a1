/*
 * Hands the poster bitmap to PicPopupView, which shows it in place of the horizontal URL's picture
 * when it is non-null.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A VIP birthday award poster.
 */
public class VipBirthdayPopupView extends PicPopupView {

    public VipBirthdayPopupView(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
