/*
 * Logs in through the device maker's account helper. Once the base start check passes, it shows
 * the login dialog, asks the helper for a token, and then either continues the shared login with
 * that token or reports a failure. Every failure here goes to the game through sendLoginResult,
 * with code 1010 or 1004.
 */
package com.nearme.game.service.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.service.account.helper.OnePlusAccountHelper;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The login page on the device maker's own account: the account's authorization gives the token,
 * and the login goes on with it as with the user center's.
 */
public class OnePlusLoginActivity extends BaseLoginActivity {
    private static final String TAG2 = "OnePlusLoginActivity";

    @Override
    protected boolean startLoginNow2() {
        // A false from the base start ends here, and the caller learns that no login began.
        if (!super.startLoginNow2()) {
            return false;
        }
        showLoginDialog();
        OnePlusAccountHelper.login(this, new OnePlusAccountHelper.LoginListener() {
            @Override
            public void onResult(Bundle bundle) {
                String token = bundle.getString("token");
                int errCode = bundle.getInt("errCode");
                // Error 800104 or an empty token counts as a failure, and the error code becomes
                // the reason text, for example ":loginFailed = 800104".
                if (800104 == errCode || TextUtils.isEmpty(token)) {
                    onOnePlusFailed(String.valueOf(errCode));
                } else {
                    prepareLoginDialog(token, "");
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.warn(TAG2, "authorization failed", e);
                onOnePlusFailed("exception");
            }
        });
        return true;
    }

    /** The login ends as LoginActivity's does: the game gets the token. */
    @Override
    protected void fetchRedPointData(AccountInfo info, List<AltInfo> altInfoList, AltInfo accountUpgradeInfo, String token) {
        super.fetchRedPointData(info, altInfoList, accountUpgradeInfo, token);
        // The token is stored as gameToken only after the base has handled the red-point data, and
        // the login state is reset after that.
        gameToken = token;
        resetLoginState();
    }

    private void onOnePlusFailed(String reason) {
        showLoginFailure(1010, getString(R.string.gcsdk_userentity_error) + ":loginFailed = " + reason,
                CODE_09, null, 2);
    }

    @Override
    protected void onLoginError(String username, String statMsg, String statErrorCode, String statDesc, boolean retry) {
        HashMap<String, String> extInfo = new HashMap<>();
        extInfo.put("err", statErrorCode);
        extInfo.put("msg", statDesc);
        // 1010 is used while the page is in the foreground and 1004 otherwise. The statistics code
        // and description go into the log map under "err" and "msg".
        showLoginFailure(isForeGround ? 1010 : 1004, statMsg, "0x11", extInfo, 4);
    }

    @Override
    public void showLoginFailure(int resultCode, String resultMessage, String logDesc, HashMap<String, String> logMap,
                                 int loginStateSdk) {
        sendLoginResult(false, resultCode, resultMessage, logDesc, logMap, loginStateSdk);
    }
}
