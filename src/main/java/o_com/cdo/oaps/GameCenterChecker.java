package o_com.cdo.oaps;

import android.content.Context;

/**
 * Whether the game center app has a page for an oaps path.
 */
public class GameCenterChecker {

    public static boolean canHandle(Context context, String target) {
        return LaunchHelper.canResolve(context, "gc", target, "com.nearme.gamecenter");
    }
}
