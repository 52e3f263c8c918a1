package com.nearme.gamecenter.sdk.operation.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.heytap.game.sdk.domain.dto.realname.RealNameAuthenticationResp;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;

/**
 * The steps of one verification: whether a request is on its way, the wallet on the device, and
 * what follows an accepted verification.
 */
public class RealNameFlow {
    /** The verification is over: the verified age is taken. */
    public static final int FLOW_DONE = 0;
    /** The wallet app whose presence the server is told of. */
    public static final String WALLET_PACKAGE = "com.nearme.wallet";

    private static boolean requesting;

    public static synchronized void setRequesting(boolean value) {
        requesting = value;
    }

    public static synchronized boolean isRequesting() {
        return requesting;
    }

    /** The wallet app's package, or null when it is not installed. */
    public static PackageInfo getWalletInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** No step follows an accepted verification here, so the flow ends at once. */
    public static void handleVerifySuccess(Context context, RealNameAuthenticationResp resp,
                                           ResultCallback<Integer, String> callback, VerifyHandler handler) {
        callback.onSuccess(FLOW_DONE);
    }
}
