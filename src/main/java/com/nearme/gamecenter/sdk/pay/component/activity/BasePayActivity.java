/*
 * Runs one in-game payment as an abstract activity. It reads a serialized PayInfo from the
 * launching intent, runs the anti-indulgence, login, network and one-second duplicate checks, then
 * gets a server order and hands a PayRequest to the cashier. When the intent pay type is 7007 it
 * skips ordering and launches payment at once. Otherwise renew mode calls requestRenewOrder, and
 * normal mode chains requestPayLink, requestMkTrackId and requestOrder, each step starting the
 * next from its network callback. invokePay tries PayLauncher.launchMsp and falls back to a local
 * PayTask; onPayResult then registers a TokenPayReceiver or reports failure. The caller hears
 * results through MarqueeCallback objects kept in a static map keyed by the game's order id. Most
 * failure paths end in sendFailedResultWithOrder, which notifies code 1010, reports and finishes.
 */
package com.nearme.gamecenter.sdk.pay.component.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayTask;
import com.heytap.game.sdk.domain.dto.OrderResultDto;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.paylink.PayLinkResponse;
import com.heytap.game.sdk.domain.dto.renewal.FirstOrderResp;
import com.nearme.game.sdk.common.config.Constants;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.AIndCallback;
import com.nearme.gamecenter.sdk.framework.net.NetworkStatusUtils;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.pay.PayLauncher;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.EventReporter;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.staticstics.biz.BizEventStatisticsConstants;
import com.nearme.gamecenter.sdk.framework.utils.BuildInfo;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.pay.R;
import com.nearme.gamecenter.sdk.pay.component.helper.PayResultChecker;
import com.nearme.gamecenter.sdk.pay.component.helper.RegionCurrency;
import com.nearme.gamecenter.sdk.pay.component.receiver.TokenPayReceiver;
import com.nearme.gamecenter.sdk.pay.component.strategy.impl.NormalPayStrategy;
import com.nearme.gamecenter.sdk.pay.component.strategy.impl.PayStrategy;
import com.nearme.gamecenter.sdk.pay.component.strategy.impl.RenewPayStrategy;
import com.nearme.gamecenter.sdk.pay.request.OrderRequest;
import com.nearme.gamecenter.sdk.pay.request.PayLinkRequest;
import com.nearme.gamecenter.sdk.pay.request.RenewOrderRequest;
import com.nearme.network.internal.NetWorkError;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

public abstract class BasePayActivity extends BaseActivity implements Subscriber, LoginCallback {
    public static final int RESULT_CODE_CANCEL_FAILURE = 101;
    public static final int RESULT_CODE_RETRY = 102;
    public static final int RESULT_CODE_SERVICE_BUSY = 203;
    /**
     * Fallback code passed to notifyPayCallback when a voucher order fails with an empty message,
     * or with a result code that Integer.parseInt cannot read.
     */
    public static final int PAY_VOUCHER_SOLD_CODE = 210;
    /**
     * Compared with the order result code in both order handlers. When the code is this value or
     * empty and the server message is not empty, the server message is shown and the failure is
     * reported under label 5.
     */
    public static final String RESOURCE_LIMITED_CODE = "1006";
    /**
     * Result code that sends a voucher order to its own toast-and-notify branch, and that gives
     * the normal and renew failure reports their own labels.
     */
    public static final String SOLD_OUT_RESULT_CODE = "50009";
    public static final String KEY_PAY_REQUEST = "payRequest";
    /**
     * payType holds one of these two values, read from the "PARAM_PAY_TYPE" extra;
     * PAY_TYPE_VOUCHER switches requestOrder to its voucher failure branch and forces strategy 2
     * in getPayStrategy.
     */
    public static final int PAY_TYPE_NORMAL = 1;
    public static final int PAY_TYPE_VOUCHER = 2;
    /**
     * Shared by every instance of every subclass, keyed by payInfo.getOrder(). Entries are added
     * by putPayCallback and dropped only by removePayCallback; this class reads them in
     * notifyPayCallback, onResume and registerPayReceiver.
     */
    protected static Map<String, MarqueeCallback> sPayCallbacks = new HashMap<>();
    protected final String EMPTY_TAG = "";
    /**
     * Read from the upper-case "PARAM_PAY_TYPE" extra in parsePayInfo, separate from the
     * lower-case "param_pay_type" request type; default 0.
     */
    protected int payType;
    /**
     * Built by initPayTask before onPayStart. invokePay reads it only for the installed/update
     * details in its "Unable to add window" failure message, and launches with its own local
     * PayTask instead.
     */
    protected PayTask payTask;
    private final String KEY_RENEW_PRODUCT_CODE = "renewProductCode";
    private final String KEY_THIRD_PART_ID = "thirdPartId";
    private final String KEY_SIGN_PARTNER_ORDER = "signPartnerOrder";
    private final String KEY_AUTO_RENEW_RETURN_URL = "autoRenewReturnUrl";
    private final String KEY_AUTO_RENEW_RETURN_PKG = "autoRenewReturnPkgName";
    /**
     * Read only by startPayFlow's login-failure path to decide whether to call finish once more.
     */
    protected boolean isRequestInProgress = false;
    /**
     * Cleared in onResume whenever the app is in the foreground.
     */
    protected boolean isLoginChecked = false;
    protected PayInfo payInfo;
    protected PayRequest payRequest;
    /**
     * Set by requestOrder on success, or by the renew handler, which copies the FirstOrderResp
     * fields into a new OrderResultDto.
     */
    protected OrderResultDto orderResult;
    /**
     * Filled by checkLogin and sent with the pay-link request, the order requests and every
     * PayRequest. It can stay null when no AccountInterface is registered.
     */
    protected String accountToken;
    /**
     * Chosen once in onCreate. It decides isSinglePay and adds strategy-specific fields in
     * createPayRequest.
     */
    protected PayStrategy payStrategyHandler;
    /**
     * Posts showLoadingTask after a delay so the response listeners can cancel it with
     * removeCallbacks.
     */
    protected Handler mainHandler = new MainThreadHandler();
    /**
     * Static, so a second activity started within 1000 ms of the last accepted request is rejected
     * as redundant; it starts at 0, so the first request always passes.
     */
    private static long lastRequestTime = 0;
    protected boolean isRenewPay = false;
    /**
     * Sign-agreement notify URL from the renew order response, used by createPayRequest; while
     * null, the fixed callback URL is used.
     */
    protected String signCallbackUrl = null;
    /**
     * Sent as the auto-renew return target in createRenewalExtraJson, together with the game
     * package name.
     */
    private final String PROXY_ACTIVITY_CLASS = "com.nearme.game.sdk.component.proxy.JumpToProxyActivity";
    private final String DESC_PREFIX = "; desc->";
    private final String MSG_PREFIX = "; MSG->";
    /**
     * Both come from the pay-link response and go into PayRequest.extraInfo. They stay null when
     * that response is ignored.
     */
    protected String prePayAdId;
    protected String afterPayAdId;

