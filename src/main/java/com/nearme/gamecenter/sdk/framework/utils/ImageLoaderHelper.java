package com.nearme.gamecenter.sdk.framework.utils;

import android.widget.ImageView;

import com.nearme.imageloader.DisplayOptions;
import com.nostra13.universalimageloader.core.b.e;
import com.nostra13.universalimageloader.core_.o_c;
import com.nostra13.universalimageloader.core_.o_d;

/**
 * Shows images from URLs through the image loader.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the image into the view; the options' corner radius (dp) rounds it.
     */
    public void loadImage(String url, ImageView imageView, DisplayOptions options) {
        o_c loaderOptions = null;
        if (options != null && options.getCornerOptions() != null) {
            int radius = DensityUtil.dip2px(imageView.getContext(), options.getCornerOptions().getRadius());
            loaderOptions = new o_c.o_a().a(new e(radius)).d();
        }
        o_d.a().a(url, imageView, loaderOptions, null);
    }
}
