/*
 * Static account helpers for the game SDK: age and authentication state, display names,
 * main-account id checks, and turning a GameAccountsDto into AccountInfo and AltInfo objects.
 * buildAccountInfo copies the user fields, then calls buildAltInfoList and pickAltInfo to pick the
 * recent alt id, so the alt list must be built before one is picked. Age, auth state and the UC
 * flag are static fields shared by every caller. updateAge writes the age and may also set the
 * auth state and start anti-indulgence or a real-name check. BaseUCHandler takes UC login
 * messages, drops repeated tokens, records statistics and passes results to subclasses through
 * onUcResult and onLoginResult.
 */
package com.nearme.game.service.account.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.request.PlayerInfoRequest;
import com.heytap.game.sdk.domain.dto.user.GameAccountDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.heytap.game.sdk.domain.dto.user.UserDto;
import com.nearme.alt.AltInfoStore;
import com.nearme.aidl.UserEntity;
import com.nearme.game.service.account.helper.uc.UcLoginHelper;
import com.nearme.game.service.ui.dialog.AccountListDialog;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.StringCodec;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.framework.utils.UserGameInfoStore;
import com.oppo.usercenter.sdk.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import o_com.heytap.msp.sdk.base.BaseSdkAgent;

/**
 * 账号处理工具类。
 */
public class AccountHelper {

    private static final String TAG = "AccountHelper";
    public static final String AUTHENTICATED_STATE = "AUTHENTICATED";
    public static final String UNAUTHENTICATED_STATE = "UNAUTHENTICATED";
    public static final String SSOID_AGE_KEY = "ssoid_age";
    public static final String MAIN_ACCOUNT_ID_KEY = "main_account_id";

    public static final String UCTOKEN_SOURCE_SDK = "GET_UCTOKEN_FROM_SDK";

    public static final String UCTOKEN_SOURCE_CACHE = "GET_UCTOKEN_FROM_CACHE";

    public static final String UCTOKEN_SOURCE_MULTIACCOUNT="GET_UCTOKEN_FROM_MULTIACCOUNT";

    public static final String LOGIN_REASON_NO_TOKEN = "REQUEST_LOGIN_WITH_NO_TOKEN";

    public static final String LOGIN_REASON_AFTER_LOGOUT = "REQUEST_LOGIN_AFTER_LOGOUT";

    public static final String START_CHECK_LOGIN_INFO = "RETURN_LOGIN_INFO_WHEN_START_CHECK";

    public static final String START_AGAIN_LOGIN_INFO = "RETURN_LOGIN_INFO_WHEN_START_AGAIN";

    public static final String LOGIN_SUCCESS_DIRECT = "LOGIN_SUCCESS_DIRECT";

    public static final String LOGIN_SUCCESS_AFTER_TOKEN = "LOGIN_SUCCESS_AFTER_REQUEST_TOKEN";

    /**
     * Stored by setForceAgeCheck.
     */
    public static boolean forceAgeCheck;

    private static String authState;

    public static HashSet<String> accountIdSet = new HashSet<String>();
    /**
     * Set to true by startUcLogin just before the UC login is started.
     */
    public static AtomicBoolean ucLoginPending = new AtomicBoolean(false);
    /**
     * Starts at -1, so the first updateAge call is accepted for any age of -1 or more.
     */
    public static int age = -1;

    private static boolean ucFlag = false;

    public static void updateAge(int age) {
        updateAge(age, false);
    }

