// Stand-in for the image loader's option classes (an obfuscated name for CornerOptions): built
// with new j.a_2(radiusDp).a().
package com.nearme.imageloader;

public class j extends CornerOptions {

    j(float radius) {
        super(radius, 0);
    }

    public static class a_2 {
        private final float radius;

        public a_2(float radius) {
            this.radius = radius;
        }

        public j a() {
            return new j(radius);
        }
    }
}
