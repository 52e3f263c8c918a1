/*
 * Writes a parameter map as URI text: BaseParams gives the scheme, host and path, each of which
 * reads as "" when missing, and every other entry becomes a query parameter.
 */
package o_com.cdo.oaps;

import android.net.Uri;

import java.util.Map;

/**
 * Writes launch parameters as an oaps URI: scheme://host/path?every-other-entry.
 */
public class UrlBuilder {

    public static String build(Map<String, Object> params) {
        BaseParams base = BaseParams.of(params);
        Uri.Builder builder = new Uri.Builder().scheme(base.getScheme()).authority(base.getHost()).path(base.getPath());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // Scheme, host and path are already in the head of the URI, and null values are
            // dropped rather than written as the text null.
            if (!BaseParams.KEY_SCHEME.equals(key) && !BaseParams.KEY_HOST.equals(key)
                    && !BaseParams.KEY_PATH.equals(key) && entry.getValue() != null) {
                builder.appendQueryParameter(key, entry.getValue().toString());
            }
        }
        return builder.build().toString();
    }
}
