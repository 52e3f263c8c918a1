package com.nearme.gamecenter.sdk.framework.interactive;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.ExitGuideCallback;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.AIndCallback;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;

/**
 * The operation part as login and the account see it: the anti-indulgence check of a login.
 */
public interface OperationInterface {

    /**
     * Starts the play-time rules for the account of this token and age; the callback hears when
     * the game may go on.
     */
    void antiIndulgenceStart(Context context, String token, int age, VerifyHandler verifyHandler,
                             ResultCallback<String, String> callback);

    /** Whether the login token must be withheld from the game because play is limited now. */
    boolean isAIndTokenCanNotUse(Context context, boolean needStartLogin);

    /** The age is known, so visitor mode ends. */
    void setVisitorEnd(int age);

    /** Whether the play-time rules let the account make this payment; the callback hears it. */
    void checkAIndPay(Context context, PayInfo payInfo, int payType, AIndCallback callback);

    /**
     * Shows the exit guide over the SDK screen; exitDirect ends the game on "exit" (the callback
     * hears the confirm), otherwise the screen's own exit runs.
     */
    void exitGameGuider(BaseActivity baseActivity, Activity hostActivity, boolean exitDirect, ExitGuideCallback callback);
}
