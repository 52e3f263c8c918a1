// Stand-in for the image loader's option classes: rounded corners for a shown image, the radius in
// dp and the caller's corner type code (0 when not set).
package com.nearme.imageloader;

public class CornerOptions {

    private final float radius;
    private final int cornerType;

    protected CornerOptions(float radius, int cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    public float getRadius() {
        return radius;
    }

    public int getCornerType() {
        return cornerType;
    }

    public static class Builder {
        private final float radius;
        private int cornerType;

        public Builder(float radius) {
            this.radius = radius;
        }

        public Builder setCornerType(int cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        public CornerOptions build() {
            return new CornerOptions(radius, cornerType);
        }
    }
}
