/*
 * Shows an exit-retention dialog when the player tries to leave. On creation it builds the views
 * and then fills the image area from one of these sources: a cached operation popup (JSON under
 * "key_exit") whose id has not yet been shown, then a network ad if its switch allows it and
 * today's exposure cap is not reached, and otherwise the cached popup again or a default
 * background. The fields adResDto and exitPopupDto hold what was chosen, and the click handlers
 * read them to decide where the image and the go button lead. Closing reports a do-not-exit
 * result. Exiting uploads play time, closes SDK activities and ends the game either directly or
 * through ExitActivity.
 */
package com.nearme.gamecenter.sdk.operation.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.ExitPopupDto;
import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.heytap.game.sdk.domain.dto.ad.AdResDto;
import com.nearme.game.sdk.common.config.Constants;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.base.utils.BitmapUtil;
import com.nearme.gamecenter.sdk.framework.ad.AdJumpCallback;
import com.nearme.gamecenter.sdk.framework.ad.MixAdHelper;
import com.nearme.gamecenter.sdk.framework.callback.JumpCallback;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ServiceInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.AdRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.ExitGuideClickHandler;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.imageloader.DisplayOptions;
import com.nearme.imageloader.CornerOptions;
import com.nearme.network.internal.NetWorkError;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 退出挽留Dialog
 */
public class ExitGuiderDialog extends BaseDialog {

    private final static String TAG = "ExitGuiderDialog";
    /**
     * SDK activity that owns the dialog; used for resources, statistics, jumps and sendResult.
     */
    private BaseActivity baseActivity;
    /**
     * The game's activity; it supplies the package for the ad request and is the target when the
     * game process is ended.
     */
    private Activity hostActivity;
    RelativeLayout rootLayout;
    ImageView exitImage;
    TextView goGcButton;

    private View closeButton;
    TextView exitButton;

    /**
     * Set only by initData when the cached popup JSON parses; click handlers treat non-null as a
     * popup being available.
     */
    ExitPopupDto exitPopupDto;

    /**
     * Set only when a fetched ad passes the daily exposure check; non-null means the ad is what
     * the dialog shows.
     */
    private AdResDto adResDto;

    /**
     * Supplied only by the four-argument constructor and invoked on exit when exitDirect is true.
     */
    private MarqueeCallback exitCallback;
    /**
     * Chooses the exit path in onExitClick, and whether dismissing the dialog forwards a back
     * press to the owning activity.
     */
    private boolean exitDirect;

    public ExitGuiderDialog(BaseActivity context, Activity hostActivity, boolean exitDirect) {
        super(context);
        this.baseActivity = context;
        this.hostActivity = hostActivity;
        this.exitDirect = exitDirect;
    }

    public ExitGuiderDialog(BaseActivity context, Activity hostActivity, boolean exitDirect, MarqueeCallback exitCallback) {
        super(context);
        this.baseActivity = context;
        this.hostActivity = hostActivity;
        this.exitDirect = exitDirect;
        this.exitCallback = exitCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the ad section fills them and before listeners are bound, so
        // this order matters.
        initViews();
        initAdSection();
        initListeners();

        // The id is whatever exitPopupDto holds at this point, which is 0 unless initData has
        // already run synchronously inside showAd.
        long id = 0;
        if(exitPopupDto != null) {
            id = exitPopupDto.getId();
        }

        StatHelper.statSimple(baseActivity, "100158",
                "5805",
                String.valueOf(id), false);
    }

    private void initViews() {
        // Both listeners are installed before the content view is set, so they are in place for
        // the first show and dismiss.
        setOnShowListener(new ExitShowListener(baseActivity, this));
        setOnDismissListener(new ExitDismissListener(baseActivity,this, exitDirect));
        setContentView(R.layout.gcsdk_exit_guide_dia_layout);
        // Stretches the window to the full screen so the layout covers everything behind it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        rootLayout = findViewById(R.id.dia_root);

        exitImage      = findViewById(R.id.exit_img);
        goGcButton     = findViewById(R.id.go_gc_btn);
        closeButton    = findViewById(R.id.gcsdk_guider_dia_close);

        exitButton     = findViewById(R.id.exit_btn);
        // With channel type 1 the buttons get alternate texts and a fixed image is shown, whatever
        // the ad section later loads.
        if(SdkConfig.getChannelType() == 1) {
            exitButton.setText(R.string.gcsdk_exit_app_btn);
            goGcButton.setText(R.string.gcsdk_browse_mk);
            exitImage.setVisibility(View.VISIBLE);
            exitImage.setImageResource(R.drawable.gcsdk_exit_app);

        }
    }

