package com.nearme.game.service.account;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;

import java.util.Map;

/**
 * Logs and reports the login's outcome and its errors to the SDK's statistics.
 */
public class AccountLogger {
    private static final String TAG = "AccountLogger";

    /** The login ended: with its token on success, with the failure reason otherwise. */
    public static void logLoginResult(Context context, boolean success, String token, boolean onePlus,
                                      String failedReason, Map<String, String> extras, int step) {
        Logger.info(TAG, "login result " + success + ", oneplus " + onePlus + ", reason " + failedReason);
        if (extras != null && !extras.isEmpty()) {
            StatHelper.statWithStep(context, StatHelper.CODE_100152, StatHelper.CODE_5209, null, success,
                    failedReason, extras, true, step);
        }
        StatHelper.statLoginStep(context, success, success ? token : failedReason, false,
                StatHelper.currentRequestId());
    }

    /** A step of the login failed. */
    public static void logLoginError(Context context, String message, int step, Map<String, String> extras) {
        Logger.warn(TAG, "login error: " + message);
        StatHelper.statWithStep(context, StatHelper.CODE_100152, StatHelper.CODE_5209, null, false, message,
                extras, true, step);
    }
}
