/*
 * Runs the real-name verification flow for a game session and reports the outcome to callers as
 * VerifyHandler messages. check2ShowVerifiedPage checks the switch and the known age first. If a
 * popup is still needed, control goes either to the type-select page or through
 * getRealNamePopupDto, prepareAndSchedulePopup and schedulePopup to showPopupActivity, which
 * starts RealNameVerifiedActivity on the main thread after the configured wait. Static fields
 * (dialogLaunching, currentPopup, pendingPopup, pendingRequest, userAge) and two handler sets
 * carry state between these steps. Every result goes out through dispatchResult, which empties
 * waitingHandlers. A RetryScheduler separately polls the server for the account age until a
 * readable age arrives.
 */
package com.nearme.gamecenter.sdk.operation.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.heytap.game.sdk.domain.dto.realname.RealNameAuthenticationResp;
import com.heytap.game.sdk.domain.dto.realname.RealNamePopup;
import com.heytap.game.sdk.domain.dto.realname.RealNamePopupDto;
import com.heytap.game.sdk.domain.dto.realname.UserRealNameInfoResp;
import com.heytap.game.sdk.domain.dto.realname.VisitorModeMsg;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.callback.ExitGuideCallback;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.RealNameVerifyResult;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.realname.RealNameAgeRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndVisitorManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.DeviceRealNameProcessor;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.RetryScheduler;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.retry.RetryTask;
import com.nearme.gamecenter.sdk.operation.autoshow.AutoShowStats;
import com.nearme.gamecenter.sdk.operation.verify.popup.PendingVerifyRequest;
import com.nearme.gamecenter.sdk.operation.verify.popup.PopupRequest;
import com.nearme.gamecenter.sdk.operation.verify.popup.RealNameFlowHolder;
import com.nearme.gamecenter.sdk.operation.verify.popup.RetainDialog;
import com.nearme.gamecenter.sdk.operation.verify.popup.TypeSelectDialog;
import com.nearme.gamecenter.sdk.operation.verify.popup.TypeSelectDialogHolder;
import com.nearme.gamecenter.sdk.operation.verify.popup.VerifyPopupDialog;
import com.nearme.gamecenter.sdk.operation.verify.presenter.RealNameCheckObserver;
import com.nearme.gamecenter.sdk.operation.verify.presenter.RealNamePresenter;
import com.nearme.network.internal.NetWorkError;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import o_androidx.lifecycle.Lifecycle;

import o_com.nearme.common.util.AppUtil;
import o_com.nearme.common.util.NetworkUtil;

public class RealNameVerifyManager implements RealNameVerifyInterface {
    private static final String TAG = "RealNameVerifyManager";
    /**
     * Set true by showPopupActivity just before it starts the verify activity, and false again
     * through setDialogLaunching; while it is true, further popup launches are turned into
     * duplicate reports instead of new activities.
     */
    public static boolean dialogLaunching;
    /**
     * Stored by showPopupIfNeeded when a visitor is sent to the type-select page;
     * onOneKeyAuthSuccess dereferences it and checkForegroundVerifyDialog uses it to reopen that
     * page.
     */
    public static PendingVerifyRequest pendingRequest;
    // Current active popup request
    public static PopupRequest currentPopup;
    // Waiting popup request
    public static PopupRequest pendingPopup;
    /**
     * Age reported after a successful verification; -1 until setUserAge stores a value, and read
     * at callback time, so the last stored value is what callers receive.
     */
    public static int userAge = -1;
    /**
     * Handler of the request whose popup activity was most recently launched, set in
     * showPopupActivity.
     */
    private static VerifyHandler currentHandler = null;
    /**
     * Created lazily by initMainHandler and shared by every scheduled popup; notifyAgeResult
     * removes all of its callbacks, which cancels every popup that is still waiting to run.
     */
    private static MainThreadHandler mainHandler;
    /**
     * Handlers whose popup was scheduled with a positive delay; notifyAgeResult sends them
     * SUCCESS, and the scheduled run removes a handler here once its popup is actually shown.
     */
    private Set<VerifyHandler> delayedHandlers = new HashSet<>();
    /**
     * Handlers waiting for any result; each dispatchResult sends one message to each of them and
     * then clears the set, and being a HashSet, adding the same handler again still yields one
     * message.
     */
    private Set<VerifyHandler> waitingHandlers = new HashSet<>();
    // Whether visitor mode has ended
    public static boolean touristModeEnded = false;
    /**
     * Popup types passed as type: AUTO, TOURIST and LOGIN all use the auto popup config, ADVISE
     * the advise popup and CP the cp popup; LOGIN also clears the force flag and TOURIST skips the
     * wait delay.
     */
    public static final int POPUP_TYPE_AUTO = 0;
    public static final int POPUP_TYPE_ADVISE = 1;
    public static final int POPUP_TYPE_TOURIST = 2;
    public static final int POPUP_TYPE_CP = 3;
    public static final int POPUP_TYPE_LOGIN = 4;

    public @interface RealDialogState {
    }

