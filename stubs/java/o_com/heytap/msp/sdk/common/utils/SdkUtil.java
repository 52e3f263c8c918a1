// Stand-in for the MSP SDK's device and account helpers. The ids come from the device-id service
// (its stand-in answers empty ids); there is no account service behind the MSP SDK here, so the
// ssoid is empty.
package o_com.heytap.msp.sdk.common.utils;

import android.content.Context;
import android.os.Build;

import o_com.oplus.stdid.sdk.StdIDSDK;

public class SdkUtil {

    public static String getGuid(Context context) {
        return StdIDSDK.getGUID(context);
    }

    public static String getOuid(Context context) {
        return StdIDSDK.getOUID(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSsoId() {
        return "";
    }
}
