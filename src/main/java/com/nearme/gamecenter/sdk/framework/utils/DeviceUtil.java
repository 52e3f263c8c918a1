package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * What the SDK reports of the device.
 */
public class DeviceUtil {

    /** Whether the device is sold outside the mainland: its region mark is not CN. */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(SystemProperties.get("persist.sys.oplus.region", "CN"));
    }

    public static boolean isOppoOrRealmeOrOnPlus() {
        String brand = Build.BRAND;
        return "OPPO".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand) || "OnePlus".equalsIgnoreCase(brand);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * The device's region: the country of its locale.
     */
    public static String getRegionCurrent() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Apps cannot read the IMEI on current Android versions, so it is empty.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getCarrier() {
        Context context = SdkUtil2.getApiPluginContext();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * "wifi", "mobile" or the active network's type name, and "none" when offline.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return info.getTypeName().toLowerCase(Locale.ROOT);
        }
    }

    public static String getDeviceInfo(boolean hasLoginActivity, boolean hasAccountApp, boolean accountAppEnabled, String accountAppVersion) {
        return " model:" + Build.MODEL + " os:" + Build.VERSION.SDK_INT + " loginActivity:" + hasLoginActivity
                + " accountApp:" + hasAccountApp + " enabled:" + accountAppEnabled + " version:" + accountAppVersion;
    }
}
