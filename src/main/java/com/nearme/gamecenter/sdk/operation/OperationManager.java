/*
 * Implements OperationInterface by forwarding each call to the anti-indulgence, anti-limit,
 * visitor and exit-guide classes. It holds no state of its own, so its answers come from the
 * static state of those classes.
 */
package com.nearme.gamecenter.sdk.operation;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.ExitGuideCallback;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.AIndCallback;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndVisitorManager;
import com.nearme.gamecenter.sdk.operation.antilimit.AntiLimitManager;
import com.nearme.gamecenter.sdk.operation.exit.ExitGuiderDialog;

/**
 * The operation part as login, the account and the SDK's screens reach it.
 */
public class OperationManager implements OperationInterface {

    @Override
    public void antiIndulgenceStart(Context context, String token, int age, VerifyHandler verifyHandler,
                                    ResultCallback<String, String> callback) {
        AIndManager.start(context, token, age, verifyHandler, callback);
    }

    @Override
    public boolean isAIndTokenCanNotUse(Context context, boolean needStartLogin) {
        // A true answer from the minor-limit check is what this interface reports as a token that
        // cannot be used.
        return AntiLimitManager.isMinorLimited(context, needStartLogin);
    }

    @Override
    public void setVisitorEnd(int age) {
        // Clears the visitor flag and marks tourist mode ended, so checkAIndPay answers true
        // afterwards.
        AIndVisitorManager.clearVisitorTime();
    }

    /** A visitor pays nothing until the age is known. */
    @Override
    public void checkAIndPay(Context context, PayInfo payInfo, int payType, AIndCallback callback) {
        // The answer depends only on the visitor flag: false while visitor mode is on, true
        // otherwise. The callback must be non-null.
        callback.onResult(!AIndVisitorManager.isVisitor());
    }

    @Override
    public void exitGameGuider(BaseActivity baseActivity, Activity hostActivity, boolean exitDirect,
                               final ExitGuideCallback callback) {
        // Adapts the dialog's MarqueeCallback to ExitGuideCallback: onSuccess becomes onConfirm
        // and onFailure becomes onCancel, with code and message passed through unchanged. The
        // callback is called without a null check.
        new ExitGuiderDialog(baseActivity, hostActivity, exitDirect, new MarqueeCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                callback.onConfirm(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onCancel(code, msg);
            }
        }).show();
    }
}