    public static void updateAge(int age, boolean isLoginGet) {
        // A new age is applied only if it came from login, is not lower than the stored one, or
        // the account list dialog is open. For example, with 20 stored, a non-login call with 15
        // is ignored, while a login call with 15 is applied.
        if (isLoginGet || AccountHelper.age <= age || AccountListDialog.isShowing) {
            Logger.debug(TAG, "age = " + age, new Object[0]);
            AccountHelper.age = age;

            // Any age of zero or more counts as authenticated and is passed on as the visitor end
            // value.
            if (age >= 0) {
                setAuthState(AUTHENTICATED_STATE);
                OperationInterface operationProxy = ServiceLocator.getService(OperationInterface.class);
                if (operationProxy != null) {
                    operationProxy.setVisitorEnd(age);
                }
            }

            // Under 18 starts anti-indulgence, except a login value below -1, which triggers a
            // real-name age check instead. A login value of exactly -1 still goes to
            // startAntiIndulgence(-1).
            if (age < 18) {
                if (isLoginGet && age < -1) {
                    Logger.debug(TAG, new Object[]{"登录返回年龄异常:" + age});
                    RealNameVerifyInterface realNameVerifyInterface = ServiceLocator.getService(RealNameVerifyInterface.class);
                    if (realNameVerifyInterface != null)
                        realNameVerifyInterface.checkRealNameAge();
                } else {
                    startAntiIndulgence(age);
                }
            }
        }
    }

    private static void startAntiIndulgence(int age) {
        IAIndManagerInterface iAIndManagerInterface = ServiceLocator.getService(IAIndManagerInterface.class);
        if (iAIndManagerInterface != null)
            iAIndManagerInterface.startInd(age);
    }

    public static int getAge() {
        return age;
    }

    public static void setForceAgeCheck(boolean forceAgeCheck) {
        AccountHelper.forceAgeCheck = forceAgeCheck;
    }

    public static void setAuthState(String state) {
        authState = state;
    }

    public static String getAuthState() {
        return authState;
    }

    public static void setUcFlag(boolean flag) {
        ucFlag = flag;
    }

    public static boolean isUcFlag() {
        return ucFlag;
    }

