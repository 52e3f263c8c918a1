package com.oppo.usercenter.opensdk.visitor;

import android.app.Activity;
import android.content.Intent;

/**
 * Upgrades a visitor account to a full account through the user center's register pages, and
 * hands the outcome to the listener.
 */
public class UcVisitorUpgradeHelper {
    public static final int REQUEST_CODE_UPGRADE = 0x5501;

    public interface UpgradeListener {
        void onUpgrade(boolean success);
    }

    /**
     * Starts the upgrade. Until the register pages are in the build the visitor cannot be
     * upgraded, so the listener hears a failure.
     */
    public static void startUpgrade(Activity activity, UpgradeListener listener) {
        listener.onUpgrade(false);
    }

    /** Takes the register pages' result as it comes back to the activity that started them. */
    public static void a(int requestCode, int resultCode, Intent data, UpgradeListener listener) {
        if (requestCode == REQUEST_CODE_UPGRADE && listener != null) {
            listener.onUpgrade(resultCode == Activity.RESULT_OK);
        }
    }
}
