// Stand-in for the shaded device-id service client. There is no id service here: every call
// answers at once, ids as empty strings and the support check as false.
package o_com.oplus.stdid.sdk;

import android.content.Context;

public class StdIDSDK {

    public static void init(Context context) {
    }

    public static String getOUID(Context context) {
        return "";
    }

    public static String getDUID(Context context) {
        return "";
    }

    public static boolean getOUIDStatus(Context context) {
        return false;
    }

    public static String getGUID(Context context) {
        return "";
    }

    public static String getAUID(Context context) {
        return "";
    }

    public static String getAPID(Context context) {
        return "";
    }
}
