// Stand-in for the MSP SDK's app helpers: the package name of the app the SDK runs in.
package o_com.heytap.msp.sdk.base.common.util;

import android.content.Context;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
