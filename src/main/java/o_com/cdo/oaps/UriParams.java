package o_com.cdo.oaps;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an oaps URI into launch parameters: scheme, host, path and each query parameter.
 */
public class UriParams {

    /**
     * An empty or null URL gives an empty map.
     */
    public static Map<String, Object> parse(String url) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        BaseParams.of(params).setScheme(uri.getScheme()).setHost(uri.getHost()).setPath(uri.getPath());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
