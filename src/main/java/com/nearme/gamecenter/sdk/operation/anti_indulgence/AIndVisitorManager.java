package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.realname.VisitorModeMsg;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;

/**
 * Visitor mode: an unverified minor may go on as a visitor, and is asked to verify by the
 * visitor pop-up; the mode ends when the age becomes known.
 */
public class AIndVisitorManager {
    private static final String TAG = "AIndVisitorManager";
    private static boolean inVisitorMode;

    public static void start(Context context, VisitorModeMsg visitor, VerifyHandler verifyHandler,
                             ResultCallback<String, String> callback) {
        Logger.debug(TAG, "visitor mode:" + visitor.getVisitorModeStatus());
        RealNameVerifyManager.touristModeEnded = false;
        inVisitorMode = true;
        RealNameVerifyManager.getInstance().check2ShowVerifiedPage(context,
                verifyHandler != null ? verifyHandler : new VerifyHandler(null),
                RealNameVerifyManager.POPUP_TYPE_TOURIST, true);
        if (callback != null) {
            callback.onSuccess(AIndManager.AIND_FINISH);
        }
    }

    /** The visitor's time is over: the age is known. */
    public static void clearVisitorTime() {
        RealNameVerifyManager.touristModeEnded = true;
        inVisitorMode = false;
    }

    /** Whether the player plays as a visitor now. */
    public static boolean isVisitor() {
        return inVisitorMode;
    }
}
