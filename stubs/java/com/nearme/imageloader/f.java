// Stand-in for the image loader's option classes (an obfuscated name for DisplayOptions):
// built with new f.a_2().a(cornerOptions).a().
package com.nearme.imageloader;

public class f extends DisplayOptions {

    f(CornerOptions cornerOptions) {
        super(cornerOptions, false, true);
    }

    public static class a_2 {
        private CornerOptions cornerOptions;

        public a_2 a(CornerOptions cornerOptions) {
            this.cornerOptions = cornerOptions;
            return this;
        }

        public f a() {
            return new f(cornerOptions);
        }
    }
}
