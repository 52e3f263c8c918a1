package com.nearme.gamecenter.sdk.framework.utils;

import android.widget.ImageView;

import com.nearme.imageloader.DisplayOptions;
import com.nostra13.universalimageloader.core.b.e;
import com.nostra13.universalimageloader.core_.o_c;
import com.nostra13.universalimageloader.core_.o_d;

/**
 * Loads the SDK's pictures from their URLs into views, with the display options the pages give.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView, DisplayOptions options) {
        o_c.o_a builder = new o_c.o_a();
        if (options != null && options.getCornerOptions() != null) {
            builder.a(new e((int) options.getCornerOptions().getRadius()));
        }
        o_d.a().a(url, imageView, builder.d(), null);
    }
}