    private void initAdSection() {
        showAd();
    }

    private void showAd() {
        try {
            final String exitValue = PreferenceUtil.getInstance().getString("key_exit");
            Logger.debug(TAG, "::showAd:exitValue = "+exitValue);
            if (!TextUtils.isEmpty(exitValue)) {
                final ExitPopupDto exitPopup = (ExitPopupDto) JsonUtil
                        .fromJson(exitValue, ExitPopupDto.class);
                if (exitPopup != null) {
                    final long oId = exitPopup.getId();
                    // initData records the id of each popup it shows under this key, so a popup
                    // already shown gives way to an ad. Example: cached popup id 7 with stored id
                    // 7 leads to an ad request. If the ad is shown, the key is removed, so the
                    // next opening shows popup 7 again and stores 7.
                    final long prefShowId = PreferenceUtil.getInstance().getLong(
                            "exit_guider_opera_id_show");
                    // 该运营内容尚未展示过，优先展示运营内容
                    if (prefShowId != oId) {
                        Logger.debug(TAG, "::showAd:showExitGuide");
                        initData();
                        return;
                    }
                }
            }


            // Runs when there is no cached popup, when it fails to parse, or when it was already
            // shown; every failure path falls back to initData.
            requestExitAd(
                    hostActivity,
                    new ResultCallback<AdResDto, String>() {
                        @Override
                        public void onFailure(String errorMsg) {
                            initData();
                        }

                        @Override
                        public void onSuccess(AdResDto getAppResDto) {
                            String picUrl = getAppResDto.getAdPicUrl();
                            BaseConfig.adOrigin = getAppResDto.getOrigin();
                            BaseConfig.adSecret = getAppResDto.getSecret();
                            // 格式: 时间戳_展示次数
                            String showStampStr = PreferenceUtil.getInstance().getString("exit_guider_ad_show_stamp");
                            long savedTime = 0;
                            int savedShowCount = 0;
                            if (!TextUtils.isEmpty(showStampStr)) {
                                // The stored value has the form "time_count". For example, "T_2"
                                // gives savedTime T and a count of 2.
                                String[] showStampArr = showStampStr.split("_");
                                savedTime = Long.valueOf(showStampArr[0]);
                                savedShowCount = Integer.valueOf(showStampArr[1]);
                            }
                            boolean todayShow = DateUtil.isToday(savedTime);
                            // A stamp from an earlier day resets the count, so the exposure cap
                            // applies per day.
                            if (!todayShow) {
                                savedShowCount = 0;
                            }
                            // Example: with a cap of 3 and 2 showings today, 3 <= 2 is false, so
                            // the ad shows and 3 is stored. On the next opening, 3 <= 3 is true
                            // and the dialog falls back to initData.
                            if(getAppResDto.getAdExposeTimes()<= savedShowCount) {
                                initData();
                                return;
                            }
                            adResDto = getAppResDto;
                            try {
                                StatHelper.statSimple(baseActivity,
                                        "100158",
                                        "5806",
                                        JSON.toJSONString(adResDto), false);
                            } catch (Exception e) {
                                LogUtil.logException(e);

                            }
                            Logger.debug(TAG, "showExitImg::showAd");
                            // Track type 1 is reported when the ad is shown; onExitClick reports
                            // type 5 for the same ad.
                            String[] trackUrls = MixAdHelper.getTrackUrls(
                                    getAppResDto.getAdTracks(),
                                    1);

                            MixAdHelper.reportTrackUrls(getContext(),
                                    trackUrls, null);
                            goGcButton.setText(R.string.gcsdk_see_more);
                            PreferenceUtil.getInstance().putString("exit_guider_ad_show_stamp", System.currentTimeMillis() + "_" + (savedShowCount+1));
                            loadImage(picUrl);
                            // Clears the shown-popup id so the cached popup takes priority again
                            // the next time the dialog opens.
                            PreferenceUtil.getInstance().remove("exit_guider_opera_id_show");
                        }
                    });
        } catch (Exception exception) {
            // Any exception, including a malformed stamp or JSON, falls back to the operation
            // popup path.
            initData();
        }
    }


