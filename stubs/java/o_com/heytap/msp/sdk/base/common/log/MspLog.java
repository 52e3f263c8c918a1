// Stand-in for the MSP SDK's log: lines go to android.util.Log under the tag given. Debug lines
// are written only while the "MspLog" tag is loggable at DEBUG.
package o_com.heytap.msp.sdk.base.common.log;

import android.util.Log;

import java.util.function.Supplier;

public class MspLog {
    private static final String TAG = "MspLog";

    public static boolean getDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (getDebug()) {
            Log.d(tag, msg);
        }
    }

    /** The message is built only when it is written. */
    public static void d(String tag, Supplier<String> msg) {
        if (getDebug()) {
            Log.d(tag, msg.get());
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }
}
