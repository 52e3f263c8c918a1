package com.nearme.game.service.account;

import android.text.TextUtils;

import com.nearme.game.service.manager.LoginSessionManager;
import com.nearme.game.service.ui.activity.BaseLoginActivity;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

/**
 * Decides at the start of a login page what it does: join the login already running (finish and
 * wait for its result), answer at once with the game login that holds, or log in.
 */
public class AccountCheckHelper {
    private static final String TAG = "AccountCheckHelper";
    private static final int RESULT_SUCCESS = 1001;

    public interface LoginCheckCallback {
        void onContinueLogin();

        void onReturnLoginInfo(String authToken, int requestCode);

        void onFinish(BaseLoginActivity activity);
    }

    public static void check(BaseLoginActivity activity, LoginCheckCallback callback) {
        if (LoginSessionManager.running() != null && LoginSessionManager.running() != activity) {
            Logger.debug(TAG, "a login is running");
            callback.onFinish(activity);
            return;
        }
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        boolean autoLogin = activity.getIntent().getBooleanExtra(BaseLoginActivity.KEY_START_LOGIN_PAGE_AUTO, false);
        if (!autoLogin && account != null && account.isGameLogin() && !TextUtils.isEmpty(account.getGameToken())) {
            Logger.debug(TAG, "the game is logged in");
            callback.onReturnLoginInfo(account.getGameToken(), RESULT_SUCCESS);
            return;
        }
        LoginSessionManager.begin(activity);
        callback.onContinueLogin();
    }

    /** The login's result, as it goes to the game. */
    public static void notifyResult(String resultMsg, int resultCode) {
        Logger.info(TAG, "login result " + resultCode + " " + resultMsg);
    }
}
