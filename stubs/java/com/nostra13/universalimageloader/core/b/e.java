// Stand-in for the shaded (obfuscated) universal image loader: shows a bitmap in an ImageView
// with rounded corners (radius in pixels).
package com.nostra13.universalimageloader.core.b;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The displayer here takes only a corner radius and a bare ImageView, while the library's rounded
 * displayer also has a margin that insets the drawn rectangle, and it draws through an ImageAware
 * wrapper rather than an ImageView.
 */
public class e {

    private final int cornerRadius;

    public e(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
    }

    public void a(Bitmap bitmap, ImageView imageView) {
        imageView.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius));
    }

    static class RoundedDrawable extends Drawable {
        private final Bitmap bitmap;
        private final float radius;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final BitmapShader shader;
        private final RectF rect = new RectF();

        RoundedDrawable(Bitmap bitmap, int radius) {
            this.bitmap = bitmap;
            this.radius = radius;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds);
            Matrix matrix = new Matrix();
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                matrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
                matrix.postTranslate(rect.left, rect.top);
            }
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
