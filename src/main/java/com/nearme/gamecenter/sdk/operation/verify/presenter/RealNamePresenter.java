/*
 * Runs the real-name verification flow: it fetches popup settings and verifies a name and identity
 * number. Popup settings live in a static field that every instance shares. Once that field is
 * filled, later loadPopup calls answer from it without a request. verifyIdentity checks its input
 * locally and stores an age derived from the identity number in RealNameVerifyManager. It then
 * picks a verify type and token and sends an auth request. A rejected or failed request goes on to
 * retryVerify, whose single second request gives the caller its final answer. The Context is read
 * through contextRef and can be gone, so each use of it checks for null.
 */
package com.nearme.gamecenter.sdk.operation.verify.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.realname.RealNameAuthenticationResp;
import com.heytap.game.sdk.domain.dto.realname.RealNamePopupDto;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.ContextConfigurator;
import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.DeviceRealNameProcessor;
import com.nearme.gamecenter.sdk.operation.verify.RealNameFailure;
import com.nearme.gamecenter.sdk.operation.verify.RealNameFlow;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;
import com.nearme.gamecenter.sdk.operation.verify.request.RealNameAuthRequest;
import com.nearme.gamecenter.sdk.operation.verify.request.RealNamePopupRequest;
import com.nearme.gamecenter.sdk.operation.verify.request.RealNameRetryRequest;
import com.nearme.network.internal.NetWorkError;

import java.util.Calendar;

public class RealNamePresenter extends ContextConfigurator<Context> {
    /**
     * The verify type is sent with each auth request; getVerifyType picks one, and verifyIdentity
     * can lower it to LIGHT when tokens are missing.
     */
    public static final int VERIFY_TYPE_LIGHT = 1;
    public static final int VERIFY_TYPE_FULL = 2;

    public static final int POPUP_AUTO = 1;
    /**
     * 建议实检
     */
    public static final int POPUP_ADVISE = 2;
    public static final int POPUP_NONE = 0;

    /**
     * verifyIdentity builds walletFlag from the literals 1 and 0, which match these two values.
     */
    public static final int WALLET_PRESENT = 1;
    public static final int WALLET_ABSENT = 0;

    public static final int DEVICE_REAL_NAME_ON = 1;

    public static final int AGE_CHECK_ON = 1;

    public static final int AGE_CHECK_FULL = 2;

    public static final int AGE_LIMIT = 3;

    private static final String TAG = "RealNamePresenter";
    /**
     * Written only through the synchronized cachePopup but read in loadPopup without a lock;
     * nothing shown ever clears it.
     */
    private static RealNamePopupDto cachedPopup;

    public RealNamePresenter(Context context) {
        super(context);
    }

    /**
     * Succeeds only when the response code is "200" and at least one of the four popup parts is
     * present. Any other response yields onFailure(null), and a network error yields
     * onFailure(error).
     */
    public void loadPopup(final ResultCallback<RealNamePopupDto, NetWorkError> callback) {
        // On a cache hit the callback runs on the caller's thread before this method returns.
        if(cachedPopup !=null){
            callback.onSuccess(cachedPopup);
            return;
        }
        RealNamePopupRequest realNamePopupRequest = new RealNamePopupRequest(SdkConfig.getAppKey());
        NetworkManager.getInstance().sendRequest(realNamePopupRequest, new ResponseListener<RealNamePopupDto>() {
            @Override public void onResponse(RealNamePopupDto realNamePopupDto) {
                if (realNamePopupDto == null || !"200".equals(realNamePopupDto.getCode())) {
                    callback.onFailure(null);
                    return;
                }
                // A "200" response with all four parts null counts as a failure and is not cached,
                // so the next call goes back to the network.
                if (realNamePopupDto.getAutoPopup() == null && realNamePopupDto.getAdvisePopup() == null && realNamePopupDto
                        .getCpPopup() == null && realNamePopupDto.getVisitorModeMsg() == null) {
                    callback.onFailure(null);
                    return;
                }
                cachePopup(realNamePopupDto);
                callback.onSuccess(realNamePopupDto);
            }

            @Override public void onErrorResponse(NetWorkError error) {
                // The statistic is skipped once the context is gone, but the failure callback
                // still runs.
                if(contextRef.get()!=null) {
                    StatHelper.statSimple(contextRef.get(), "10007", "1000801", error.getMessage(), false);
                }
                callback.onFailure(error);
            }
        });
    }

