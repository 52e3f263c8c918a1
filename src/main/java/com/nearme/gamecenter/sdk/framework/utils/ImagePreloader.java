/*
 * Passes each URL to o_d.a().a with no view and a callback that logs the loaded and failed
 * outcomes at debug level and ignores the other two calls.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nostra13.universalimageloader.core.assist_.FailReason;
import com.nostra13.universalimageloader.core.d.a_2;
import com.nostra13.universalimageloader.core_.o_d;

/**
 * Loads pictures into the image loader's memory cache ahead of the screens that show them.
 */
public class ImagePreloader {
    private static final String TAG = "ImagePreloader";
    /**
     * The context is neither kept nor used.
     */
    public ImagePreloader(Context context) {
    }

    public void preload(String url) {
        o_d.a().a(url, new a_2() {
            @Override
            public void a(String imageUri, View view) {
            }

            @Override
            public void a(String imageUri, View view, FailReason failReason) {
                // Only the URI is logged; the FailReason is dropped.
                Logger.d(TAG, "preload failed: " + imageUri);
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                Logger.d(TAG, "preloaded: " + imageUri);
            }

            @Override
            public void b(String imageUri, View view) {
            }
        });
    }
}
