// Stand-in for the shaded common utilities library (an obfuscated name): c() gives the
// application Context, the one AppContextUtil holds.
package o_com.nearme.common.util;

import android.content.Context;

public class b {

    public static Context c() {
        return AppContextUtil.getAppContext();
    }
}
