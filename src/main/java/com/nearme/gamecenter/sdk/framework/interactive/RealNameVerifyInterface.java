package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;

/**
 * Real-name verification: its page, and the age check of the account.
 */
public interface RealNameVerifyInterface {

    /** Shows the verify page when the account needs it; the result goes to the handler. */
    void check2ShowVerifiedPage(Context context, VerifyHandler verifyHandler, int type, boolean force);

    /** Asks the server for the account's real age again. */
    void checkRealNameAge();
}
