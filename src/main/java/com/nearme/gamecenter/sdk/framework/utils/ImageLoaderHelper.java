/*
 * Passes a URL and its target ImageView to o_d.a().a, with the page's DisplayOptions converted by
 * displayOptions. The static overload adapts the loader's callback to LoadListener: the
 * FailReason, Bitmap and b overrides forward to failed, complete and cancelled, and the
 * two-argument a is ignored.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nearme.imageloader.DisplayOptions;
import com.nostra13.universalimageloader.core.assist_.FailReason;
import com.nostra13.universalimageloader.core.d.a_2;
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

    /** Hears how loading a picture into its view ends. */
    public interface LoadListener {
        void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);

        void onLoadingFailed(String imageUri, ImageView view, String failReason);

        void onLoadingCancelled(String imageUri, ImageView view);
    }

    /**
     * No listener is passed, so the outcome is not reported to anyone.
     */
    public void loadImage(String url, ImageView imageView, DisplayOptions options) {
        o_d.a().a(url, imageView, displayOptions(options), null);
    }

    /** Loads the picture into the view and tells the listener how it ended. */
    public static void loadImage(String url, final ImageView imageView, DisplayOptions options, final LoadListener listener) {
        // Each forwarded event reports the imageView argument, not the View handed back, so the
        // listener always receives the ImageView type.
        o_d.a().a(url, imageView, displayOptions(options), new a_2() {
            @Override
            public void a(String imageUri, View view) {
            }

            @Override
            public void a(String imageUri, View view, FailReason failReason) {
                // String.valueOf turns the reason into text, so a null reason arrives as "null".
                listener.onLoadingFailed(imageUri, imageView, String.valueOf(failReason));
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, imageView, loadedImage);
            }

            @Override
            public void b(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, imageView);
            }
        });
    }

    /**
     * A fresh builder per call; without options or corner options it is left as built, otherwise
     * the corner radius is truncated to int (8.7 becomes 8) and given to the builder through e.
     */
    private static o_c displayOptions(DisplayOptions options) {
        o_c.o_a builder = new o_c.o_a();
        if (options != null && options.getCornerOptions() != null) {
            builder.a(new e((int) options.getCornerOptions().getRadius()));
        }
        return builder.d();
    }
}
