/*
 * Keeps the SDK's in-memory account state for three login sources: a game login in gameLoginInfo,
 * an SDK login built from a server account reply in sdkLoginInfo, and the token held by the
 * device's user-center account. Token lookups, login checks, display names and avatar requests try
 * these sources in that order: game, then SDK, then user-center. Account, VIP, avatar and country
 * lookups are asynchronous and report through ResultCallback or LoginCallback. A successful
 * account reply is written into sdkLoginInfo and persisted through the inherited saveLoginAccount
 * before the caller's callback runs. getOrCreateInstance builds the single instance, and
 * resetLoginStatus clears the in-memory login state.
 */
package com.nearme.game.service.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountMsgDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.heytap.game.sdk.domain.dto.user.UserInformationDto;
import com.heytap.game.sdk.domain.dto.user.VipDto;
import com.nearme.aidl.UserEntity;
import com.nearme.alt.AltInfoStore;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.service.account.callback.UcLoginListener;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.account.helper.AccountReadWriteHelper;
import com.nearme.game.service.account.helper.OnePlusAccountHelper;
import com.nearme.game.service.account.helper.uc.UcLoginHelper;
import com.nearme.game.service.account.helper.uc.UcOperationReceiver;
import com.nearme.game.service.manager.AutoLoginManager;
import com.nearme.game.service.ui.activity.BaseLoginActivity;
import com.nearme.game.service.ui.activity.LoginActivity;
import com.nearme.game.service.ui.activity.OnePlusLoginActivity;
import com.nearme.game.service.ui.request.UserInfoFetcher;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.basic.GameException;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.account.UserInformationRequest;
import com.nearme.gamecenter.sdk.framework.network.request.account.VipRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.app.info.AppInfoHelper;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.FileUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.network.internal.NetWorkError;
import com.nearme.plugin.framework.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * Extends AccountReadWriteHelper, which supplies the stored-account methods called here without
 * qualifier (getAllAccounts, saveLoginAccount, findLastLoginAccount, removeInvalidAccounts).
 * Implements AccountInterface, the type under which flushCaches looks the instance up in
 * ServiceLocator.
 */
public class DefaultAccountManager extends AccountReadWriteHelper implements AccountInterface {

    private static final String LOG_TAG = "DefaultAccountManager";

    /**
     * The flags are volatile so that a value written on a network or main-thread callback is seen
     * on other threads without locking. gameLoggedIn is set only by setCurrentAccountInfo and
     * sdkLoggedIn only by isAccountValid; resetLoginStatus is the only place that clears either.
     */
    private volatile boolean gameLoggedIn = false;
    private volatile boolean showRiskDialog = false;
    /**
     * Becomes true in setGameAccount and is never set back to false in this class, not even by
     * resetLoginStatus.
     */
    private volatile boolean ticketLogin = false;
    private volatile boolean sdkLoggedIn = false;

    // 最近一次请求账号信息所用的token
    private String token;
    /**
     * Last fallback of getAccountName, used when there is no game info, no SDK info and no
     * user-center nickname.
     */
    private String storedAccountName;

    /**
     * Java runs every field initializer, including those declared below the constructor, before
     * this body runs. The body then prepares the account file, prunes stored accounts and starts
     * AccountHelper's login, in that order, all with the plugin context from SdkUtil2.
     */
    public DefaultAccountManager() {
        super(SdkUtil2.getApiPluginContext());
        Logger.debug(LOG_TAG,"DefaultAccountManager init",new Object[0]);
        createAccountFile();
        removeInvalidAccounts();
        AccountHelper.startLogin(SdkUtil2.getApiPluginContext());
    }

    // ticket登录用的uid和ticket
    private String uid;
    private String ticket;
    private String ucAppPackageName;
    private String ucAppVersionCode;
    private String vipName;

    /**
     * Set by setCurrentAccountInfo and setGameAccount. Its token key comes first in
     * getGameOrSdkToken and reqAvailableToken, and its presence decides getAccountName and
     * doGameLogin.
     */
    private AccountInfo gameLoginInfo;
    /**
     * Filled only through isAccountValid, which saveAccountsDto calls after a server account reply
     * with code "200".
     */
    private AccountInfo sdkLoginInfo;
    /**
     * When this is non-null, getNameToShow returns its name instead of the account name.
     * setAltInfo also writes it to AltInfoStore.
     */
    private AltInfo altInfo = null;
    private List<AltInfo> altInfoList = new ArrayList<>();
    private String emptyText = "";
    // 首次请求VIP信息时为1，每次请求成功后递增
    private int vipRequestIndex = 1;
    // 用户头像url
    private String avatarUrl;
    /**
     * Only stored and returned here, for other code that reads it through getLoginCallback.
     */
    private LoginCallback loginCallback;
    /**
     * Filled by the asynchronous getUserCountry lookup and cleared only by resetUserCountry.
     */
    private String userCountry; // 用户所在区域
    private int credit = 0;

    /**
     * Replaced by each successful VIP request and cleared by resetLoginStatus. getVipDto returns
     * it without a request when refresh is true.
     */
    private VipDto vipDto;

    private static DefaultAccountManager sInstance;

    /**
     * Looks up the AccountInterface service in ServiceLocator and casts it to this class; it
     * clears nothing. The cast throws ClassCastException if a different implementation is
     * registered, which isAccountEqual2UC catches.
     */
    public static DefaultAccountManager flushCaches() {
        DefaultAccountManager instance = (DefaultAccountManager)
                ServiceLocator.getService(AccountInterface.class);
        return instance;
    }

