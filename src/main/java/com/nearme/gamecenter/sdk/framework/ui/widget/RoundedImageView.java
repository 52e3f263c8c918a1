/*
 * Clips the image to a rounded rectangle given by the view's outline, so the corners are cut for
 * whatever the view draws.
 */
package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;

/**
 * An image with rounded corners (8 dp).
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once here; getOutline reads the view's width and height each time it
        // is asked.
        final int radius = DensityUtil.dip2px(context, 8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
