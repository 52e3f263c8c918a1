// Stand-in for the shaded common utilities library: app helpers; the application Context comes
// from AppContextUtil.
package o_com.nearme.common.util;

import android.content.Context;

public class AppUtil {

    public static Context getAppContext() {
        return AppContextUtil.getAppContext();
    }
}
