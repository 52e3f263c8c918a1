/*
 * Runs the login screen on top of BaseLoginActivity. When the base start check passes, it records
 * whether a game login exists and shows the login dialog. It then picks one of three routes: a
 * delayed UC login, the latest cached account, or the SDK's cached token, and every route that has
 * a token ends in prepareLoginDialog. doLogin fetches the game accounts for a token and sends each
 * response code to account handling, a transfer dialog, a single retry with the cached token, or
 * onLoginError. The steps share AccountHelper.forceAgeCheck, retryUsed, loginAttemptCount and
 * mainThreadHandler, and onDestroy clears all three handlers.
 */
package com.nearme.game.service.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.aidl.UserEntity;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.service.account.AccountLogger;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.account.helper.uc.UcLoginHelper;
import com.nearme.game.service.account.helper.uc.UcOperationReceiver;
import com.nearme.game.service.ui.request.UserInfoFetcher;
import com.nearme.game.service.ui.dialog.AccountListDialog;
import com.nearme.game.service.ui.dialog.LoginDialogHost;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.basic.GameException;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.app.info.AppInfoHelper;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.network.internal.NetWorkError;
import com.oppo.usercenter.opensdk.visitor.UcVisitorUpgradeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o_com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;

public class LoginActivity extends BaseLoginActivity {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG2 = "LoginActivity";
    /**
     * Limit checked in onFetchToken2. The counter is raised before the comparison, so the first
     * two tokens go on and the third call fails, because 3 >= 3.
     */
    private static final int MAX_LOGIN_ATTEMPTS = 3;
    /**
     * Gets the messages that the account dialog posts through its second Messenger. It holds the
     * activity only through a weak reference.
     */
    private final Handler messageHandler = new MainMessageHandler(this);
    /**
     * Every UC login start and token request in this class is given this handler, so the result
     * comes back to the base class's AccountLoginCallback for this activity.
     */
    private final Handler requestTokenHandler = new BaseLoginActivity.AccountLoginCallback(this);
    /**
     * Counts how many times onFetchToken2 is reached. Nothing in this class resets it.
     */
    private int loginAttemptCount = 0;
    /**
     * Fallback posted by reloadTokenAndLogin2. It is kept in a field so that onPause can remove it
     * and onResume can post it again.
     */
    private Runnable refreshTokenRunnable;
    /**
     * Non-null only while a token reload is waiting. The reload callbacks and the fallback
     * runnable each set it back to null, so whichever finishes second is ignored.
     */
    private MainThreadHandler mainThreadHandler = null;
    /**
     * One callback shared by every account dialog shown here. Each outcome makes infoLayout
     * visible again.
     */
    private AccountListDialog.AccountListCallback accountListCallback = new AccountListDialog.AccountListCallback() {
        @Override
        public void onAccountSelected(String token, String password, String username) {
            // Turns the risk dialog off before the chosen account's token goes on to dialog
            // preparation.
            DefaultAccountManager.flushCaches().setShowRiskDialog(false);
            setSwitchingAccount(false);
            prepare2ShowLoginDialog(token, username);
            if (infoLayout != null) {
                infoLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUcAccountSelected(String accountId) {
            DefaultAccountManager.flushCaches().setShowRiskDialog(false);
            Logger.info("onSwitchAccount", new Object[]{"reqTokenForMultiAccount"});
            // Asks for a UC token for the chosen account. The result comes back on
            // requestTokenHandler.
            UcLoginHelper.startUcLoginWithToken(LoginActivity.this, requestTokenHandler, accountId, false);
            if (infoLayout != null) {
                infoLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancelled() {
            setSwitchingAccount(false);
            // If a delayed login runnable exists, cancelling tries again after failDelayMs.
            // Otherwise the login is reported as cancelled with result 1004.
            if (mainHandler != null && delayedLoginRunnable != null) {
                mainHandler.postDelayed(delayedLoginRunnable, failDelayMs);
            } else {
                showLoginFailure(1004, getString(R.string.gcsdk_global_cancel), "0x11", null, 4);
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Used when no game login is known. It records step 5241 and starts a UC login, whose token
     * comes back through requestTokenHandler.
     */
    Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG2, new Object[]{"mLoginTask"});
            Map<String, String> extInfos = new HashMap<>();
            extInfos.put("gc89", "REQUEST_LOGIN_WITH_NO_TOKEN");
            StatHelper.statWithStep(LoginActivity.this, "100152", "5241", null, false, "", extInfos, true, 1);
            AccountHelper.startUcLogin(LoginActivity.this, requestTokenHandler);
        }
    };


    /**
     * Goes on with the flow only when the base check passes, but returns true in both cases.
     */
    @Override
    protected boolean startLoginNow2() {
        Logger.debug(TAG2, new Object[]{"startLoginNow()"});
        if (super.startLoginNow2()) {
            postStartLoginDelayed();
        }
        return true;
    }

    /**
     * Order matters here. bindViews sets forceAgeCheck and the cached token through onLoginResult,
     * and initPlaceholder reads both, so swapping them would make initPlaceholder act on old
     * values.
     */
    private void postStartLoginDelayed() {
        StatHelper.sLogBuilder.append("StartAcmeLogin--");

        bindViews();
        showLoginDialog();
        initPlaceholder();
    }

    @Override
    protected void onLoginRetry() {
        // A retry runs the same three steps as the first start.
        super.onLoginRetry();
        postStartLoginDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is marked inactive at creation, so the isActive branch in initPlaceholder
        // is taken only if something turns it back on later.
        UcOperationReceiver.setActive(false);
        Logger.info(TAG2, "onCreate::requestTokenHandler = " + this.requestTokenHandler);
    }

    /**
     * Passes the current UC game login state to onLoginResult. With no game login, both values are
     * null, which clears the flag and the cached token and name.
     */
    private void bindViews() {
        boolean isLogin = UcLoginHelper.isGameLogin(this);
        Logger.info(TAG2, "initUcLoginStatus isGameLogin = " + isLogin);
        if (isLogin) {
            String token = UcLoginHelper.getUcToken(this);
            String username = UcLoginHelper.getNickname(this);
            onLoginResult(token, username);
        } else {
            onLoginResult((String) null, (String) null);
        }

    }

    /**
     * There are three routes. With no game login, loginTask is posted after loginDelayMs. If the
     * receiver is active, or no cached account exists, isTestEnvironment decides. Otherwise the
     * latest cached account goes straight to the dialog.
     */
    private void initPlaceholder() {
        Logger.debug(TAG2, new Object[]{"checkToLogin"});

        // onLoginResult, called from bindViews, has just set forceAgeCheck to whether a token was
        // found.
        if (!AccountHelper.forceAgeCheck) {
            this.mainHandler.postDelayed(this.loginTask, loginDelayMs);
        } else {
            if (UcOperationReceiver.isActive()) {
                isTestEnvironment();
            } else {
                AccountInfo lastLoginAccount = DefaultAccountManager.flushCaches().getLatestAccountInfo();
                Logger.info(TAG2, "checkLogin::lastLoginAccount = " + lastLoginAccount);
                if (lastLoginAccount != null) {
                    Map<String, String> extInfos = new HashMap<>();
                    extInfos.put("gc89", "GET_UCTOKEN_FROM_CACHE");
                    extInfos.put("gc83", DefaultAccountManager.flushCaches().isCacheEmpty());
                    StatHelper.statWithStep(LoginActivity.this, "100152", "5239", null, AccountHelper.forceAgeCheck, "", extInfos, true, 1);
                    prepare2ShowLoginDialog(lastLoginAccount.getTokenKey(), lastLoginAccount.getUsername());
                } else {
                    isTestEnvironment();
                }
            }
        }
    }

    /**
     * The flag is true only for a non-empty id, so null or "" sets it to false. The id and name
     * are stored in the account manager cache either way.
     */
    @Override
    protected void onLoginResult(String accountId, String userName) {
        AccountHelper.setForceAgeCheck(!TextUtils.isEmpty(accountId));
        DefaultAccountManager.flushCaches().setToken(accountId);
        DefaultAccountManager.flushCaches().setStoredAccountName(userName);
    }

    /**
     * If forceAgeCheck is set, it uses up the retry, records step 5240 and prepares the dialog
     * with cached values. Otherwise it records step 5241 and starts a fresh UC login.
     */
    private void isTestEnvironment() {
        Logger.info(TAG2, "tryLoginByUc::AccountHelper.mIsUcLogin = " + AccountHelper.forceAgeCheck);
        if (AccountHelper.forceAgeCheck) {
            // Marking the retry as used here stops doLogin from retrying with the same cached
            // token a second time.
            retryUsed = true;
            Map<String, String> extInfos = new HashMap<>();
            extInfos.put("gc89", "GET_UCTOKEN_FROM_SDK");
            extInfos.put("gc83", DefaultAccountManager.flushCaches().isCacheEmpty());
            StatHelper.statWithStep(LoginActivity.this, "100152", "5240", null, true, "", extInfos, true, 1);

            // The string returned by isCacheEmpty() is passed as the token, together with the
            // stored account name.
            prepare2ShowLoginDialog(DefaultAccountManager.flushCaches().isCacheEmpty(), DefaultAccountManager.flushCaches().getStoredAccountName());
        } else {
            Map<String, String> extInfos = new HashMap<>();
            extInfos.put("gc89", "REQUEST_LOGIN_AFTER_LOGOUT");
            StatHelper.statWithStep(this, "100152", "5241", null, false, "", extInfos, true, 1);
            AccountHelper.startUcLogin(LoginActivity.this, requestTokenHandler);
        }
    }

    /**
     * Logging wrapper around prepareLoginDialog. Every route in this class that has a token passes
     * through it.
     */
    private void prepare2ShowLoginDialog(String token, String userName) {
        Logger.info(TAG2, "prepare2ShowLoginDia() " + userName + "," + token);
        prepareLoginDialog(token, userName);
    }

    @Override
    protected void doLogin(final String token, final String username) {
        Logger.info(TAG2, "requestLogin()::username: " + username + ", token: " + token);
        // The token is stored before the request, so gameToken holds it whatever the response is.
        gameToken = token;
        UserInfoFetcher.fetchAccounts(token, new ResponseListener<GameAccountsDto>() {
            @Override
            public void onResponse(GameAccountsDto dto) {
                // The log map is built before the code check, so every branch below reports the
                // same fields.
                Map<String, String> logMap = buildLoginLogMap(dto);
                // Only a non-null dto with code "200" counts as success.
                if (dto != null && "200".equals(dto.getCode())) {
                    handleAccountsDto(dto, token, logMap);
                } else {
                    // Codes 403, 421 and 424 go to handleTransferResult with types 1, 2 and 5.
                    // Code 422 shows a message, and 425 and 423 open the transfer dialog with
                    // types 3 and 4. Any other code, or a null dto, falls through to the retry or
                    // error path.
                    boolean isHandled = false;
                    if (dto != null) {
                        if ("403".equals(dto.getCode())) {
                            isHandled = true;
                            handleTransferResult(1, dto, token);
                        } else if ("421".equals(dto.getCode())) {
                            isHandled = true;
                            handleTransferResult(2, dto, token);
                        } else if ("422".equals(dto.getCode())) {
                            isHandled = true;
                            showTransferMessage(dto.getMsg());
                        } else if ("425".equals(dto.getCode())) {
                            isHandled = true;
                            showOverseaTransferDialog(3, username, token, dto.getMsg());
                        } else if ("423".equals(dto.getCode())) {
                            isHandled = true;
                            showOverseaTransferDialog(4, username, token, dto.getMsg());
                        } else if ("424".equals(dto.getCode())) {
                            isHandled = true;
                            handleTransferResult(5, dto, token);
                        }
                    }

                    if (!isHandled) {
                        // Retry once with the cached UC token if it belongs to the same user
                        if (!LoginActivity.this.retryUsed && AccountHelper.forceAgeCheck) {
                            String newToken = DefaultAccountManager.flushCaches().isCacheEmpty();
                            String newUsername = UcLoginHelper.getNickname(LoginActivity.this);
                            // The retry needs a non-empty cached token and an SDK nickname equal
                            // to the requested username, ignoring case; for example "Player"
                            // matches "player".
                            if (!TextUtils.isEmpty(newUsername) && newUsername.equalsIgnoreCase(username) && !TextUtils.isEmpty(newToken)) {
                                // Set before the dialog is prepared, so a second failure skips
                                // this branch and reports the error instead.
                                LoginActivity.this.retryUsed = true;
                                Map<String, String> extInfos = new HashMap<>();
                                extInfos.put("gc89", "GET_UCTOKEN_FROM_SDK");
                                extInfos.put("gc83", DefaultAccountManager.flushCaches().isCacheEmpty());
                                StatHelper.statWithStep(LoginActivity.this, "100152", "5240", null, true, "", extInfos, true, 1);

                                logMap.put("retry", "true");
                                reportGetIdState(false, logMap);
                                prepare2ShowLoginDialog(newToken, newUsername);
                                // Returning here skips the error report for this response. The
                                // retried token starts a new round through
                                // prepare2ShowLoginDialog.
                                return;
                            }
                        }

                        String msg;
                        if (dto != null) {
                            msg = dto.getMsg();
                            reportGetIdState(false, logMap);
                            // An empty server message is replaced by the network warning text.
                            // Code 1005, compared ignoring case, replaces the message with the
                            // expired-token hint, records the username in accountIdSet and removes
                            // the cached account for this token.
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.gcsdk_net_error_warn);
                            } else if ("1005".equalsIgnoreCase(dto.getCode())) {
                                msg = getString(R.string.gcsdk_token_expired_relog_hint);
                                // handleLoginFailure compares msg with this same hint string, so a
                                // 1005 error never restarts UC login on its own.
                                AccountHelper.accountIdSet.add(username);
                                DefaultAccountManager.flushCaches().removeAccountByToken(token);
                            }
                            AccountLogger.logLoginError(LoginActivity.this, new StringBuilder()
                                    .append("errorCode:").append(dto.getCode())
                                    .append(" errorMsg:").append(dto.getMsg())
                                    .append(" fileList is null:").append(dto.getGameAccounts() == null)
                                    .toString(), 4, logMap);
                            // Server errors pass retry=true, which lets onLoginError try a
                            // re-login. The null-dto case passes false, so in the foreground it
                            // ends in a 1010 failure.
                            onLoginError(username, msg, dto.getCode(), dto.getMsg(), true);
                        } else {
                            msg = getString(R.string.gcsdk_get_user_info_error);
                            reportGetIdState(false, logMap);
                            AccountLogger.logLoginError(LoginActivity.this, "CompleteUserInfoDto is null", 4, logMap);
                            onLoginError(username, msg, "0x0002001", "dto is null", false);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(
                    NetWorkError error) {

                // Network failures pass retry=false, so they never reach the re-login path.
                onLoginError(username, getString(R.string.gcsdk_net_error_log_error), "0x0002000", "net err", false);
                String message;
                if (error != null) {
                    // The message and the response code are joined directly; for example "timeout"
                    // and 504 become "timeout504".
                    message = error.getMessage() + error.getResponseCode();
                } else {
                    message = "unkown.";
                }

                Map<String, String> extInfos = new HashMap<>();
                extInfos.put("code", "n1011");
                extInfos.put("msg", message);
                reportGetIdState(false, extInfos);
                AccountLogger.logLoginError(LoginActivity.this, "NetWorkError:" + message, 4, extInfos);
            }
        });
    }

    /**
     * In the background, the result is always 1004 (cancel). In the foreground without retry, it
     * is 1010 (login error). In the foreground with retry, it is a re-login check or
     * handleLoginFailure, depending on checkWarningAndLogin.
     */
    @Override
    protected void onLoginError(String username, String msg, String code, String errMsg, boolean retry) {
        Logger.debug(TAG2, new Object[]{"onRequestLoginFailed()" + ":" + username + "," + msg});
        if (!this.isForeGround) {
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("err", code);
            extInfo.put("msg", errMsg);
            this.showLoginFailure(1004, this.getString(R.string.gcsdk_global_cancel), "0x11", extInfo, 4);
        } else if (!retry) {
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("err", code);
            extInfo.put("msg", errMsg);
            this.showLoginFailure(1010, this.getString(R.string.gcsdk_login_error), "0x11", extInfo, 4);
        } else {
            if (this.checkWarningAndLogin()) {
                this.checkHasLoginAndReLogin2(username, msg);
            } else {
                this.handleLoginFailure(username, msg);
            }
        }
    }

    /**
     * True when UC is available, or when DeviceUtil's device check returns false.
     */
    private boolean checkWarningAndLogin() {
        return UcLoginHelper.isUcAvailable(this) || !DeviceUtil.isOppoOrRealmeOrOnPlus();
    }

    /**
     * Restarts UC login only when UcLoginHelper allows a retry for this user and msg is not the
     * expired-token hint. Otherwise it shows a toast and opens the account dialog. msg must not be
     * null, because equalsIgnoreCase is called on it.
     */
    private void handleLoginFailure(String username, String msg) {
        if (UcLoginHelper.shouldRetryUcLogin(this, username) && !msg.equalsIgnoreCase(this.getString(R.string.gcsdk_token_expired_relog_hint))) {
            AccountHelper.startUcLogin(this, this.requestTokenHandler);
        } else {
            ToastUtil.show(this, msg);
            this.showLoginDialog((UserEntity) null);
        }
    }

    /**
     * Asks AppInfoHelper whether a login exists. If yes, the token is reloaded; if no,
     * animateGameIdName requests a login. A failed check reports 1004 with code 0x010102.
     */
    private void checkHasLoginAndReLogin2(final String username, final String msg) {
        Logger.debug(TAG2, new Object[]{"checkHasLoginAndReLogin()"});
        AppInfoHelper.checkHasLogin(this, new ResultCallback<Boolean, GameException>() {
            @Override
            public void onFailure(GameException gameException) {
                Logger.debug(TAG2, new Object[]{"checkHasLoginAndReLogin.onFailed()"});
                HashMap<String, String> extInfo = new HashMap<>();
                extInfo.put("err", gameException.getCode());
                extInfo.put("msg", gameException.getMessage());
                LoginActivity.this.showLoginFailure(1004, LoginActivity.this.getString(R.string.gcsdk_global_cancel), "0x010102", extInfo, 4);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    reloadTokenAndLogin2(username, msg);
                } else {
                    animateGameIdName(username);
                }
            }
        });
    }

    /**
     * Races the user-entity lookup against a 3000 ms fallback. The callbacks act only while
     * mainThreadHandler is non-null, and the fallback and the callbacks each clear it, so only the
     * first one to finish takes effect.
     */
    private void reloadTokenAndLogin2(final String username, final String msg) {
        Logger.debug(TAG2, new Object[]{"reloadTokenAndLogin()" + username});
        ActivityLifeCallBack.getInstance().setGcActivity(this);
        mainThreadHandler = new MainThreadHandler();
        refreshTokenRunnable = new RefreshTokenErrorRunnable(username, msg);
        // If the lookup takes longer than 3000 ms, the runnable shows the error message and the
        // account dialog. onPause removes it and onResume posts it again.
        mainThreadHandler.postDelayed(refreshTokenRunnable, 3000);
        AppInfoHelper.getUserEntity(this, new ResultCallback<UserEntity, GameException>() {
            @Override
            public void onFailure(GameException gameException) {
                Logger.info(TAG2, new Object[]{"reloadTokenAndLogin->onFailed"});
                if (mainThreadHandler != null) {
                    mainThreadHandler.removeCallbacks(refreshTokenRunnable);
                    mainThreadHandler = null;
                    HashMap<String, String> extInfo = new HashMap<>();
                    extInfo.put("err", gameException.getCode());
                    extInfo.put("msg", gameException.getMessage());
                    LoginActivity.this.showLoginFailure(1004, LoginActivity.this.getString(R.string.gcsdk_global_cancel), "0x010101", extInfo, 4);
                }
            }

            @Override
            public void onSuccess(UserEntity userEntity) {
                Logger.info(TAG2, new Object[]{"reloadTokenAndLogin->onSuccess"});
                if (mainThreadHandler != null) {
                    mainThreadHandler.removeCallbacks(refreshTokenRunnable);
                    mainThreadHandler = null;
                    // The fetched entity goes to onFetchToken2 together with the username that
                    // originally failed, so a change of account can be noticed there.
                    onFetchToken2(userEntity, username);
                }
            }
        });
    }


    /**
     * Requests a login through AppInfoHelper and passes the returned account to onFetchToken2. A
     * failure reports 1004 with code 0x010102.
     */
    private void animateGameIdName(final String username) {
        Logger.debug(TAG2, new Object[]{"requestLogin()"});
        AppInfoHelper.requestLogin(this, new ResultCallback<UserEntity, GameException>() {
            @Override
            public void onFailure(GameException gameException) {
                Logger.debug(TAG2, new Object[]{"requestLogin.onFailed()"});
                HashMap<String, String> extInfo = new HashMap<>();
                extInfo.put("err", gameException.getCode());
                extInfo.put("msg", gameException.getMessage());
                LoginActivity.this.showLoginFailure(1004, LoginActivity.this.getString(R.string.gcsdk_global_cancel), "0x010102", extInfo, 4);
            }

            @Override
            public void onSuccess(UserEntity lastLoginAccount) {
                onFetchToken2(lastLoginAccount, username);
            }
        });
    }

    private void onFetchToken2(UserEntity userEntity, final String username) {
        ++this.loginAttemptCount;
        // Once the limit is reached, step 5250 is recorded with state 0 and the login fails with
        // "max times", whatever the entity holds.
        if (this.loginAttemptCount >= MAX_LOGIN_ATTEMPTS) {
            HashMap<String, String> loginFailExts = new HashMap<>();
            loginFailExts.put("state", "0");
            StatHelper.statMapped(this, "100152", "5250", null, loginFailExts, false);
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("err", "0x0002002");
            extInfo.put("msg", "max times");
            this.showLoginFailure(1004, this.getString(R.string.gcsdk_global_cancel), "0x010102", extInfo, 4);
        } else {
            Logger.debug(TAG2, new Object[]{"onFetchToken()：" + username + "," + userEntity});
            if (userEntity != null && !TextUtils.isEmpty(userEntity.getAuthToken())) {
                // A username other than the requested one still goes on. Only a toast warns that
                // the account changed.
                if (!TextUtils.equals(username, userEntity.getUsername())) {
                    ToastUtil.show(this, this.getResources().getString(R.string.gcsdk_change_account_tips));
                }

                this.prepare2ShowLoginDialog(userEntity.getAuthToken(), userEntity.getUsername());
            } else {
                HashMap<String, String> extInfo = new HashMap<>();
                extInfo.put("err", "0x0002003");
                // The message reads "data invalid true" when the entity is null and "data invalid
                // false" when only its token is empty.
                extInfo.put("msg", "data invalid " + (userEntity == null));
                this.showLoginFailure(1004, this.getString(R.string.gcsdk_global_cancel), "0x010102", extInfo, 4);
            }
        }
    }

    /**
     * In the foreground, opens a dialog listing at most the one given account. Otherwise it
     * reports 1004 with error 0x000102.
     */
    private void showAccountListDialog(UserEntity accountInfo) {
        Logger.debug(TAG2, new Object[]{"showAccountListDia():" + this.isForeGround + "," + accountInfo});
        if (this.isForeGround) {
            AccountListDialog dialog = new AccountListDialog(this, null);
            if (accountInfo != null) {
                List<AccountInfo> list = new ArrayList<>();
                AccountInfo info = new AccountInfo();
                info.setUsername(accountInfo.getUsername());
                info.setTokenKey(accountInfo.getAuthToken());
                list.add(info);
                dialog.setAccounts(list);
            }

            dialog.setCallback(accountListCallback);
            dialog.show();
            StatHelper.sLogBuilder.append("getUserInfoFailed&ShowAccountListDia--");
        } else {
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("err", "0x000102");
            this.showLoginFailure(1004, this.getString(R.string.gcsdk_global_cancel), "0x11", extInfo, 4);
        }
    }

    /**
     * Opens the account dialog with Messengers for both handlers, so its messages reach
     * requestTokenHandler and MainMessageHandler. Outside the foreground it reports 1004 with
     * 0x000101 and "is not foreground".
     */
    private void showLoginDialog(UserEntity accountInfo) {
        if (this.isForeGround) {
            AccountListDialog dialog = new AccountListDialog(this, null);
            dialog.setCallback(accountListCallback);
            dialog.setMessengers(new Messenger(this.requestTokenHandler), new Messenger(this.messageHandler));
            dialog.show();
            StatHelper.sLogBuilder.append("getUserInfoFailed&ShowAccountListDia--");
        } else {
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("err", "0x000101");
            extInfo.put("msg", "is not foreground");
            this.showLoginFailure(1004, this.getString(R.string.gcsdk_global_cancel), "0x11", extInfo, 4);
        }
    }

    /**
     * Dialog hosts shown by the base class get the same callback and the same two Messengers as
     * dialogs opened here.
     */
    @Override
    protected void onDialogShown(LoginDialogHost d1) {
        d1.setCallback(accountListCallback);
        d1.setMessengers(new Messenger(this.requestTokenHandler), new Messenger(this.messageHandler));
    }

    /**
     * After the base work, clears the expired-token mark that code 1005 set, stores the token and
     * starts the UC upgrade check. It then passes the token to the registered LoginCallback, if
     * there is one.
     */
    @Override
    protected void fetchRedPointData(AccountInfo info, List<AltInfo> altInfoList, AltInfo accountUpgradeInfo, String token) {
        super.fetchRedPointData(info, altInfoList, accountUpgradeInfo, token);

        if (AccountHelper.accountIdSet.contains(info.getUsername())) {
            AccountHelper.accountIdSet.remove(info.getUsername());
        }
        gameToken = token;
        UcLoginHelper.startUcUpgrade(LoginActivity.this, info, showSwitchButton());

        AccountInterface ai = ServiceLocator.getService(AccountInterface.class);
        if (ai != null) {
            LoginCallback callback = ai.getLoginCallback();
            if (callback != null) {
                callback.onLoginSuccess(token);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("LoginActivity.onActivityResult");
        // Hands the activity result to UcVisitorUpgradeHelper, together with the same cached
        // upgrade callback used by startUcUpgrade.
        UcVisitorUpgradeHelper.a(requestCode, resultCode, data, UcLoginHelper.toUpgradeListener(showSwitchButton()));
    }

    /**
     * Created lazily by showSwitchButton and reused after that.
     */
    private UcLoginHelper.UcUpgradeCallback upgradeCallback;

    /**
     * Creates the upgrade callback once and returns the same instance afterwards. Success records
     * step 8024 and resets the login state. Failure resets the account manager's login status and
     * opens the account dialog.
     */
    private UcLoginHelper.UcUpgradeCallback showSwitchButton() {
        if (upgradeCallback == null) {
            upgradeCallback = new UcLoginHelper.UcUpgradeCallback() {
                @Override
                public void onUpgradeSuccess() {
                    StatHelper.statSimple(LoginActivity.this, "100157", "8024", AccountHelper.getAuthState(), false);
                    Logger.info(TAG2, "检查游客升级成功且用户已实名，直接返回登录成功");
                    resetLoginState();
                }

                @Override
                public void onUpgradeFailed() {
                    Logger.info(TAG2, "检查游客升级失败，登录状态被重置");
                    DefaultAccountManager.flushCaches().resetLoginStatus();
                    LoginActivity.this.showLoginDialog((UserEntity)null);
                }
            };
        }
        return upgradeCallback;
    }

    /**
     * After the base class handles the failure, stores loginResult in pendingRequestCode and msg
     * in lastUsername. It then sends the failure through sendLoginResult with the same code,
     * extInfo and report state.
     */
    @Override
    public void showLoginFailure(int loginResult, String msg, String code, HashMap<String, String> extInfo, int reportState) {
        super.showLoginFailure(loginResult, msg, code, extInfo, reportState);
        pendingRequestCode = loginResult;
        lastUsername = msg;
        sendLoginResult(false, pendingRequestCode, lastUsername, code, extInfo, reportState);
    }

    /**
     * Fallback for reloadTokenAndLogin2: it shows the stored message as a toast and opens the
     * account dialog.
     */
    class RefreshTokenErrorRunnable implements Runnable {
        String username;
        String errorMessage;

        RefreshTokenErrorRunnable(String username, String errorMessage) {
            this.username = username;
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            Logger.debug(TAG2, new Object[]{"RefreshTokenErrorRunnable"});
            ToastUtil.show(LoginActivity.this, this.errorMessage);
            LoginActivity.this.showLoginDialog((UserEntity) null);
            // Clearing the handler turns any later user-entity callback into a no-op.
            mainThreadHandler = null;
        }
    }

    /**
     * Static and weakly bound, so queued messages do not keep the activity alive. Messages that
     * arrive after the activity is collected are skipped.
     */
    private static class MainMessageHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MainMessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                LoginActivity activity = (LoginActivity) activityRef.get();

                switch (msg.what) {
                    // Message 11 starts a UC login with the activity's token handler. Any other
                    // what value is ignored.
                    case LOGIN_TOKEN_MESSAGE:
                        AccountHelper.startUcLogin(activity, activity.requestTokenHandler);
                    default:
                }
            }
        }
    }

    /**
     * The what value that MainMessageHandler acts on.
     */
    public static final int LOGIN_TOKEN_MESSAGE = 11;

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the fallback so it cannot fire while paused. onResume posts it again if a reload
        // is still waiting.
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacks(refreshTokenRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG2, "requestTokenHandler = " + requestTokenHandler);
        // compareAndSet uses up the pending flag, so only one resume acts on it. Nothing happens
        // while an upgrade is in progress. If UC is logged in but the game is not, it reports 1010
        // with report state 2; otherwise it restarts UC login.
        if (AccountHelper.ucLoginPending.compareAndSet(true, false)) {
            if (!UcLoginHelper.upgradeInProgress) {
                if (UcLoginHelper.isUcLogin(this) && !UcLoginHelper.isGameLogin(this)) {
                    showLoginFailure(1010, getString(R.string.gcsdk_uc_logout), "0x05", null, 2);
                } else {
                    AccountHelper.startUcLogin(this, requestTokenHandler);
                }
            }
        }
        // Posts the fallback again with a full 3000 ms, so time spent paused does not count toward
        // it.
        if (mainThreadHandler != null && refreshTokenRunnable != null) {
            mainThreadHandler.postDelayed(refreshTokenRunnable, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending work on all three handlers before the receiver is unregistered and super
        // runs.
        if (requestTokenHandler != null) {
            requestTokenHandler.removeCallbacksAndMessages(null);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacksAndMessages(null);
        }

        UcOperationReceiver.unregister(this);
        super.onDestroy();
    }
}
