/*
 * Enforces curfew and daily play-time limits for minors: it fetches a rule from the server, keeps
 * the numbers in static fields, counts foreground play locally, reports it, and picks which prompt
 * or limit page to show. startInd or start may send unverified users to the visitor flow;
 * otherwise they call requestPlayTimeRule, and a successful rule triggers doReportPlayTime and
 * starts playTimeTask. playTimeTask ticks every 30 seconds, adds to a per-uid "dayOfYear_ms"
 * preference, reports once enough time has built up, and calls checkAndPopup, which relies on
 * checkPlayTimeStatus. All state is static, so flags decide whether repeated calls start new
 * requests, timers or uploads.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.realname.VisitorModeMsg;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeResponse;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeRuleDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.request.YouthTimeRequest;
import com.nearme.gamecenter.sdk.operation.handler.MainHandler;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;

import java.security.SecureRandom;
import java.util.Calendar;

public class AIndManager implements IAIndManagerInterface {
    /**
     * Guard for requestPlayTimeRule. It is set to true before a rule request goes out and stays
     * true after success, so later calls return AIND_FINISH at once. It goes back to false on
     * request failure and when startInd or setHadRule(false) runs.
     */
    public static boolean sHadRule = false;
    /**
     * Also the threshold for both conditions that trigger a periodic report in playTimeTask. The
     * server's upload time comes in minutes and replaces this value only when it is positive.
     */
    public static long sUploadTime = 5 * 60 * 1000; // 毫秒
    public static long sForbidStartTime = 0; // 宵禁开始时间,毫秒
    public static long sForbidDurationTime = 0; // 宵禁持续时间,毫秒
    public static long sPlayDuration = 90 * 60 * 1000; // 当天游戏时长,毫秒
    /**
     * Today's play total from the server in milliseconds, decrypted from minutes in
     * doReportPlayTime. It is set to 0 if decoding fails. checkPlayTimeStatus subtracts it from
     * sPlayDuration.
     */
    public static long sTotalPlayTime = 0;
    /**
     * One ten-minute window shared by both warnings. A curfew less than this far away gives
     * CODE_BEFORE_FORBID, and remaining play time at or under it gives CODE_NEAR_LIMIT.
     */
    public static final long REMIND_TIME = 10 * 60 * 1000L;
    /**
     * While true, every playTimeTask tick first checks whether the limit page is still on top and
     * runs a silent check again if it is not. Nothing in this class sets it except
     * setLimitShowing.
     */
    public static boolean sLimitShowing = false;
    /** Set once the health-play prompt has shown; a prompt without the limit page then shows no more. */
    public static boolean realNameChecked = false;
    /**
     * Only written through setCheckTimeTaskRunning; nothing in this class reads it.
     */
    public static boolean sCheckTimeTaskRunning = false;
    /**
     * Read by checkIfNeeded to decide whether to run a silent checkAndPopup. This class never sets
     * it.
     */
    public static boolean sNeedCheck = false;
    public static boolean sIndEnabled = false;
    /**
     * Token and age last given to start. uploadPlayTime reuses them when the app goes to the
     * background, because that callback has no account context of its own.
     */
    public static String sToken = "";
    public static int sAge = -1;
    public static int sFirstUpload = 1;//1 为初次上传, 0 为不是初次上传
    public static final int MAX_RETRY_COUNT = 30;//重试30次
    /**
     * Raised only by a retry that runs while the network is up. Once it passes 30, the retry
     * runnable and the failure handler stop scheduling further rule requests.
     */
    public static int sRetryCount = 0;
    /**
     * checkPlayTimeStatus returns -1 when no condition matches, which is this value. checkAndPopup
     * then takes its final branch and reports AIND_FINISH.
     */
    public static final int CODE_NONE = -1;
    /** 宵禁开始前十分钟内 **/
    public static final int CODE_BEFORE_FORBID = 1;
    /** 宵禁时间 curfew **/
    public static final int CODE_FORBID = 2;
    /** 距离当天游戏时长上限不足十分钟 **/
    public static final int CODE_NEAR_LIMIT = 3;
    /** 当天游戏时长已耗尽 **/
    public static final int CODE_LIMIT_REACHED = 4;
    /** 宵禁时间，静默检查 **/
    public static final int CODE_SILENT_FORBID = 5;
    /** 游戏时长已耗尽，静默检查 **/
    public static final int CODE_SILENT_LIMIT = 6;

    /**
     * Result handed to callbacks when nothing more will happen on that path: a duplicate start, no
     * network, an adult, no popup needed, or a real-name check took over.
     */
    public static final String AIND_FINISH = "aind_finish";

    /**
     * Prefix only; the current uid is appended so each account keeps its own local counter.
     */
    public static final String KEY_INCRE_GAME_TIME = "aind_incre_game_time";

    /**
     * Written with the wall-clock time after each successful upload. playTimeTask uses it to wait
     * at least sUploadTime between periodic reports.
     */
    public static final String KEY_LAST_UPLOAD_TIME_STAMP = "last_upload_time_stamp";

    private static final String TAG = "AIndManager";

    /**
     * Ensures only one 30-second ticking chain exists. Once set, later playTimeTask calls only
     * report AIND_FINISH; nothing in this class clears it.
     */
    private static boolean sPlayTimeTaskRunning = false;

    public static void setFirstUpload(int uploadingState) {
        sFirstUpload = uploadingState;
    }

    public static boolean hadRule() {
        return sHadRule;
    }

    public static void updateHadRule(boolean checkApplicationStatusRunning) {
        sHadRule = checkApplicationStatusRunning;
    }

    public static void setLimitShowing(boolean b) {
        sLimitShowing = b;
    }

    public static void setCheckTimeTaskRunning(boolean checkTimeTaskRunning) {
        sCheckTimeTaskRunning = checkTimeTaskRunning;
    }

    /**
     * Negative ages also count as minor. checkAndPopup relies on this to send unknown (-1) and
     * abnormal (< -1) ages into its real-name handling rather than treating them as adults.
     */
    public static boolean isMinor(int age) {
        if (age >= 18) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears sHadRule first so the rule request inside start is not skipped by its guard. When the
     * game needs login, nothing starts until a cached token exists. The value passed as
     * gameBindingRetry becomes the age argument of start, and a null callback is passed. Any
     * exception, including from the service lookup, is only logged.
     */
    @Override
    public void startInd(int gameBindingRetry) {
        setHadRule(false);
        try {
            AccountInterface accountInterface =
                    ServiceLocator.getService(AccountInterface.class);
            if (accountInterface.gameNeedLogin()) {
                String token = accountInterface.getCacheToken();
                if (!TextUtils.isEmpty(token)) {
                    start(
                            SdkUtil2.getApiPluginContext(),
                            accountInterface.getCacheToken(),
                            gameBindingRetry,
                            null,
                            null);
                }
            } else {
                start(
                        SdkUtil2.getApiPluginContext(),
                        accountInterface.getCacheToken(),
                        gameBindingRetry,
                        null,
                        null);
            }
        } catch (Exception e) {
            Logger.info(TAG, new Object[]{"startInd():" + e});
        }
    }

    /**
     * Records the token and age for later background uploads, then routes by age. For an age
     * AgeUtil flags as indulgence but not verified, the visitor-mode message is fetched first.
     * Visitor status 1 hands control to AIndVisitorManager, while any other status or a failed
     * fetch falls back to requestPlayTimeRule. When the age is not flagged for indulgence, work
     * only continues if a callback is given. That callback gets onSuccess(null) before the rule
     * request and may get more results from it later.
     */
    public static void start(
            Context context,
            String token,
            int age,
            VerifyHandler verifyHandler,
            final ResultCallback<String, String> callback) {
        Logger.debug(TAG, "start::age = " + age);
        sToken = token;
        sAge = age;
        if (AgeUtil.isIndulgence(age)) {
            Logger.info(TAG, new Object[]{"AIndManager.isIndulgence(age)"});
            if (!AgeUtil.isVerify(age)) {
                Logger.info(TAG, new Object[]{"!AIndManager.isVerify(age)"});
                // 未实名，先查询游客模式
                RealNameVerifyManager.getInstance()
                        .fetchVisitorModeMsg(
                                context,
                                new ResultCallback() {

                                    @Override
                                    public void onSuccess(Object data) {
                                        VisitorModeMsg visitor = (VisitorModeMsg) data;
                                        if (visitor.getVisitorModeStatus() == 1) {
                                            AIndVisitorManager.start(
                                                    context, visitor, verifyHandler, callback);
                                        } else {
                                            requestPlayTimeRule(context, token, age, callback);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object msg) {
                                        requestPlayTimeRule(context, token, age, callback);
                                    }
                                });
            } else {
                Logger.debug(TAG, new Object[]{"当前是未成年人已实名，年龄是" + age});
                StatHelper.statWithStep(
                        context,
                        "100152",
                        "5222",
                        null,
                        false,
                        "" + age,
                        null,
                        true,
                        4);
                requestPlayTimeRule(context, token, age, callback);
            }
        } else if (callback != null) {
            Logger.debug(TAG, new Object[]{"当前是成年人，年龄是" + age});
            callback.onSuccess(null);
            requestPlayTimeRule(context, token, age, callback);
        }
    }

    /**
     * Runs a silent check, so a curfew or exhausted limit leads straight to the limit page rather
     * than a prompt.
     */
    public static void checkIfNeeded(Context context) {
        if (sNeedCheck) {
            checkAndPopup(context, true, null);
        }
    }

    /** 随机 3~62 秒的重试间隔，单位毫秒 */
    private static int randomRetryDelay() {
        // nextInt(60) yields 0..59, so the delay is 3..62 seconds. For example, a draw of 17 gives
        // 20, which returns 20000 ms.
        int time = new SecureRandom().nextInt(60);
        time = 3 + time;
        Logger.debug(TAG, "重试时间{}秒", time);
        return time * 1000;
    }

    /** 延迟重试请求规则，无网络时持续等待 */
    public static void retryRequestPlayTimeRule(final Context context, final String token, final int age, final ResultCallback<String, String> callback) {
        // Without network the same runnable reposts itself with a fresh random delay and does not
        // count the attempt, so it keeps waiting for as long as the device stays offline. Only
        // attempts made with network raise sRetryCount. After more than 30 such attempts, no
        // request is issued.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SdkUtil2.isNetworkConnected(context)) {
                    Logger.info(
                            TAG,
                            new Object[]{"没有网络连接, 继续重试等待网络恢复"});
                    MainHandler.getInstance().postDelayed(this, randomRetryDelay());
                } else {
                    sRetryCount += 1;
                    if (sRetryCount > 30) {
                        return;
                    }
                    requestPlayTimeRule(context, token, age, callback);
                }
            }
        }, randomRetryDelay());
    }

    /**
     * Age is re-read from AccountInterface for the request if the lookup works, but the caller's
     * age is still passed to doReportPlayTime and playTimeTask. On success, the order is: store
     * the rule, report play time (foreground), start the 30-second task, then call back with null.
     * The callback can therefore receive several results, including AIND_FINISH from playTimeTask
     * if the task is already running.
     */
    public static void requestPlayTimeRule(final Context context, final String token, final int age, final ResultCallback<String, String> callback) {
        if (sHadRule) {
            Logger.debug(TAG, "已经启动防沉迷了，不需要再次启动");
            if (callback != null) {
                callback.onSuccess(AIND_FINISH);
            }
            return;
        }
        // Set before the network call so a second call arriving while this request is in flight
        // returns early instead of sending a duplicate.
        sHadRule = true;
        Logger.debug(TAG, "requestPlayTimeRule()");
        int finalAge = age;
        try {
            AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
            finalAge = accountInterface.getAge();
        } catch (Exception e) {
            Logger.info(TAG, new Object[]{"requestPlayTimeRule():" + e});
        }
        YouthTimeRequest request = new YouthTimeRequest(context);
        request.requestPlayTimeRule(token, String.valueOf(finalAge), new ResultCallback() {

            @Override
            public void onSuccess(Object data) {// 请求到配置时间...
                YouthTimeRuleDto object = (YouthTimeRuleDto) data;
                if (object.getUploadTime() > 0) {
                    // Minutes to milliseconds; for example, 5 becomes 300000. A zero or negative
                    // value keeps the previous interval.
                    sUploadTime = object.getUploadTime() * 60 * 1000L;
                }
                long serverTime = object.getServerTime();
                if (serverTime > 0) {
                    TimeUtils.setServerTime(serverTime);
                }
                // Kept as an absolute time and compared directly against TimeUtils.currentTime()
                // in checkPlayTimeStatus; it is not converted.
                sForbidStartTime = object.getForbidStartTime();
                // Minutes to milliseconds. A cap of 90 gives 5,400,000, and a curfew of 480
                // minutes gives 28,800,000. Unlike sUploadTime, zero values are taken as they are.
                sForbidDurationTime = object.getForbidDurationTime() * 60 * 1000L;
                sPlayDuration = object.getPlayTimeCap() * 60 * 1000L;
                StatHelper.statSimple(
                        context,
                        "10007",
                        "1000711",
                        "serverTime = "
                                + serverTime
                                + ",sUploadTime = "
                                + sUploadTime
                                + ",sForbidStartTime = "
                                + sForbidStartTime
                                + ",sForbidDurationTime = "
                                + sForbidDurationTime
                                + ",sPlayDuration = "
                                + sPlayDuration,
                        false);
                Logger.debug(
                        TAG,
                        "宵禁开始时间："
                                + sForbidStartTime
                                + "宵禁持续时间："
                                + sForbidDurationTime
                                + "当天游戏时长："
                                + sPlayDuration);
                // 上报游戏时长
                doReportPlayTime(context, token, age, sFirstUpload, 0, true, callback);
                Logger.debug(TAG, "requestPlayTimeRule 结束...");
                // 开启检测手机可以玩游戏时长
                playTimeTask(context, age, callback);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Object msg) {// 请求失败，重试
                // Releases the guard so the delayed retry can pass it. The callback still receives
                // onSuccess(null), so the caller is never told of the failure.
                sHadRule = false;
                if (callback != null) {
                    callback.onSuccess(null);
                }
                StatHelper.statSimple(
                        context,
                        "100165",
                        "1172",
                        (String) msg,
                        false);
                if (sRetryCount <= 30) {
                    retryRequestPlayTimeRule(context, token, age, callback);
                }
            }
        });
    }

    /**
     * Report without a callback and with foreGround false, so success updates totals and clears
     * the local count but does not restart the task or run a popup check.
     */
    public static void reportPlayTime(
            Context context,
            String token,
            int age,
            int isHistory,
            int isClose) {
        doReportPlayTime(context, token, age, isHistory, isClose, false, null);
    }

    /**
     * sFirstUpload is set to 0 before the request, which arms uploadPlayTime for the next time the
     * app goes to the background. It is also passed as isHistory by later periodic reports.
     */
    public static void doReportPlayTime(
            final Context context,
            String token,
            final int age,
            int isHistory,
            int isClose,
            final boolean foreGround,
            ResultCallback<String, String> callback) {
        sFirstUpload = 0;
        YouthTimeRequest request = new YouthTimeRequest(context);
        request.uploadPlayTime(
                token,
                String.valueOf(age),
                isHistory,
                isClose,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        YouthTimeResponse object = (YouthTimeResponse) data;
                        try {
                            // The server sends minutes in encrypted form. For example, a decrypted
                            // "45" becomes 2,700,000 ms.
                            sTotalPlayTime = Integer.valueOf(CipherUtil.decrypt(
                                    CipherUtil.DEFAULT_KEY,
                                    object.getPkgPlayTime()))
                                    * 60
                                    * 1000L;
                            Logger.debug(TAG, "用户的游戏时长 = " + sTotalPlayTime);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                            // 算了，当天时长的异常给0
                            sTotalPlayTime = 0;
                        }
                        PreferenceUtil.getInstance()
                                .putLong(KEY_LAST_UPLOAD_TIME_STAMP, System.currentTimeMillis());
                        StatHelper.statSimple(
                                context,
                                "100165",
                                "1188",
                                foreGround + ":" + sTotalPlayTime,
                                false);
                        // The server total now includes what was counted locally, so the local
                        // counter restarts. Otherwise checkPlayTimeStatus would subtract the same
                        // time twice.
                        clearLocalPlayTime();
                        if (foreGround) {
                            // If the task is already running, this only passes AIND_FINISH to the
                            // callback. The silent check that follows may show the limit page at
                            // once.
                            playTimeTask(context, age, callback);

                            checkAndPopup(context, true, callback);
                        }
                    }

                    @Override
                    public void onFailure(Object msg) {
                        StatHelper.statSimple(
                                context,
                                "100165",
                                "1188",
                                foreGround + ":error",
                                false);
                        // 无法管控时清除本地计时
                        if ("用户已成年或者未实名，无法管控"
                                .equals(msg)) {
                            // Clears the local counter only when the failure message matches this
                            // exact server text.
                            clearLocalPlayTime();
                        }
                        // 时间不对，上报一直失败，只能取本地的数据
                        String time = getLocalPlayTime();
                        if (!TextUtils.isEmpty(time)) {
                            try {
                                // The stored value has the form "day_ms", so element 1 is the
                                // locally counted ms. If it runs more than 60000 ms past the
                                // upload interval, it is dropped.
                                int incrTime = Integer.valueOf(time.split("_")[1]);
                                // 本地计时比上报间隔多出一分钟以上仍未上报成功，清除本地计时
                                if (incrTime - sUploadTime > 60000L) {
                                    // For example, with sUploadTime at 300000, a stored 390000
                                    // exceeds it by 90000, so it is cleared. A stored 330000
                                    // exceeds it by only 30000 and is kept.
                                    Logger.debug(
                                            TAG,
                                            "uploadPlayTime::本地存的数据超过上报最大间隔时间一分钟仍然没上报成功");
                                    clearLocalPlayTime();
                                }
                            } catch (Exception e) {
                                LogUtil.logException(e);
                                clearLocalPlayTime();
                            }
                        }
                    }
                });
    }

    /** 每 30 秒在前台本地计时，按需上报并检查是否弹窗 */
    public static void playTimeTask(final Context context, final int age, final ResultCallback<String, String> callback) {
        // The first tick runs 30 seconds after the call. Each tick reposts itself before doing its
        // work, so the 30-second cadence does not depend on how long the work takes.
        Logger.info(TAG, new Object[]{"playTimeTask():" + age});
        if (sPlayTimeTaskRunning) {
            if (callback != null) {
                callback.onSuccess(AIND_FINISH);
            }
            return;
        }
        sPlayTimeTaskRunning = true;
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainHandler.getInstance().postDelayed(this, 30 * 1000L);
                doTask();
            }

            private void doTask() {
                Logger.info(TAG, new Object[]{"playTimeTask().doTask()"});
                // The relaunch check comes first, so a missing limit page is restored even while
                // the app is in the background or offline. In that case the tick does no counting.
                if (relaunchLimitPageIfNeeded(context, callback)) {
                    Logger.debug(TAG, new Object[]{"霸屏消失，重新拉起"});
                } else if (!SdkUtil2.isAppInForeground(context)) {
                    // 在后台，什么都不做
                    Logger.debug(TAG, new Object[]{"应用转到后台，不计时"});
                } else {
                    if (!SdkUtil2.isNetworkConnected(context)) {
                        Logger.debug(TAG, new Object[]{"网络不通，不计时"});
                        if (callback != null) {
                            callback.onSuccess(AIND_FINISH);
                        }
                    } else {
                        Logger.debug(TAG, new Object[]{"本地计时"});
                        // Each tick that is in the foreground and online counts as 30 seconds. A
                        // missing value or a value from another day of the year restarts the count
                        // at 30000.
                        String[] local = getLocalPlayTimeParts();
                        if (local == null) {
                            // 没有存
                            saveLocalPlayTime(30 * 1000L);
                        } else {
                            try {
                                if (Calendar.getInstance()
                                        .get(Calendar.DAY_OF_YEAR)
                                        == Integer.valueOf(local[0])
                                        .intValue()) {
                                    // 是当天的
                                    long playTime =
                                            Long.valueOf(local[1]) + 30 * 1000L;
                                    // For example, a stored "123_270000" on day 123 becomes
                                    // 300000. With sUploadTime at 300000, a report is sent only if
                                    // at least 300000 ms have also passed since the last
                                    // successful upload.
                                    saveLocalPlayTime(playTime);
                                    if (playTime >= sUploadTime
                                            && System.currentTimeMillis()
                                            - PreferenceUtil.getInstance()
                                            .getLong(KEY_LAST_UPLOAD_TIME_STAMP)
                                            >= sUploadTime) {
                                        AccountInterface accountInterface =
                                                ServiceLocator.getService(AccountInterface.class);
                                        if (accountInterface != null) {
                                            String token =
                                                    accountInterface.getGameOrSdkToken();
                                            // Passes the current sFirstUpload as isHistory. After
                                            // a successful report the local count is cleared, so
                                            // the next report needs a fresh build-up of
                                            // sUploadTime.
                                            reportPlayTime(context, token, age, sFirstUpload, 0);
                                        }
                                    }
                                    // Non-silent check, so a curfew or reached limit found here
                                    // schedules a health-play prompt instead of opening the limit
                                    // page directly.
                                    checkAndPopup(context, false, callback);
                                } else {
                                    saveLocalPlayTime(30 * 1000L);
                                }
                            } catch (Exception e) {
                                // A value that does not parse is deleted, so the next tick starts
                                // again from 30000.
                                LogUtil.logException(e);
                                clearLocalPlayTime();
                            }
                        }
                    }
                }
            }
        }, 30 * 1000L);
    }

    /**
     * Returns true when the limit page should be showing but another activity is on top. It then
     * runs a silent check, which can open the page again. The caller skips the rest of that tick
     * when this returns true.
     */
    public static boolean relaunchLimitPageIfNeeded(Context context, ResultCallback<String, String> callback) {
        if (sLimitShowing && !(BaseActivity.getTopActivity() instanceof AIndLimitPlayActivity)) {
            checkAndPopup(context, true, callback);
            return true;
        }
        return false;
    }


    /** 检测是否弹窗 */
    public static void checkAndPopup(
            Context context, boolean isSlient, final ResultCallback<String, String> callback) {
        // Age is read from the account service on each call, not from sAge.
        AccountInterface accountInterface =
                ServiceLocator.getService(AccountInterface.class);
        int age = accountInterface.getAge();
        if (isMinor(age)) {
            // An age below -1 is handled by checkRealNameAge when that service is present. Without
            // the service, it falls through to the real-name dialog in the age < 0 branch below.
            if (age < -1) {
                Logger.debug(TAG, new Object[]{"登录返回年龄异常:" + age});
                RealNameVerifyInterface realNameVerifyInterface =
                        ServiceLocator.getService(
                                RealNameVerifyInterface.class);
                if (realNameVerifyInterface != null) {
                    realNameVerifyInterface.checkRealNameAge();
                    if (callback != null) {
                        callback.onSuccess(AIND_FINISH);
                    }
                    return;
                }
            }
            // Reached with -1, or with a lower age when the verify service is missing. Both show
            // the device real-name dialog.
            if (age < 0) {
                String token = accountInterface.getGameOrSdkToken();
                DeviceRealNameProcessor.showRealNameDialog(token);
                if (callback != null) {
                    callback.onSuccess(AIND_FINISH);
                }
            } else { // 实名登录或者存在错误年龄
                int code = checkPlayTimeStatus(context, isSlient);
                Logger.debug(TAG, "检查是否满足弹窗条件，code = " + code);
                // Silent codes open the limit page directly. CODE_FORBID and CODE_LIMIT_REACHED
                // schedule a prompt with true, and the other positive codes (CODE_BEFORE_FORBID,
                // CODE_NEAR_LIMIT) schedule one with false. The callback is called only when no
                // code applies.
                if (code == CODE_SILENT_FORBID || code == CODE_SILENT_LIMIT) {
                    AIndPageManager.showLimitPlayPage(context, code);
                } else if (code == CODE_FORBID) {
                    StatHelper.statSimple(
                            context,
                            "100165",
                            "1181",
                            "0",
                            false);
                    AIndPageManager.scheduleHealthPlayPrompt(context, code, true);
                } else if (code == CODE_LIMIT_REACHED) {
                    StatHelper.statSimple(
                            context,
                            "100165",
                            "1179",
                            "sUploadTime = "
                                    + sUploadTime
                                    + "sTotalPlayTime = "
                                    + sTotalPlayTime
                                    + "localtime = "
                                    + getLocalPlayTime(),
                            false);
                    AIndPageManager.scheduleHealthPlayPrompt(context, code, true);
                } else if (code > 0) {
                    AIndPageManager.scheduleHealthPlayPrompt(context, code, false);
                } else if (callback != null) {
                    callback.onSuccess(AIND_FINISH);
                }
            }
        } else {
            Logger.info(TAG, new Object[]{"成年人，返回：" + age});
            if (callback != null) {
                callback.onSuccess(AIND_FINISH);
            }
        }
    }

    /**
     * Curfew branches are tested before play-time branches, so an approaching or active curfew
     * hides any play-time warning. isSlient only changes which code the curfew and limit states
     * return.
     */
    public static int checkPlayTimeStatus(Context context, boolean isSlient) {
        long currentTimeMillis = TimeUtils.currentTime();
        // 【2】宵禁时间
        long left = m(currentTimeMillis);// 时间到了，left=0，之后倒计
        // 时,left的绝对值要小于持续时间
        if (TimeUtils.currentTime() < 0) {
            // A negative current time forces left to 0. That satisfies the curfew branch whenever
            // sForbidDurationTime is not negative, because |0| ≤ duration.
            left = 0;
        }
        // 【1】游戏时长是否过了
        long localPlayTime = 0;
        String[] local = getLocalPlayTimeParts();
        if (local != null) {
            try {
                // Local milliseconds count only if they were stored on today's day of year. A
                // stale value stays at 0 but is not deleted here.
                if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                        == Integer.valueOf(local[0])
                        .intValue()) {
                    // 是当天的
                    localPlayTime = Integer.valueOf(local[1]);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
                clearLocalPlayTime();
            }
        }
        // For example, 5,400,000 − 4,500,000 − 300,000 = 600,000. That is ≤ REMIND_TIME and > 0,
        // so the result is CODE_NEAR_LIMIT, unless a curfew branch matches first.
        long totalPlayTime =
                sPlayDuration - sTotalPlayTime - localPlayTime;
        Logger.debug(
                TAG,
                "checkPlayTimeStatus::游戏剩余时间="
                        + totalPlayTime
                        + "今日游戏总时长="
                        + sTotalPlayTime);
        int state = -1;
        // The window excludes left == REMIND_TIME exactly. For example, a curfew start 300000 ms
        // ahead gives CODE_BEFORE_FORBID.
        if (left < REMIND_TIME && left > 0) { // 十分钟之内到达宵禁时间
            StatHelper.statSimple(
                    context,
                    "100165",
                    "1182",
                    "0",
                    false);
            state = CODE_BEFORE_FORBID;
        } else if (left <= 0 && Math.abs(left) <= sForbidDurationTime) { // 宵禁时间
            if (isSlient) {
                state = CODE_SILENT_FORBID;
            } else {
                state = CODE_FORBID;
            }
        } else if (totalPlayTime <= REMIND_TIME && totalPlayTime > 0) { // 十分钟之内到达游戏最大时长
            StatHelper.statSimple(
                    context,
                    "100165",
                    "1180",
                    "0",
                    false);
            state = CODE_NEAR_LIMIT;
        } else if (totalPlayTime <= 0) {// 游戏时长已过
            if (isSlient) {
                state = CODE_SILENT_LIMIT;
            } else {
                state = CODE_LIMIT_REACHED;
            }
        }
        StatHelper.statSimple(
                context,
                "100165",
                "1189",
                String.format(
                        "code=%d : curTime=%d :forbidTime=%d : sForbidDurationTime=%d : playRemainTime=%d",
                        state,
                        TimeUtils.currentTime(),
                        left,
                        sForbidDurationTime,
                        totalPlayTime),
                false);
        return state;
    }

    /**
     * Milliseconds until the curfew starts, which is negative once the start has passed.
     */
    private static long m(long currentTimeMillis) {
        return sForbidStartTime - currentTimeMillis;
    }

    /**
     * The key suffix is the uid of the logged-in game account, or empty when the account service
     * is absent. The getter, clear and save methods below all build the key the same way, so they
     * address the same entry.
     */
    public static String getLocalPlayTime() {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        String uid = "";
        if (accountInterface != null) {
            uid =
                    accountInterface.getGameLoginInfo().getUid();
        }
        return PreferenceUtil.getInstance().getString(KEY_INCRE_GAME_TIME + uid);
    }

    public static void clearLocalPlayTime() {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        String uid = "";
        if (accountInterface != null) {
            uid =
                    accountInterface.getGameLoginInfo().getUid();
        }
        PreferenceUtil.getInstance().remove(KEY_INCRE_GAME_TIME + uid);
    }

    /** 第一组是 年内天 第二组是 时间 */
    public static void saveLocalPlayTime(long playTime) {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        String uid = "";
        if (accountInterface != null) {
            uid =
                    accountInterface.getGameLoginInfo().getUid();
        }
        PreferenceUtil.getInstance()
                .putString(
                        KEY_INCRE_GAME_TIME + uid,
                        Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                                + "_"
                                + playTime
                );
    }

    /**
     * Returns null for a missing or empty value. Callers index [0] and [1] inside try blocks, so a
     * malformed string ends up clearing the counter.
     */
    public static String[] getLocalPlayTimeParts() {
        String local = getLocalPlayTime();
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        return local.split("_");
    }

    /**
     * Waits 200 ms before checking, then uploads only if the app is in the background at that
     * moment. The check runs on the main looper.
     */
    @Override
    public void checkForeground(final Context context) {
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!SdkUtil2.isAppInForeground(context)) {
                                    Logger.debug(TAG, new Object[]{"应用已转到后台"});
                                    uploadPlayTime(context);
                                }
                            }
                        },
                        200);
    }

    /**
     * Sends a report only after a previous report has set sFirstUpload to 0, using the token and
     * age saved by start, with isHistory -1 and isClose 1. Setting the flag back to 1 stops
     * repeated background transitions from sending again until the next doReportPlayTime.
     */
    @Override
    public void uploadPlayTime(Context context) {
        if (sFirstUpload != 1) {
            reportPlayTime(context, sToken, sAge, -1, 1);
            setFirstUpload(1);
        }
    }

    @Override
    public void setHadRule(boolean b) {
        updateHadRule(b);
    }
}
