// Stand-in for the image loader's option classes: how an image is shown (rounded corners, fade in,
// whether it may be kept in the memory cache), built with DisplayOptions.Builder.
package com.nearme.imageloader;

public class DisplayOptions {

    private final CornerOptions cornerOptions;
    private final boolean fadeIn;
    private final boolean cacheable;

    protected DisplayOptions(CornerOptions cornerOptions, boolean fadeIn, boolean cacheable) {
        this.cornerOptions = cornerOptions;
        this.fadeIn = fadeIn;
        this.cacheable = cacheable;
    }

    public CornerOptions getCornerOptions() {
        return cornerOptions;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public static class Builder {
        private CornerOptions cornerOptions;
        private boolean fadeIn;
        private boolean cacheable = true;

        public Builder setCornerOptions(CornerOptions cornerOptions) {
            this.cornerOptions = cornerOptions;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        // The callers name the cache switch three ways; all set the same flag.
        public Builder enableCache(boolean enable) {
            this.cacheable = enable;
            return this;
        }

        public Builder setCacheEnabled(boolean enable) {
            this.cacheable = enable;
            return this;
        }

        public Builder setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(cornerOptions, fadeIn, cacheable);
        }
    }
}