    /**
     * Picks the first non-empty value in the order username, mobile, email. Returns an empty
     * string for a null account or when all three are empty.
     */
    public static String getAccountDisplayName(AccountInfo account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getUsername())) {
                return account.getUsername();
            }
            if (!TextUtils.isEmpty(account.getMobile())) {
                return account.getMobile();
            }
            if (!TextUtils.isEmpty(account.getEmail())) {
                return account.getEmail();
            }
        }
        return "";
    }

    /**
     * Like getAccountDisplayName but without the username: mobile first, then email, else an empty
     * string.
     */
    public static String getAccountContact(AccountInfo account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getMobile()))
                return account.getMobile();
            if (!TextUtils.isEmpty(account.getEmail()))
                return account.getEmail();
        }
        return "";
    }

    /**
     * Uses the alt name unless the alt id equals the account uid and the account has a mobile
     * number. In that case the account display name is used. For example, alt id "u1" with uid
     * "u1" and a mobile number gives the username or mobile, while alt id "a7" gives the alt name.
     */
    public static String resolveDisplayName(AccountInfo accountInfo, AltInfo altInfo) {
        if (accountInfo != null) {
            if (altInfo != null) {
                if (TextUtils.equals(altInfo.getAltid(), accountInfo.getUid()) && !TextUtils.isEmpty(accountInfo.getMobile())) {
                    return AccountHelper.getAccountDisplayName(accountInfo);
                } else {
                    return altInfo.getAltName();
                }
            } else {
                return AccountHelper.getAccountDisplayName(accountInfo);
            }
        }
        return "";
    }

    /**
     * The stored string is decoded with StringCodec before it is parsed as JSON with fastjson. A
     * parse failure is logged and yields null.
     */
    public static PlayerInfoRequest parsePlayerInfo(String extraInfo) {
        StringCodec codec = new StringCodec();
        PlayerInfoRequest playerInfo = null;
        String decode = codec.decode(extraInfo);
        try {
            playerInfo = com.alibaba.fastjson.JSON.parseObject(decode, PlayerInfoRequest.class);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return playerInfo;
    }

    /**
     * The role information last reported for this role (alt id), or null when none was.
     */
    public static PlayerInfoRequest getPlayerInfo(String altId) {
        String extraInfo = new UserGameInfoStore().load(altId);
        return TextUtils.isEmpty(extraInfo) ? null : parsePlayerInfo(extraInfo);
    }

    /**
     * Only the first game account is checked. A null payload, a null or empty list, or a null first entry
     * counts as a pass.
     */
    public static boolean checkMainAccount(GameAccountsDto data) {
        if (data == null)
            return true;
        List<GameAccountDto> list = data.getGameAccounts();
        if (list == null || list.isEmpty())
            return true;
        GameAccountDto gameAccountDto = list.get(0);
        if (gameAccountDto == null)
            return true;
        return checkAndSaveMainAccountId(gameAccountDto.getId());
    }

    /**
     * The stored id is read before the new id is written, so the result compares against the
     * previous value. The check fails only when the stored id starts with "DA" and a non-empty new
     * id does not. For example, stored "DA1" with new "X2" returns false, and "DA1" stays stored
     * because "X2" is not written.
     */
    public static boolean checkAndSaveMainAccountId(String mainAccountId) {
        String id = PreferenceUtil.getInstance().getString(MAIN_ACCOUNT_ID_KEY);
        // ids starting with "DA" are saved as the main account id
        if (!TextUtils.isEmpty(mainAccountId) && mainAccountId.startsWith("DA"))
            PreferenceUtil.getInstance().putString(MAIN_ACCOUNT_ID_KEY, mainAccountId);
        return TextUtils.isEmpty(id) || TextUtils.isEmpty(mainAccountId)
                || !id.startsWith("DA") || mainAccountId.startsWith("DA");
    }


    /**
     * Like checkMainAccount, only the first game account is checked, and null or empty input
     * leaves the SDK flag unchanged. Nothing here sets the flag back to false.
     */
    public static void markDaAccountLogin(GameAccountsDto data) {
        if (data == null)
            return;
        List<GameAccountDto> list = data.getGameAccounts();
        if (list == null || list.isEmpty())
            return;
        GameAccountDto gameAccountDto = list.get(0);
        if (gameAccountDto == null)
            return;

        String id = gameAccountDto.getId();
        if (id != null && id.startsWith("DA"))
            SdkConfig.setDaAccount(true);
    }

    /**
     * Returns null when the payload has no user. Otherwise the recent alt id is set only when
     * pickAltInfo finds an alt.
     */
    public static AccountInfo buildAccountInfo(GameAccountsDto data) {
        UserDto userDto = data.getUserDto();
        if (userDto != null) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setEmail(userDto.getEmail());
            accountInfo.setMobile(userDto.getMobile());
            accountInfo.setUsername(userDto.getUserName());
            accountInfo.setStatus(userDto.getUserStatus());
            accountInfo.setUid(userDto.getUserId());

            ArrayList<AltInfo> altInfos = buildAltInfoList(data);
            AltInfo altInfo = pickAltInfo(accountInfo, altInfos);
            if (altInfo != null) {
                accountInfo.setRecentAltId(altInfo.getAltid());
            }
            return accountInfo;
        }
        return null;
    }


    /**
     * When game accounts exist, it keeps those whose user id matches the payload's user id,
     * ignoring case, so the list can come back empty if none match. With no game accounts, it
     * builds one alt from the user itself, using the game package name and the user id as the alt
     * id.
     */
    public static ArrayList<AltInfo> buildAltInfoList(GameAccountsDto data) {
        UserDto userDto = data.getUserDto();
        List<GameAccountDto> list = data.getGameAccounts();
        ArrayList<AltInfo> altInfoList = new ArrayList<AltInfo>();
        if (list != null && list.size() > 0) {
            for (GameAccountDto item : list) {
                if (userDto.getUserId().equalsIgnoreCase(item.getUserId())) {
                    AltInfo altInfo = new AltInfo();
                    altInfo.setGameSysID(item.getPkgName());
                    // The package name is used as both the game system id and the gcuid.
                    altInfo.setGcuid(String.valueOf(item.getPkgName()));
                    altInfo.setAltid(item.getId());
                    altInfo.setAltName(item.getAccountName());
                    altInfo.setSsoid(item.getUserId());
                    altInfoList.add(altInfo);
                }
            }
        } else if (userDto != null) {
            AltInfo altInfo = new AltInfo();
            altInfo.setGameSysID(SdkConfig.gamePackageName);
            altInfo.setGcuid(SdkConfig.gamePackageName);
            altInfo.setAltid(userDto.getUserId());
            altInfo.setAltName(userDto.getUserName());
            altInfo.setSsoid(userDto.getUserId());
            altInfoList.add(altInfo);
        }
        return altInfoList;
    }


    /**
     * Marks the UC login as pending before starting it. If UC is not available, the user only gets
     * a toast asking them to install it.
     */
    public static void startUcLogin(Context context, Handler returnHandler) {
        if (UcLoginHelper.isUcAvailable(context)) {
            AccountHelper.ucLoginPending.set(true);
            UcLoginHelper.login(context, returnHandler);
        } else {
            ToastUtil.show(context, context.getString(R.string.gcsdk_install_ucapk));
        }
    }

    /**
     * Both branches call prepareLogin with true only when UC is not available. The non-overseas
     * branch first initialises the other account helper, which switchToAccountLogin relies on
     * later.
     */
    public static void startLogin(Context context) {
        if (DeviceUtil.isOversea()) {
            if (UcLoginHelper.isUcAvailable(context)) {// 检测插件是否存在
                UcLoginHelper.prepareLogin(context, false);
            } else {
                UcLoginHelper.prepareLogin(context, true);
            }
        } else {
            OnePlusAccountHelper.init(context);
            if (UcLoginHelper.isUcAvailable(context)) {
                UcLoginHelper.prepareLogin(context, false);
            } else {
                UcLoginHelper.prepareLogin(context, true);
            }
        }
    }

    /**
     * Subclasses must implement onUcResult for UC results and onLoginResult for the fallback
     * account login. The single-argument constructor installs a listener that does nothing, so
     * listener is never null.
     */
    public abstract static class BaseUCHandler extends i {

        private static final String TAG = "BaseUCHandler";
        private Context context;
        /**
         * The last successful auth token. It is cleared about 1000 ms after being set, which
         * limits how long duplicate callbacks are dropped.
         */
        private String pendingToken;
        protected LoginCallback listener;
        private LoginCallback emptyListener = new LoginCallback() {
            @Override
            public void onLoginSuccess(String data) {
            }

            @Override
            public void onLoginFailed(String data) {
            }
        };

        public BaseUCHandler(Context context) {
            super(context);
            this.context = context;
            this.listener = emptyListener;
        }

        public BaseUCHandler(Context context, LoginCallback listener) {
            super(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // UcLoginHelper.onLoginCallback runs for every message, including the switch code and
            // the callbacks that are ignored as duplicates.
            super.handleMessage(msg);
            UcLoginHelper.onLoginCallback(context.getApplicationContext());
            // Message code 30004001 skips the UserEntity handling and goes to the fallback account
            // login.
            if (msg.what == 30004001) {
                switchToAccountLogin();
                return;
            }
            Map<String, String> data = new HashMap<String, String>();
            // Every other message is expected to carry a UserEntity in obj, and its result fields
            // are copied into the statistics map.
            UserEntity userEntity = (UserEntity) msg.obj;
            data.put("remark", userEntity.getResultMsg());
            data.put("code", userEntity.getResult() + "");
            data.put("msg", userEntity.getResultMsg());

            Logger.info(TAG, new Object[]{"userEntity:" + userEntity});
            // Result 30001001 is treated as success. A same-token callback is dropped unless the
            // account list dialog is open, so choosing from the dialog can reuse a token.
            if (userEntity.getResult() == 30001001) {
                // ignore a repeated callback carrying the same token
                if (null != pendingToken && pendingToken.equals(userEntity.getAuthToken()) && !AccountListDialog.isShowing) {
                    Logger.debug(TAG, "会员中心重复回调, token = " + pendingToken, new Object[0]);
                    return;
                }
                pendingToken = userEntity.getAuthToken();
                AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                // Resets the cached user country and requests it again for the newly logged-in
                // user.
                if (accountInterface != null) {
                    accountInterface.resetUserCountry();
                    accountInterface.getUserCountry(null);
                }
                // Schedules the token clear so a later login with the same token after the delay
                // is processed normally.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearToken();
                    }
                }, 1000);
                StatHelper.statWithStep(context, "100152", "5218", "0", true, String.valueOf(msg.what), data, true, 2);
            } else {
                // For result 20509, when the download-guide status is not -1, the status is added
                // to the statistics and the method returns before onUcResult. The subclass never
                // sees this result.
                if (userEntity.getResult() == 20509 && BaseSdkAgent.sAppDownGuideStatus != -1) {
                    data.put("result", "" + (int) BaseSdkAgent.sAppDownGuideStatus);
                    StatHelper.statWithStep(context, "100152", "5218", "1", true, String.valueOf(msg.what), data, true, 2);
                    return;
                }
                StatHelper.statWithStep(context, "100152", "5218", "1", true, String.valueOf(msg.what), data, true, 2);
            }
            onUcResult(userEntity);
        }

        private void clearToken() {
            pendingToken = null;
        }

        /**
         * Needs an Activity context. Otherwise it reports failure at once with an explanatory
         * message.
         */
        protected void switchToAccountLogin() {
            Logger.debug(TAG, "外发手机上调起插件登录并切换到一加登录", new Object[0]);
            StatHelper.statWithProcess(context, "100152", "5212", null, false, 2);
            if (context instanceof Activity) {
                BaseConfig.setOnePlusLogin(true);

                OnePlusAccountHelper.login((Activity) context, new OnePlusAccountHelper.LoginListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        String token = bundle.getString("token");
                        int errCode = bundle.getInt("errCode");
                        // Error code 800104 or an empty token is reported as failure with the
                        // error code as data. Otherwise the token is passed on as success data.
                        if (800104 == errCode || TextUtils.isEmpty(token)) {
                            onLoginResult(false, String.valueOf(errCode));
                        } else {
                            onLoginResult(true, token);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Any exception from the account login is reported as a failure with the
                        // data "exception".
                        onLoginResult(false, "exception");
                    }
                });
            } else {
                this.onLoginResult(false, "context must be instanceof activity");
            }
        }

        protected abstract void onUcResult(UserEntity userEntity);

        protected abstract void onLoginResult(boolean isSuccess, String data);
    }


    /**
     * Prefers the stored alt when its ssoid equals the account uid, ignoring case, and its
     * non-empty alt id appears in the list. In that case the stored object is returned, not the
     * list entry. Otherwise it returns the first list entry and clears the stored alt. For
     * example, stored alt "a2" with list ["a1","a2"] returns the stored "a2", while stored "a9"
     * returns "a1" and clears the store.
     */
    public static AltInfo pickAltInfo(AccountInfo accountInfo, List<AltInfo> authInfoList) {
        AltInfo altResult = null;
        try {
            AltInfo currentAltInfo = AltInfoStore.load();
            // An empty or null list returns null without touching the stored alt.
            if (authInfoList != null && authInfoList.size() > 0) {
                if (currentAltInfo != null && currentAltInfo.getSsoid().equalsIgnoreCase(accountInfo.getUid())) {
                    for (int i = 0; i < authInfoList.size(); i++) {
                        AltInfo temp = authInfoList.get(i);
                        if (temp != null) {
                            if (!TextUtils.isEmpty(temp.getAltid())
                                    && !TextUtils.isEmpty(currentAltInfo.getAltid())
                                    && currentAltInfo.getAltid().equals(temp.getAltid())) {
                                altResult = currentAltInfo;
                                break;
                            }
                        }
                    }
                }
                if (altResult == null) {
                    altResult = authInfoList.get(0);
                    if (currentAltInfo != null) {
                        AltInfoStore.clear();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the alt chosen so far is returned, possibly null.
            LogUtil.logException(e);
        }
        return altResult;
    }
}
