/*
 * Shows the anti-indulgence play-time prompt and the full-screen limit page.
 * scheduleHealthPlayPrompt waits a random delay, then showHealthPlayPrompt checks the foreground
 * state, the top activity and AIndManager.realNameChecked before it fetches prompt text with
 * YouthTimeRequest. On success it reports play time, then either draws an overlay with a 10-second
 * countdown or opens AIndShowAlertActivity. When the countdown ends, the app is in the background
 * or the request fails, and showDialog is set, showLimitPlayPage opens AIndLimitPlayActivity with
 * code 5 (for prompt code 2) or 6. formatPlayTimeText fills "%s" placeholders from static
 * play-time fields in AIndManager.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.WindowManager;

import com.heytap.game.sdk.domain.dto.strategy.YouthTimeNoticeDto;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;
import com.nearme.gamecenter.sdk.framework.utils.WindowUtils;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.item.AIndHealthPlayView;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.request.YouthTimeRequest;
import com.nearme.gamecenter.sdk.operation.handler.MainHandler;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * A防沉迷界面管理
 */
public class AIndPageManager {

    private static final String TAG = "AIndPageManager";

    /**
     * 拉起霸屏页面
     */
    public static void showLimitPlayPage(Context context, int code) {

        //霸屏页已在顶部时不重复弹出
        if (BaseActivity.getTopActivity() != null && AIndLimitPlayActivity.class.getName().equals(BaseActivity.getTopActivity().getClass().getName())) {
            Logger.info(TAG, "霸屏页面已在最顶部，不再重复弹", new Object[0]);
            return;
        }
        // Codes 5 and 6 each record their own statistics event; any other code opens the page
        // without one.
        if (code == 5) {
            StatHelper.statSimple(context, "100165", "1178", "0", false);
        } else if (code == 6) {
            StatHelper.statSimple(context, "100165", "1176", "0", false);
        }

        // The flag is set before the launch, so it is already true while the limit page starts.
        AIndManager.sNeedCheck = true;

        Intent intent = new Intent(context, AIndLimitPlayActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.putExtra("code", code);
        // Starting an activity from a non-Activity context, such as an application or service
        // context, needs FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * 时长文案替换
     */
    public static String formatPlayTimeText(int type, String content) {
        String ntc = content;
        // Converts the allowed duration from milliseconds to hours with one decimal, e.g.
        // sPlayDuration 5400000 gives 5400000 / 60000 / 60 = 1.5, formatted "1.5".
        String playOneHour = new DecimalFormat("##0.0").format(1.0F * AIndManager.sPlayDuration / 60000.0F / 60.0F);
        if (type == 1) {
            // Minutes until the curfew start, e.g. 600000 ms left gives "10"; a passed or current
            // start time gives "0". Plain replace fills every "%s" in the text.
            long remainTimeBeforeForbid = AIndManager.sForbidStartTime - TimeUtils.currentTime();
            Logger.info(TAG, "宵禁前还剩：" + remainTimeBeforeForbid, new Object[0]);
            if (remainTimeBeforeForbid > 0L) {
                ntc = ntc.replace("%s", String.valueOf(remainTimeBeforeForbid / 60000L));
            } else {
                ntc = ntc.replace("%s", "0");
            }
        } else if (type == 3) { //展示累计
            long localTime = 0L;
            // Part 0 is compared with today's day of year and part 1 is read as the locally stored
            // play time; a malformed value or a short array throws into the catch, and localTime
            // stays 0.
            String[] localPlayTime = AIndManager.getLocalPlayTimeParts();
            if (null != localPlayTime) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    int today = calendar.get(Calendar.DAY_OF_YEAR);
                    if (today == Integer.valueOf(localPlayTime[0])) {
                        localTime = Integer.valueOf(localPlayTime[1]);
                    }
                } catch (Exception e1) {
                    LogUtil.logException(e1);
                }
            }
            // E.g. duration 3600000, server total 1800000, local 600000 gives 1200000 ms left,
            // shown as "20" minutes.
            long remainTime = AIndManager.sPlayDuration - AIndManager.sTotalPlayTime - localTime;
            Logger.info(TAG, "累计还剩：" + remainTime, new Object[0]);
            // The first "%s" gets the allowed hours ("1.0" for 3600000 ms); every later "%s" gets
            // the remaining minutes. "%s" holds no regex metacharacters, so replaceFirst matches
            // it literally.
            ntc = ntc.replaceFirst("%s", playOneHour);
            if(remainTime > 0L) {
                ntc = ntc.replace("%s", String.valueOf(remainTime / 60000L));
            } else {
                ntc = ntc.replace("%s", "0");
            }
        } else if(type == 4) { //替换为游戏时长
            ntc = ntc.replace("%s", String.valueOf(playOneHour));
        } else if(type == 6) {
            ntc = ntc.replace("%s", String.valueOf(playOneHour));
        }

        // Types 4 and 6 put the allowed hours into every "%s"; type 2 and any other type return
        // the content unchanged.
        return ntc;
    }