    /**
     * Returns true only when a popup parsed and has a jump target. Returning false still leaves
     * the layout usable, with either the default background or no loaded image.
     */
    private boolean initData() {
        boolean isExisted = false;
        try {
            final String value = PreferenceUtil.getInstance().getString("key_exit");
            Logger.debug(TAG, "::initData:value = "+value);
            // With no cached popup, the root layout gets the default background rounded by 8 dp.
            if (TextUtils.isEmpty(value)) {
                // 退出数据为空，使用默认背景
                setBackgroundImage(rootLayout, R.drawable.gcsdk_exit_bg,
                        8);
                return isExisted;
            }
            exitPopupDto = JsonUtil.fromJson(value, ExitPopupDto.class);
            if (exitPopupDto != null) {

                StatHelper.statSimple(baseActivity,
                        "100158",
                        "5809",
                        String.valueOf(exitPopupDto.getId()), false);
                // Recording the id here is what makes showAd prefer an ad the next time this same
                // popup is cached.
                PreferenceUtil.getInstance().putLong("exit_guider_opera_id_show", exitPopupDto.getId());
                isExisted = true;
                // Without typeContent, the popup id is still recorded and counted, but no image is
                // loaded and the go button keeps its default action.
                if (TextUtils.isEmpty(exitPopupDto.getTypeContent())) {
                    // 无跳转目标， 返回
                    return false;
                }
                goGcButton.setText(R.string.gcsdk_see_more);
                String picURL = exitPopupDto.getPicUrl();
                Logger.debug(TAG, "::initData:picURL = "+picURL);

                if (!TextUtils.isEmpty(picURL)) {
                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put(
                            "activity_id",
                            String.valueOf(exitPopupDto != null ? exitPopupDto.getId() : 0L));
                    requestMap.put("location_id", "0");
                    StatHelper.statMapped(context,
                            "100158", "5804",
                            "", requestMap, false);

                    loadImage(picURL);
                } else {
                    // A popup without a picture keeps its jump target but shows the default
                    // background.
                    setBackgroundImage(rootLayout, R.drawable.gcsdk_exit_bg,
                            8);
                }
            }

        } catch (Exception e) {
            Logger.debug(ExitGuiderDialog.class.getSimpleName(), e.getMessage());
            setBackgroundImage(rootLayout, R.drawable.gcsdk_exit_bg,
                    8);
            // On any exception the default background is applied and the popup counts as absent in
            // the returned value, although exitPopupDto may already be set.
            isExisted = false;
        }

        return isExisted;
    }

    private void loadImage(String picURL) {
        // A placeholder is shown while the image loads, so the view is not empty.
        exitImage.setVisibility(View.VISIBLE);
        exitImage.setImageResource(R.drawable.gcsdk_title_bg_exit_default);
        // Rounds the loaded image by a radius of 8 with corner type 3, matching the background
        // radius used elsewhere.
        CornerOptions opts = new CornerOptions.Builder(8.0F).setCornerType(3).build();
        DisplayOptions options = new DisplayOptions.Builder().setCornerOptions(
				opts
        ).build();


        ImageLoaderHelper.getInstance().loadImage(picURL, exitImage,options);
    }

