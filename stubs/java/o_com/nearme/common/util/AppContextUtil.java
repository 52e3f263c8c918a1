// Stand-in for the shaded common utilities library: the process-wide application Context. It is
// the one set with setAppContext, or else the running Application.
package o_com.nearme.common.util;

import android.content.Context;

public class AppContextUtil {

    private static volatile Context sAppContext;

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getAppContext() {
        Context context = sAppContext;
        return context != null ? context : currentApplication();
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
