/*
 * Decides how to route an incoming pay request: either pay straight away, or show a login guide
 * page first, optionally with a notice. process() fetches the app's SDK switch, and
 * determineDialogType combines the notice switch with the token and renewal flags captured in the
 * constructor. processRequest then either hands the request to a processor from ProcessorFactory,
 * or opens the guide page, after a notice fetch for the login and notice-guide types. The guide
 * page's result comes back through payLoginListener on the event bus. That result drives a token
 * pay, an offline pay, an SDK login followed by a pay, or a factory pay. loginDialogType and
 * noticeUrl are shared across these asynchronous callbacks.
 */
package com.nearme.game.service.processor;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.NoticeDto;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PayInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.interactive.pay.IPay;
import com.nearme.gamecenter.sdk.framework.component.RouteHelper;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.NoticeRequest;
import com.nearme.gamecenter.sdk.framework.network.request.impl.SdkSwitchRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.staticstics.biz.BizEventStatisticsConstants;
import com.nearme.network.internal.NetWorkError;

import java.util.HashMap;

/**
 * 请求登录引导
 */
@Deprecated
public class LoginGuideProcessor extends BaseRequestProcessor {

    /**
     * Extra keys under which launchLoginGuide passes the notice detail URL and the chosen dialog
     * type to the guide page.
     */
    public static final String URL_KEY = "url";
    public static final String LOGIN_GUIDE_DIALOG_TYPE_KEY = "login_guide_dialog_type";

    /**
     * Values for loginDialogType; determineDialogType picks one and processRequest switches on it.
     */
    public static final int TYPE_DIRECT_PAY = 0; //直接跳支付
    public static final int TYPE_LOGIN_GUIDE = 1;
    public static final int TYPE_NOTICE_ONLY = 2;
    public static final int TYPE_NOTICE_GUIDE = 3; //先公告在登录引导
    public static final int TYPE_RENEW_GUIDE = 4; //续费登录引导

    /**
     * pay_type values in statistics: the game-account value when the originating request code is
     * 7008, otherwise the SDK-account value; the receive and pre-pay login events always use the
     * game-account value.
     */
    public static final int PAY_TYPE_GAME_ACCOUNT = 0;
    public static final int PAY_TYPE_SDK_ACCOUNT = 1;


    private static final String LOG_TAG = "LoginGuideProcessor";

    /**
     * Overwritten by determineDialogType on both the success and error path of the switch request
     * before processRequest reads it.
     */
    private int loginDialogType = TYPE_DIRECT_PAY;//default type
    /**
     * Stays null unless the notice request returns a popup notice; launchLoginGuide passes it as
     * the URL extra either way.
     */
    private String noticeUrl = null;
    /**
     * Looked up once per processor; when null, reportPayReceived sets no trace id and records no
     * receive statistic.
     */
    private final IPay payService = ServiceLocator.getService(IPay.class);
    /**
     * Both flags are set once in the constructor and are not re-read, so a login during the switch
     * request does not change the chosen dialog type.
     */
    private boolean isRenew;
    private boolean hasSdkToken;