    /**
     * Raw "param_pay_type" value (default 7008), handed unchanged to TokenPayReceiver.
     */
    protected int payTypeFromIntent = 0;

    /**
     * A second put for the same order id replaces the earlier callback.
     */
    public static void putPayCallback(String orderId, MarqueeCallback cb) {
        sPayCallbacks.put(orderId, cb);
    }

    public static void removePayCallback(String orderId) {
        if (sPayCallbacks.containsKey(orderId)) {
            sPayCallbacks.remove(orderId);
        }
    }

    /**
     * Returns null when no callback was registered for the order id.
     */
    public static MarqueeCallback getPayCallback(String orderId) {
        if (sPayCallbacks.containsKey(orderId)) {
            return sPayCallbacks.get(orderId);
        }
        return null;
    }

    /**
     * Empty, as is onLoginFailed: login results do not drive any step of the payment flow here.
     */
    @Override
    public void onLoginSuccess(String userId) {
    }

    @Override
    public void onLoginFailed(String netError) {
    }

    /**
     * Set by registerPayReceiver only in the game-token branch. Non-null means the cashier was
     * started and onResume should start result checking and close the activity.
     */
    protected String startPayOrderId;

    /**
     * The strategy and the EventBus registration come before parsing, so even a failed parse
     * leaves a registered subscriber that onDestroy removes. All failure paths inside parsePayInfo
     * have already notified, reported and finished by the time null is returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields read the same extra with default 7008; only 7027 picks the renew strategy. A
        // missing extra therefore gives 7008 and normal pay.
        isRenewPay = getIntent().getIntExtra("param_pay_type", 7008) == 7027;
        payTypeFromIntent = getIntent().getIntExtra("param_pay_type", 7008);
        Logger.d("BasePayActivity", "::onCreate:" + "isOversea = " + DeviceUtil.isOversea() + ":mIsRenewPay="
                + isRenewPay, new Object[0]);
        if (!isRenewPay) {
            payStrategyHandler = new NormalPayStrategy(this);
        } else {
            payStrategyHandler = new RenewPayStrategy(this);
        }
        EventBusHelper.getInstance().register(this);
        payInfo = parsePayInfo(getIntent());
        if (payInfo == null) {
            return;
        }
        StatHelper.statSimple(this, EMPTY_TAG, "5316", EMPTY_TAG, false);
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_LAUNCH_ACTIVITY, podMap,
                payInfo, null, null, true);

        // Without an OperationInterface the anti-indulgence check is skipped and the flow starts
        // at once.
        OperationInterface operationInterface = ServiceLocator.getService(OperationInterface.class);
        if (operationInterface == null) {
            startPayFlow();
        } else {
            operationInterface.checkAIndPay(this, payInfo, payType, new AIndCallback() {
                @Override
                public void onResult(boolean canPay) {
                    if (canPay) {
                        startPayFlow();
                    } else {
                        // Passes a null order id, so the report carries no order, unlike the
                        // network failure in startPayFlow.
                        sendFailedResultWithOrder(getString(R.string.gcsdk_visitor_pay_limit),
                                "0x14:id->5316; desc->" + getString(R.string.gcsdk_visitor_pay_limit), null);
                        final HashMap<String, String> map = new HashMap();
                        map.put("pay_type", String.valueOf(payType));
                        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                                map, payInfo, "4", "", true);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        Logger.d("BasePayActivity", "onResume", new Object[0]);
        // The login-checked flag is reset only while the app is in the foreground, and before the
        // payment return is handled.
        if (SdkUtil2.isAppInForeground(this)) {
            if (this.isLoginChecked) {
                this.isLoginChecked = false;
            }
        }
        super.onResume();
        hideLoading();
        // 单机游戏支付，执行完支付插件后的流程
        if (this.startPayOrderId == null) {
            // A null startPayOrderId means no cashier return is pending, so a normal resume leaves
            // the activity open.
            return;
        }
        Logger.d("BasePayActivity", "mStartPayOrderId:" + this.startPayOrderId, new Object[0]);
        // Result checking starts only when a callback for the game order still exists; finish runs
        // in either case.
        if (payInfo != null
                && !TextUtils.isEmpty(payInfo.getOrder())
                && sPayCallbacks.get(payInfo.getOrder()) != null) {
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_RESULT_EVENT_START_CHECK_RESULT_TASK,
                    null, payInfo, "0",
                    "order = " + this.startPayOrderId, true);
            PayResultChecker.INSTANCE.check(payInfo.getOrder(),
                    startPayOrderId, sPayCallbacks.get(payInfo.getOrder()));
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Checks run in the order login, network, duplicate. Duplicate comes last because
     * isRedundantRequest stores a new timestamp only when it passes, so a login or network failure
     * does not start the one-second window.
     */
    private void startPayFlow() {
        // 检查登录状态
        if (!checkLogin()) {
            sendFailedResultWithOrder(getString(R.string.gcsdk_account_unlogin_toast),
                    "0x07:id->5316; desc->" + getString(R.string.gcsdk_account_unlogin_toast) + ";msg->1", null);
            final HashMap<String, String> podMap = new HashMap();
            podMap.put("pay_type", String.valueOf(this.payType));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                    podMap, payInfo, "5", "支付时未登陆", true);
            // sendFailedResultWithOrder has already called finish, so this second call returns
            // early through the isFinishing guard.
            if (!isRequestInProgress) {
                finish();
            }
            return;
        }

