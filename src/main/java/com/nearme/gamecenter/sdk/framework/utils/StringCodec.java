package com.nearme.gamecenter.sdk.framework.utils;

import android.text.TextUtils;

/**
 * The text form in which the SDK keeps data it stores: the text itself, as the role report's
 * cache reads it back.
 */
public class StringCodec {

    /** The stored text, or null for nothing. */
    public String decode(String encoded) {
        return TextUtils.isEmpty(encoded) ? null : encoded;
    }
}
