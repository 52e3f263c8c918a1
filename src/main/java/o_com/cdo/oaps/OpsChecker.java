package o_com.cdo.oaps;

import android.content.Context;

/**
 * Whether the "mk_op" store app has a page for an oaps path.
 */
public class OpsChecker {

    public static boolean canHandle(Context context, String target) {
        return LaunchHelper.canResolve(context, "mk_op", target, MarketPackages.getOpMarketPackage());
    }
}
