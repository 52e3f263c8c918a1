/*
 * Runs the minor play-time limit either through AIndManager.start or through a local
 * rule-and-timer path, keeping shared state in AIndManager's static fields. On the local path,
 * requestPlayTimeRule2 loads the rule once and stores its minute values in AIndManager as
 * milliseconds. It then uploads play time with checkAfter true and starts the timer. Each counted
 * tick adds 30 seconds to a day-keyed local record and may upload when the interval allows. A
 * successful upload replaces sTotalPlayTime from the server and clears the local record.
 */
package com.nearme.gamecenter.sdk.operation.antilimit;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.strategy.YouthTimeResponse;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeRuleDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.request.YouthTimeRequest;
import com.nearme.gamecenter.sdk.operation.handler.MainHandler;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Starts the minor play-time limit flow. A random sample compared with a server switch selects one
 * of two paths: AIndManager.start, or a token-based rule fetch followed by a
 * 30-second local timer. State is kept in static fields here and in AIndManager, so every caller
 * in a process shares it.
 */
public class AntiLimitManager {
    private static final String TAG = "AntiLimitManager";
    // Random sample in [0, 10000], compared against the server switch to roll out the token-based rule.
    private static int sRandomValue = new SecureRandom().nextInt(10001);
    /**
     * Set before the first post, so the calls from onRuleLoaded and from a checkAfter upload
     * success add no second timer chain; nothing in this class sets it back to false.
     */
    private static boolean sPlayTaskRunning = false;

    /**
     * Returns false when the switch is null or not positive, or when the sample exceeds it. Any
     * thrown exception, or a missing PreloadInterface, gives true. Example: switch 2500 passes
     * samples 0 to 2500, which is 2501 of 10001 values, about 25 percent.
     */
    public static boolean canUseAIndToken() {
        try {
            PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
            if (preloadInterface == null) {
                return true;
            }
            Integer canUseSwitch = preloadInterface.getSdkSwitchDto().getAIndTokenCanUseSwitch();
            Logger.debug(TAG, new Object[]{"anInt = " + sRandomValue + ", aIndTokenCanUseSwitch = " + canUseSwitch});
            if (canUseSwitch == null || canUseSwitch.intValue() <= 0 || sRandomValue > canUseSwitch.intValue()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, new Object[]{"aIndTokenCanUseSwitchOpen:" + e});
            return true;
        }
    }

    /**
     * Calls checkPlayTimeStatus whatever the age. Only an age from 0 to 17 combined with status 2,
     * 4, 5 or 6 yields true, so a negative age or an age of 18 or more gives false for every
     * status.
     */
    public static boolean isMinorLimited(Context context, boolean needStartLogin) {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return false;
        }
        int age = accountInterface.getAge();
        int statusCode = AIndManager.checkPlayTimeStatus(context, needStartLogin);
        Logger.debug(TAG, new Object[]{"age = " + age + ", code = " + statusCode});
        if (age < 18 && age >= 0 && (statusCode == 2 || statusCode == 4 || statusCode == 5 || statusCode == 6)) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same switch test as canUseAIndToken without its try, so an exception from the
     * lookup reaches the caller. A missing PreloadInterface here leads to AIndManager.start.
     */
    private static void startAntiLimit(Context context, String token, int age, ResultCallback<String, String> resultCallback) {
        PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        if (preloadInterface != null) {
            Integer canUseSwitch = preloadInterface.getSdkSwitchDto().getAIndTokenCanUseSwitch();
            if (canUseSwitch == null || canUseSwitch.intValue() <= 0 || sRandomValue > canUseSwitch.intValue()) {
                AIndManager.start(context, token, age, null, resultCallback);
            } else {
                requestPlayTimeRule2(context, token, age, resultCallback);
            }
        } else {
            AIndManager.start(context, token, age, null, resultCallback);
        }
    }