        // 联网检查
        if (!isNetworkAvailable()) {
            // Passes the game order id into the report; the login failure above passes null.
            sendFailedResultWithOrder(getString(R.string.gcsdk_network_error_and_wait),
                    "0x03:id->5309; desc->" + getString(R.string.gcsdk_network_error_and_wait) + "", payInfo.getOrder());
            final HashMap<String, String> podMap = new HashMap();
            podMap.put("pay_type", String.valueOf(this.payType));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                    podMap, payInfo, "6", "无网络，不支持支付", true);
            return;
        }

        // 重复检查
        if (isRedundantRequest(payInfo)) {
            sendFailedResult("msg -> redundant request in a second", payInfo.getOrder());
            return;
        }

        // 发起请求
        doPay();
    }

    /**
     * initPayTask must run before onPayStart so that the subclass receives a built PayTask and a
     * filled payRequest.
     */
    protected void doPay() {
        Intent intent = getIntent();

        initPayTask();

        onPayStart(payTask, payInfo, intent);

        prepareAndDispatch(payInfo, intent);
    }

    /**
     * Returns true with no token when no AccountInterface is registered. The first token is always
     * fetched, even when needsAccountToken returns false and the check passes without one.
     */
    protected boolean checkLogin() {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface != null) {
            accountToken = accountInterface.getGameOrSdkToken();
            if(!needsAccountToken()){
                return true;
            }
            // The two fallback token sources are tried only while game tokens are enabled. The
            // result is true only if one of the three calls gave a non-empty token.
            if (TextUtils.isEmpty(accountToken) && SdkConfig.isGameTokenEnabled()) {
                accountToken = accountInterface.getGameOrSdkOrUCToken();
            }
            if (TextUtils.isEmpty(accountToken) && SdkConfig.isGameTokenEnabled()) {
                accountToken = accountInterface.getRepairToken(this);
            }
            return !TextUtils.isEmpty(accountToken);
        }
        return true;
    }

    // 初始化task
    protected void initPayTask() {
        // Fills the payRequest field handed to onPayStart; the request that actually reaches the
        // cashier is built separately in createPayRequest.
        payRequest = new PayRequest();
        payRequest.mIsSinglePay = payStrategyHandler.isSinglePay();
        payRequest.mToken = accountToken;

        // fill country/currency code from the current region
        Pair<String, String> codePair = RegionCurrency.resolve(DeviceUtil.getRegionCurrent());
        if(Constants.SDK_JAR_VERSION >= 213){
            payRequest.mCountryCode = codePair.first;
            // From SDK_JAR_VERSION 217, an empty game currency leaves the currency code empty,
            // while a null currency still gets the region currency, because equalsIgnoreCase(null)
            // is false.
            payRequest.mCurrencyCode = ("".equalsIgnoreCase(payInfo.getCurrency()) && Constants.SDK_JAR_VERSION >= 217) ? "" : codePair.second;
        }else{
            payRequest.mCountryCode = codePair.first;
            payRequest.mCurrencyCode = codePair.second;
        }
        // Built on the inherited mProxyActivity with request code 1002, the same code invokePay
        // uses for its local fallback task.
        payTask = new PayTask(mProxyActivity, payRequest, 1002);
    }

    /**
     * Returning false lets checkLogin pass without a token.
     */
    protected abstract boolean needsAccountToken();

    protected boolean isSinglePay() {
        return payStrategyHandler.isSinglePay();
    }

    // 从Intent中解析支付信息
    private PayInfo parsePayInfo(Intent intent) {
        // A null intent or a null deserialized object reports failure and returns null.
        PayInfo info = null;
        if (intent != null) {
            byte[] payInfoValue = intent.getByteArrayExtra("param_pay_info");
            info = (PayInfo) IOUtil.ByteArrToObject(payInfoValue);
            // Read before validation so that every failure report below carries the pay type.
            payType = intent.getIntExtra("PARAM_PAY_TYPE", 0);
            if (info != null) {
                if (info.getAmount() <= 0) {
                    // Stored in the field before failing because notifyPayCallback looks up the
                    // callback through payInfo.getOrder(); without this the game would not be told
                    // about an amount of 0 or less.
                    payInfo = info;
                    sendFailedResultWithOrder(getString(R.string.gcsdk_pay_failed_amount_invalid),
                            "0x10:id->5316; desc->" + getString(R.string.gcsdk_pay_failed_amount_invalid) + "; msg->payInfo.amount <= 0 -> ProductName = " + info.getProductName(), info.getOrder());
                    HashMap<String, String> countPodMap = new HashMap();
                    countPodMap.put("pay_type", String.valueOf(payType));
                    StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                            countPodMap, info, "3",
                            getString(R.string.gcsdk_pay_failed_amount_invalid), true);
                    return null;
                }
            } else {
                // payInfo is still null here, so notifyPayCallback finds no callback; only the
                // report and finish take effect.
                sendFailedResult("0x10:id->5316; msg->payInfo is null", "");
                HashMap<String, String> countPodMap = new HashMap();
                countPodMap.put("pay_type", String.valueOf(payType));
                StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                        countPodMap, info, "1", "payInfo is null", true);
            }
        } else {
            sendFailedResult("0x10:id->5316; msg->intent is null", "");
            HashMap<String, String> countPodMap = new HashMap();
            countPodMap.put("pay_type", String.valueOf(payType));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                    countPodMap, null, "1", "intent is null", true);
        }
        return info;
    }

    /**
     * An empty product description is replaced by a fixed placeholder before dispatch.
     */
    protected void prepareAndDispatch(PayInfo payInfo, Intent intent) {
        if (TextUtils.isEmpty(payInfo.getProductDesc())) {
            payInfo.setProductDesc("product desc:");
        }
        // Read again from the intent with the same default 7008 as onCreate.
        int payReqType = intent.getIntExtra("param_pay_type", 7008);
        dispatchPay(payReqType, payInfo);
    }

    /**
     * Every value except 7007 asks the server for an order first: renew or normal, then the
     * loading spinner after 400 ms and a 5309 report. Both order response listeners remove the
     * pending spinner, so a response within 400 ms shows none. Value 7007 goes straight to
     * invokePay with no order result.
     */
    private void dispatchPay(int payReqType, PayInfo payInfo) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_PAY_EVENT_CODE_START, podMap, payInfo,
                null, null, true);
        if (7007 != payReqType) {
            // 获取支付策略
            int payStrategy = getPayStrategy(payInfo, payReqType);
            // Renew
            if (isRenewPay) {
                requestRenewOrder(payReqType, payInfo, payStrategy);
            } else {
                // Normal
                reportNormalPay(payReqType, payInfo, payStrategy);
            }

            // 启动 ... 动画
            mainHandler.postDelayed(showLoadingTask, 400);
            // 记录日志
            // Only whether there is a token is logged, never the token itself.
            String msg = (TextUtils.isEmpty(accountToken) ? "empty:" : "")
                    + payInfo.getOrder();
            // The report message is the game order id, prefixed with "empty:" when there is no
            // token.
            StatHelper.statCommonData(this, new ReportParam(
                            EMPTY_TAG, "5309", 0, msg), payReqType);

        } else {
            StatHelper.statSimple(this, EMPTY_TAG, "5315", EMPTY_TAG, false);
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE, podMap, payInfo,
                    null, EMPTY_TAG, true);
            // orderResult is null on this path; createPayRequest then uses its branch that needs
            // no server order.
            invokePay(7007, payInfo, null);
        }
    }

    /**
     * Third step of the normal chain. A failed track-id fetch still places the order, with an
     * empty track id, so this step never stops the payment.
     */
    private void requestMkTrackId(final int payReqType, final PayInfo payInfo, final int payStrategy) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_MK_TRACK_ID, podMap,
                payInfo, null, null, true);
        Logger.d("BasePayActivity", "requestMKTrackId,payReqType = " + payReqType + ",payStrategy = " + payStrategy, new Object[0]);
        BuildInfo.fetchMkTrackId(this, new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                StatHelper.statSimple(BasePayActivity.this, EMPTY_TAG,
                        "5318", EMPTY_TAG, false);
                // On failure the 5318 report carries the empty tag; on success it carries
                // BuildInfo.mkTrackId.
                requestOrder(payReqType, payInfo, payStrategy, "");
            }

            @Override
            public void onSuccess(Object mkTrackId) {
                StatHelper.statSimple(BasePayActivity.this, EMPTY_TAG,
                        "5318", BuildInfo.mkTrackId, false);
                requestOrder(payReqType, payInfo, payStrategy, (String) mkTrackId);
            }
        });
    }

    /**
     * Second step of the normal chain, sending token, app id and amount. An answer or an ignored
     * response both move on to requestMkTrackId; only a real answer sets the ad ids.
     */
    private void requestPayLink(final int payReqType, final PayInfo payInfo, final int payStrategy) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type",
                String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_LINK, podMap, payInfo,
                null, null, true);
        PayLinkRequest request = new PayLinkRequest(accountToken, SdkConfig.getAppId(), payInfo.getAmount());
        NetworkManager.getInstance().sendRequest(request, new NetworkCallback() {
            @Override
            public void onDtoResponse(Object o) {
                PayLinkResponse response = (PayLinkResponse) o;
                Logger.d("BasePayActivity", "afterPayAdId = "
                        + response.getAfterPayAdId()
                        + ""
                        + response.getPrePayAdId(), new Object[0]);
                prePayAdId = response.getPrePayAdId();
                afterPayAdId = response.getAfterPayAdId();
                requestMkTrackId(payReqType, payInfo, payStrategy);
            }

            @Override
            public void onDtoIgnore(String dto, String s) {
                requestMkTrackId(payReqType, payInfo, payStrategy);
            }
        });
    }

    /**
     * First step of the normal chain. Any exception from the reporting is swallowed, so reporting
     * can never keep requestPayLink from running.
     */
    private void reportNormalPay(final int payReqType, final PayInfo
            payInfo, final int payStrategy) {
        try {
            StatHelper.statSimple(this, EMPTY_TAG, "5317",
                    EMPTY_TAG + SdkUtil2.getMarketVersionCode(o_com.nearme.common.util.b.c()), false);
            final HashMap<String, String> podMap = new HashMap();
            podMap.put("pay_type", String.valueOf(this.payType));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL, podMap, payInfo,
                    null, null, true);
        } catch (Exception e) {
        }

        requestPayLink(payReqType, payInfo, payStrategy);
    }

    /**
     * Final ordering step of the normal chain. Code "200" with an order id leads to invokePay;
     * every other outcome notifies the callback and ends the activity.
     */
    private void requestOrder(final int payReqType, final PayInfo
            payInfo, final int payStrategy, String mkTrackId) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID,
                podMap, payInfo, null, null, true);
        OrderRequest request = new OrderRequest(BasePayActivity.this, accountToken, payInfo, payType, payStrategy, mkTrackId);
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(Object o) {
                OrderResultDto result = (OrderResultDto) o;
                // Cancels the delayed spinner in every response case, including failures.
                mainHandler.removeCallbacks(showLoadingTask);
                if (result != null) {
                    // The whole result is serialized with commas replaced by "#" for two reports.
                    // A serialization failure only swaps them for failure reports and does not
                    // change the flow below.
                    try {
                        StatHelper.statSimple(BasePayActivity.this, EMPTY_TAG,
                                EMPTY_TAG,
                                JSON.toJSONString(result).replaceAll(
                                        ",", "#"),
                                false);
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_RESULT,
                                podMap, payInfo, null,
                                JSON.toJSONString(result).replaceAll(",", "#"), true);
                    } catch (Exception e) {
                        StatHelper.statCategory(BasePayActivity.this,
                                EMPTY_TAG,
                                "5319", false,
                                EMPTY_TAG, null, true);
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                podMap, payInfo, "3",
                                EMPTY_TAG, true);
                    }

                    String msg = result.getMsg();
                    if ("200".equals(result.getCode())) {
                        // A "200" code without an order id is still a failure: notify 1010 and
                        // finish.
                        if (TextUtils.isEmpty(result.getOrderId())) {
                            sendFailedResult(EMPTY_TAG, payInfo.getOrder());
                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                    podMap, payInfo, "4", "下单订单号为null", true);
                        } else {
                            orderResult = result;

                            if (payInfo != null && result != null) {
                                // Records the server order id under the game's order id in
                                // preferences before the cashier starts.
                                PreferenceUtil.getInstance().putString(payInfo.getOrder(), result.getOrderId());
                            }

                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_SUCCESS,
                                    podMap, payInfo, null, "下单成功，准备充值", true);
                            invokePay(payReqType, payInfo, result);
                        }
                    } else if (PAY_TYPE_VOUCHER == payType) {
                        // Voucher failures notify the callback directly with the server's code
                        // instead of 1010. They skip sendFailedResult and so end with the finish
                        // call at the end of this branch.
                        if (TextUtils.equals(SOLD_OUT_RESULT_CODE, result.getCode())) {
                            ToastUtil.show(BasePayActivity.this, result.getMsg(), 0);
                            // Safe to parse here because the code has just been matched with
                            // SOLD_OUT_RESULT_CODE.
                            notifyPayCallback(Integer.parseInt(result.getCode()), result.getMsg());
                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                    podMap, payInfo, "8",
                                    result.getMsg() + "", true);
                        } else {
                            if (TextUtils.isEmpty(result.getMsg())) {
                                ToastUtil.show(BasePayActivity.this,
                                        R.string.gcsdk_pay_voucher_all_sold);
                                notifyPayCallback(PAY_VOUCHER_SOLD_CODE, getString(R.string.gcsdk_pay_voucher_all_sold));
                                StatHelper.statPayEvent(
                                        BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                        podMap, payInfo, "6",
                                        "当前商品已抢光(可币)", true);
                            } else {
                                ToastUtil.show(BasePayActivity.this, result.getMsg(), 0);
                                // Starts from the fallback so a code such as "ABC" still notifies
                                // with 210.
                                int code = PAY_VOUCHER_SOLD_CODE;
                                try {
                                    code = Integer.parseInt(result.getCode());
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }

                                notifyPayCallback(code, result.getMsg());
                                StatHelper.statPayEvent(
                                        BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                        podMap, payInfo, "7",
                                        "服务返回异常(可币)", true);
                            }
                        }
                        finish();
                    } else {
                        // True when the code is neither RESOURCE_LIMITED_CODE nor empty, or when
                        // the message is empty. For example, code "1006" with message "busy" takes
                        // the else branch (label 5); code "1006" with an empty message takes this
                        // branch (label 9).
                        if ((!RESOURCE_LIMITED_CODE.equals(result.getCode()) && !"".equals(result.getCode()))
                                || TextUtils.isEmpty(result.getMsg())) {
                            if (TextUtils.equals(SOLD_OUT_RESULT_CODE, result.getCode())) {
                                msg = EMPTY_TAG + result.getMsg();
                                StatHelper.statPayEvent(
                                        BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                        podMap, payInfo, "8",
                                        result.getMsg(), true);
                            } else {
                                msg = result.getMsg();
                                podMap.put("resultCode", result.getCode());
                                StatHelper.statPayEvent(
                                        BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                        podMap, payInfo, "9",
                                        result.getMsg(), true);
                            }
                        } else {
                            msg = result.getMsg();
                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                                    podMap, payInfo, "5",
                                    "下单资源受限(code = 1006 || code = 100001)", true);
                        }

                        ToastUtil.show(BasePayActivity.this, msg, 0);
                        // The toast shows the server text. The callback gets 1010 with the default
                        // failure text, because sendFailedResult passes no display tip, and the
                        // server code goes only into the report.
                        sendFailedResult("0x05:id->5309" + " resultCode->" + result.getCode(), payInfo.getOrder());
                    }
                } else {
                    sendFailedResult(EMPTY_TAG, payInfo.getOrder());
                    StatHelper.statPayEvent(
                            BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                            podMap, payInfo, "2",
                            "下单接口返回数据为null", true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // The report detail is the response code joined to the error message, or
                // "onErrorResponse" when both are absent.
                String msg = null;
                if (error != null) {
                    msg = error.getResponseCode() + error.getMessage();
                }
                sendFailedResultWithOrder(getString(R.string.gcsdk_network_error_and_wait),
                        "0x03:id->5309; desc->" + getString(R.string.gcsdk_network_error_and_wait)
                                + MSG_PREFIX
                                + (TextUtils.isEmpty(msg) ? "onErrorResponse" : msg), payInfo.getOrder());
                StatHelper.statPayEvent(
                        BizEventStatisticsConstants.PAY_ORDER_BY_NORMAL_REQUEST_ORDERID_FAIL,
                        podMap, payInfo, "1",
                        "下单接口失败", true);
            }
        };
        // This extra header goes only with the normal order request; requestRenewOrder sends none.
        HashMap<String, String> headerExt = new HashMap<>();
        headerExt.put("event", "SecKill");
        NetworkManager.getInstance().sendRequest(request, listener, headerExt);
    }

    /**
     * Ordering step for renew pay, used instead of the whole normal chain: no pay-link or track-id
     * step, and no voucher branch.
     */
    private void requestRenewOrder(final int payReqType, final PayInfo
            payInfo, final int payStrategy) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID,
                podMap, payInfo, null, null, true);
        // Unlike OrderRequest, it takes no track id.
        RenewOrderRequest request = new RenewOrderRequest(BasePayActivity.this, accountToken, payInfo, payType, payStrategy);
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(Object o) {
                FirstOrderResp result = (FirstOrderResp) o;
                mainHandler.removeCallbacks(showLoadingTask);
                if (result != null) {
                    try {
                        StatHelper.statCategory(BasePayActivity.this,
                                EMPTY_TAG,
                                "5319", true,
                                JSON.toJSONString(result), null, true);
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_SUCCESS,
                                podMap, payInfo, null,
                                JSON.toJSONString(result), true);
                    } catch (Exception e) {
                        StatHelper.statCategory(BasePayActivity.this,
                                EMPTY_TAG,
                                "5319", false,
                                EMPTY_TAG, null, true);
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                                podMap, payInfo, "3",
                                EMPTY_TAG, true);
                    }
                    // Reached only with a non-null result, whether or not its serialization for
                    // the report succeeded.
                    handleRenewOrderResult(result);
                } else {
                    sendFailedResult(EMPTY_TAG, payInfo.getOrder());
                    StatHelper.statPayEvent(
                            BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                            podMap, payInfo, "2", "接口返回数据为null", true);
                }

            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                String msg = null;
                if (error != null) {
                    msg = error.getResponseCode() + error.getMessage();
                }
                sendFailedResultWithOrder(getString(R.string.gcsdk_network_error_and_wait),
                        "0x03:id->5309; desc->" + getString(R.string.gcsdk_network_error_and_wait)
                                + MSG_PREFIX
                                + (TextUtils.isEmpty(msg) ? "onErrorResponse" : msg), payInfo.getOrder());
                StatHelper.statPayEvent(
                        BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                        podMap, payInfo, "1",
                        "签约下单接口失败", true);
            }

            // Turns a successful renew answer into an OrderResultDto so that invokePay and
            // createPayRequest can treat renew pay like normal pay.
            private void handleRenewOrderResult(FirstOrderResp result) {
                String msg = EMPTY_TAG;
                if ("200".equals(result.getCode())) {
                    if (TextUtils.isEmpty(result.getOrderId())) {
                        sendFailedResult(EMPTY_TAG, payInfo.getOrder());
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                                podMap, payInfo, "4",
                                "下单订单号为null", true);
                    } else {
                        // Integer.valueOf is safe here because the code has just been matched with
                        // "200".
                        ReportParam reportParam = new ReportParam("renew_pay", String.valueOf(result.getOrderId())
                                , Integer.valueOf(result.getCode()), String.format("renew pay -> gc order:%1$s", result.getOrderId()));
                        StatHelper.statCommonData(BasePayActivity.this, reportParam, payType);
                        // 转换为支付所需的订单结果
                        orderResult = new OrderResultDto();
                        orderResult.setOrderId(result.getOrderId());
                        orderResult.setSign(result.getSign());
                        orderResult.setGameName(result.getGameName());
                        orderResult.setChannel(result.getChannel());
                        orderResult.setCallBackUrl(result.getPayCallbackUrl());
                        orderResult.setCode(result.getCode());
                        orderResult.setMsg(result.getMsg());

                        // Kept for createPayRequest, which needs it for signAgreementNotifyUrl.
                        signCallbackUrl = result.getSignCallbackUrl();
                        invokePay(payReqType, payInfo, orderResult);
                    }
                } else {
                    // Same code test as the normal handler, but with labels 7 and 6. In the
                    // non-sold-out branch the toast text stays empty.
                    if ((!RESOURCE_LIMITED_CODE.equals(result.getCode()) && !"".equals(result.getCode()))
                            || TextUtils.isEmpty(result.getMsg())) {
                        if (TextUtils.equals(SOLD_OUT_RESULT_CODE, result.getCode())) {
                            msg = EMPTY_TAG + result.getMsg();
                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                                    podMap, payInfo, "7",
                                    result.getMsg(), true);
                        } else {
                            StatHelper.statPayEvent(
                                    BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                                    podMap, payInfo, "6",
                                    EMPTY_TAG, true);
                            msg = EMPTY_TAG;
                        }
                    } else {
                        msg = result.getMsg();
                        StatHelper.statPayEvent(
                                BizEventStatisticsConstants.PAY_ORDER_BY_RENEW_REQUEST_ORDERID_FAIL,
                                podMap, payInfo, "5",
                                "下单资源受限(code = 1006 || code = 100001)", true);
                    }
                    ToastUtil.show(BasePayActivity.this, msg, 0);
                    sendFailedResult("0x05:id->5309" + " resultCode->" + result.getCode(), payInfo.getOrder());
                }
            }
        };
        NetworkManager.getInstance().sendRequest(request, listener);
    }

    /**
     * Returns 0 for request type 7007. Otherwise, from SDK_JAR_VERSION 206, it returns 2 when the
     * device is oversea, the pay is a voucher, the network is not free while payMode is 0, or the
     * info type is 2, and 1 in all other cases. For example, a domestic normal pay on a free
     * network with type 5 gives 1.
     */
    protected int getPayStrategy(PayInfo info, int payReqType) {
        int payStrategy = 0;
        if (7007 != payReqType) {
            if (206 <= Constants.SDK_JAR_VERSION){
                payStrategy = (DeviceUtil.isOversea() || payType == PAY_TYPE_VOUCHER  || (
                        (!NetworkStatusUtils.isNetworkFree() && SdkConfig.payMode == 0)) || (2 == info.getType())? 2 : 1);
            }else{
                // Older SDK versions use only the network and payMode test.
                payStrategy = (!NetworkStatusUtils.isNetworkFree() && SdkConfig.payMode == 0) ? 2 : 1;
            }

        } else {
            payStrategy = 0;
        }
        Logger.d("BasePayActivity", "payStrategy = " + payStrategy, new Object[0]);
        return payStrategy;
    }

    /**
     * Kept as a single field so that removeCallbacks in the response listeners can find the exact
     * instance that was posted.
     */
    private final Runnable showLoadingTask = new Runnable() {

        @Override
        public void run() {
            showLoading();
        }
    };

    /**
     * A false return from launchMsp means the cashier was not started that way, so a local PayTask
     * runs and its result goes to onPayResult. A true return leaves the result to the launch
     * callback. Exceptions from building or launching are reported under the gc order id, or ""
     * when there is none.
     */
    protected void invokePay(int payReqType, PayInfo payInfo, OrderResultDto orderResult) {
        final HashMap<String, String> podMap = new HashMap();
        podMap.put("pay_type", String.valueOf(this.payType));
        podMap.put("pay_gc_order_id", orderResult != null ? orderResult.getOrderId() : EMPTY_TAG);
        PayRequest payRequest = createPayRequest(payReqType, payInfo, orderResult);
        try {
            // onFailure is treated as a failed start; onSuccess passes on the Boolean it receives.
            boolean start = PayLauncher.launchMsp(payInfo, podMap, payRequest, new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    onPayResult(podMap, payInfo, orderResult, payRequest, false);
                }

                @Override
                public void onSuccess(Object startResult) {
                    Logger.d("BasePayActivity", "" + startResult, new Object[0]);
                    onPayResult(podMap, payInfo, orderResult, payRequest, ((Boolean) startResult).booleanValue());
                }
            });

            if (!start) {
                StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE_PAY_LOCAL, podMap, payInfo, null, "走本地安全支付", true);
                // A new task built from the final request; the payTask field from initPayTask is
                // not used to pay.
                PayTask payTask = new PayTask(mProxyActivity, payRequest, 1002);
                boolean paySuccess = payTask.pay();
                Logger.d("BasePayActivity", "doPayOrCharge start plugin :: "
                        + "paySuccess = " + paySuccess, new Object[0]);
                onPayResult(podMap, payInfo, orderResult, payRequest, paySuccess);
            } else {
                // The spinner is hidden here because the MSP callback may come later.
                hideLoading();
                StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE_PAY_MSP, podMap, payInfo, null, EMPTY_TAG, true);
            }
        } catch (Exception e) {
            hideLoading();
            LogUtil.logException(e);
            StatHelper.statThrowable(BasePayActivity.this, e);

            final String errMsg = e.getMessage();
            String what;
            // For this message the report gives payTask's install and version status, or null when
            // no task was built.
            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("Unable to add window")) {
                what = "PayActivity finished, " + (payTask != null
                        ? "installed->" + payTask.supportSinglePayStartup()
                        + " update->" + payTask.singleVersionCheck() : null);
            } else {
                what = e.getMessage();
            }
            sendFailedResult("0x08:id->5302" + MSG_PREFIX + what, orderResult == null ? "" : orderResult.getOrderId());
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE_EXCEPTION, podMap, payInfo, null, "拉起收银台异常,error = " + what, true);
        }
    }

    /**
     * payChannel is "0" when only MSP is used and "1" otherwise. A failed start reports the
     * failure, with all public fields of the request dumped into the report, under the gc order id
     * or else the game order id.
     */
    private void onPayResult(HashMap<String, String> podMap, PayInfo payInfo, OrderResultDto orderResult, PayRequest payRequest, boolean startResult) {
        hideLoading();
        String payChannel = PayLauncher.mspOnly ? "0" : "1";
        if (startResult) {
            String orderJson = EMPTY_TAG;
            try {
                // A serialization failure leaves orderJson as the empty tag; the receiver is still
                // registered.
                orderJson = JSON.toJSONString(orderResult);
            } catch (Exception e) {
            }
            String desc = PayLauncher.mspOnly ? EMPTY_TAG : "本地安全支付成功";
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE_PAY_PLUGIN_SUCCESS, podMap, payInfo, payChannel, desc, true);
            // The pay result then arrives through the broadcast receiver rather than through this
            // method.
            registerPayReceiver(orderResult, payInfo, payRequest, orderJson);
        } else {
            String orderId = orderResult != null ? orderResult.getOrderId() : payInfo.getOrder();
            String params = dumpObjectFields(payRequest);
            String tip = PayLauncher.mspOnly ? EMPTY_TAG : (EMPTY_TAG + getString(R.string.gcsdk_pay_failed_params_invalid));
            sendFailedResultWithOrder(tip, "0x09:id->5302; desc->" + tip + "; msg-> params->"
                    + params, orderId);
            String desc = PayLauncher.mspOnly ? EMPTY_TAG : "本地安全支付失败";
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_ORDER_BY_CHARGE_PAY_PLUGIN_FAIL, podMap, payInfo, payChannel, desc, true);
        }
    }

    private void registerPayReceiver(OrderResultDto orderResult, PayInfo payInfo, PayRequest payRequest, String orderJson) {
        // Nothing is registered, reported or finished when no callback exists for the game order.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getOrder()) && sPayCallbacks.get(payInfo.getOrder()) != null) {
            TokenPayReceiver mPayBroadcastReceiver = new TokenPayReceiver(this, payInfo, payType,
                    orderResult != null ? orderResult.getOrderId() : null, payTypeFromIntent);
            IntentFilter filter = new IntentFilter();
            filter.addAction("nearme.pay.response");
            filter.addAction("nearme.plugin.aciton.notify.cp_sms_pay");
            // Registered on the application context so that it keeps receiving broadcasts after
            // this activity finishes.
            getApplicationContext().registerReceiver(mPayBroadcastReceiver, filter);
            final String gcOrderId = orderResult != null ? orderResult.getOrderId() : null;
            // With game tokens disabled or SDK_JAR_VERSION below 210, the callback gets success
            // code 1001 with the gc order id as soon as the cashier starts, and the activity
            // finishes. Otherwise the activity stays open and onResume starts result checking.
            if (!SdkConfig.isGameTokenEnabled() || Constants.SDK_JAR_VERSION < 210) {
                StatHelper.statPayAmount(this, gcOrderId, payInfo.getOrder(), payRequest.mAmount, orderJson);
                notifyPayCallback(1001, gcOrderId);
                finish();
            } else {
                // Makes the next onResume run PayResultChecker and finish.
                startPayOrderId = gcOrderId;
                StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_RESULT_EVENT_SINGLE_GAME_START_PLUGIN, null,
                        payInfo, String.valueOf(Constants.SDK_JAR_VERSION), null, true);

                StatHelper.statPayAmount(this, gcOrderId, payInfo.getOrder(), payRequest.mAmount, orderJson);
                Logger.d("BasePayActivity", new Object[]{"register protected pay receiver."});
            }
        }
    }

    /**
     * Builds the request the cashier uses. Unless the request type is 7007, orderResult must be
     * non-null, because its channel, name, id, callback URL and sign are read directly.
     */
    protected PayRequest createPayRequest(int payReqType, PayInfo payInfo, OrderResultDto orderResult) {

        PayRequest mPayRequest = new PayRequest();
        // The amount is divided by 100.0, so 600 becomes 6.0.
        mPayRequest.mAmount = payInfo.getAmount() / 100.0;
        mPayRequest.mCurrencyName = EMPTY_TAG;
        mPayRequest.mExchangeRatio = 1.00f;
        mPayRequest.mProductDesc = payInfo.getProductDesc();
        mPayRequest.mProductName = payInfo.getProductName();
        mPayRequest.mPackageName = SdkConfig.gamePackageName;
        mPayRequest.mAttach = payInfo.getAttach();
        mPayRequest.mCount = 1;
        mPayRequest.mTagKey = SdkConfig.tagKey;
        mPayRequest.mAppVersion = String.valueOf(SdkUtil2.getPluginVersion(this));

        fillLocaleInfo(mPayRequest);
        Logger.d("BasePayActivity", "mCountryCode = " + mPayRequest.mCountryCode + ",mCurrencyCode = " + mPayRequest.mCurrencyCode, new Object[0]);

        mPayRequest.mGameSdkVersion = Constants.SDK_JAR_VERSION;
        mPayRequest.mToken = accountToken;
        // Hand-built JSON with the two ad ids from requestPayLink.
        mPayRequest.extraInfo = "{\"speakerID\":\"" + prePayAdId + "\""
                + ",\"bannerID\":\"" + afterPayAdId + "\"}";
        Logger.d("BasePayActivity", "token = "
                + (TextUtils.isEmpty(accountToken) ? "empty" : "***") + "appType = " + SdkConfig.appType, new Object[0]);
        mPayRequest.mIsSinglePay = isSinglePay();
        // The strategy handler can change any field set above; the fields after it override it.
        payStrategyHandler.fillRequest(mPayRequest, payInfo);
        mPayRequest.mChargeLimit = 0.01f;
        // Computed again here, so it matches dispatchPay only if the network state is unchanged;
        // renew pay later forces it to 1.
        mPayRequest.mType = getPayStrategy(payInfo, payReqType);

        // Notify URL for the 7007 path, and fallback for the sign-agreement URL in renew pay.
        String callBackUrl = "http://gamecenter.example:8080/gamecenter/callback_test_url";
        if (7007 != payReqType) {
            setAutoOrderChannel(mPayRequest);
            // The server order supplies partner id, source, partner order, notify URL and sign. An
            // empty game name becomes the empty tag.
            mPayRequest.mPartnerId = orderResult.getChannel();
            mPayRequest.mSource = TextUtils.isEmpty(orderResult.getGameName()) ? EMPTY_TAG : orderResult.getGameName();
            mPayRequest.mPartnerOrder = orderResult.getOrderId();
            mPayRequest.mNotifyUrl = orderResult.getCallBackUrl();
            mPayRequest.mSign = orderResult.getSign();
        } else {
            mPayRequest.mPartnerId = EMPTY_TAG;
            mPayRequest.mSource = EMPTY_TAG;
            mPayRequest.mNotifyUrl = callBackUrl;
        }

        // Renew pay forces auto-renew on and type 1. It reads the order id again, so here too
        // orderResult must be non-null.
        if (isRenewPay) {
            mPayRequest.mCurrencyName = EMPTY_TAG;
            mPayRequest.mAutoRenew = 1;
            mPayRequest.mType = 1;
            mPayRequest.signAgreementNotifyUrl = (signCallbackUrl != null ? signCallbackUrl : callBackUrl);
            // No third-party id is sent; the partner order is the server order id.
            mPayRequest.renewalExtra = createRenewalExtraJson(payInfo.getmWithholdProcudtId(), null, orderResult.getOrderId());
        }

        try {
            HashMap<String, String> paramMap = new HashMap<>();
            // The account's token and the order's signature stay out of the report.
            SimplePropertyPreFilter secrets = new SimplePropertyPreFilter();
            secrets.getExcludes().add("mToken");
            secrets.getExcludes().add("mSign");
            paramMap.put(KEY_PAY_REQUEST, JSON.toJSONString(mPayRequest, secrets));
            EventReporter.report(this, "10007", EMPTY_TAG, paramMap);
        } catch (Exception e) {
            Logger.e("BasePayActivity", e);
        }
        return mPayRequest;
    }

    /**
     * The horizontal-pay switch counts as off whenever the preload service, its switch object or
     * the nested switch is missing.
     */
    private void fillLocaleInfo(PayRequest mPayRequest) {
        PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        boolean pay_setting = false;
        SdkSwitchDto sdkSwitchDto;
        if (preloadInterface != null
                && (sdkSwitchDto = preloadInterface.getSdkSwitchDto()) != null
                && sdkSwitchDto.getHorizontalPaySwitch() != null) {
            pay_setting = sdkSwitchDto.getHorizontalPaySwitch().getAllowAccess();
        }

        if (SdkConfig.isFullScreen() || !pay_setting) {
            mPayRequest.acrossScreen = EMPTY_TAG;
        } else {
            mPayRequest.acrossScreen = EMPTY_TAG;
        }

        // fill country/currency code from the current region
        Pair<String, String> codePair = RegionCurrency.resolve(DeviceUtil.getRegionCurrent());
        // Fills region, country and currency codes the same way as initPayTask, including the
        // empty-currency rule from SDK_JAR_VERSION 217.
        if(Constants.SDK_JAR_VERSION >= 213){
            mPayRequest.mCountryCode = codePair.first;
            mPayRequest.mCurrencyCode = ("".equalsIgnoreCase(payInfo.getCurrency()) && Constants.SDK_JAR_VERSION >= 217) ? "" : codePair.second;
        }else{
            mPayRequest.mCountryCode = codePair.first;
            mPayRequest.mCurrencyCode = codePair.second;
        }
    }

    /**
     * Only from SDK_JAR_VERSION 207. Info types 5, 3 and 4 map to fixed channel names; any other
     * type leaves mAutoOrderChannel as it was. It reads the payInfo field, not a parameter.
     */
    private void setAutoOrderChannel(PayRequest mPayRequest) {
        if (207 <= Constants.SDK_JAR_VERSION) {
            switch (payInfo.getType()) {
                case 5:
                    mPayRequest.mAutoOrderChannel = "alipay";
                    break;
                case 3:
                    mPayRequest.mAutoOrderChannel = "wxpay";
                    break;
                case 4:
                    mPayRequest.mAutoOrderChannel = "nowpay";
                    break;
            }
        }
        Logger.d("BasePayActivity", "订单支付方式：" + mPayRequest.mAutoOrderChannel, new Object[0]);
    }

    /**
     * Builds the renewalExtra JSON passed with an auto-renew payment request.
     */
    private String createRenewalExtraJson(String renewProductCode,
                                          String thirdPartId,
                                          String signOrder) {
        JSONObject renewExtra = new JSONObject();
        renewExtra.put(KEY_RENEW_PRODUCT_CODE, renewProductCode);
        renewExtra.put(KEY_THIRD_PART_ID, thirdPartId);
        renewExtra.put(KEY_SIGN_PARTNER_ORDER, signOrder);
        // Names the proxy activity class and the game package as the target to return to after
        // signing.
        renewExtra.put(KEY_AUTO_RENEW_RETURN_URL, PROXY_ACTIVITY_CLASS);
        renewExtra.put(KEY_AUTO_RENEW_RETURN_PKG, SdkConfig.gamePackageName);
        Logger.d("BasePayActivity", "::createRenewalExtraJson:"
                + renewExtra.toJSONString(), new Object[0]);
        return renewExtra.toJSONString();
    }

    /**
     * Called once per flow, after initPayTask and before prepareAndDispatch.
     */
    protected abstract void onPayStart(PayTask payTask, PayInfo payInfo, Intent intent);

    /**
     * Lists only public fields, inherited ones included, in the form "[name:value  name:value  ]";
     * a field that cannot be read is logged and left out.
     */
    protected String dumpObjectFields(Object obj) {
        StringBuilder sb = new StringBuilder("[");
        Field[] fields = obj.getClass().getFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                sb.append(field.getName())
                        .append(":")
                        .append(field.get(obj))
                        .append("  ");

            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * False when the connectivity service is missing, there is no active network, or it is not
     * available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when there is no game order or no callback for it. Code 1001 goes to onSuccess;
     * 1004 goes to onFailure with the localized cancel text instead of msg; every other code goes
     * to onFailure with msg.
     */
    public void notifyPayCallback(int code, String msg) {
        if (sPayCallbacks != null
                && payInfo != null
                && !TextUtils.isEmpty(payInfo.getOrder())) {
            MarqueeCallback callback =
                    sPayCallbacks.get(payInfo.getOrder());
            if (callback != null) {
                if (1001 == code) {
                    callback.onSuccess(code, msg);
                } else if (1004 == code) {
                    callback.onFailure(code,
                            getString(R.string.gcsdk_pay_cancel));
                } else {
                    callback.onFailure(code, msg);
                }
            }
        }
    }

    protected void sendFailedResult(String msg, String orderId) {
        // A null display tip makes the callback show the default pay-failed text.
        sendFailedResultWithOrder(null, msg, orderId);
    }

    protected void sendFailedResultWithOrder(String displayTip, String msg, String orderId) {
        Logger.d("BasePayActivity", "::sendFailedResult:reportMsg = " + msg, new Object[0]);
        // The callback is told before the report and before finish, so it still fires when finish
        // returns early.
        notifyPayCallback(1010, TextUtils.isEmpty(displayTip) ? getString(R.string.gcsdk_pay_failed) : displayTip);
        // The report always carries 1010 and the detailed message, under the given order id.
        ReportParam reportParam = new ReportParam("pay_result", orderId
                , 1010, msg);
        StatHelper.statCommonData(this, reportParam, payType);
        finish();
    }

    /**
     * Several paths call finish more than once (for example a failure in startPayFlow), so the
     * isFinishing guard makes repeated calls return early and hides the spinner only on the first.
     */
    @Override
    public void finish() {
        if (this.isFinishing()) {
            return;
        }
        hideLoading();
        Logger.d("BasePayActivity", "finish()", new Object[0]);
        super.finish();
    }

    /**
     * Only an accepted request moves lastRequestTime. For example, with the last accepted request
     * at 10000 ms, a call at 10600 ms is rejected (600 < 1000) and the time stays 10000, so a call
     * at 11100 ms passes.
     */
    protected boolean isRedundantRequest(PayInfo payInfo) {
        long duringTime = System.currentTimeMillis() - lastRequestTime;
        if (duringTime < 1000) {
            ReportParam reportParam = new ReportParam("pay_result", payInfo.getOrder()
                    , 1010, EMPTY_TAG);
            StatHelper.statCommonData(this, reportParam, payType);
            Logger.d("BasePayActivity", "redundant request in a second!! duringTime = " + duringTime, new Object[0]);
            final HashMap<String, String> podMap = new HashMap();
            podMap.put("pay_type", String.valueOf(payType));
            StatHelper.statPayEvent(BizEventStatisticsConstants.PAY_REQUEST_ORDER_FILTER_EXCEPTION,
                    podMap, payInfo, "2",
                    "redundant request in a second!!!", true);
            return true;
        }
        lastRequestTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Undoes the EventBus registration that onCreate makes before any validation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Only the "close_pay_activity" event closes the activity; any other data is logged and
     * ignored.
     */
    @Override
    public void subscript(Object data) {
        Logger.d("BasePayActivity", new Object[]{"subscript()  data = " + data});
        if ("close_pay_activity".equals(data)) {
            finish();
        }
    }
}
