/*
 * Declares the account service: queries of login state, getters for the game, SDK, user-center and
 * cached tokens, and requests whose results come back through a ResultCallback or LoginCallback.
 * None of these methods has a body here. SdkConfig.getToken looks this service up through
 * ServiceLocator and returns its getGameOrSdkToken, or null when no implementation is registered.
 * Account records come back as AccountInfo, and the role as AltInfo.
 */
package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.heytap.game.sdk.domain.dto.user.VipDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.basic.GameException;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;

import java.util.ArrayList;

/**
 * The account part: login state, tokens and account data.
 */
public interface AccountInterface {

    String getVipName();

    void setVipName(String vipName);

    int getCredit();

    void setCredit(int credit);

    void getVipDto(ResultCallback<VipDto, String> callback, boolean refresh);

    void reqSwitchAccount(Context context, Handler handler, String operations);

    boolean isGameLogin();

    boolean haveToShowRiskDialog();

    boolean isSdkLogin();

    String getGameOrSdkOrUCToken();

    ArrayList<String> getNormalAccountNameList();

    AccountInfo getGameLoginInfo();

    AccountInfo getSdkLoginInfo();

    AltInfo getAltInfo();

    boolean isLogin();

    boolean isUcLogin();

    boolean isMyOppoLogin();

    void reqAccountInfoFromServer(String token, ResultCallback<GameAccountsDto, String> callback);

    String getAccountName();

    void setLoginCallback(LoginCallback callback);

    LoginCallback getLoginCallback();

    /**
     * SdkConfig.getToken calls only this method, so its value, null included, is exactly what
     * every caller of SdkConfig.getToken gets.
     */
    String getGameOrSdkToken();

    String getGameToken();

    String getSdkToken();

    String getCacheToken();

    boolean isAccountEqual2UC(Context context);

    String getRepairToken(Context context);

    /**
     * The overload without a token leaves the choice of token to the implementation; the other
     * uses the token it is given.
     */
    void getAvatarUrl(ResultCallback<String, String> callback);

    void getAvatarUrl(String token, ResultCallback<String, String> callback);

    boolean jumpToUcUserPage(Context context);

    String getNameToShow();

    String getUCToken(Context context);

    boolean hasNewOppoUC(Context context);

    void reqTokenFromUc(Context context, LoginCallback callback);

    int getAge();

    boolean isLoggingIn();

    void setAge(int age);

    /**
     * The second overload adds a needAcquirePurchase flag, and its effect is decided entirely by
     * the implementation.
     */
    void setAge(int age, boolean needAcquirePurchase);

    void reqAvailableToken(Context context, LoginCallback callback);

    void doGameLogin(Context context);

    void doSdkLogin(Context context, LoginCallback callback);

    void refreshTokenFromServerAndSaveSdkToken(Context context, LoginCallback callback);

    String getUCAppPackageName(Context context);

    String getUCAppVersionCode(Context context);

    boolean hasStartedAutoLogin();

    void autoLogin(Context context);

    void autoLoginWhenInitDelay(Context context);

    void getSsoidFromServer(String token, ResultCallback<String, String> callback);

    boolean gameNeedLogin();

    /**
     * The login's answer can come back as android.os.Message objects through the Messenger, not
     * through a LoginCallback.
     */
    void startLogin(Context context, Messenger msger);

    String getUserCountry();

    void resetUserCountry();

    void getUserCountry(ResultCallback<String, GameException> callback);

    void initAccountEnv(Context context, Context pluginContext);

    void resetLoginState();
}
