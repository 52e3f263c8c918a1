package o_com.heytap.msp.sdk.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the SDK screen (game center activity) that MSP calls start from.
 */
public class ActivityLifeCallBack {
    private static final ActivityLifeCallBack INSTANCE = new ActivityLifeCallBack();
    private WeakReference<Activity> gcActivity = new WeakReference<>(null);

    public static ActivityLifeCallBack getInstance() {
        return INSTANCE;
    }

    public void setGcActivity(Activity activity) {
        gcActivity = new WeakReference<>(activity);
    }
}