    /**
     * The cornerType argument is used as a radius in dp, converted to pixels before the decoded
     * resource bitmap is rounded. Any decoding or drawing failure is logged, and the background is
     * then left unchanged.
     */
    protected void setBackgroundImage(View v, int resourceId, int cornerType) {
        try {
            Bitmap imageBackgroud = BitmapFactory.decodeResource(
                        baseActivity.getResources(), resourceId);

            Bitmap roundedCornerBitmap = BitmapUtil.getRoundedCornerBitmap(imageBackgroud, imageBackgroud.getWidth(), imageBackgroud.getHeight(),
                    DensityUtil.dip2px(baseActivity, cornerType));

            v.setBackgroundDrawable(new BitmapDrawable(roundedCornerBitmap));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


    private void initListeners() {
        bindListeners();
    }


    private void bindListeners() {
        bindCloseListener();
        bindGoButtonListener();
        bindImageListener();
        bindExitButtonListener();
    }

    private void bindCloseListener() {
        closeButton.setOnClickListener(
                view -> onCloseClick(view)
        );
    }

    private void onCloseClick(View view) {
        // Dismissing first matters: when exitDirect is false, the dismiss listener forwards a back
        // press to the owning activity.
        dismiss();
        long id = 0;
        if(exitPopupDto != null) {
            id = exitPopupDto.getId();
        }

        StatHelper.statSimple(baseActivity, "100158",
                "5802",
                String.valueOf(id), false);
        // notify NOT EXIT the backpress event
        baseActivity.sendResult("do not exit.", 1004);
    }

    private void bindImageListener() {
        exitImage.setOnClickListener(
                view -> onImageClick(view)
        );
    }

    /**
     * The ad takes priority over the popup. Clicking the image does not dismiss the dialog; a
     * popup jump dismisses it only on success, inside openExitGuide.
     */
    private void onImageClick(View view) {
        if(adResDto != null) {
            Logger.debug(TAG, "mExitImg::click::ad");

            //上报点击
            StatHelper.statSimple(baseActivity,
                    "100158",
                    "5807",
                    adResDto.getAdTraceId(), false);
            //跳转
            MixAdHelper.jumpAd(baseActivity, adResDto, new AdJumpCallback() {
                @Override
                public void openBackupUrl(String url) {
                    // The backup URL opens in OperaAdActivity only when non-empty; otherwise the
                    // click does nothing further.
                    if(!TextUtils.isEmpty(url)) {
                        OperaAdActivity.launch(baseActivity, url, null, true,
                            null, 0, 0L, false, false,
                            false, true);
                    }
                }
            });

        } else if(exitPopupDto != null){
            openExitGuide(view);
        }
    }

    private void bindGoButtonListener() {
        goGcButton.setOnClickListener(
                view -> onGoButtonClick(view)
        );
    }

    /**
     * The go button uses the ad if there is one, then a popup that has a jump target, and
     * otherwise a home link chosen by channel type. The dialog is dismissed in every case.
     */
    private void onGoButtonClick(View view) {
        // requestExitAd only delivers ads with code "200", so this check normally holds whenever
        // adResDto is set.
        if(adResDto != null && "200".equals(adResDto.getCode())) {
            Logger.debug(TAG, "mGoGCBtn::click::ad");

            //上报点击
            StatHelper.statSimple(baseActivity,
                    "100158",
                    "5807",
                    adResDto.getAdTraceId(), false);
            //跳转
            MixAdHelper.jumpAd(baseActivity, adResDto, new AdJumpCallback() {
                @Override
                public void openBackupUrl(String url) {
                    if(!TextUtils.isEmpty(url)) {
                        OperaAdActivity.launch(baseActivity, url, null, true,
                            null, 0, 0L, false, false,
                            false, true);
                    }
                }
            });
        } else if (exitPopupDto != null && !TextUtils.isEmpty(exitPopupDto.getTypeContent())){
            openExitGuide(view);
        } else {
            if(SdkConfig.getChannelType() == 1) {
                AppLauncher.openUrl(baseActivity, "oaps://mk/home");
            } else {
                new c(getContext(), "oaps://gc/home")
                        .a("jump_scene", "/exit_activity")
                        .a("goback", "1")
                        .m();
            }
        }
        dismiss();
    }

    private void bindExitButtonListener() {
        exitButton.setOnClickListener(
                view -> onExitClick(view)
        );
    }

    private void onExitClick(View view) {
        // Steps run in this order: dismiss, upload play time, close all SDK activities, report the
        // ad end track (type 5), and send the statistic. Only then does the process-ending work
        // begin.
        dismiss();
        ServiceLocator.getService(IAIndManagerInterface.class).uploadPlayTime(getContext());
        BaseActivity.destoryAllSdkActivities();
        //调用退出曝光ad的结束上报
        if(adResDto != null) {
            String[] trackUrls = MixAdHelper.getTrackUrls(
                    adResDto.getAdTracks(),
                    5);
            MixAdHelper.reportTrackUrls(getContext(),
                    trackUrls, null);
        }
        long id = 0;
        if(exitPopupDto != null) {
            id = exitPopupDto.getId();
        }

        // Runs before the exit steps below, which may kill the process.
        StatHelper.statSimple(context, "100158",
                "5801",
                String.valueOf(id), false);
        if (exitDirect) {
            // The caller's exit callback is told of success before the game is ended.
            exitCallback.onSuccess(0, null);
            // For SDK versions of 211 and above, the client is notified through the service with
            // code 2001 instead of the processes being ended here.
            if (Constants.SDK_JAR_VERSION >= 211) {
                ServiceInterface serviceInterface = ServiceLocator.getService(ServiceInterface.class);
                if (serviceInterface != null) {
                    serviceInterface.sendInvokeResultToClient(2001, "exit game by internal");
                }
            } else {
                try {
                    AppUtil.exitGameProcess(hostActivity);
                    AppUtil.exitSdkPluginProcess(getContext());
                } catch (Throwable throwable) {
                    LogUtil.logException(throwable);
                    // If ending the processes throws, the current process is terminated directly.
                    System.exit(0);
                }
            }
        } else {
            // When not exiting directly, only an ExitActivity host performs the exit; any other
            // host gets just the dismissal.
            if(baseActivity instanceof ExitActivity){
                ((ExitActivity)baseActivity).doExit();
                Logger.debug(TAG, "do exit.");
            }
        }
    }

    private void openExitGuide(View view) {
        // Jumps using the popup's type and content under the "sdk_exit_guide" source. The dialog
        // is dismissed only after a successful jump, so a failed jump leaves it open.
        new ExitGuideClickHandler(
                exitPopupDto.getType(),
                exitPopupDto.getTypeContent(),
                baseActivity,
                "sdk_exit_guide",
                new JumpCallback() {
                    @Override
                    public void onJumpSuccess() {
                        Map<String, String> requestMap = new HashMap<String, String>();
                        requestMap.put(
                                "activity_id",
                                String.valueOf(exitPopupDto != null ? exitPopupDto.getId() : 0L));
                        requestMap.put("location_id", "0");
                        StatHelper.statMapped(context,
                                "100158", "5803",
                                "", requestMap, false);
                        dismiss();
                    }

                    @Override
                    public void onJumpFail() {
                    }
                }
                , exitPopupDto.getId()).onClick(view);
    }

    /**
     * Fetches an exit-page ad (location "2") for the host package and the market version, and
     * delivers the result through result.
     */
    public void requestExitAd(final Context context, final ResultCallback<AdResDto, String> result) {

        SwitchItem switchItem = null;
        PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);

        if(preloadInterface != null) {
            switchItem = preloadInterface.getSdkSwitchDto().getExitPopupAdSwitch();
        }

        // A missing preload service, missing switch or disallowed switch fails synchronously, so
        // showAd falls back to initData before returning.
        if (switchItem == null || !switchItem.getAllowAccess()) {

            result.onFailure(null);
            return;
        }

        String pkgName = context.getApplicationContext().getPackageName();
        int version = SdkUtil2.getMarketVersionCode(context);
        Logger.debug(TAG, "pkgName = "+pkgName + " AD_LOCATION_EXIT_PAGE = 2 mkVersion = " + version);
        AdRequest reqDto = new AdRequest(pkgName, "2", version);

        NetworkManager.getInstance().sendRequest(reqDto,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String adResps) {
                        AdResDto adResDto = null;
                        try {
                            // A parse failure is logged and leaves adResDto null, which is then
                            // handled like a non-200 response.
                            adResDto = JSON.parseObject(adResps, AdResDto.class);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                        if (adResDto != null && "200".equals(adResDto.getCode())) {
                            //上报返回结果
                            StatHelper.statSimple(context,
                                    "100158",
                                    "5808",
                                    adResps, false);

                            result.onSuccess(adResDto);
                        } else {
                            result.onFailure(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(final NetWorkError error) {
                        result.onFailure(null);
                    }

                }
        );

    }

    /**
     * Holds the activity and dialog only through weak references, so the listener does not keep
     * them alive.
     */
    static class ExitDismissListener implements OnDismissListener {
        private WeakReference<Activity> activityRef;
        private WeakReference<Dialog> dialogRef;
        private WeakReference<Boolean> exitFlagRef;

        public ExitDismissListener(Activity activity, Dialog dialog, boolean exitFlag) {
            activityRef = new WeakReference<>(activity);
            dialogRef = new WeakReference<>(dialog);
            exitFlagRef = new WeakReference<>(exitFlag);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                boolean exitDirect = exitFlagRef.get();
                // When exitDirect is false, dismissal becomes a back press on the owning activity,
                // passing the event on.
                if (activity != null && !exitDirect) {
                    activity.onBackPressed();
                }
            }
            if (dialogRef != null) {
                Dialog dialog2 = dialogRef.get();
                if (dialog2 != null) {
                    // Detaches the dismiss listener and the window callback so the dialog no
                    // longer refers back to them after dismissal.
                    dialog2.setOnDismissListener(null);
                    Window window = dialog2.getWindow();
                    if (window != null) {
                        window.setCallback(null);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the dialog right after it appears if its owning activity is no longer the top SDK
     * activity; any failure to dismiss is ignored.
     */
    static class ExitShowListener implements DialogInterface.OnShowListener {
        private WeakReference<Activity> activityRef;
        private WeakReference<Dialog> dialogRef;

        public ExitShowListener(Activity activity, Dialog dialog) {
            activityRef = new WeakReference<>(activity);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null && activity != com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity.getTopActivity()) {
                    if (dialogRef != null) {
                        Dialog dialog2 = dialogRef.get();
                        if (dialog2 != null) {
                            try {
                                dialog2.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }
}
