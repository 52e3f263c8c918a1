package com.oppo.usercenter.opensdk.visitor;

import android.app.Activity;
import android.content.Intent;

/**
 * Upgrades a visitor account to a registered one: the upgrade screen (UcVisitorUpgradeActivity)
 * binds a mobile number through the register pages, and its answer comes back to the screen that
 * opened it.
 */
public class UcVisitorUpgradeHelper {
    public static final int REQUEST_CODE_UPGRADE = 5301;

    /**
     * The visitor upgrade's outcome.
     */
    public interface UpgradeListener {
        void onUpgradeSuccess();

        void onUpgradeFailed();
    }

    /**
     * Opens the upgrade screen from a plug-in screen, for its result.
     */
    public static void startUpgrade(Activity activity) {
        Intent intent = new Intent(activity, UcVisitorUpgradeActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE);
    }

    /**
     * Hands the upgrade screen's answer (from the opener's onActivityResult) to the listener: OK is
     * a success, anything else (back, close) a failure. Results of other requests are not its.
     */
    public static void a(int requestCode, int resultCode, Intent data, UpgradeListener listener) {
        if (requestCode != REQUEST_CODE_UPGRADE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onUpgradeSuccess();
        } else {
            listener.onUpgradeFailed();
        }
    }
}
