// Stand-in for the shaded (obfuscated) universal image loader: why a load failed.
package com.nostra13.universalimageloader.core.assist_;

public class FailReason {

    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