    /**
     * Returns at once when AIndManager.sHadRule is already true, so a repeated start sends no
     * second request.
     */
    private static void requestPlayTimeRule2(final Context context, final String token, final int age, final ResultCallback<String, String> callback) {
        int checkedAge;
        if (AIndManager.sHadRule) {
            Logger.debug(TAG, "已经启动防沉迷了，不需要再次启动", new Object[0]);
            return;
        }
        Logger.debug(TAG, "requestPlayTimeRule()", new Object[0]);
        try {
            // A null account service throws here and falls to the catch, so the age argument is
            // used only when the lookup fails; otherwise the current account age wins.
            checkedAge = ServiceLocator.getService(AccountInterface.class).getAge();
        } catch (Exception e) {
            Logger.info(TAG, new Object[]{"requestPlayTimeRule():" + e});
            checkedAge = age;
        }
        // The callback is a raw ResultCallback, so each method casts its argument; a result of
        // another type would throw ClassCastException inside the callback.
        new YouthTimeRequest(context).requestPlayTimeRule(token, String.valueOf(checkedAge), new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                onRuleFailed((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onRuleLoaded((YouthTimeRuleDto) o);
            }

            public void onRuleFailed(String errorMsg) {
                // Clears the flag so the retry passes the sHadRule check. After retryCount passes
                // 30, the callback gets onSuccess(null) instead of a failure.
                AIndManager.sHadRule = false;
                StatHelper.statSimple(context, "100165", "1172", errorMsg, false);
                // This class only reads AIndManager.sRetryCount, so the 30-retry limit depends on
                // how AIndManager keeps that counter.
                if (AIndManager.sRetryCount <= 30) {
                    AIndManager.retryRequestPlayTimeRule(context, token, age, callback);
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            public void onRuleLoaded(YouthTimeRuleDto data) {
                AIndManager.sHadRule = true;
                // Minutes become milliseconds, so an uploadTime of 5 becomes 5 * 60 * 1000 =
                // 300000. A non-positive uploadTime keeps the value AIndManager already holds.
                if (data.getUploadTime() > 0) {
                    AIndManager.sUploadTime = data.getUploadTime() * 60 * 1000L;
                }
                if (data.getServerTime() > 0L) {
                    TimeUtils.setServerTime(data.getServerTime());
                }
                // The start time is copied as received; the two durations below are always
                // overwritten, scaled from minutes.
                AIndManager.sForbidStartTime = data.getForbidStartTime();
                AIndManager.sForbidDurationTime = data.getForbidDurationTime() * 60 * 1000L;
                AIndManager.sPlayDuration = data.getPlayTimeCap() * 60 * 1000L;
                StatHelper.statSimple(context, "10007", "1000711", "serverTime = " + data.getServerTime() + ",sUploadTime = " + AIndManager.sUploadTime + ",sForbidStartTime = " + AIndManager.sForbidStartTime + ",sForbidDurationTime = " + AIndManager.sForbidDurationTime + ",sPlayDuration = " + AIndManager.sPlayDuration, false);
                Logger.debug(AntiLimitManager.TAG, "宵禁开始时间：" + AIndManager.sForbidStartTime + "宵禁持续时间：" + AIndManager.sForbidDurationTime + "当天游戏时长：" + AIndManager.sPlayDuration, new Object[0]);
                // sFirstUpload is read before uploadPlayTime resets it, so only this first upload
                // can send a non-zero status.
                AntiLimitManager.uploadPlayTime(context, token, age, AIndManager.sFirstUpload, 0, true, callback);
                AntiLimitManager.startPlayTimeTask(context, age, callback);
            }
        });
    }

    private static void uploadPlayTime(final Context context, String token, final int age, int status, int currentPlayTime, final boolean checkAfter, final ResultCallback<String, String> resultCallback) {
        AIndManager.sFirstUpload = 0;
        new YouthTimeRequest(context).uploadPlayTime(token, String.valueOf(age), status, currentPlayTime, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                onUploadFailed((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onUploadSuccess((YouthTimeResponse) o);
            }

            public void onUploadFailed(String errorMsg) {
                StatHelper.statSimple(context, "100165", "1188", checkAfter + ":error", false);
                if ("用户已成年或者未实名，无法管控".equals(errorMsg)) {
                    AIndManager.clearLocalPlayTime();
                }
                String local = AIndManager.getLocalPlayTime();
                if (!TextUtils.isEmpty(local)) {
                    try {
                        // The record has the form "day_milliseconds". It is dropped when it
                        // exceeds the server total by more than 60000 ms; for example, "45_150000"
                        // against a total of 60000 differs by 90000 and is cleared. A record with
                        // no "_", non-digits, or a value too large for Integer.valueOf throws and
                        // is also cleared.
                        if (((long) Integer.valueOf(local.split("_")[1]).intValue()) - AIndManager.sTotalPlayTime > 60000L) {
                            Logger.debug(AntiLimitManager.TAG, "uploadPlayTime::本地存的数据超过上报最大间隔时间一分钟仍然没上报成功", new Object[0]);
                            AIndManager.clearLocalPlayTime();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        AIndManager.clearLocalPlayTime();
                    }
                }
            }

            public void onUploadSuccess(YouthTimeResponse response) {
                try {
                    // The decrypted text is parsed as whole minutes, so "12" gives 720000 ms. A
                    // decrypt or parse failure sets the total to 0 rather than keeping the old
                    // value.
                    AIndManager.sTotalPlayTime = Integer.valueOf(CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, response.getPkgPlayTime())).intValue() * 60 * 1000L;
                    Logger.debug(AntiLimitManager.TAG, "用户的游戏时长 = " + AIndManager.sTotalPlayTime, new Object[0]);
                } catch (Exception e) {
                    LogUtil.logException(e);
                    AIndManager.sTotalPlayTime = 0L;
                }
                // The timer compares this timestamp with sUploadTime before uploading again. It is
                // written only on success, so after a failed upload the next eligible tick
                // retries.
                PreferenceUtil.getInstance().putLong("last_upload_time_stamp", System.currentTimeMillis());
                StatHelper.statSimple(context, "100165", "1188", checkAfter + ":" + AIndManager.sTotalPlayTime, false);
                AIndManager.clearLocalPlayTime();
                // Only the upload from onRuleLoaded passes true; timer uploads pass false and a
                // null callback, so they only refresh the totals.
                if (checkAfter) {
                    AntiLimitManager.startPlayTimeTask(context, age, resultCallback);
                    AIndManager.checkAndPopup(context, true, resultCallback);
                }
            }
        });
    }

    /**
     * The first tick fires 30000 ms after this call, not at once.
     */
    private static void startPlayTimeTask(final Context context, final int age, final ResultCallback<String, String> callback) {
        Logger.info(TAG, new Object[]{"playTimeTask():" + age});
        if (!sPlayTaskRunning) {
            sPlayTaskRunning = true;
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reschedules itself every 30 seconds.
                    MainHandler.getInstance().postDelayed(this, 30000L);
                    doTask();
                }

                private void doTask() {
                    Logger.info(AntiLimitManager.TAG, new Object[]{"playTimeTask().doTask()"});
                    // Only the last branch counts time. A relaunched limit page, a background app
                    // or a lost network each skip the tick without adding its 30 seconds.
                    if (AIndManager.relaunchLimitPageIfNeeded(context, callback)) {
                        Logger.debug(AntiLimitManager.TAG, new Object[]{"霸屏消失，重新拉起"});
                    } else if (!SdkUtil2.isAppInForeground(context)) {
                        Logger.debug(AntiLimitManager.TAG, new Object[]{"应用转到后台，不计时"});
                    } else if (!SdkUtil2.isNetworkConnected(context)) {
                        Logger.debug(AntiLimitManager.TAG, new Object[]{"网络不通，不计时"});
                    } else {
                        Logger.debug(AntiLimitManager.TAG, new Object[]{"本地计时"});
                        // Local record holds the day of year and the accumulated play time.
                        String[] playTimeParts = AIndManager.getLocalPlayTimeParts();
                        long newPlayTime = 30000L;
                        // With no record, the first 30000 ms is saved and the tick ends without an
                        // upload or popup check.
                        if (playTimeParts == null) {
                            AIndManager.saveLocalPlayTime(30000L);
                            return;
                        }
                        try {
                            // Calendar field 6 is DAY_OF_YEAR. On a different day, newPlayTime
                            // stays 30000 and replaces the old total, and no upload or popup check
                            // runs.
                            if (Calendar.getInstance().get(6) == Integer.valueOf(playTimeParts[0]).intValue()) {
                                newPlayTime = 30000L + Long.valueOf(playTimeParts[1]).longValue();
                                // Both the day's total and the time since the last successful
                                // upload must reach sUploadTime. Example with sUploadTime 300000:
                                // the tenth counted tick brings the total to 300000, and the
                                // upload runs only if the saved timestamp is at least five minutes
                                // old.
                                if (newPlayTime >= AIndManager.sUploadTime) {
                                    if (System.currentTimeMillis() - PreferenceUtil.getInstance().getLong("last_upload_time_stamp") >= AIndManager.sUploadTime) {
                                        AccountInterface accountManager = ServiceLocator.getService(AccountInterface.class);
                                        if (accountManager != null) {
                                            AntiLimitManager.uploadPlayTime(context, accountManager.getGameOrSdkToken(), age, AIndManager.sFirstUpload, 0, false, null);
                                        }
                                    }
                                }
                                AIndManager.checkAndPopup(context, false, callback);
                            }
                            AIndManager.saveLocalPlayTime(newPlayTime);
                        } catch (Exception e) {
                            // A malformed record, such as a non-numeric day, is cleared rather
                            // than saved.
                            LogUtil.logException(e);
                            AIndManager.clearLocalPlayTime();
                        }
                    }
                }
            }, 30000L);
        }
    }
}
