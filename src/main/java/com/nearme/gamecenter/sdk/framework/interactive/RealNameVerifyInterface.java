package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;
import android.os.Messenger;

import com.heytap.game.sdk.domain.dto.realname.RealNamePopupDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.network.internal.NetWorkError;

import o_androidx.lifecycle.Lifecycle;

/**
 * Real-name verification: its page, and the age check of the account.
 */
public interface RealNameVerifyInterface {

    /** Shows the verify page when the account needs it; the result goes to the handler. */
    void check2ShowVerifiedPage(Context context, VerifyHandler verifyHandler, int type, boolean force);

    /** Verifies a name and ID number with the server; the result goes to the messenger. */
    void checkIsRealName(Context context, Messenger messenger, String realname, String identifyId, VerifyHandler verifyHandler);

    /** The server's real-name pop-up settings. */
    void getRealNamePopupDto(Context context, ResultCallback<RealNamePopupDto, NetWorkError> callback);

    /** Shows the pop-up of this type from the server's settings. */
    void getRealNamePopupDto(Context context, VerifyHandler handler, int type, boolean force);

    /** Shows the verify page again when the game comes back to the foreground. */
    void checkForegroundVerifyDialog(Context context);

    /** Checks the play time again if a check is due. */
    void checkHealthPlayDialog(Context context);

    void clearVisitorTime();

    /** Whether the device's own real-name check is off for this device. */
    boolean disableDeviceRealName();

    /** Asks the server for the account's real age again. */
    void checkRealNameAge();

    /** Follows the game's lifecycle to re-check the verification in the foreground. */
    void registerCheckLifeCircle(Lifecycle lifecycle);

    /** Reports the account's real-name state. */
    void reportRealNameState(Context context, String state);
}
