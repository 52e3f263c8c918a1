package o_com.cdo.oaps;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * From Android Q an app in the background may not start its own pages, so the provider route is
 * allowed only where the host's app serves it; elsewhere the caller starts the page itself.
 */
public class SdkCompat {

    public static boolean isAllowed(Context context, String host, String path) {
        Map<String, Object> params = new HashMap<>();
        BaseParams.of(params).setScheme("oaps").setHost(host).setPath(path);
        return ProviderSupport.isSupported(context, params);
    }
}