    /**
     * Synchronized on the class, so concurrent first calls still create one instance. appContext
     * is not passed on, because the constructor takes its context from SdkUtil2.
     */
    public static synchronized AccountInterface getOrCreateInstance(Context appContext) {
        Logger.debug(LOG_TAG,"DefaultAccountManager init",new Object[0]);
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new DefaultAccountManager();
        return sInstance;
    }

    @Override
    public String getVipName() {
        return vipName;
    }

    @Override
    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    /**
     * Returns at once when storage is unavailable, and does nothing when ".Og.meta" already
     * exists. If the plainDir directory is missing, it is created together with an empty meta
     * file. In either case an existing "open.sd_tokens" in gcDir is then copied into the meta file
     * with FileUtil.copyFile. IO failures are logged and swallowed, so construction always
     * continues.
     */
    private static void createAccountFile() {
        if (!FileUtil.isStorageAvailable()) {
            return;
        }
        File meta = new File(plainDir, ".Og.meta");
        if (!meta.exists()) {
            Logger.debug(LOG_TAG, "createAccountFile createAccountFile.", new Object[0]);
            File file = new File(plainDir);
            if (!file.exists()) {
                boolean needCreateFile = file.mkdirs();
                if (needCreateFile) {
                    try {
                        meta.createNewFile();
                    } catch (IOException e) {
                        Logger.debug(LOG_TAG, "createAccountFile failed.", new Object[0]);
                        LogUtil.logException(e);
                    }
                }
            }

            try {
                File oldFile = new File(gcDir, "open.sd_tokens");
                if (oldFile.exists()) {
                    Logger.debug(LOG_TAG, "createAccountFile copyStream.", new Object[0]);
                    FileUtil.copyFile(oldFile, meta);
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }

    }

    @Override
    public int getCredit() {
        return credit;
    }

    @Override
    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * With refresh true and a cached vipDto, the cache is handed back synchronously and nothing is
     * sent. With refresh false, or with no cache, a VipRequest is sent using
     * getGameOrSdkOrUCToken. The callback may be null on every path.
     */
    @Override
    public void getVipDto(ResultCallback<VipDto, String> callback, boolean refresh) {
        if (refresh) {
            if (vipDto != null && callback != null) {
                callback.onSuccess(vipDto);
                return;
            }
        }

        String token = getGameOrSdkOrUCToken();
        // openId is 1 only while vipRequestIndex is still 1, meaning no request has succeeded yet,
        // and 0 otherwise. For example, the first call sends 1; after a success the index becomes
        // 2 and later calls send 0. A failure leaves the index alone, so a retry still sends 1.
        int openId = 1;
        if (vipRequestIndex != openId) {
            openId = 0;
        }
        VipRequest request = new VipRequest(token, openId);
        NetworkManager.getInstance().sendRequest(request, new NetworkCallback() {
            @Override
            public void onDtoResponse(Object object) {
                onVipLoaded((VipDto) object);
            }

            // A server-ignored reply passes only the message on, and leaves both the cache and
            // vipRequestIndex unchanged.
            @Override
            public void onDtoIgnore(String code, String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }

            // The cache is stored before the callback runs, so a callback that calls getVipDto
            // with refresh true gets this dto without a new request.
            public void onVipLoaded(VipDto dto) {
                vipDto = dto;
                vipRequestIndex++;

                if (callback != null) {
                    callback.onSuccess(dto);
                }
                return;
            }
        });
    }

    @Override
    public void reqSwitchAccount(Context context, Handler handler, String operations) {
        // UcOperationReceiver is marked inactive before the two calls below. operations is passed
        // as "" when it is null or empty, and SdkConfig.appCode goes along with it.
        UcOperationReceiver.setActive(false);
        com.oppo.usercenter.sdk.a_2.i(context.getApplicationContext());
        com.oppo.usercenter.sdk.a_2.a(context.getApplicationContext(), handler, SdkConfig.appCode,
                TextUtils.isEmpty(operations) ? "" : operations);
        return;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the token last stored by setToken, which saveAccountsDto calls on every code "200"
     * account reply. It is a String, not a boolean, and null until the first such reply.
     */
    public String isCacheEmpty() {
        return this.token;
    }

    public void setStoredAccountName(String accountName) {
        this.storedAccountName = accountName;
    }

    public String getStoredAccountName() {
        return this.storedAccountName;
    }

    @Override
    public boolean isGameLogin() {
        return gameLoggedIn;
    }

    @Override
    public boolean haveToShowRiskDialog() {
        return showRiskDialog;
    }

    public void setShowRiskDialog(boolean show) {
        this.showRiskDialog = show;
    }

    public boolean isTicketLogin() {
        return ticketLogin;
    }

    @Override
    public boolean isSdkLogin() {
        return sdkLoggedIn;
    }

    /**
     * Example: with no game token and an SDK token present, the SDK token is returned. Only when
     * both are empty does it fall back to getUCToken with the plugin context.
     */
    @Override
    public String getGameOrSdkOrUCToken() {
        if (TextUtils.isEmpty(getGameOrSdkToken())) {
            return getUCToken(SdkUtil2.getApiPluginContext());
        }
        return getGameOrSdkToken();
    }

    /**
     * Replaces gameLoginInfo with a new AccountInfo that carries only uid and ticket. gameLoggedIn
     * is not set, so isGameLogin keeps its old value. getGameToken then returns this object's
     * token key, which is not set here.
     */
    public void setGameAccount(String uid, String ticket) {
        ticketLogin = true;
        this.uid = uid;
        this.ticket = ticket;
        gameLoginInfo = new AccountInfo();
        gameLoginInfo.setUid(uid);
        gameLoginInfo.setTicket(ticket);
    }

    public String getUid() {
        return this.uid;
    }

    public String getTicket() {
        return this.ticket;
    }

    /**
     * Sorts the list from getAllAccounts in place with accountComparator, most recent last login
     * first. Any exception from the sort is ignored and the list is returned as it stands.
     */
    public List<AccountInfo> getSortedAccounts() {
        List accounts = this.getAllAccounts();
        try {
            Collections.sort(accounts, this.accountComparator);
        } catch (Exception e) {
        }

        return accounts;
    }

    /**
     * Uses the same sort, then keeps the usernames of accounts whose status is not "visitor",
     * compared ignoring case. The names stay in the sorted order.
     */
    @Override
    public ArrayList<String> getNormalAccountNameList() {
        ArrayList accountNameList = new ArrayList();
        List accountList = this.getAllAccounts();
        try {
            Collections.sort(accountList, this.accountComparator);
        } catch (Exception e) {
        }

        Iterator iterator = accountList.iterator();

        while (iterator.hasNext()) {
            AccountInfo ai = (AccountInfo) iterator.next();
            if (!ai.getStatus().equalsIgnoreCase("visitor")) {
                accountNameList.add(ai.getUsername());
            }
        }

        return accountNameList;
    }

    /**
     * Synchronized like the other methods that read or write gameLoginInfo. Besides marking the
     * game login, it ends any pending login flagged in SdkConfig.
     */
    private synchronized void setCurrentAccountInfo(AccountInfo info) {
        Logger.debug(LOG_TAG, "setCurrentAccountInfo", new Object[0]);
        this.gameLoginInfo = info;
        this.gameLoggedIn = true;
        if (SdkConfig.isPendingLogin()) {
            SdkConfig.setPendingLogin(false);
        }
    }

    /**
     * Persists through AltInfoStore.save even when info is null.
     */
    private void setAltInfo(AltInfo info) {
        this.altInfo = info;
        AltInfoStore.save(this.altInfo);
    }

    private void setCurrentLoginInfo(AccountInfo info, AltInfo altInfo) {
        this.setCurrentAccountInfo(info);
        this.setAltInfo(altInfo);
    }

    /**
     * recordLogin runs before the account becomes current. isFromServer decides whether the
     * account is also saved to storage.
     */
    public synchronized void setLoginAccount(
            AccountInfo info, boolean isFromServer) {
        this.recordLogin(info, isFromServer);
        this.setCurrentAccountInfo(info);
    }

    /**
     * The login count on the object is always incremented. The account is persisted only when
     * isFromServer is true, so for other logins the new count lives in memory only.
     */
    private void recordLogin(AccountInfo info, boolean isFromServer) {
        info.addLoginTimes();
        if (isFromServer) {
            this.saveLoginAccount(info);
        }

    }

    /**
     * 操作 账号登录使用情况 记录
     * @param info AccountInfo
     * @param isRecord boolean
     */
    public synchronized void setCurrentLoginAccount(
            AccountInfo info,
            AltInfo altInfo, boolean isRecord) {
        Logger.debug(LOG_TAG, "setCurrentLoginAccount", new Object[0]);
        // isRecord controls persistence as in recordLogin. Unlike setLoginAccount, this also
        // stores altInfo and saves it to AltInfoStore.
        this.recordLogin(info, isRecord);
        this.setCurrentLoginInfo(info, altInfo);
    }

    /**
     * Clears game and SDK state only. The UC token is untouched, so isLogin can still return true
     * through isUcLogin. The cached country value also remains.
     */
    public synchronized void resetLoginStatus() {
        Logger.debug(LOG_TAG, "resetLoginStatus", new Object[0]);
        this.gameLoginInfo = null;
        this.avatarUrl = null;
        this.vipDto = null;
        this.sdkLoginInfo = null;
        this.altInfo = null;
        this.altInfoList = null;
        this.gameLoggedIn = false;
        this.sdkLoggedIn = false;
    }

    /**
     * Returns the raw field, which can be null, unlike getGameLoginInfo.
     */
    public synchronized AccountInfo getCurrentAccountInfo() {
        return this.gameLoginInfo;
    }

    public AltInfo getCurrentAltInfo() {
        return this.altInfo;
    }

    /**
     * Delegates to findLastLoginAccount while holding the instance lock.
     */
    public synchronized AccountInfo getLatestAccountInfo() {
        return this.findLastLoginAccount();
    }

    /**
     * Each null-safe getter returns a new empty object when its field is null, so callers never
     * see null. Changes made to that empty object are not kept.
     */
    @Override
    public AccountInfo getGameLoginInfo() {
        AccountInfo info = this.gameLoginInfo;
        return info == null ? new AccountInfo() : info;
    }

    @Override
    public AccountInfo getSdkLoginInfo() {
        AccountInfo info = this.sdkLoginInfo;
        return info == null ? new AccountInfo() : info;
    }

    @Override
    public AltInfo getAltInfo() {
        AltInfo info = this.altInfo;
        return info == null ? new AltInfo() : info;
    }

    /**
     * True if any one source is logged in. Because the user-center check reads a live token, this
     * can stay true after resetLoginStatus.
     */
    @Override
    public boolean isLogin() {
        return this.gameLoggedIn || this.sdkLoggedIn || isUcLogin();
    }

    /**
     * Goes through getUCToken, so the OnePlusAccountHelper token is used when that helper claims
     * the account.
     */
    @Override
    public boolean isUcLogin() {
        return !TextUtils.isEmpty(this.getUCToken(SdkUtil2.getApiPluginContext()));
    }

    /**
     * Asks UcLoginHelper directly, with no OnePlusAccountHelper branch, unlike isUcLogin.
     */
    @Override
    public boolean isMyOppoLogin() {
        return UcLoginHelper.isUcLogin(SdkUtil2.getApiPluginContext());
    }

    /**
     * callback must not be null. An empty token fails at once without a network call. For a code
     * "200" reply, saveAccountsDto stores the token and the SDK login before onSuccess runs. Any
     * other code passes the reply's message, and a network error passes the error's message.
     */
    @Override
    public void reqAccountInfoFromServer(
            final String token, final ResultCallback<GameAccountsDto,
            String> callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onFailure("token\u4e3a\u7a7a");
            return;
        }

        UserInfoFetcher.fetchAccounts(token, new ResponseListener<GameAccountsDto>() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                callback.onFailure(error.getMessage());
            }

            @Override
            public void onResponse(GameAccountsDto dto) {
                onAccountsLoaded(dto);
            }

            public void onAccountsLoaded(GameAccountsDto dto) {
                if ("200".equals(dto.getCode())) {
                    saveAccountsDto(token, dto);
                    callback.onSuccess(dto);
                } else {
                    callback.onFailure(dto.getMsg());
                }

                return;
            }
        });
    }