    /**
     * Values passed as the report argument of the statistics calls in this class.
     */
    public static final String REPORT_CODE_AUTO = "0";
    public static final String REPORT_CODE_ADVISE = "1";
    public static final String REPORT_CODE_TOURIST_TIP = "2";
    public static final String REPORT_CODE_TOURIST_END = "3";
    public static final String REPORT_CODE_CP = "4";
    /**
     * Real-name popup duplicate control
     */
    public static final String REPORT_CODE_DUPLICATE = "5";
    /**
     * Query real-name popup interface exception report
     */
    public static final String REPORT_CODE_NETWORK_ERROR = "6";
    public static final String REPORT_CODE_EMPTY = "";
    /**
     * One-click real-name authentication
     */
    public static final String REPORT_CODE_ONE_KEY = "8";
    // Visitor mode information
    private VisitorModeMsg visitorModeMsg;
    /**
     * Values for verifyState, which starts as STATUS_VERIFIED and is only read and written through
     * the getter and setter below.
     */
    public static final int STATUS_VERIFIED = 1;
    public static final int STATUS_UNVERIFIED = 2;
    private int verifyState = STATUS_VERIFIED;

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    /**
     * Creates nothing; the instance must already be registered with ServiceLocator under
     * RealNameVerifyInterface, and the cast assumes it is this class.
     */
    public static RealNameVerifyManager getInstance() {
        return (RealNameVerifyManager) ServiceLocator.getService(RealNameVerifyInterface.class);
    }