    /**
     * 登录引导页的结果回调
     */
    private ResultCallback<Integer, String> payLoginListener = new ResultCallback() {
        @Override
        public void onFailure(Object error) {
            handlePayError((String) error);
        }

        @Override
        public void onSuccess(Object content) {
            handlePayLogin((Integer) content);
        }

        /**
         * 判断是否要登录
         * @param loginStatus
         */
        public void handlePayLogin(Integer loginStatus) {
            // Checked before the status is read, so a missing pay service ends the request even
            // for statuses that would lead to a factory pay.
            PayInterface payService = ServiceLocator.getService(PayInterface.class);
            if (payService == null) {
                LoginGuideProcessor.this.onFailure("pay service init failed");
                return;
            }
            // Status 1 takes the token or login path; any other value re-runs the request through
            // ProcessorFactory as a plain pay.
            if (loginStatus.intValue() == 1) {
                String token = null;
                AccountInterface accountService = ServiceLocator.getService(AccountInterface.class);
                if (accountService != null) {
                    // Prefers the game or SDK token; the UC-inclusive lookup is tried only when
                    // that is empty and SdkConfig enables UC tokens.
                    token = accountService.getGameOrSdkToken();
                    if (TextUtils.isEmpty(token) && SdkConfig.isUcTokenEnabled()) {
                        token = accountService.getGameOrSdkOrUCToken();
                    }
                }
                //TOKEN_PAY
                final MarqueeCallback callback = new MarqueeCallback() {
                    @Override
                    public void onSuccess(int resultCode, String data) {
                        LoginGuideProcessor.this.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int resultCode, String msg) {
                        LoginGuideProcessor.this.onFailure(resultCode, msg);
                    }
                };

                Logger.debug(LOG_TAG, new Object[]{"hasToken:" + !TextUtils.isEmpty(token)});
                // request.params holds the serialized PayInfo, which is deserialized again here
                // for the pay call.
                final PayInfo payInfo = (PayInfo) IOUtil.ByteArrToObject(request.params);
                //如果拿到了token
                if (!TextUtils.isEmpty(token)) {
                    payService.doTokenPay(context, 0, request.requestCode, payInfo, callback);
                } else if (accountService == null) {
                    //账号服务不可用，直接离线支付
                    payService.doOfflinePay(context, 0, request.requestCode, payInfo, callback);
                } else {
                    // Reached only with an account service but no token; the same statParams map
                    // tags the login attempt with outcome "0", then "1" or "2" from the callback.
                    final HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("pay_type", String.valueOf(PAY_TYPE_GAME_ACCOUNT));
                    StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_APP_2_LOGIN_CODE,
                            statParams, payInfo, "0",
                            "联运应用，CP支付前登录", true);
                    accountService.doSdkLogin(context, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(String token) {
                            //登录成功，直接支付
                            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_APP_2_LOGIN_CODE,
                                    statParams, payInfo, "1",
                                    "联运应用，CP支付前登录-成功", true);
                            payService.doTokenPay(context, 0, request.requestCode, payInfo, callback);
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            //失败，直接离线支付
                            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_APP_2_LOGIN_CODE,
                                    statParams, payInfo, "2",
                                    "联运应用，CP支付前登录-失败", true);
                            payService.doOfflinePay(context, 0, request.requestCode, payInfo, callback);
                        }
                    });
                }
            } else {
                //直接支付
                ProcessorFactory.getInstance().create(context, appContext, request, handler).process();
            }
        }

        // Ends the processor with the message the guide page reported.
        public void handlePayError(String errorMsg) {
            LoginGuideProcessor.this.onFailure(errorMsg);
        }
    };

    /**
     * Captures the renewal and token state and records the receive statistic right away, before
     * process() makes any network call.
     */
    public LoginGuideProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);

        // Request code 7027 sets the renewal flag, which determineDialogType checks first when
        // there is no token.
        this.isRenew = 7027 == request.requestCode;
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        this.hasSdkToken = (accountInterface != null)
                && !TextUtils.isEmpty(accountInterface.getGameOrSdkToken());
        reportPayReceived();
    }

    /**
     * Uses the request sequence number as the pay trace id, then records that the pay call was
     * received.
     */
    private void reportPayReceived() {
        final IPay payService = this.payService;
        if (payService != null) {
            payService.setPayTraceId(String.valueOf(request.seq));
            PayInfo payInfo = (PayInfo) IOUtil.ByteArrToObject(request.params);
            final HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("pay_type", String.valueOf(PAY_TYPE_GAME_ACCOUNT));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_RECEIVE_EVENT_CODE,
                    statParams, payInfo, null, null, true);
        }
    }

    /**
     * Relies on determineDialogType having run. Direct pay reports and delegates to the factory,
     * login and notice-guide types fetch the notice first, and all other types open the guide page
     * at once.
     */
    private void processRequest() {
        Logger.debug(LOG_TAG, "processRequest:mLoginDialogType=" + loginDialogType + ":mIsRenew=" + isRenew);

        switch (loginDialogType) {
            case TYPE_DIRECT_PAY:
                PayInfo payInfo = (PayInfo) IOUtil.ByteArrToObject(request.params);
                HashMap<String, String> statParams = new HashMap<String, String>();
                // A 7008 request code on the originating request reports the game-account pay
                // type; any other code reports SDK-account.
                statParams.put("pay_type", 7008 == originRequest.requestCode ?
                        String.valueOf(PAY_TYPE_GAME_ACCOUNT) : String.valueOf(PAY_TYPE_SDK_ACCOUNT));
                StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_DIRECT_PAY_EVENT_CODE,
                        statParams, payInfo, null, null, true);
                //直接支付
                ProcessorFactory.getInstance().create(context, appContext, request, handler).process();
                break;
            case TYPE_LOGIN_GUIDE:
            case TYPE_NOTICE_GUIDE:
                // Notice fetch for this app only; its outcome decides whether noticeUrl is set
                // before the guide page opens.
                NoticeRequest noticeRequest = new NoticeRequest(SdkConfig.getAppId(), null, -1);
                NetworkManager.getInstance().sendRequest(noticeRequest, new ResponseListener() {
                    @Override
                    public void onResponse(Object object) {
                        handleNoticeResult((NoticeDto) object);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.debug(LOG_TAG, "load notice->failed:" + (error != null ? error.getMessage() : "unknown."));
                        // Recomputes the type as if there were no notice before opening the guide;
                        // for example, no token and no renewal gives NOTICE_ONLY.
                        determineDialogType(hasSdkToken, false);
                        launchLoginGuide();
                    }

                    private void handleNoticeResult(NoticeDto noticeDto) {
                        // Only a "200" code with popup set keeps the type chosen earlier and
                        // records the detail URL; a null DTO, another code or no popup falls back
                        // like a network error.
                        if (null != noticeDto && "200".equalsIgnoreCase(noticeDto.getCode()) && noticeDto.isPopup()) {
                            //详情url
                            noticeUrl = noticeDto.getDetailUrl();
                            Logger.debug(LOG_TAG, "noticeDto->url=" + noticeUrl);
                            //登录引导
                            launchLoginGuide();
                            return;
                        }
                        determineDialogType(hasSdkToken, false);
                        Logger.debug(LOG_TAG, "load notice->failed: NoticeDto is null! mLoginDialogType=" + loginDialogType);
                        launchLoginGuide();
                    }

                });
                break;
            case TYPE_NOTICE_ONLY:
            case TYPE_RENEW_GUIDE:
            default:
                launchLoginGuide();
                break;
        }
    }

    private void launchLoginGuide() {
        PayInfo payInfo = (PayInfo) IOUtil.ByteArrToObject(request.params);
        HashMap<String, String> statParams = new HashMap<String, String>();
        statParams.put("pay_type", 7008 == originRequest.requestCode ?
                String.valueOf(PAY_TYPE_GAME_ACCOUNT) : String.valueOf(PAY_TYPE_SDK_ACCOUNT));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_CP_CALL_LOGIN_GUIDE_PAY_EVENT_CODE,
                statParams, payInfo, null, null, true);

        // Registers payLoginListener so the guide page's result reaches handlePayLogin or
        // handlePayError.
        EventBusHelper.getInstance().register(payLoginListener);
        // The route extras carry the dialog type, the notice URL (possibly null), the request code
        // and the raw serialized PayInfo bytes.
        new c(context, RouteHelper.buildRoute("/pay_guide_login"))
                .a("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true)
                .a(LOGIN_GUIDE_DIALOG_TYPE_KEY, loginDialogType)
                .a(URL_KEY, noticeUrl)
                .a("PARAM_PAY_TYPE", request.requestCode)
                .a("param_pay_info", request.params)
                .m();
    }

    /**
     * @param hasSdkToken 是否有sdkToken
     * @param hasNotice   是否有公告
     */
    private void determineDialogType(boolean hasSdkToken, boolean hasNotice) {
        //续费优先级高于登录交易
        if (!hasSdkToken && isRenew) {
            // Checked in order: no token with renewal gives RENEW_GUIDE whatever hasNotice is.
            // With no token, a notice gives NOTICE_GUIDE and no notice gives NOTICE_ONLY. A token
            // plus a notice without renewal gives LOGIN_GUIDE. Any other combination, such as a
            // token with renewal, gives DIRECT_PAY.
            loginDialogType = TYPE_RENEW_GUIDE;
        } else if (!hasSdkToken && hasNotice && !isRenew) {
            loginDialogType = TYPE_NOTICE_GUIDE;
        } else if (!hasSdkToken && !hasNotice && !isRenew) {
            loginDialogType = TYPE_NOTICE_ONLY;
        } else if (hasSdkToken && hasNotice && !isRenew) {
            loginDialogType = TYPE_LOGIN_GUIDE;
        } else {
            loginDialogType = TYPE_DIRECT_PAY;
        }
    }


    @Override
    public void process() {
        // Both the response and the error path compute the dialog type and call processRequest, so
        // the pay goes ahead even when the switch request fails.
        SdkSwitchRequest switchRequest = new SdkSwitchRequest(SdkConfig.getAppId());
        NetworkManager.getInstance().sendRequest(switchRequest, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleSwitchResult((SdkSwitchDto) object);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                //确认当前的登录引导类型
                determineDialogType(hasSdkToken, false);
                processRequest();
                Logger.debug(LOG_TAG, "mLoginDialogType=" + loginDialogType + ":GetSwitcherInfoRequest failed. " + error.getMessage());
            }

            private void handleSwitchResult(SdkSwitchDto sdkSwitchDto) {
                //是否显示登录公告
                boolean hasNotice = false;
                // hasNotice becomes true only when the DTO and its notice switch are present and
                // allowAccess is true; any missing piece counts as no notice.
                if (sdkSwitchDto != null && sdkSwitchDto.getOperaNoticeSwitch() != null
                        && sdkSwitchDto.getOperaNoticeSwitch().getAllowAccess()) {
                    hasNotice = true;
                }
                //处理引导类型
                determineDialogType(hasSdkToken, hasNotice);
                processRequest();
            }
        });
    }


    /**
     * Records the plugin-received result statistic after the base class's finish handling.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_RESULT_SDK_PLUGIN_RECEIVE, null, null, null, null, true);
    }
}