    /**
     * Tries each source in order and returns the first that is present: the game account's display
     * name, the SDK account's display name, a non-empty user-center nickname, and finally
     * storedAccountName. The game and SDK checks only test for a non-null object, not a non-empty
     * name.
     */
    @Override
    public String getAccountName() {
        if (gameLoginInfo != null) {
            return gameLoginInfo.getShowAccountName();
        } else if (sdkLoginInfo != null) {
            return sdkLoginInfo.getShowAccountName();
        } else if (!TextUtils.isEmpty(getUcNickname())) {
            return getUcNickname();
        }

        return this.storedAccountName;
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    public LoginCallback getLoginCallback() {
        return this.loginCallback;
    }

    /**
     * Returns null rather than "" when neither the game login nor the SDK login has a token.
     */
    @Override
    public String getGameOrSdkToken() {
        if (!TextUtils.isEmpty(getGameToken())) {
            return getGameToken();
        } else if (!TextUtils.isEmpty(getSdkToken())) {
            return getSdkToken();
        }

        return null;
    }

    @Override
    public String getGameToken() {
        if (gameLoginInfo != null) {
            return gameLoginInfo.getTokenKey();
        }
        return null;
    }

    @Override
    public String getSdkToken() {
        if (sdkLoginInfo != null) {
            return sdkLoginInfo.getTokenKey();
        }
        return null;
    }

    /**
     * Walks the stored accounts from the most recent last login and returns the first non-empty
     * token. Accounts without a last-login date compare as equal, so their relative order comes
     * from the sort.
     */
    @Override
    public String getCacheToken() {
        List<AccountInfo> list = getSortedAccounts();
        for (AccountInfo accountInfo : list) {
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getTokenKey())) {
                return accountInfo.getTokenKey();
            }
        }
        return null;
    }

    /**
     * 当前游戏账号是否与UC账号一致
     *
     * @return boolean 无需校验或一致时返回true
     */
    @Override
    public boolean isAccountEqual2UC(final Context context) {
        boolean accountEquals2UC = false;

        // The skip switch, a Build.BRAND match with the literal here, and overseas devices all
        // return true. UcLoginHelper.skipAccountCheck returns false, and so does the case with no
        // user-center login.
        if (SdkConfig.skipUcCheck() || "ONEPLUS".equalsIgnoreCase(Build.BRAND) ||
                DeviceUtil.isOversea()) {
            return true;
        }
        if (UcLoginHelper.skipAccountCheck) {
            return accountEquals2UC;
        }
        if (UcLoginHelper.isUcLogin(context)) {
            AccountInfo accountInfo = null;
            try {
                // The instance is fetched through the service locator. If that lookup or cast
                // fails, the failure is logged and treated as having no account, which gives
                // false.
                accountInfo = DefaultAccountManager.flushCaches().getCurrentAccountInfo();
            } catch (RuntimeException e) {
                LogUtil.logException(e);
            }

            if (accountInfo != null) {
                String token = accountInfo.getTokenKey();
                String nickname = accountInfo.getUsername();
                String ucname = UcLoginHelper.getNickname(context);
                Logger.debug(LOG_TAG, "\u767b\u5f55\u65f6\u53d6\u5230\u7684\u6635\u79f0\uff1a"
                        + nickname + "\u4ece\u6211\u7684OPPO\u53d6\u5230\u7684\u6635\u79f0\uff1a" +
                        ucname, new Object[0]);
                // Both conditions must hold: the token starts with "TOKEN_" and the username
                // equals the user-center nickname ignoring case. For example, names "Player" and
                // "player" with a "TOKEN_" token give true, and the same names with an unprefixed
                // token give false.
                accountEquals2UC = !TextUtils.isEmpty(token) && token.startsWith("TOKEN_") &&
                        !TextUtils.isEmpty(nickname) && nickname.equalsIgnoreCase(ucname);
            }
        }

        return accountEquals2UC;
    }

    /**
     * 有UC昵称且存在小号信息时返回UC token
     * @param context Context
     * @return String
     */
    @Override
    public String getRepairToken(Context context) {
        String token = null;

        // Returns null on the matched brand or on overseas devices. The alt check reads the copy
        // persisted by AltInfoStore, not the altInfo field.
        if (Build.BRAND.equalsIgnoreCase("ONEPLUS") ||
                DeviceUtil.isOversea()) {
            return token;
        }
        String mName = UcLoginHelper.getNickname(context);
        AltInfo altInfo = AltInfoStore.load();
        if (!TextUtils.isEmpty(mName) && altInfo != null &&
                !TextUtils.isEmpty(altInfo.getAltName())) {
            token = UcLoginHelper.getUcToken(context);
        }

        return token;
    }

    @Override
    public void getAvatarUrl(
            @Nonnull ResultCallback<String, String> callback) {

        // A cached avatar URL is reused. Otherwise the token comes from game, SDK or UC in that
        // order, and onFailure(null) is called when none exists.
        if (!TextUtils.isEmpty(avatarUrl)) {
            callback.onSuccess(avatarUrl);
            return;
        }

        String token = getGameOrSdkToken();
        if (TextUtils.isEmpty(token)) {
            Context context = SdkUtil2.getApiPluginContext();
            token = getUCToken(context);
        }

        if (TextUtils.isEmpty(token)) {
            callback.onFailure(null);
            return;
        }

        // A token is found at this point, so the request goes out through the overload below.
        getAvatarUrl(token, callback);
    }

    /**
     * The token is not checked here, and the result is cached in avatarUrl. Later calls to the
     * one-argument overload answer from that cache without a request until resetLoginStatus clears
     * it.
     */
    @Override
    public void getAvatarUrl(
            String token, final ResultCallback<String, String> callback) {

        UserInformationRequest request = new UserInformationRequest(token);
        NetworkManager.getInstance().sendRequest(request, new NetworkCallback() {
            @Override
            public void onDtoResponse(Object object) {
                UserInformationDto temp = (UserInformationDto) object;
                onUserInfoLoaded(temp);
            }

            @Override
            public void onDtoIgnore(String code, String message) {
                callback.onFailure(message);
            }

            // The URL is cached before the callback runs, even when the reply's avatar is null or
            // empty.
            public void onUserInfoLoaded(UserInformationDto dto) {
                avatarUrl = dto.getAvatar();
                callback.onSuccess(dto.getAvatar());
            }
        });
    }

    /**
     * 进入个人资料页
     * @param context Context
     * @return true 支持后续逻辑
     */
    @Override
    public boolean jumpToUcUserPage(Context context) {
        // Returns false without opening anything when no new user-center app is present. Otherwise
        // it opens the user page and returns true.
        if (hasNewOppoUC(context)) {
            UcLoginHelper.openUserPage(context);
        } else {
            return false;
        }

        return true;
    }

    /**
     * 有小号信息时优先显示小号名
     */
    @Override
    public String getNameToShow() {
        String nameToShow = null;
        AltInfo altInfo = this.altInfo;
        // A non-null altInfo wins even when its name is null or empty. getAccountName is used only
        // when altInfo is null.
        if (altInfo != null) {
            nameToShow = altInfo.getAltName();
        } else {
            nameToShow = getAccountName();
        }
        return nameToShow;
    }

    public String getUcNickname() {
        Context context = SdkUtil2.getApiPluginContext();
        return UcLoginHelper.getNickname(context);
    }

    @Override
    public String getUCToken(Context context) {
        String uCToken = null;
        // The helper is chosen on every call, so a change in which account type is present takes
        // effect on the next call.
        if (OnePlusAccountHelper.isOnePlusAccount(context)) {
            uCToken = OnePlusAccountHelper.getToken();
        } else {
            uCToken = UcLoginHelper.getUcToken(context);
        }
        return uCToken;
    }

    @Override
    public boolean hasNewOppoUC(Context context) {
        return UcLoginHelper.hasNewUc(context);
    }

    @Override
    public void reqTokenFromUc(Context context, LoginCallback callback) {
        Logger.info(LOG_TAG, new Object[]{"reqTokenFromUc()"});
        String uCToken = getUCToken(context);
        // A token that is already present is reported synchronously on the caller's thread.
        // Otherwise the result arrives later through the chosen helper.
        if (!TextUtils.isEmpty(uCToken)) {
            callback.onLoginSuccess(this.getUCToken(context));
        } else {
            if (OnePlusAccountHelper.isOnePlusAccount(context)) {
                // The OnePlusAccountHelper path registers the callback before requesting, because
                // requestToken takes no callback. The UcLoginHelper path wraps the callback in a
                // UcLoginListener instead.
                OnePlusAccountHelper.setLoginCallback(callback);
                OnePlusAccountHelper.requestToken(context);
            } else {
                UcLoginHelper.requestToken(context, new UcLoginListener(context, callback));
            }
        }
    }

    @Override
    public int getAge() {
        int age = AccountHelper.getAge();
        return age;
    }

    @Override
    public boolean isLoggingIn() {
        // Reports the flag AccountHelper keeps while a login is running. doGameLogin uses the same
        // flag to skip starting a second login.
        boolean logining = AccountHelper.isUcFlag();
        return logining;
    }

    @Override
    public void setAge(int age) {
        Logger.debug("DefaultAccountManager", "DefaultAccountManager age = " + age,new Object[0]);
        // A positive age marks the account AUTHENTICATED before the age is stored. Zero or a
        // negative age leaves the auth state untouched but is still passed to updateAge.
        if (age > 0) {
            AccountHelper.setAuthState("AUTHENTICATED");
        }
        AccountHelper.updateAge(age);
    }

    @Override
    public void setAge(int age,boolean needAcquirePurchase) {
        Logger.debug("DefaultAccountManager", new Object[]{"DefaultAccountManager age = " + age});
        // Same rule as the one-argument overload, and needAcquirePurchase is forwarded to
        // updateAge.
        if (age > 0) {
            AccountHelper.setAuthState("AUTHENTICATED");
        }
        AccountHelper.updateAge(age,needAcquirePurchase);
    }

    @Override
    public void reqAvailableToken(Context context, LoginCallback callback) {

        // The order is game token, then user-center token, then reqTokenFromUc; the SDK token is
        // never consulted. reqTokenFromUc reads the user-center token again, finds it empty and
        // starts a request.
        if (gameLoginInfo != null && !TextUtils.isEmpty(gameLoginInfo.getTokenKey())) {
            callback.onLoginSuccess(gameLoginInfo.getTokenKey());
            return;
        }

        String token = getUCToken(context);
        if (!TextUtils.isEmpty(token)) {
            callback.onLoginSuccess(token);
        } else {
            reqTokenFromUc(context, callback);
        }
    }

    @Override
    public void doGameLogin(Context context) {
        Logger.debug(LOG_TAG, "doGameLogin:isLogining:" + AccountHelper.isUcFlag(),new Object[0]);
        // Skips while a login is running, or when a game login is already complete with its info.
        // Otherwise it records the stat event and opens the login screen that getLoginActivityName
        // would also choose.
        if (AccountHelper.isUcFlag() ||
                gameLoggedIn && gameLoginInfo != null) {
            Logger.debug(LOG_TAG, "doGameLogin:GameIsLogin",new Object[0]);
            return;
        }
        StatHelper.statWithProcess(context, "100152",
                "5299", null, false, -2);

        Intent intent = new Intent();

        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.putExtra("key_start_login_page_auto", true);

        if (OnePlusAccountHelper.isOnePlusAccount(context)) {
            intent.setClass(context, OnePlusLoginActivity.class);
        } else {
            intent.setClass(context, LoginActivity.class);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity. Without it, startActivity fails from an application or service
        // context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Launch failures are only logged, and the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
    }

    @Override
    public void doSdkLogin(final Context context, final LoginCallback callback) {
        // An existing SDK login answers at once with its token. Otherwise a user-center token is
        // fetched and then checked with the server. Because reqAccountInfoFromServer saves a code
        // "200" reply before onSuccess, sdkLoggedIn is already true when callback1 receives the
        // token.
        if (sdkLoggedIn && sdkLoginInfo != null) {
            callback.onLoginSuccess(sdkLoginInfo.getTokenKey());
            return;
        }
        reqTokenFromUc(context, new LoginCallback() {
            @Override
            public void onLoginSuccess(final String token) {
                final LoginCallback callback1 = callback;
                reqAccountInfoFromServer(token, new ResultCallback<GameAccountsDto, String>() {
                    @Override
                    public void onSuccess(GameAccountsDto dto) {
                        callback1.onLoginSuccess(token);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback1.onLoginFailed(message);
                    }

                });
            }

            @Override
            public void onLoginFailed(String message) {
                callback.onLoginFailed(message);
            }
        });
    }

    @Override
    public void refreshTokenFromServerAndSaveSdkToken(
            Context context, final LoginCallback callback) {
        // The OnePlusAccountHelper path reports through the helper's registered callback and sends
        // no server account request here. The other path takes the auth token from the account
        // app's UserEntity and sends it to reqAccountInfoFromServer, which saves the SDK login on
        // success.
        if (OnePlusAccountHelper.isOnePlusAccount(context)) {
            OnePlusAccountHelper.setLoginCallback(callback);
            OnePlusAccountHelper.requestToken(context);
        } else {
            AppInfoHelper.getUserEntity(context, new ResultCallback<UserEntity, GameException>() {

                @Override
                public void onSuccess(final UserEntity entity) {
                    if (entity != null && !TextUtils.isEmpty(entity.getAuthToken())) {
                        reqAccountInfoFromServer(entity.getAuthToken(),
                                new ResultCallback<GameAccountsDto, String>() {
                                    @Override
                                    public void onSuccess(GameAccountsDto dto) {
                                        callback.onLoginSuccess(entity.getAuthToken());
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        callback.onLoginFailed(message);
                                    }
                                });
                    } else {
                        callback.onLoginFailed("no token from the account app");
                    }
                }

                @Override
                public void onFailure(GameException e) {
                    // A null GameException is reported with an empty message.
                    String message = "";
                    if (e != null) {
                        message = e.getMessage();
                    }
                    callback.onLoginFailed(message);
                }
            });
        }

    }

    @Override
    public String getUCAppPackageName(Context context) {
        // Cached lazily. An empty or null result is not kept, so the next call asks UcLoginHelper
        // again.
        if (TextUtils.isEmpty(ucAppPackageName)) {
            ucAppPackageName = UcLoginHelper.getPackageName(context);
        }
        return ucAppPackageName;
    }

    @Override
    public String getUCAppVersionCode(Context context) {
        if (TextUtils.isEmpty(ucAppVersionCode)) {
            // String.valueOf never yields an empty string, so the first value read stays cached
            // for the life of the object.
            ucAppVersionCode = String.valueOf(UcLoginHelper.getVersionCode(context));
        }

        return ucAppVersionCode;
    }

    @Override
    public boolean hasStartedAutoLogin() {
        // The auto-login methods below only delegate to AutoLoginManager and keep no state here.
        return AutoLoginManager.status.isStarted();
    }

    @Override
    public void autoLogin(Context mContext) {
        AutoLoginManager.startAutoLogin(mContext);
    }

    @Override
    public void autoLoginWhenInitDelay(Context context) {
        AutoLoginManager.startAutoLoginWhenInitDelay(context);
    }

    @Override
    public void getSsoidFromServer(
            String token, final ResultCallback<String, String> callback) {
        Logger.debug(LOG_TAG, "getSsoidFromServer, token empty = " + TextUtils.isEmpty(token),new Object[0]);
        // A null callback returns silently, and an empty token fails with a null message. Unlike
        // reqAccountInfoFromServer, a successful reply is only read for its uid; nothing is stored
        // or persisted.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onFailure(null);
            return;
        }

        UserInfoFetcher.fetchAccounts(token, new ResponseListener<GameAccountsDto>() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                callback.onFailure(error.getMessage());
            }

            @Override
            public void onResponse(GameAccountsDto dto) {
                onAccountsLoaded(dto);
            }

            public void onAccountsLoaded(GameAccountsDto dto) {
                // A null dto and a non-"200" code both give the fixed message "login failed".
                if (dto != null && "200".equals(dto.getCode())) {
                    AccountInfo info = AccountHelper.buildAccountInfo(dto);
                    callback.onSuccess(info.getUid());
                } else {
                    callback.onFailure("login failed");
                }
            }
        });
    }

    /**
     * The token is stored first. The uid-bearing info then gets its channel, token, ad id and
     * ticket before isAccountValid persists it, so the saved record carries them. When userDto is
     * present, its real-name status and age update AccountHelper, with the purchase flag set to
     * true. If buildAccountInfo returns null, only the token and userDto effects remain.
     */
    public void saveAccountsDto(String token, GameAccountsDto dto) {
        AccountInfo info = AccountHelper.buildAccountInfo(dto);
        AccountHelper.getAccountDisplayName(info);
        setToken(token);
        if (info != null) {
            info.setChannel(dto.getChannel());
            info.setTokenKey(token);
            info.setAdID(dto.getAdId());
            info.setTicket(dto.getTicket());
        }

        if (dto.getUserDto() != null) {
            // 更新实名认证状态
            AccountHelper.setAuthState(dto.getUserDto().getRealNameStatus());
            AccountHelper.updateAge(dto.getUserDto().getAge(),true);
        }
        if (info != null) {
            isAccountValid(info);
        }
    }

    /**
     * Returns the raw field, which can be null, unlike getSdkLoginInfo.
     */
    public AccountInfo getSdkAccountInfo() {
        return sdkLoginInfo;
    }

    /**
     * Validates nothing. It makes info the SDK login, sets sdkLoggedIn, increments the login count
     * and persists the account, all under the instance lock.
     */
    public synchronized void isAccountValid(AccountInfo info) {
        this.sdkLoginInfo = info;
        this.sdkLoggedIn = true;
        this.recordLogin(info, true);
    }

    @Override
    public boolean gameNeedLogin() {
        Logger.debug(LOG_TAG, new Object[]{"userRealNameEnable:"});
        PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        SdkSwitchDto sdkSwitchSetting = preloadInterface.getSdkSwitchDto();
        boolean userRealNameEnable = false;
        // Needs a registered PreloadInterface. The result is true unless the switch dto's
        // deviceRealNameEnable is exactly true; a null dto or a null flag also gives true. For
        // example, a flag of true returns false.
        if (sdkSwitchSetting != null && sdkSwitchSetting.getDeviceRealNameEnable() != null) {
            userRealNameEnable = sdkSwitchSetting.getDeviceRealNameEnable();
        }
        return !userRealNameEnable;
    }

    public static String getLoginActivityName(Context context){
        // Makes the same helper-based choice as doGameLogin, expressed as a class name for
        // startLogin and isLoginActivityStarted.
        if (OnePlusAccountHelper.isOnePlusAccount(context)) {
            return OnePlusLoginActivity.class.getName();
        } else {
            return LoginActivity.class.getName();
        }
    }

    public boolean isLoginActivityStarted(Context context){
        // Both must hold: BaseConfig's started flag, and a live activity found under the chosen
        // login class name.
        return BaseConfig.isLoginStarted()
                && (BaseActivity.getActivityByClazzName(getLoginActivityName(context)) != null);
    }

    /**
     * 用给定的msger启动账号登录模块。
     *
     * @param context Context
     * @param msger   随启动参数传给登录界面的Messenger
     */

    @Override
    public void startLogin(
            Context context, Messenger msger) {
        Logger.debug(LOG_TAG, new Object[]{"startLogin"});

        // msger must be non-null because its hashCode feeds seq. For example, 1000 ms plus a hash
        // of 25 gives seq 1025. Two calls in the same millisecond with the same messenger get the
        // same seq.
        final long seq = System.currentTimeMillis() + msger.hashCode();

        if (isLoginActivityStarted(context)) {
            //如果目前有登陆界面在，则结束这次调用，避免启动两登陆界面
            Logger.debug(LOG_TAG, new Object[]{"loginHasStarted"});
            StatHelper.statWithStep(context, "100152", "5247",
                    "0", false,
                    "login Has Started", null, true, -2);
            // Rather than opening a second screen, this call's messenger is registered under its
            // seq through BaseLoginActivity.saveNotifyMessenger.
            BaseLoginActivity.saveNotifyMessenger(seq, msger);
            return;
        }

        StatHelper.statWithStep(context, "100152", "5248",
                "0", false, "", null, true, -2);

        Intent intent = new Intent();
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
        String className = getLoginActivityName(context);
        Logger.debug(LOG_TAG, new Object[]{"startActivity:" + className });
        intent.setClassName(context, className);

        boolean fromActivity = context instanceof android.app.Activity;

        if (!fromActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Logger.debug(LOG_TAG, new Object[]{"startLogin:seq->" + seq});
        Logger.debug(LOG_TAG, new Object[]{"startLogin:messenger->" + msger});
        // seq, request code 7003 and the messenger travel with the intent to the login screen.
        intent.putExtra("key_seq", seq);
        intent.putExtra("key_request_code", 7003);
        intent.putExtra("key_messager", msger);

        if (!fromActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        LogUtils.log(LOG_TAG, "::doStartPluginActivity context = " + context);
        context.startActivity(intent);
    }

    @Override
    public String getUserCountry() {
        // Returns only the cached value, which can be null, and never starts a lookup.
        Logger.debug(LOG_TAG, new Object[]{"getUserCountry:" + userCountry});
        return userCountry;
    }

    @Override
    public void resetUserCountry() {
        userCountry = null;
    }

    @Override
    public void getUserCountry(
            final ResultCallback<String, GameException> callback) {
        // A cached non-empty country is answered synchronously, with no timer and no lookup.
        if (!TextUtils.isEmpty(userCountry)) {
            if (callback != null) {
                callback.onSuccess(userCountry);
            }
            return;
        }
        // A one-second timer on the main thread reports error "50000" if the lookup has not
        // answered. A result or failure removes the timer. A reply arriving after it fired is not
        // passed to the callback.
        final AtomicBoolean reported = new AtomicBoolean(false);
        final MainThreadHandler handler = new MainThreadHandler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (reported.compareAndSet(false, true) && callback != null) {
                    callback.onFailure(new GameException("50000", "get country time out"));
                }
            }
        }, 1000L);
        AppInfoHelper.getUserCountry(SdkUtil2.getApiPluginContext(), new ResultCallback<String, GameException>() {
            @Override
            public void onSuccess(String country) {
                Logger.debug(LOG_TAG, new Object[]{"getUserCountry:onSuccess->" + userCountry });
                // The country is cached even when the reply comes after the timeout, so the next
                // call is answered from the cache.
                userCountry = country;
                if (reported.compareAndSet(false, true) && callback != null) {
                    callback.onSuccess(userCountry);
                }
                if (handler != null) {
                    // Each call creates its own handler, so removeCallbacksAndMessages(null)
                    // cancels only this call's timer.
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onFailure(GameException e) {
                Logger.debug(LOG_TAG, new Object[]{"getUserCountry:onFailed->" + e.getMessage()});
                if (reported.compareAndSet(false, true) && callback != null) {
                    callback.onFailure(e);
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    public void initAccountEnv(Context context, Context pluginContext) {
        // Only the first context is passed to AccountEnvironment.init.
        AccountEnvironment.init(context);
    }

    @Override
    public void resetLoginState() {
        // Same effects as resetLoginStatus: the user-center token and the cached country are kept.
        resetLoginStatus();
    }

    /**
     * These list accessors are plain holders. Nothing in this class fills or reads the lists apart
     * from the setters and getters.
     */
    public List<GameAccountMsgDto> getGameAccountMsgDtos() {
        return gameAccountMsgDtos;
    }

    public List<GameAccountDto> getGameAccountDtos() {
        return gameAccountDtos;
    }

    public void setGameAccountMsgDtos(List<GameAccountMsgDto> gameAccountMsgDtos) {
        this.gameAccountMsgDtos = gameAccountMsgDtos;
    }

    public void setGameAccountDtos(List<GameAccountDto> gameAccountDtos) {
        this.gameAccountDtos = gameAccountDtos;
    }

    private List<GameAccountDto> gameAccountDtos;
    private List<GameAccountMsgDto> gameAccountMsgDtos;

    /**
     * Orders by last login date, newest first, because b is compared to a. For example, a later
     * date sorts ahead of an earlier one. If either date is null the pair counts as equal and the
     * sort leaves it in place.
     */
    private Comparator<AccountInfo> accountComparator = new Comparator<AccountInfo>() {
        @Override
        public int compare(AccountInfo info1, AccountInfo info2) {
            return compareLastLoginDate(info1, info2);
        }

        public int compareLastLoginDate(AccountInfo a, AccountInfo b) {
            return a.getLastLoginDate() != null && b.getLastLoginDate() != null ?
                    b.getLastLoginDate().compareTo(a.getLastLoginDate()) : 0;
        }
    };
}
