package com.oppo.usercenter.opensdk.visitor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Upgrades a visitor account to a full account through the user center's register pages (the
 * upgrade screen, UcVisitorUpgradeActivity: mobile check, then SMS code), and hands the outcome
 * to the listener.
 */
public class UcVisitorUpgradeHelper {
    public static final int REQUEST_CODE_UPGRADE = 0x5501;

    public interface UpgradeListener {
        void onUpgrade(boolean success);
    }

    /**
     * Opens the upgrade screen from a plug-in screen, for its result; the outcome comes back to
     * that screen's onActivityResult, which hands it to a(...). The listener hears a failure at
     * once only when the screen cannot be opened.
     */
    public static void startUpgrade(Activity activity, UpgradeListener listener) {
        Intent intent = new Intent(activity, UcVisitorUpgradeActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE);
        } catch (ActivityNotFoundException e) {
            listener.onUpgrade(false);
        }
    }

    /**
     * Takes the upgrade screen's result as it comes back to the activity that started it: OK is a
     * success, anything else (back, close) a failure. Results of other requests are not its.
     */
    public static void a(int requestCode, int resultCode, Intent data, UpgradeListener listener) {
        if (requestCode == REQUEST_CODE_UPGRADE && listener != null) {
            listener.onUpgrade(resultCode == Activity.RESULT_OK);
        }
    }
}