    /**
     * Callers without a callback are ignored. The visitor message is cached after the first
     * successful load, so later calls answer at once. A failed load is not cached, so the next
     * call asks the network again; calls made before the first response each start their own
     * request.
     */
    public void fetchVisitorModeMsg(Context context, ResultCallback<VisitorModeMsg, String> callback) {
        if (callback == null) {
            Logger.debug(TAG, "", new Object[0]);
            return;
        }

        if (visitorModeMsg != null) {
            callback.onSuccess(visitorModeMsg);
        } else {
            RealNamePresenter presenter = new RealNamePresenter(context);
            presenter.loadPopup(new ResultCallback<RealNamePopupDto, NetWorkError>() {
                @Override
                public void onSuccess(RealNamePopupDto t) {
                    // Only a response with code "200" and a non-null visitor message counts as
                    // success; anything else, including a null response, reaches the caller as
                    // onFailure(null).
                    if (t != null && "200".equals(t.getCode())
                            && t.getVisitorModeMsg() != null) {
                        visitorModeMsg = t.getVisitorModeMsg();
                        callback.onSuccess(visitorModeMsg);
                    } else {
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(NetWorkError netWorkError) {
                    if (callback == null) {
                        Logger.debug(TAG, "", new Object[0]);
                        return;
                    }
                    callback.onFailure(null);
                }
            });
        }
    }

    /**
     * Submits the name and ID number. Status 1 shows a toast, reports the statistics and closes
     * the popup, then hands control to RealNameFlow.handleVerifySuccess; its failure, or any
     * result other than 1 or 3, pushes userAge to the account and releases waiting callers. Any
     * other status only shows the reason and reports it.
     */
    @Override
    public void checkIsRealName(Context context, Messenger messenger, String realname, String identifyId, VerifyHandler verifyHandler) {
        RealNamePresenter presenter = new RealNamePresenter(context);
        presenter.verifyIdentity(realname, identifyId, new ResultCallback<RealNameAuthenticationResp, RealNameFailure>() {
            @Override
            public void onSuccess(RealNameAuthenticationResp t) {
                // Cleared in both callbacks so that a new submission can start after this one
                // ends, whatever its outcome.
                RealNameFlow.setRequesting(false);
                if (t.getStatus() == 1) {
                    Logger.debug(TAG, "", new Object[0]);
                    ToastUtil.show(context, R.string.gcsdk_verify_sucess);

                    // getReportState maps the stored age to the same report codes used by
                    // reportRealNameState.
                    String reportState = getReportState(userAge);
                    StatHelper.statWithTrace(context, "", "10004",
                            reportState, false, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
                    VerifyPopupDialog verifyPopupDialog = VerifyPopupDialog.getInstance();
                    if (verifyPopupDialog != null && verifyPopupDialog.isShowing()) {
                        verifyPopupDialog.dismiss();
                    }

                    RealNameFlow.handleVerifySuccess(context, t, new ResultCallback<Integer, String>() {
                        @Override
                        public void onFailure(String t) {
                            AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                            if (accountInterface != null) {
                                accountInterface.setAge(userAge);
                            }
                            notifyAgeResult(userAge, messenger);
                        }

                        @Override
                        public void onSuccess(Integer t) {
                            Logger.debug(TAG, "" + t, new Object[0]);
                            // Results 1 and 3 only log here and leave the waiting callers
                            // untouched; every other value sets the account age to userAge and
                            // sends SUCCESS through notifyAgeResult.
                            switch (t) {
                                case 1:
                                    Logger.debug(TAG, "", new Object[0]);
                                    break;
                                case 3:
                                    Logger.debug(TAG, "", new Object[0]);
                                    break;
                                default:
                                    Logger.debug(TAG, "", new Object[0]);
                                    AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                                    if (accountInterface != null) {
                                        accountInterface.setAge(userAge);
                                    }
                                    notifyAgeResult(userAge, messenger);
                                    break;
                            }
                        }
                    }, verifyHandler);
                } else {
                    Logger.debug(TAG, "" + t.getReason(), new Object[0]);
                    if (!TextUtils.isEmpty(t.getReason())) {
                        ToastUtil.show(context, t.getReason(), Toast.LENGTH_LONG);
                    }

                    StatHelper.statWithTrace(context, "", "10005",
                            t.getReason(), false, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
                }
            }

            @Override
            public void onFailure(RealNameFailure failure) {
                RealNameFlow.setRequesting(false);
                // A null failure gives an empty message. Only network failures also send
                // NETWORK_ERROR, which clears the popup state and informs every waiting handler.
                String message = failure != null ? failure.getMessage() : "";
                if (failure != null && failure.isNetworkError()) {
                    sendResultToMessenger("RESULT_REALNAME_VERIFY_NETWORK_ERROR", messenger);
                }

                ToastUtil.show(context, message, Toast.LENGTH_LONG);
                StatHelper.statWithTrace(context, "", "10005",
                        message, false, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
            }
        });
    }

    public void onOneKeyAuthSuccess(Activity activity, int age) {
        Logger.debug(TAG, "oneKeyAuthVerifySuccessAction", new Object[0]);
        // Requires pendingRequest to be set, as it is when showPopupIfNeeded opened the
        // type-select page; its handler is only used for the trace ID.
        VerifyHandler verifyHandler = pendingRequest.getHandler();
        StatHelper.statWithTrace(activity, "", "10016",
                REPORT_CODE_ONE_KEY, true, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);

        // The age is kept in the static field and in the account before notifyAgeResult cancels
        // pending popups and sends SUCCESS with it to both handler sets.
        RealNameVerifyManager.setUserAge(age);
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface != null) {
            accountInterface.setAge(userAge);
        }
        notifyAgeResult(userAge, null);
        Toast.makeText(activity,
                activity.getString(R.string.gcsdk_real_name_authentication_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Entry point for a verification request: every early exit below reports to verifyHandler, and
     * only ages 0 and -1 with the switch open continue to the popup path.
     */
    @Override
    public void check2ShowVerifiedPage(Context context, VerifyHandler verifyHandler, int type, boolean force) {
        PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // Registered first so that every result sent below through dispatchResult, including the
        // early NOT_NEED replies, reaches this handler.
        waitingHandlers.add(verifyHandler);
        if (preloadInterface == null || accountInterface == null) {
            Logger.debug(TAG, "", new Object[0]);
            sendResultToHandler("RESULT_REALNAME_VERIFY_NOT_NEED", verifyHandler);
            return;
        }

        // 1. Check realnameSwitch
        SdkSwitchDto sdkSwitchDto = preloadInterface.getSdkSwitchDto();
        // Both flags stay false when the switch DTO or its items are missing, so a missing config
        // means no verification.
        boolean isOpen = false;
        boolean isReqRealSwitch = false;
        if (sdkSwitchDto != null) {
            SwitchItem switchItem = sdkSwitchDto.getRealNameSwitch();
            isOpen = switchItem != null ? switchItem.getAllowAccess() : false;
            isReqRealSwitch = sdkSwitchDto.getRealNameReqSwitch() != null &&
                    sdkSwitchDto.getRealNameReqSwitch().getAllowAccess();
        }
        StatHelper.statWithTrace(context, "", "10016",
                REPORT_CODE_AUTO, true, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
        // A closed switch answers NOT_NEED with age -1 and shows nothing.
        if (!isOpen) {
            Logger.debug(TAG, "实名认证开关未打开。0——自动弹，1——游客期间建议，2——游客模式结束，3——CP调起，当前类型是" + type,
                    new Object[0]);
            sendResultToHandler("RESULT_REALNAME_VERIFY_NOT_NEED", verifyHandler);
            return;
        }

        // 2. Check the known age
        if (accountInterface.getAge() > 0) {
            // A positive age means the account already has real-name data; for example age 20 is
            // sent as SUCCESS to every waiting and delayed handler, and pending popups are
            // cancelled.
            Logger.debug(TAG, "该用户已实名过。0——自动弹，1——游客期间建议，2——游客模式结束，3——CP调起，当前类型是" + type,
                    new Object[0]);
            notifyAgeResult(accountInterface.getAge(), new Messenger(verifyHandler));
            return;
        } else if (accountInterface.getAge() < -1) {
            Logger.debug(TAG, "获取用户实名信息有误" + type, new Object[0]);
            checkRealNameAge();
            return;
        }

        checkAndShowPopup(context, verifyHandler, type, force, isReqRealSwitch, accountInterface);
    }

    /**
     * Games that do not need login go straight to loading the popup config; otherwise
     * RealNameTypeChecker first decides, through its callback, whether the user counts as a
     * visitor.
     */
    private void checkAndShowPopup(Context context, VerifyHandler verifyHandler, int type, boolean force, boolean isReqRealSwitch, AccountInterface accountInterface) {
        Logger.debug(TAG, "0——自动弹，1——游客期间建议，2——游客模式结束，3——CP调起，当前类型是:" + type +
                ",当前等待的弹窗队列数量是" + waitingHandlers.size(), new Object[0]);
        if (!accountInterface.gameNeedLogin()) {
            Logger.debug(TAG, "", new Object[0]);
            getRealNamePopupDto(context, verifyHandler, type, force);
        } else {
            new RealNameTypeChecker().check(context, status -> showPopupIfNeeded(context, verifyHandler, type, force, status));
        }
    }

    /**
     * A visitor goes to the type-select page, with the request saved in pendingRequest, but only
     * while no verify or retain dialog is on screen; otherwise, and for non-visitors, the normal
     * popup config is loaded.
     */
    private void showPopupIfNeeded(Context context, VerifyHandler verifyHandler, int type, boolean force, boolean isVisitor) {
        if (isVisitor && !isVerifiedPageDialogShowing()) {
            StatHelper.statWithTrace(context, "", "10016",
                    "7", true, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
            pendingRequest = new PendingVerifyRequest(verifyHandler, type, force);
            RealNameVerifyTypeSelectActivity.Companion.start(context);
            return;
        }

        getRealNamePopupDto(context, verifyHandler, type, force);
    }

    /**
     * True only when RealNameVerifiedActivity is the top activity and either its verify popup or
     * its retain dialog is showing.
     */
    private boolean isVerifiedPageDialogShowing() {
        if (BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity) {
            VerifyPopupDialog verifyPopupDialog = VerifyPopupDialog.getInstance();
            if (verifyPopupDialog != null && verifyPopupDialog.isShowing()) {
                return true;
            }

            RetainDialog retainDialog = RetainDialog.Companion.getInstance();
            if (retainDialog != null && retainDialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the load result straight to the callback with no statistics or caching; the callback
     * must not be null.
     */
    @Override
    public void getRealNamePopupDto(Context context, ResultCallback<RealNamePopupDto, NetWorkError> callback) {
        RealNamePresenter presenter = new RealNamePresenter(context);
        presenter.loadPopup(new ResultCallback<RealNamePopupDto, NetWorkError>() {
            @Override
            public void onSuccess(RealNamePopupDto t) {
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(NetWorkError netWorkError) {
                callback.onFailure(netWorkError);
            }
        });
    }

    /**
     * Loads the popup config, picks the popup that matches type and hands it to
     * prepareAndSchedulePopup; a load failure answers NETWORK_ERROR to all waiting handlers.
     */
    @Override
    public void getRealNamePopupDto(Context context, VerifyHandler handler, int type, boolean force) {
        RealNamePresenter presenter = new RealNamePresenter(context);
        presenter.loadPopup(new ResultCallback<RealNamePopupDto, NetWorkError>() {
            @Override
            public void onSuccess(RealNamePopupDto t) {
                StatHelper.statWithTrace(context, "", "10016",
                        REPORT_CODE_ADVISE, true, null, null, handler != null ? handler.getRealNameTraceId() : null);
                RealNamePopup realNamePopup;
                switch (type) {
                    case POPUP_TYPE_AUTO:
                    case POPUP_TYPE_TOURIST:
                    case POPUP_TYPE_LOGIN:
                        // AUTO, TOURIST and LOGIN share the auto popup, so they differ only in the
                        // later delay and force handling.
                        realNamePopup = t.getAutoPopup();
                        if (realNamePopup == null) {
                            StatHelper.statSimple(context,
                                    "10007", "", "自动弹窗数据为空", false);
                            // The error goes straight to this handler with sendMessage, bypassing
                            // dispatchResult, so the handler must be non-null and waitingHandlers
                            // is neither notified nor cleared.
                            handler.sendMessage(buildAgeMessage("RESULT_REALNAME_VERIFY_NETWORK_ERROR", -1));
                            return;
                        }
                        break;
                    case POPUP_TYPE_ADVISE:
                        realNamePopup = t.getAdvisePopup();
                        if (realNamePopup == null) {
                            StatHelper.statSimple(context,
                                    "10007", "", "", false);
                            handler.sendMessage(buildAgeMessage("RESULT_REALNAME_VERIFY_NETWORK_ERROR", -1));
                            return;
                        }
                        // Daily limit of advise popups
                        int popupTimes = realNamePopup.getPopTimes();
                        // The daily counter is keyed by the day of the year; on day 45, for
                        // example, it is read from "45popup_times".
                        Calendar calendar = Calendar.getInstance();
                        int day = calendar.get(Calendar.DAY_OF_YEAR);
                        int usedPopupTimes = PreferenceUtil.getInstance()
                                .getInt(day + "popup_times");
                        // A negative popTimes means no limit. With popTimes 3 and 3 shown today, a
                        // request without force gets no popup and waits in waitingHandlers; force
                        // bypasses the limit. With 3 allowed and 1 used, the auto-show report is
                        // sent first.
                        if (popupTimes >= 0 && popupTimes <= usedPopupTimes && !force) {
                            Logger.debug(TAG, "弹窗次数已用完 " + usedPopupTimes, new Object[0]);
                            waitingHandlers.add(handler);
                            return;
                        } else if (popupTimes > usedPopupTimes) {
                            AutoShowStats.report(2);
                        }
                        break;
                    case POPUP_TYPE_CP:
                        realNamePopup = t.getCpPopup();
                        if (realNamePopup == null) {
                            StatHelper.statSimple(context, "10007",
                                    "", "CP调起弹窗数据为空", false);
                            handler.sendMessage(buildAgeMessage("RESULT_REALNAME_VERIFY_NETWORK_ERROR", -1));
                            return;
                        }
                        break;
                    // An unknown type returns without a popup and without any result to the
                    // handler.
                    default:
                        return;
                }

                // force is passed in the same argument position that canShowNow fills with the
                // show-time flag, and prepareAndSchedulePopup reads the show-time flag to drop the
                // wait delay.
                prepareAndSchedulePopup(context,
                        new PopupRequest(realNamePopup, handler, type, force));
            }

            // Any load failure reports to all waiting handlers, which include this one when the
            // request came through check2ShowVerifiedPage.
            @Override
            public void onFailure(NetWorkError netWorkError) {
                StatHelper.statWithTrace(context, "", "10016",
                        REPORT_CODE_NETWORK_ERROR, true, null, null, handler != null ? handler.getRealNameTraceId() : null);
                sendResultToHandler("RESULT_REALNAME_VERIFY_NETWORK_ERROR", handler);
            }
        });
    }

    /**
     * Turns the popup config into a start notice and a delay before scheduling; a request without
     * popup data ends with NETWORK_ERROR.
     */
    private void prepareAndSchedulePopup(Context context, PopupRequest request) {
        Messenger messenger = request.getMessenger();
        RealNamePopup realNamePopup = request.getPopup();
        boolean showTime = request.isShowTime();
        if (realNamePopup == null) {
            sendResultToMessenger("RESULT_REALNAME_VERIFY_NETWORK_ERROR", messenger);
            return;
        }

        // Login popups are always made non-force, which in turn makes forceFlag false in
        // schedulePopup.
        if (request.getType() == POPUP_TYPE_LOGIN) {
            realNamePopup.setIsForce(0);
            Logger.debug(TAG, "", new Object[0]);
        }

        VerifyHandler verifyHandler = request.getHandler();
        // handleMessage runs at once on the current thread instead of being queued; the reason
        // text is the wait time in minutes, or "0" when the show-time flag is set.
        if (verifyHandler != null) {
            verifyHandler.handleMessage(buildReasonMessage("RESULT_REALNAME_VERIFY_START",
                    String.valueOf(showTime ? 0 : realNamePopup.getWaitTime())));
        }

        // Real-name authentication delay time
        long delay = 0;
        // The wait time is in minutes; for example, 5 gives 5 * 60 * 1000 = 300000 ms. Tourist
        // popups keep a delay of 0.
        if (request.getType() != POPUP_TYPE_TOURIST) {
            delay = realNamePopup.getWaitTime() * 60 * 1000L;
        }
        // No delay with the show-time flag or a negative wait time
        if (showTime || delay < 0) {
            delay = 0;
        }
        StatHelper.statWithTrace(context, "", "10016",
                "2", true, null, null, verifyHandler != null ? verifyHandler.getRealNameTraceId() : null);
        schedulePopup(context, request, delay);
    }

    // Add to main thread delayed task
    private void schedulePopup(Context context, PopupRequest request, long delay) {
        // Posts one Runnable to the main handler; when it runs it either reports a now-known age,
        // gives up, retries later, or launches the verify activity.
        Messenger messenger = request.getMessenger();
        RealNamePopup realNamePopup = request.getPopup();
        int type = request.getType();
        boolean showTime = request.isShowTime();
        // Computed once, at scheduling time, from the popup's isForce value; 1 means force.
        final boolean forceFlag = realNamePopup.getIsForce() == 1;
        Logger.debug(TAG, "" + realNamePopup.getWaitTime() + (forceFlag ? "分钟后强制性弹窗" : "") + delay, new Object[0]);
        // Only delayed requests are recorded, so that an age that becomes known before the delay
        // ends can still reach their handlers through notifyAgeResult.
        if (delay > 0 && request.getHandler() != null) {
            delayedHandlers.add(request.getHandler());
        }

        initMainHandler();
        // notifyAgeResult removes this Runnable if verification finishes first, so a cancelled
        // popup never runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (request.getHandler() != null) {
                    waitingHandlers.add(request.getHandler());
                }

                // A missing account service or an age of 0 or more sends a result instead of a
                // popup; unlike check2ShowVerifiedPage, age 0 counts as known here.
                AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                if (accountInterface == null || accountInterface.getAge() >= 0) {
                    if (accountInterface != null) {
                        notifyAgeResult(accountInterface.getAge(), messenger);
                    } else {
                        sendResultToMessenger("RESULT_REALNAME_VERIFY_NOT_NEED", messenger);
                    }
                    return;
                } else if (!canShowNow(request.getHandler())) {
                    return;
                }

                // Removing the handler from delayedHandlers before showing means a later success
                // reaches it once, through waitingHandlers, rather than from both sets.
                if (request.getHandler() != null) {
                    delayedHandlers.remove(request.getHandler());
                }
                showPopupActivity(context, request);
            }

            // Decides whether this popup may open now, given any verify dialog already on screen
            // and any launch still in progress; it may also re-post this Runnable or store the
            // request as pendingPopup.
            private boolean canShowNow(VerifyHandler handler) {
                if (BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity &&
                        VerifyPopupDialog.getInstance() != null) {
                    VerifyPopupDialog dialog = VerifyPopupDialog.getInstance();
                    Logger.debug(TAG, "上一个弹窗是否展示 上一个弹窗是否强制 该弹窗是否强制" +
                            dialog.isShowing() + dialog.isForce() + forceFlag, new Object[0]);
                    // A force dialog already on screen wins, and this request is dropped.
                    if (dialog.isShowing() && dialog.isForce()) {
                        Logger.debug(TAG, "上一个弹窗是强制性的，本弹窗不弹", new Object[0]);
                        return false;
                    } else if (dialog.isShowing() && !dialog.isForce()) {
                        if (forceFlag && pendingPopup == null) {
                            Logger.debug(TAG, "上一个弹窗是非强制性的，现在的弹窗是强制性的，保存本弹窗等待上一个弹窗消失再弹",
                                    new Object[0]);
                            setPendingPopup(new PopupRequest(realNamePopup, handler, type, showTime));
                        }
                        return false;
                    }
                }

                // A verify dialog that is showing but covered by another activity is dismissed,
                // its activity finished and the launch flag reset, and this request is then
                // launched at once; execution still continues to the checks below.
                if (!(BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity)
                        && VerifyPopupDialog.getInstance() != null
                        && VerifyPopupDialog.getInstance().isShowing()) {
                    Logger.debug(TAG, "实名弹窗被盖住,又来了新的弹窗请求.重新创建新的弹窗", new Object[0]);
                    try {
                        VerifyPopupDialog.getInstance().dismiss();
                    } catch (Exception e) {
                        // Reports the dialog's state after the failed dismiss: 0 for no instance,
                        // 1 for still showing, 2 for present but hidden.
                        int state = VerifyPopupDialog.getInstance() == null ?
                                0 : VerifyPopupDialog.getInstance().isShowing() ? 1 : 2;
                        StatHelper.statSimple(AppUtil.getAppContext(),
                                "10007", "", "isShowing=" + state, false);
                        LogUtil.logException(e);
                    }

                    BaseActivity activity = BaseActivity.getActivityByClazzName(
                            RealNameVerifiedActivity.class.getName());
                    if (activity != null) {
                        activity.finish();
                    }
                    setDialogLaunching(false);
                    showPopupActivity(context, request);
                }

                // Both popup requests triggered simultaneously
                if (dialogLaunching && !(BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity)) {
                    // Another launch has started but its activity is not on top yet, so this same
                    // Runnable is posted again after 1000 ms; that rerun adds the handler to
                    // waitingHandlers again, which the set ignores.
                    Logger.debug(TAG, "两个弹窗请求同时启动，第一个弹窗还未创建完Activity，将第二个弹窗延迟一秒", new Object[0]);
                    mainHandler.postDelayed(this, 1000);
                    return false;
                }

                Logger.debug(TAG, "游客模式是否结束" + touristModeEnded, new Object[0]);
                // After visitor mode has ended, an advise popup may show only if it was scheduled
                // with no delay; for example, ADVISE with a delay of 300000 ms is refused. Every
                // other type passes.
                return type != POPUP_TYPE_ADVISE || !touristModeEnded || delay == 0;
            }
        }, delay);
    }

    /**
     * These setters lock on the class, so writes from different threads do not interleave.
     */
    public static synchronized void setDialogLaunching(boolean val) {
        dialogLaunching = val;
    }

    public static synchronized void setPendingPopup(PopupRequest val) {
        pendingPopup = val;
    }

    public static synchronized void setCurrentPopup(PopupRequest val) {
        currentPopup = val;
    }

    /**
     * Creates the shared main-thread handler once; the method is synchronized so that two callers
     * cannot create two handlers.
     */
    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new MainThreadHandler();
        }
    }

    public static synchronized void setUserAge(int v) {
        userAge = v;
    }

    public static VerifyHandler getCurrentHandler() {
        return currentHandler;
    }

    public static void setCurrentHandler(VerifyHandler val) {
        currentHandler = val;
    }

    /**
     * Launches RealNameVerifiedActivity for one request at a time. The popup is sent as JSON
     * together with its type, messenger and show-time flag. While a launch is in progress, later
     * requests only add their handler to waitingHandlers and report a duplicate. Null arguments
     * are ignored.
     */
    public void showPopupActivity(Context context, PopupRequest request) {
        if (context == null || request == null) {
            return;
        }

        Logger.debug(TAG, "0——自动弹，1——游客期间建议，2——游客模式结束，3——CP调起，当前类型是:" +
                request.getType() + ",当前等待的弹窗队列数量是" + waitingHandlers.size(), new Object[0]);
        VerifyHandler handler = request.getHandler();
        // dialogLaunching is set before startActivity so that canShowNow and later calls see the
        // launch as in progress.
        if (!dialogLaunching) {
            StatHelper.statWithTrace(context, "", "10016",
                    REPORT_CODE_TOURIST_END, true, null, null, handler != null ? handler.getRealNameTraceId() : null);
            setDialogLaunching(true);
            setCurrentHandler(handler);

            Intent intent = new Intent(context, RealNameVerifiedActivity.class);
            intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
            intent.putExtra("EXTRA_TYPE_DIALOG", request.getType());
            intent.putExtra("EXTRA_DATA_DIALOG", JsonUtil.toJson(request.getPopup()));
            intent.putExtra("EXTRA_MESSENGER_DIALOG", request.getMessenger());
            intent.putExtra("EXTRA_SHOW_TIME_DIALOG", request.isShowTime());
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (handler != null) {
            waitingHandlers.add(handler);
            Logger.debug(TAG, "实名弹窗已弹过", new Object[0]);
            StatHelper.statWithTrace(context, "", "10016",
                    REPORT_CODE_DUPLICATE, true, null, null, handler != null ? handler.getRealNameTraceId() : null);
        }
    }

    // Return real-name authentication results to the caller
    private void notifyAgeResult(int age, Messenger messenger) {
        // Removing all callbacks and messages cancels every scheduled popup and every one-second
        // re-post before SUCCESS is sent, first to delayed handlers and then, through
        // dispatchResult, to waiting handlers.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        dispatchResultToHandlers("RESULT_REALNAME_VERIFY_SUCCESS", age, delayedHandlers);
        dispatchResult("RESULT_REALNAME_VERIFY_SUCCESS", age, messenger);
    }

    /**
     * Sends the result with age -1; the handler is wrapped in a Messenger only to match
     * dispatchResult's signature.
     */
    public void sendResultToHandler(String what, VerifyHandler handler) {
        dispatchResult(what, -1, new Messenger(handler));
    }

    public void sendResultToMessenger(String what, Messenger messenger) {
        dispatchResult(what, -1, messenger);
    }

    /**
     * Clears both popup slots and informs every waiting handler; then, except when a force dialog
     * is up and the result is not SUCCESS, closes the dialog and finishes the verify activity. For
     * example, NETWORK_ERROR under a force popup informs callers but leaves the popup on screen.
     */
    private void dispatchResult(String what, int age, Messenger messenger) {
        Logger.debug(TAG, "sendCallback:" + what + age, new Object[0]);
        // The popup slots are cleared before any early return below, so
        // checkForegroundVerifyDialog will not recreate a popup whose result has already been
        // sent.
        setCurrentPopup(null);
        setPendingPopup(null);
        dispatchResultToHandlers(what, age, waitingHandlers);
        boolean success = "RESULT_REALNAME_VERIFY_SUCCESS".equals(what);
        VerifyPopupDialog dialog = VerifyPopupDialog.getInstance();
        if (dialog != null && dialog.isForce() && !success) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Keep the verify page while the flow dialog is showing
        if (RealNameFlowHolder.getDialog() != null && RealNameFlowHolder.getDialog().isShowing()) {
            return;
        }
        BaseActivity activity = BaseActivity.getActivityByClazzName(RealNameVerifiedActivity.class.getName());
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Sends one message per non-null handler; null entries are possible because
     * check2ShowVerifiedPage adds its handler without a check. The set is emptied afterwards, so
     * each handler is answered only once per dispatch.
     */
    private void dispatchResultToHandlers(String what, int age, Set<VerifyHandler> handlers) {
        for (VerifyHandler handler : handlers) {
            if (handler != null) {
                handler.sendMessage(buildAgeMessage(what, age));
            }
        }
        handlers.clear();
    }

    // Show the exit game guide over the verify page
    public void showExitGameGuide() {
        // Acts only while the verify activity is on top. Confirming sends EXIST_GAME to waiting
        // handlers when a popup is current, then exits the game; cancelling leaves the popup as it
        // is.
        if (!(BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity)) {
            Logger.debug(TAG, "实名认证页面不在最上方", new Object[0]);
            return;
        }

        Logger.debug(TAG, "退出游戏引导开始", new Object[0]);
        final RealNameVerifiedActivity activity = (RealNameVerifiedActivity) BaseActivity.getTopActivity();
        OperationInterface oi = ServiceLocator.getService(OperationInterface.class);
        if (oi != null) {
            oi.exitGameGuider(activity, activity.getProxyActivity(), true, new ExitGuideCallback() {
                @Override
                public void onConfirm(int code, String message) {
                    if (currentPopup != null) {
                        sendResultToMessenger("RESULT_REALNAME_VERIFY_EXIST_GAME", currentPopup.getMessenger());
                    }

                    // If the normal exit throws, System.exit(0) ends the process so that the game
                    // still closes.
                    try {
                        SdkUtil2.exitGame(activity, activity.getProxyActivity());
                    } catch (Throwable t) {
                        LogUtil.logException(t);
                        System.exit(0);
                    }
                }

                @Override
                public void onCancel(int code, String message) {
                }
            });
        }
    }


    /**
     * Message.obtain takes a message from Android's pool; both builders use the same what value,
     * so receivers tell outcomes apart by the result string in obj.
     */
    private Message buildAgeMessage(String what, int age) {
        RealNameVerifyResult result = new RealNameVerifyResult();
        result.result = what;
        result.age = age;
        Message message = Message.obtain();
        message.what = 0x242;
        message.obj = result;
        return message;
    }

    /**
     * Carries text instead of an age; it is used for the START notice, whose text is the wait time
     * in minutes.
     */
    private Message buildReasonMessage(String what, String reason) {
        RealNameVerifyResult result = new RealNameVerifyResult();
        result.result = what;
        result.message = reason;
        Message message = Message.obtain();
        message.what = 0x242;
        message.obj = result;
        return message;
    }

    /**
     * Restores the verification UI when the game returns to the foreground: the current popup is
     * relaunched if its activity is not on top, otherwise the type-select page is reopened for a
     * pending visitor request. When the right page is already on top, nothing is recreated.
     */
    @Override
    public void checkForegroundVerifyDialog(Context context) {
        if (currentPopup != null) {
            if (BaseActivity.getTopActivity() instanceof RealNameVerifiedActivity) {
                VerifyPopupDialog dialog = VerifyPopupDialog.getInstance();
                if (dialog != null && dialog.isShowing()) {
                    Logger.debug(TAG, "实名认证弹窗已在上方，不需要重新创建", new Object[0]);
                    return;
                }
                RetainDialog retainDialog = RetainDialog.Companion.getInstance();
                if (retainDialog != null && retainDialog.isShowing()) {
                    Logger.debug(TAG, "实名认证挽留弹框已在上方，不需要重新创建", new Object[0]);
                }
            } else {
                showPopupActivity(context, currentPopup);
            }
        } else if (pendingRequest != null) {
            // A pendingRequest is only looked at when no popup is current, so a popup takes
            // priority over the type-select page.
            if (BaseActivity.getTopActivity() instanceof RealNameVerifyTypeSelectActivity) {
                TypeSelectDialog typeSelectDialog = TypeSelectDialogHolder.getDialog();
                if (typeSelectDialog != null && typeSelectDialog.isShowing()) {
                    Logger.debug(TAG, "选择实名认证方式弹窗已在上方，不需要重新创建", new Object[0]);
                }
            } else {
                RealNameVerifyTypeSelectActivity.Companion.start(context);
            }
        }
    }

    /**
     * Delegates to AIndManager, which decides for itself whether a dialog is needed.
     */
    @Override
    public void checkHealthPlayDialog(Context context) {
        AIndManager.checkIfNeeded(context);
    }

    // Clear visitor time
    @Override
    public void clearVisitorTime() {
        AIndVisitorManager.clearVisitorTime();
    }

    @Override
    public boolean disableDeviceRealName() {
        return DeviceRealNameProcessor.disableDeviceRealName();
    }

    /**
     * Retry policy for polling the server for the age. RETRY_TIMES and RETRY_DELAYS come from
     * RetryTask, and attempts counts runs since the last reset.
     */
    private final RetryTask ageCheckTask = new RetryTask() {
        private int attempts = 0; // Current retry attempts

        // Polling stops after RETRY_TIMES * 3 runs, counting runs made while offline.
        @Override
        public boolean canRetry() {
            return attempts < RETRY_TIMES * 3;
        }

        // Online, the delay is the table entry for the current attempt count, and the last entry
        // once the count passes the table; offline, it is always the last entry. For example,
        // attempts 0 online uses RETRY_DELAYS[0].
        @Override
        public long getDelay() {
            int delay;
            if (!NetworkUtil.isNetworkAvailable(SdkUtil2.getApiPluginContext())) {
                delay = fallbackDelay();
            } else {
                if (attempts >= 0 && attempts < RETRY_DELAYS.length) {
                    delay = RETRY_DELAYS[attempts];
                } else {
                    delay = fallbackDelay();
                }
            }
            return delay;
        }

        private int fallbackDelay() {
            return RETRY_DELAYS[RETRY_DELAYS.length - 1];
        }

        // The count is raised before the network check, so offline runs use up the retry budget
        // too; offline they only log on every tenth attempt.
        @Override
        public void run() {
            Logger.info(TAG, "run(): checkRealNameAge" + attempts);
            attempts++;
            if (NetworkUtil.isNetworkAvailable(SdkUtil2.getApiPluginContext())) {
                requestRealNameAge();
            } else {
                if (attempts % 10 == 0) {
                    Logger.info(TAG, "retry:");
                }
            }
        }

        @Override
        public void reset() {
            attempts = 0;
        }
    };

    /**
     * Drives ageCheckTask; checkRealNameAge and registerRetry start it, and a readable age from
     * the server cancels it.
     */
    private final RetryScheduler retryScheduler = new RetryScheduler(ageCheckTask);

    @Override
    public void checkRealNameAge() {
        Logger.info(TAG, "checkRealNameAge");
        retryScheduler.start();
    }

    /**
     * A null lifecycle is ignored; otherwise RealNameCheckObserver is attached to the given
     * lifecycle.
     */
    @Override
    public void registerCheckLifeCircle(Lifecycle lifecycle) {
        if (lifecycle != null) {
            // Register app lifecycle listener
            lifecycle.addObserver(new RealNameCheckObserver());
        }
    }

    /**
     * Requests the real-name age of the logged-in game account
     */
    private void requestRealNameAge() {
        // Returns quietly, without scheduling a retry, when there is no account service, no game
        // login or an empty token.
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return;
        }
        // Verify whether logged into the account
        if (!accountInterface.isGameLogin()) {
            return;
        }
        final String token = accountInterface.getGameToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Logger.info(TAG, "requestRealNameAge");
        RealNameAgeRequest request = new RealNameAgeRequest(token);
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<UserRealNameInfoResp>() {
            @Override
            public void onResponse(UserRealNameInfoResp userRealNameInfoResp) {
                // A null response or a code other than "200" asks the scheduler to try again.
                if (userRealNameInfoResp == null) {
                    registerRetry();
                    Logger.info(TAG, "AIndGetAgeByTokenResponse():  userRealNameInfoResp == null");
                    return;
                }

                if (!"200".equals(userRealNameInfoResp.getCode())) {
                    registerRetry();
                    return;
                }

                // Get age by token for active age retrieval
                String encodeAge = userRealNameInfoResp.getAge();
                // Stays -2 when decryption or parsing throws, and AgeUtil then judges that value
                // like any other.
                int realAge = -2;
                try {
                    String decodeAge = CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, encodeAge);
                    realAge = Integer.parseInt(decodeAge);
                    Logger.debug(TAG, new Object[]{"realAge:" + realAge});
                } catch (NumberFormatException nfe) {
                    Logger.debug(TAG, "年龄格式不对:" + nfe);
                } catch (Exception e) {
                    Logger.debug(TAG, "年龄格式不对 e:" + e);
                }

                // Stop when the age could not be read
                if (AgeUtil.isAgeUnknown(realAge)) {
                    // An age that AgeUtil treats as unknown leaves the scheduler running, so
                    // polling continues without a new start.
                    return;
                }

                // Polling stops only once a readable age has arrived.
                retryScheduler.cancel();
                // Store and synchronize real-name information
                AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                // Only a changed age is stored, with the second argument set to true, and only
                // then may the device real-name dialog open for an age AgeUtil flags as
                // indulgence.
                if (accountInterface != null && accountInterface.getAge() != realAge) {
                    accountInterface.setAge(realAge, true);
                    if (AgeUtil.isIndulgence(realAge)) {
                        DeviceRealNameProcessor.showRealNameDialog(token);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                registerRetry();
                Logger.info(TAG, "onErrorResponse():" + error.getMessage());
            }
        });
    }

    private void registerRetry() {
        Logger.info(TAG, "registerRetry");
        retryScheduler.start();
    }

    /**
     * The state is stored in ReportStateHolder before any check, so it is kept even when the
     * statistic is skipped.
     */
    @Override
    public void reportRealNameState(Context context, String state) {
        ReportStateHolder.Companion.setState(state);
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface != null) {
            // For state "2" with an already verified age nothing is reported, so a pause and
            // resume while returning to the foreground does not report the state again.
            if (TextUtils.equals("2", state)) {
                // prevent onPause() from being called first and then onResume() being called when returning to foreground
                if (AgeUtil.isVerify(accountInterface.getAge())) {
                    Logger.info(TAG, "pause and resume,isVerify return ...");
                    return;
                }
            }

            StatHelper.statWithTrace(context, "", "10000",
                    getReportState(accountInterface.getAge()), false, null, null, null);
        }
    }

    /**
     * Checks run in order and the first match wins: no real-name info gives "1", verified "2",
     * needing verification "3", otherwise "4".
     */
    private String getReportState(int age) {
        String reportState;
        if (!AgeUtil.hasRealNameInfo(age)) {
            reportState = "1";
        } else if (AgeUtil.isVerify(age)) {
            reportState = "2";
        } else if (AgeUtil.needRealNameVerify(age)) {
            reportState = "3";
        } else {
            reportState = "4";
        }
        return reportState;
    }
}