    public void verifyIdentity(final String realName, final String identity,
            final ResultCallback<RealNameAuthenticationResp, RealNameFailure> callback) {
        if (TextUtils.isEmpty(realName)) {
            Logger.log(TAG, "姓名为空");
            if (callback != null) {
                callback.onFailure(new RealNameFailure(false, "姓名为空"));
            }
            return;
        }
        // Only null is rejected here; an empty string fails the length check below.
        if (identity == null) {
            Logger.log(TAG, "身份证号码为空");
            if (callback != null) {
                callback.onFailure(new RealNameFailure(false, "身份证号码为空"));
            }
            return;
        }
        // Lengths under 15 are rejected. Lengths 16, 17 and over 18 pass without any age being
        // set, so the previously stored age stays.
        if (identity.length() < 15) { //15位校验
            Logger.log(TAG, "请输入正确格式的身份证号");
            if (callback != null) {
                callback.onFailure(new RealNameFailure(false, "请输入正确格式的身份证号"));
            }
            return;
        }
        // A 15-character number yields a fixed age of 100.
        if (identity.length() == 15) {
            RealNameVerifyManager.setUserAge(100);
        }

        // Characters 6 to 9 are read as the birth year, and the age is the year difference only.
        // For example, a birth year ten years before the current one gives age 10, whatever the
        // month. If parsing fails, the previously stored age is kept.
        if (identity.length() == 18) { //年龄解析
            try {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int realNameYear = Integer.valueOf(identity.substring(6, 10));
                RealNameVerifyManager.setUserAge(currentYear - realNameYear);
            } catch (Exception e) {
            }
        }
        final int verifyType = getVerifyType();
        // Is 1 only when a context is still available and RealNameFlow.getWalletInfo returns
        // non-null; otherwise 0.
        final int walletFlag = contextRef.get() != null ? RealNameFlow.getWalletInfo(contextRef.get()) != null ? 1 : 0 : 0;
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // Without an AccountInterface the token stays "" and the type stays as getVerifyType chose
        // it. Otherwise the game-or-SDK token is tried first, then the UC token.
        String token = "";
        int type = verifyType;
        if(accountInterface != null){
            token = accountInterface.getGameOrSdkToken();
            if(TextUtils.isEmpty(token) && contextRef.get() !=null){
                token = accountInterface.getUCToken(contextRef.get());
            }
            // A missing token or a missing game token forces LIGHT, even when getVerifyType chose
            // FULL.
            if(TextUtils.isEmpty(token) || (TextUtils.isEmpty(accountInterface.getGameToken()))) {
                type = VERIFY_TYPE_LIGHT;
            }
        }


        Logger.log(TAG, "从身份证中解出的年龄 = " + RealNameVerifyManager.userAge + "认证类型："+type + "有无钱包："+walletFlag);
        final RealNameAuthRequest request =
                new RealNameAuthRequest(SdkConfig.getAppKey(), token, realName, identity, type, walletFlag);
        // These final copies let the anonymous listener, and through it retryVerify, reuse exactly
        // the values sent in the first request.
        final String tempToken = token;
        final int finalType = type;
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<RealNameAuthenticationResp>() {
            @Override public void onResponse(RealNameAuthenticationResp realNameAuthenticationResp) {
                // Success needs three things: code "200", a decrypted secret that is non-empty and
                // all digits, and status 1. A decryption exception leaves secret as "", so that
                // case also goes to the retry.
                if ("200".equals(realNameAuthenticationResp.getCode())) {
                    String secret = "";
                    try {
                        secret = CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, realNameAuthenticationResp.getSecret());
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                    if (!TextUtils.isEmpty(secret) && TextUtils.isDigitsOnly(secret) && realNameAuthenticationResp.getStatus() == 1) {
                        callback.onSuccess(realNameAuthenticationResp);
                        return;
                    }

                    retryVerify(realName, identity, callback, walletFlag, finalType, tempToken);
                    return;
                }
                retryVerify(realName, identity, callback, walletFlag, finalType, tempToken);
            }

            // A network error does not fail at once; it triggers the same single retry with the
            // original parameters.
            @Override public void onErrorResponse(NetWorkError error) {
                retryVerify(realName, identity, callback, walletFlag, finalType, tempToken);
            }
        });
    }

    /**
     * FULL when device real-name is disabled. Otherwise LIGHT only if SdkConfig enables it and
     * BaseConfig does not block it.
     */
    private int getVerifyType() {
        if(DeviceRealNameProcessor.disableDeviceRealName()){
            return VERIFY_TYPE_FULL;
        }
        if (SdkConfig.lightVerifyEnabled && !BaseConfig.lightVerifyBlocked) {
            return VERIFY_TYPE_LIGHT;
        } else {
            return VERIFY_TYPE_FULL;
        }
    }

    /**
     * Makes one more request with no further retry, and its outcome always ends the flow. Unlike
     * the first attempt, success here needs only code "200" and an all-digit secret; status is not
     * checked.
     */
    private void retryVerify(final String realName, final String identity,
            final ResultCallback<RealNameAuthenticationResp, RealNameFailure> callback, final int walletFlag, final int type, final String token) {
        RealNameRetryRequest retryRequest =
                new RealNameRetryRequest(SdkConfig.getAppKey(), token, realName, identity, type, walletFlag);
        NetworkManager.getInstance().sendRequest(retryRequest, new ResponseListener<RealNameAuthenticationResp>() {
            @Override public void onResponse(RealNameAuthenticationResp realNameAuthenticationResp) {
                if(contextRef.get()!=null) {
                    StatHelper.statSimple(contextRef.get(), "10007", "1000802", realNameAuthenticationResp!=null?realNameAuthenticationResp.getReason():null, false);
                }
                String secret = "";
                try {
                    // If decryption throws, secret stays "", and the condition below treats the
                    // result as a failure.
                    secret = CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, realNameAuthenticationResp.getSecret());
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                if (realNameAuthenticationResp == null || (!"200".equals(realNameAuthenticationResp.getCode())) || TextUtils.isEmpty(secret) || !TextUtils.isDigitsOnly(secret)) {
                    // The first argument false marks a rejection from the server, not a network
                    // problem; the server's reason is passed along when there is one.
                    callback.onFailure(new RealNameFailure(false,
                            realNameAuthenticationResp != null ? realNameAuthenticationResp.getReason() : null));
                } else {
                    callback.onSuccess(realNameAuthenticationResp);
                }
            }

            @Override public void onErrorResponse(NetWorkError error) {
                if(contextRef.get()!=null) {
                    StatHelper.statSimple(contextRef.get(), "10007", "1000802", error.getMessage(), false);
                }
                Context context = contextRef.get();
                // Here the first argument is true, for a network error. The message is the
                // localized network-error text, or null when the context is gone.
                callback.onFailure(new RealNameFailure(true, context != null ? context.getString(R.string.toast_network_error) : null));
            }
        });
    }

    /**
     * Synchronized on the class, so concurrent responses write the shared cache one at a time.
     */
    private static synchronized void cachePopup(RealNamePopupDto realNamePopupDto) {
        cachedPopup = realNamePopupDto;
    }
}
