// Stand-in for the shaded (obfuscated) universal image loader: display options (bitmap config and
// how the bitmap is shown), built with o_c.o_a.
package com.nostra13.universalimageloader.core_;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.b.e;

public final class o_c {

    final Bitmap.Config config;
    final e displayer;

    private o_c(o_a builder) {
        this.config = builder.config;
        this.displayer = builder.displayer;
    }

    public static class o_a {
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private e displayer;

        public o_a a(Bitmap.Config bitmapConfig) {
            if (bitmapConfig == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            this.config = bitmapConfig;
            return this;
        }

        public o_a a(e bitmapDisplayer) {
            this.displayer = bitmapDisplayer;
            return this;
        }

        public o_c d() {
            return new o_c(this);
        }
    }
}
