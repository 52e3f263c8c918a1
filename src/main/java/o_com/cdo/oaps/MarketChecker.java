package o_com.cdo.oaps;

import android.content.Context;

/**
 * Whether either store app has a page for an oaps path.
 */
public class MarketChecker {

    public static boolean canHandle(Context context, String target) {
        return LaunchHelper.canResolve(context, "mk", target, MarketPackages.getMarketPackage())
                || LaunchHelper.canResolve(context, "mk", target, "com.heytap.market");
    }
}
