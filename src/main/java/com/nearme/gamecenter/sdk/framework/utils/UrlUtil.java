package com.nearme.gamecenter.sdk.framework.utils;

import android.net.Uri;

/**
 * Edits the query of a URL.
 */
public class UrlUtil {

    /**
     * The URL with the parameter set to the value, replacing the values it had.
     */
    public static String setQueryParameter(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String old : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, old);
                }
            }
        }
        return builder.appendQueryParameter(key, value).build().toString();
    }
}