    /**
     * 随机延迟后展示提示框
     */
    public static void scheduleHealthPlayPrompt(final Context context, final int code, final boolean showDialog) {
        // Delay is a uniform value from 0 to 9999 ms.
        long random = (long)((new SecureRandom()).nextInt(10000));
        new MainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPromptNow(context, code, showDialog);
            }
        }, random);
    }

    /**
     * Runs on the main thread from the delayed post and only forwards to showHealthPlayPrompt.
     */
    private static void showPromptNow(Context context, int code, boolean showDialog) {
        showHealthPlayPrompt(context, code, showDialog);
    }

    /**
     * The checks run in order: background first (which may open the limit page at once), then an
     * already-visible limit page, then an already-shown prompt when showDialog is false.
     */
    private static void showHealthPlayPrompt(final Context context, final int code, final boolean showDialog) {

        //如果是在后台，那么就跳全屏界面拉起游戏
        if (!SdkUtil2.isAppInForeground(context)) {
            Logger.info(TAG, "游戏转入后台", new Object[0]);
            if (showDialog) {
                // Prompt code 2 maps to limit code 5; every other code maps to 6.
                showLimitPlayPage(context, code == 2 ? 5 : 6);
            }
            return;
        } else if (BaseActivity.getTopActivity() != null && AIndLimitPlayActivity.class.getName().equals(BaseActivity.getTopActivity().getClass().getName())) {
            Logger.info(TAG, "正在展示霸屏页，不再展示提示框", new Object[0]);
            return;
        }else if (AIndManager.realNameChecked && !showDialog) {
            //提示框已展示过时不重复弹框
            Logger.info(TAG, "提示框已经展示过不再展示", new Object[0]);
            return;
        }
        // Marked before the request; onFailure restores the previous value and, with showDialog,
        // opens the full-screen page directly.
        final boolean previousChecked = AIndManager.realNameChecked;
        AIndManager.realNameChecked = true;
        //向服务器获取提示语文案
        YouthTimeRequest youthTimeRequest = new YouthTimeRequest(context);
        youthTimeRequest.request(code, new ResultCallback<YouthTimeNoticeDto, String>() {
            @Override
            public void onSuccess(YouthTimeNoticeDto data) {
                //上报游戏时长
                String token = "";
                // Defaults used when no AccountInterface is registered: an empty token and age 18;
                // the two random values are always reported as 0.
                int age = 18;
                int randomGamePlayTime = 0;
                int randomGamePlayCount = 0;

                AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                if (accountInterface != null) {
                    token = accountInterface.getGameOrSdkToken();
                    age = accountInterface.getAge();
                }

                Logger.info(TAG, "霸屏前上报最后一次游戏时长", new Object[0]);

                // Play time is reported before any prompt is shown, on both the overlay path and
                // the activity path.
                AIndManager.reportPlayTime(context, token, age, randomGamePlayTime, randomGamePlayCount);

                //判断是否可以通过FloatWindow绘制浮窗
                if (WindowUtils.canDrawOverlay(context)) {

                    // Overlay path, taken only when WindowUtils.canDrawOverlay allows it.
                    WindowManager.LayoutParams layoutParams = WindowUtils.createLayoutParams(
                            context
                            , 0
                            , DensityUtil.dip2px(context, 33.3f));

                    final AIndHealthPlayView playView = new AIndHealthPlayView(context, layoutParams);
                    //提示框文案替换
                    final String text = formatPlayTimeText(code, data.getDocuments());
                    // A one-element array, so the Runnable below can decrement the count it shares
                    // with this method.
                    final int[] countdown = {10};
                    SpannableString content = new SpannableString(text);
                    String videoText = content.toString();
                    // Only a match after position 0 is colored; the span covers two characters,
                    // which is "10" here and, e.g., "9s" once the count has one digit.
                    int index = videoText.indexOf(countdown[0] + "s");
                    if (index > 0) {
                        playView.setContentAlpha(1.0F);
                        int color = Color.parseColor("#EA3447");
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                        // is not colored.
                        content.setSpan(new ForegroundColorSpan(color), index, index + 2, 33);
                    }
                    playView.setData(content);
                    //倒计时
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // A failed addView is swallowed; the countdown still runs and later calls
                    // removeView.
                    try {
                        WindowUtils.addView(context, playView, layoutParams);
                    } catch (Throwable ignored) {
                    }

                    // Ticks once per second: the count goes 10→9 after the first second and
                    // reaches 0 at the tenth, which removes the overlay; ticks 9 to 1 reschedule
                    // and redraw the text.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        public void run() {
                            countdown[0]--;
                            if (countdown[0] <= 0) {
                                WindowUtils.removeView(context, playView);
                                //倒计时结束后拉起霸屏
                                if (showDialog) {
                                    int realCode = code == 2 ? 5 : 6;
                                    showLimitPlayPage(context, realCode);
                                }
                            } else {
                                // Rescheduled before the redraw, so the next tick is queued even
                                // if building the text throws.
                                MainHandler.getInstance().postDelayed(this, 1000L);
                                //当前tips时间也在变动，那么我应该重新写新文案
                                SpannableString content = new SpannableString(text.replace("10s", countdown[0] + "s"));
                                String videoText = content.toString();
                                int index = videoText.indexOf(countdown[0] + "s");
                                if (index > 0) {
                                    int color = Color.parseColor("#EA3447");
                                    content.setSpan(new ForegroundColorSpan(color), index, index + 2, 33);
                                }
                                playView.setData(content);
                            }

                        }
                    }, 1000L);
                } else {
                    // Without overlay permission the prompt is shown as an activity, which gets
                    // the formatted text, the code and showDialog.
                    Intent intent = new Intent(context, AIndShowAlertActivity.class);
                    intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
                    //提示框文案替换
                    intent.putExtra("CONTENT", formatPlayTimeText(code, data.getDocuments()));
                    intent.putExtra("CODE", code);
                    intent.putExtra("SHOW_HEALTH_PLAY_DIALOG", showDialog);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    IntentLauncher.startActivity(context, intent);
                }

            }

            @Override
            public void onFailure(String error) {
                Logger.info(TAG, "获取提示语文案失败：" + error, new Object[0]);
                // Restoring the previous flag lets a later attempt show the prompt again.
                AIndManager.realNameChecked = previousChecked;
                if (showDialog) {
                    showLimitPlayPage(context, code == 2 ? 5 : 6);
                }
            }
        });
    }

}
