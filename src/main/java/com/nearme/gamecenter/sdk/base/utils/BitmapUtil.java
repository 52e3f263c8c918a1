/*
 * Makes rounded-corner copies of bitmaps for display.
 */
package com.nearme.gamecenter.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to width x height with its corners rounded to the radius (pixels).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height, int radius) {
        // Scaling first lets the shader, which has no matrix, map source pixels one to one onto
        // the output rectangle.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The scaled bitmap already covers the rectangle exactly, so CLAMP only affects the edge
        // pixels.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
