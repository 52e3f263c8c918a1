package o_com.cdo.oaps;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * The provider route: the app behind a host ("gc" the game center, "mk" and "mk_op" the stores)
 * serves oaps through a content provider named "PACKAGE.oaps", which launches its own pages and
 * answers queries such as "/support" and "/cta".
 */
public class ProviderSupport {

    /**
     * The package of the app behind a host, or null for an unknown host.
     */
    public static String packageOf(String host) {
        if (TextUtils.equals(host, "gc")) {
            return "com.nearme.gamecenter";
        } else if (TextUtils.equals(host, "mk")) {
            return MarketPackages.getMarketPackage();
        } else if (TextUtils.equals(host, "mk_op")) {
            return MarketPackages.getOpMarketPackage();
        }
        return null;
    }

    public static String authorityOf(String host) {
        String pkg = packageOf(host);
        return pkg == null ? null : pkg + ".oaps";
    }

    public static boolean isSupported(Context context, Map<String, Object> params) {
        String authority = authorityOf(BaseParams.of(params).getHost());
        return authority != null && context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }
}
