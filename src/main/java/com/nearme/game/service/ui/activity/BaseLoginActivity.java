/*
 * Runs the login page for a game: it decides whether a login may start, fetches the game accounts
 * for a token, shows the greeting and role name, and reports the outcome to the waiting callers.
 * Each request arrives as a Messenger and sequence number in the intent. These are parked in
 * static collections that all instances share until sendResult answers and clears them. After a
 * token is accepted, loginWithAltInfo saves the account, checkAccountRisk decides on the UC risk
 * prompt and waitOnLoginSuccess schedules a delayed red-dot fetch. sendLoginResult sends a success
 * through real-name verification or the anti-indulgence check before finishLoginJob answers.
 * Static flags and the UC flag keep two logins from running at once, and subclasses supply
 * onLoginError and may override the empty hooks.
 */
package com.nearme.game.service.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.heytap.game.sdk.domain.dto.ad.AdResDto;
import com.heytap.game.sdk.domain.dto.request.PlayerInfoRequest;
import com.heytap.game.sdk.domain.dto.user.GameAccountMsgDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.heytap.game.sdk.domain.dto.user.LatestGameAccountsDto;
import com.nearme.aidl.UserEntity;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.service.account.AccountCheckHelper;
import com.nearme.game.service.account.AccountLogger;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.account.helper.OnePlusAccountHelper;
import com.nearme.game.service.account.helper.uc.UcLoginHelper;
import com.nearme.game.service.account.helper.uc.UcOperationReceiver;
import com.nearme.game.service.manager.LoginSessionManager;
import com.nearme.game.service.overseaassetstransfer.helper.OverseaTransferHelper;
import com.nearme.game.service.ui.request.LatestAccountsFetcher;
import com.nearme.game.service.ui.request.UserInfoFetcher;
import com.nearme.game.service.ui.dialog.AccountListDialog;
import com.nearme.game.service.ui.dialog.LoginDialogHost;
import com.nearme.game.service.ui.dialog.SwitchRoleDialog;
import com.nearme.game.service.ui.dialog.TipDialog;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.basic.GameException;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.ad.MixAdHelper;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.IServiceBridge;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.RealNameVerifyResult;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.interactive.realname.IRealNameChannelInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.AdRequest;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.CollectionUtils;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.framework.webview.common.WebViewHelper;
import com.nearme.imageloader.CornerOptions;
import com.nearme.imageloader.DisplayOptions;
import com.nearme.network.internal.NetWorkError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import o_com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import o_com.nearme.common.util.AppContextUtil;

/**
 * Abstract page that subclasses turn into concrete login screens; it also receives event-bus
 * messages through Subscriber.subscript while it is registered between onCreate and onDestroy.
 */
public abstract class BaseLoginActivity extends BaseActivity implements Subscriber {

    private static final String TAG = "BaseLoginActivity";
    /**
     * Intent extra that startOnePlusLoginActivity sets to true when it relaunches the login as
     * OnePlusLoginActivity.
     */
    public static final String KEY_START_LOGIN_PAGE_AUTO = "key_start_login_page_auto";
    /**
     * Property name animated by ObjectAnimator in animateGameIdName and showLoginDialog to move
     * views vertically.
     */
    public static final String TRANSLATION_Y = "translationY";

    /**
     * Failure-reason strings passed as failedReason or logDesc to sendLoginResult, finishLoginJob
     * and showLoginFailure, so a logged failure shows which path raised it: for example, the
     * init-failure path uses CODE_02, the network error in doLogin uses CODE_08, and a failed
     * AccountLoginCallback login uses CODE_09.
     */
    public static final String CODE_01 = "0x01";
    public static final String CODE_02 = "0x02";
    public static final String CODE_03 = "0x03";
    public static final String CODE_04 = "0x04";
    public static final String CODE_05 = "0x05";
    public static final String CODE_06 = "0x06";
    public static final String CODE_07 = "0x07";
    public static final String CODE_08 = "0x08";
    public static final String CODE_09 = "0x09";
    public static final String CODE_10 = "0x10";
    public static final String CODE_11 = "0x11";

    /**
     * Server response codes matched against GameAccountsDto.getCode in doLogin's dispatch;
     * CODE_426 is not matched there, so a 426 response falls through to the generic error path.
     */
    public static final String CODE_403 = "403";
    public static final String CODE_421 = "421";
    public static final String CODE_422 = "422";
    public static final String CODE_423 = "423";
    public static final String CODE_424 = "424";
    public static final String CODE_425 = "425";
    public static final String CODE_426 = "426";

    /**
     * Login state moves only forward: NONE until markLoginPending sets PENDING, then the next
     * onResume sets RESUMED. These fields are not final, and STATE_PENDING has no initializer, so
     * its value is 0.
     */
    protected static int STATE_NONE = -1;
    protected static int STATE_PENDING;
    protected static int STATE_RESUMED = 1;

    private int loginState = STATE_NONE;


    /**
     * Static and shared by every instance: callers waiting for a login answer, filled by
     * saveNotifyMessenger without duplicates and emptied by sendResult after it has notified them.
     */
    private static List<Messenger> pendingMessengers = new ArrayList<>();
    /**
     * Read through isLoginPageShowing; finish, onDestroy and the redirect in onCreate reset it to
     * false.
     */
    protected static boolean loginPageShowing = false;
    /**
     * Set through setSwitchingAccount; the ssoid callback in checkAccountRisk drops its result
     * while it is true, and AccountLoginCallback and the role dialog clear it.
     */
    private static boolean switchingAccount = false;
    /**
     * Once true, fetchRedPointData skips further pulls in every instance until
     * setRedPointFetching(false) is called.
     */
    private static boolean redPointFetching = false;

    /**
     * Sequence number for each saved messenger; getSeqForMessenger reads it when the activity's
     * own seq is 0.
     */
    private static ConcurrentHashMap<Messenger,Long> messengerSeqs = new ConcurrentHashMap<>();

    /**
     * Compared with the codes of the ad, accounts and latest-accounts responses to recognise
     * success.
     */
    protected final String successCode = "200";
    protected final String initErrorCode = "1005";

    protected int pendingRequestCode;

    /**
     * Delays used by waitOnLoginSuccess before it runs delayedLoginRunnable: successDelayMs when
     * the account has more than one role, failDelayMs otherwise.
     */
    protected long successDelayMs = 2500L;
    protected long failDelayMs = 1500L;
    /**
     * Assigned in loginWithAltInfo, posted by waitOnLoginSuccess, and removed from the handler
     * when the switch-id button is pressed.
     */
    protected Runnable delayedLoginRunnable;
    /**
     * Non-null only while the country lookup from prepareLoginDialog is pending; the first result
     * and onDestroy set it to null, so a later or second result does nothing.
     */
    protected ResultCallback<String, GameException> countryCallback;
    protected String lastUsername;
    /**
     * Token of the login in progress, stored by doLogin and used in the service-bridge call, the
     * result strings and the anti-indulgence start.
     */
    protected String gameToken;
    protected LinearLayout infoLayout;
    protected TextView greetingText;
    protected Button switchIdButton;
    protected Bitmap avatarBitmap;
    public int loginDelayMs = 1000;
    /**
     * Allows doLogin a single retry with the cached guest token per instance.
     */
    protected boolean retryUsed = false;

    private TextView nameText;
    private ImageView adImage;
    private TipDialog tipDialog;
    private OverseaTransferHelper overseaTransferHelper;

    /**
     * Set to null in onDestroy; every user checks it for null first, so delayed work is neither
     * posted nor run after destruction.
     */
    protected Handler mainHandler = new MainThreadHandler();

    /**
     * Holds the activity weakly; verifyHandler passes real-name verification results to it, which
     * either complete or fail the login.
     */
    protected final VerifyResultCallback verifyCallback = new VerifyResultCallback(this);
    protected VerifyHandler verifyHandler = new VerifyHandler(verifyCallback);

    /**
     * Time of onCreate; finish uses it to keep the page on screen for at least one second.
     */
    private long startTime;

    /**
     * True until finishLoginSuccess runs once; after that, further calls return without telling
     * the bridge or sending a second result.
     */
    protected volatile boolean loginPending = true;

    /**
     * Keeps the most recent OnceCallback given to antiIndulgenceStart.
     */
    private BaseLoginActivity.OnceCallback antiIndCallback = null;

    /**
     * Marks a login as started before the base setup runs; notifyMessengers clears the mark when
     * the page answers. It then either redirects to OnePlusLoginActivity or lets
     * AccountCheckHelper choose between continuing, answering at once, or closing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseConfig.setLoginStarted(true);
        super.onCreate(savedInstanceState);
        StatHelper.setFromLogin(true);
        StatHelper.statWithStep(this, "100152", "5242", null, true, "", null, true, -2);
        startTime = System.currentTimeMillis();

        overseaTransferHelper = new OverseaTransferHelper();

        setContentView(R.layout.gcsdk_activity_main);
        // -1 is the platform's MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        // Paired with unregister at the end of onDestroy; registered events arrive in subscript.
        EventBusHelper.getInstance().register(this);
        bindViews();
        initPlaceholder();
        // Redirect branch: the caller's messenger and seq are saved so that the relaunched page
        // can answer them, and this page closes without starting a login.
        if ((this instanceof LoginActivity) && OnePlusAccountHelper.shouldUseOnePlusLogin(this)) {
            Logger.info(
                    TAG,
                    "changeToOnePlusLoginActivity");
            Messenger msgr = getIntent().getParcelableExtra("key_messager");
            long seq = getIntent().getLongExtra("key_seq", 0);
            saveNotifyMessenger(seq, msgr);

            // Starts the other page only when no instance of the configured login activity class
            // is open, 500 ms later on the main thread.
            if (BaseActivity.getActivityByClazzName(DefaultAccountManager.getLoginActivityName(this)) == null) {
                MainThreadHandler mainThreadHandler = new MainThreadHandler();
                mainThreadHandler.postDelayed(() -> startOnePlusLoginActivity(seq, msgr), 500);
            }
            StatHelper.statWithStep(
                    this,
                    "100152",
                    "5243",
                    null,
                    true,
                    "",
                    null,
                    true,
                    -2);
            // Calls super.finish directly, so the one-second minimum in this class's finish is
            // skipped; the page-showing and UC flags are then cleared by hand because the
            // overridden finish is not run.
            super.finish();
            setLoginPageShowing(false);
            AccountHelper.setUcFlag(false);
            return;
        }
        // Tags real-name statistics of this login with the current request id; reportRealNameState
        // reads it back.
        verifyHandler.setRealNameTraceId(StatHelper.currentRequestId());
        AccountCheckHelper.check(
                this,
                new AccountCheckHelper.LoginCheckCallback() {
                    @Override
                    public void onContinueLogin() {
                        Logger.debug(TAG, "goOnLogin:" + getIntent().toString());
                        StatHelper.statWithStep(
                                BaseLoginActivity.this,
                                "100152",
                                "5216",
                                null,
                                true,
                                "",
                                null,
                                true,
                                0);
                        // Continue path: the caller is queued for the final answer and the login
                        // starts through postStartLoginDelayed.
                        Messenger msgr = getIntent().getParcelableExtra("key_messager");
                        saveNotifyMessenger(getIntent().getLongExtra("key_seq", 0), msgr);
                        postStartLoginDelayed();
                    }

                    @Override
                    public void onReturnLoginInfo(String authToken, int requestCode) {
                        StatHelper.statWithStep(
                                BaseLoginActivity.this,
                                "100152",
                                "5216",
                                null,
                                true,
                                "",
                                null,
                                true,
                                0);
                        // Answers only the messenger of this intent with the returned token,
                        // without queuing it. notifyMessengers does not clear the static
                        // collections; only sendResult does.
                        Messenger msgr = getIntent().getParcelableExtra("key_messager");
                        List<Messenger> msgrs = new ArrayList<>();
                        msgrs.add(msgr);
                        notifyMessengers(authToken, requestCode, msgrs);
                        Map<String, String> logPairs = new HashMap<>();
                        logPairs.put("gc89", "RETURN_LOGIN_INFO_WHEN_START_CHECK");
                        StatHelper.statWithStep(
                                BaseLoginActivity.this,
                                "100152",
                                "5244",
                                null,
                                true,
                                "",
                                null,
                                true,
                                -2);
                        HashMap<String, String> statMap = new HashMap<>();
                        statMap.put("gc89", "LOGIN_SUCCESS_DIRECT");
                        AccountLogger.logLoginResult(
                                BaseLoginActivity.this,
                                true,
                                authToken,
                                BaseLoginActivity.this instanceof OnePlusLoginActivity,
                                null,
                                statMap,
                                5);
                        // Real-name state is reported before the page closes, as on a normal
                        // success in sendLoginResult.
                        reportRealNameState();
                        finish();
                    }

                    @Override
                    public void onFinish(BaseLoginActivity activity) {
                        StatHelper.statWithStep(
                                BaseLoginActivity.this,
                                "100152",
                                "5245",
                                null,
                                true,
                                "",
                                null,
                                true,
                                -2);
                        // The messenger is queued even though the page closes, so a later
                        // sendResult from another page can still answer it.
                        Messenger msgr = getIntent().getParcelableExtra("key_messager");
                        saveNotifyMessenger(getIntent().getLongExtra("key_seq", 0), msgr);
                        finish();
                    }
                });
    }

    /**
     * Relaunches the login as OnePlusLoginActivity with the same seq, messenger and inherited
     * requestCode, flagged to start the login page automatically.
     */
    private void startOnePlusLoginActivity(long seq, Messenger msgr) {

        Intent intent = new Intent();
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.putExtra(KEY_START_LOGIN_PAGE_AUTO, true);
        intent.putExtra("key_seq", seq);

        intent.putExtra("key_request_code", requestCode);

        intent.putExtra("key_messager", msgr);

        intent.setClass(this, OnePlusLoginActivity.class);
        IntentLauncher.startActivity(this, intent);
    }

    /**
     * A null messenger is ignored. Saving the same messenger twice keeps one list entry and stores
     * the newer seq: saving seq 5 then seq 9 leaves one entry that is answered with 9. Any
     * exception is swallowed.
     */
    public static void saveNotifyMessenger(long seq, Messenger msgr) {
        Logger.debug(TAG,"saveNotifyMessenger: seq + " + seq + " + messenger + " + msgr);
        if(msgr == null) return;
        try {
            messengerSeqs.put(msgr, seq);
            if (!pendingMessengers.contains(msgr)) {
                pendingMessengers.add(msgr);
            }
            Logger.info(TAG, "saveNotifyMessenger");
        } catch (Exception e) {

        }
    }

    /**
     * Waits 3000 ms before checkWarningAndLogin when the game package is the test package, and
     * posts with no delay otherwise.
     */
    private void postStartLoginDelayed() {
        int delayMs = isTestEnvironment() ? 3000 : 0;
        new BaseActivity.WeakContextHandler(this).postDelayed(this::startLoginFlow, delayMs);
    }

    private void startLoginFlow() {
        checkWarningAndLogin();
    }

    /**
     * A UC result that arrived before the page first resumed left loginState PENDING; the first
     * resume then runs onLoginRetry once and sets RESUMED. Because markLoginPending only moves
     * from NONE, this retry happens at most once per instance.
     */
    @Override
    protected void onResume() {
        // Inherited flag, reset before the base onResume runs.
        mAnimActionControl = false;

        super.onResume();
        if (loginState == STATE_PENDING) {
            onLoginRetry();
            loginState = STATE_RESUMED;
        }
    }

    /**
     * Consumes the back key so the user cannot dismiss the login page with it; other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the views that the rest of the class shows, hides and animates; it must run after
     * setContentView and before any login display.
     */
    private void bindViews() {
        infoLayout = findViewById(R.id.gcsdk_activity_main_id_info_rl);
        greetingText = findViewById(R.id.gcsdk_activity_main_greetings_txt);
        nameText = findViewById(R.id.gcsdk_activity_main_name_txt);
        switchIdButton = findViewById(R.id.gcsdk_activity_main_change_id_btn);
        adImage = findViewById(R.id.gcsdk_activity_main_ad_img);

        switchIdButton.setText(R.string.gcsdk_switch);
    }

    /**
     * Requests an ad for the login page and shows it only when the response code is "200" and the
     * picture URL is not empty; errors and empty URLs leave the ad view untouched.
     */
    public void loadExitAd() {
        String pkgName = mProxyActivity.getApplicationContext().getPackageName();
        // The version code of the first market package is tried first; when it is 0 or less, the
        // second package's version is used instead.
        int mkVersion = SdkUtil2.getVersionCode(this, "com.oppo.market");
        if (mkVersion <= 0) {
            mkVersion = SdkUtil2.getVersionCode(this, "com.heytap.market");
        }
        Logger.debug(
                TAG,
                "pkgName = "
                        + pkgName
                        + " AD_LOCATION_EXIT_PAGE = 2"
                        + " mkVersion = "
                        + mkVersion);
        AdRequest adRequest = new AdRequest(pkgName, "1", mkVersion);
        NetworkManager.getInstance()
                .sendRequest(
                        adRequest,
                        new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                // The response is expected to be a JSON string and is parsed with
                                // fastjson into AdResDto.
                                AdResDto adResDto =
                                        com.alibaba.fastjson.JSON.parseObject((String) response, AdResDto.class);
                                if (successCode.equals(adResDto.getCode())) {
                                    String adPicUrl = adResDto.getAdPicUrl();
                                    if (TextUtils.isEmpty(adPicUrl)) {
                                        return;
                                    }
                                    StatHelper.statWithStep(
                                            BaseLoginActivity.this,
                                            "100152",
                                            "5214",
                                            null,
                                            false,
                                            null,
                                            null,
                                            false,
                                            4);
                                    // The ad image is shown with a 10-unit corner radius and a
                                    // fade-in, and tracking URLs of type 1 are reported once it is
                                    // displayed.
                                    adImage.setVisibility(View.VISIBLE);
                                    CornerOptions cornerOptions =
                                            new CornerOptions.Builder(10.0F)
                                                    .build();

                                    DisplayOptions displayOptions = new DisplayOptions.Builder()
                                            .setCornerOptions(cornerOptions)
                                            .setFadeIn(true)
                                            .build();

                                    ImageLoaderHelper.getInstance()
                                            .loadImage(adPicUrl, adImage, displayOptions);
                                    String[] trackUrls =
                                            MixAdHelper.getTrackUrls(
                                                    adResDto.getAdTracks(), 1);
                                    MixAdHelper.reportTrackUrls(BaseLoginActivity.this, trackUrls, null);
                                    // In portrait, the info layout's top margin grows to 96 dp so
                                    // that the ad has room above it.
                                    if (SdkConfig.isPortrait) {
                                        ViewGroup.MarginLayoutParams layoutParams =
                                                (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                                        layoutParams.topMargin = DensityUtil.dip2px(BaseLoginActivity.this, 96.0F);
                                        infoLayout.setLayoutParams(layoutParams);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                Logger.info(TAG, "saveNotifyMessenger");
                            }
                        });
    }

    /**
     * Shows "current game id" text for the picked role. A cached PlayerInfoRequest is used at
     * once; otherwise the latest accounts are fetched and the entry whose account id equals the
     * role's alt id supplies the name. Nothing is shown when no role is picked or force login is
     * on.
     */
    private void updateGameIdDisplay(
            final AccountInfo accountInfo, final ArrayList<AltInfo> accountRoles, final String token) {
        final AltInfo altInfo = AccountHelper.pickAltInfo(accountInfo, accountRoles);
        if ((altInfo == null) || SdkConfig.isForceLogin()) {
            return;
        }

        Logger.debug(TAG, "role.getAltid() = " + altInfo.getAltid());
        PlayerInfoRequest playerInfoRequest = AccountHelper.getPlayerInfo(altInfo.getAltid());
        if (playerInfoRequest != null) {
            animateGameIdName(playerInfoRequest.getRoleName());
        } else {
            // Hidden until a role name is found, so an old name never stays visible while the
            // request is running.
            nameText.setVisibility(View.INVISIBLE);

            LatestAccountsFetcher accountsFetcher = new LatestAccountsFetcher(this);
            accountsFetcher.fetch(
                    token,
                    new ResultCallback<LatestGameAccountsDto, NetWorkError>() {
                        @Override
                        public void onFailure(NetWorkError error) {
                            ToastUtil.show(BaseLoginActivity.this, getString(R.string.gcsdk_net_error_warn));
                        }

                        @Override
                        public void onSuccess(LatestGameAccountsDto accounts) {
                            // Either the normal success code or the alternative success code from
                            // BaseConfig is accepted; an account matches only when it has a
                            // non-empty role name and a non-empty realm name.
                            if (successCode.equalsIgnoreCase(accounts.getCode())
                                    || BaseConfig.RESPONSE_CODE_SUCCESS_ALT.equalsIgnoreCase(accounts.getCode())) {
                                List<GameAccountMsgDto> accountList = accounts.getAccountMsgDtoList();
                                if ((accountList != null) && (accountList.size() > 0)) {
                                    for (GameAccountMsgDto account : accountList) {
                                        if (!TextUtils.isEmpty(altInfo.getAltid())
                                                && altInfo.getAltid().equals(account.getAccountId())) {
                                            if (!TextUtils.isEmpty(account.getRoleName()) && !TextUtils.isEmpty(account.getRealmName())) {
                                                animateGameIdName(account.getRoleName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Slides the name and greeting texts up together by the 9 dp dimension, over 500 ms after a
     * 500 ms delay, on a curve that starts quickly and settles slowly.
     */
    private void animateGameIdName(String namePrefix) {
        Logger.info(TAG, "showGameIdName:" + namePrefix);

        PathInterpolator interpolator = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
        // The offset is made negative so that translationY moves the views upward.
        int yDP = 0 - getResources().getDimensionPixelSize(R.dimen.gcsdk_9_dp);
        ObjectAnimator nameTextAnimator = ObjectAnimator.ofFloat(nameText, TRANSLATION_Y, 0f, (float) yDP);
        nameTextAnimator.setDuration(500);
        nameTextAnimator.setStartDelay(500);
        nameTextAnimator.setInterpolator(interpolator);
        nameTextAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The text is made visible and filled only when the delayed animation
                        // starts, so it appears as it begins to move.
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText(getString(R.string.gcsdk_curr_game_id, namePrefix));
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {}

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
        nameTextAnimator.start();

        ObjectAnimator greetingTextAnimator =
                ObjectAnimator.ofFloat(greetingText, TRANSLATION_Y, 0f, (float) yDP);
        greetingTextAnimator.setDuration(500);
        greetingTextAnimator.setStartDelay(500);
        greetingTextAnimator.setInterpolator(interpolator);
        greetingTextAnimator.start();
    }

    /**
     * Fills and shows the info card for the account just saved: switch button, optional ad,
     * greeting with the display name or user name, and the switch-id click handler.
     */
    private void showLoginInfo2(
            final Activity activity,
            final AccountInfo accountInfo,
            final ArrayList<AltInfo> accountRoles,
            final String token) {
        Logger.info(TAG, "showLoginInfo()");

        updateSwitchButtonVisibility();
        infoLayout.setVisibility(View.VISIBLE);

        StatHelper.sLogBuilder.append("ShowAutoLoginDia--");

        final AltInfo altInfo = AccountHelper.pickAltInfo(accountInfo, accountRoles);
        PreloadInterface preloadInterface =
                ServiceLocator.getService(PreloadInterface.class);
        // The ad loads only when the preload service has a switch DTO whose exit-popup ad switch
        // allows access.
        if (preloadInterface != null && preloadInterface.getSdkSwitchDto() != null) {
            SwitchItem exitPopupAdSwitch = preloadInterface.getSdkSwitchDto()
                    .getExitPopupAdSwitch();
            if (exitPopupAdSwitch != null && exitPopupAdSwitch.getAllowAccess()) {
                loadExitAd();
            }
        }

        // Caps the greeting at 141 dp so that long names wrap or cut off instead of pushing the
        // switch button aside.
        greetingText.setMaxWidth(DensityUtil.dip2px(this, 141.0F));
        if (altInfo != null) {
            updateGameIdDisplay(accountInfo, accountRoles, token);
            String nameStr = AccountHelper.resolveDisplayName(accountInfo, altInfo);
            greetingText.setText(getString(R.string.gcsdk_game_id, nameStr));
        } else {
            nameText.setVisibility(View.INVISIBLE);
            greetingText.setText(getString(R.string.gcsdk_game_id, accountInfo.getUsername()));
        }

        // The click handler captures this login's account, roles and token, so the dialogs it
        // opens work on the same data.
        switchIdButton.setOnClickListener(view -> onSwitchIdClicked(
                activity,
                accountInfo,
                accountRoles,
                token,
                view));
        greetingText.requestLayout();
    }

    /**
     * In account-switch mode it opens the account list; otherwise it opens the role picker.
     * Removing delayedLoginRunnable stops the pending red-dot fetch while the user chooses, and
     * loginWithAltInfo posts it again after a role is picked.
     */
    private void onSwitchIdClicked(
            Activity activity,
            AccountInfo accountInfo,
            ArrayList accountRoles, String token, View view) {
        Logger.info(TAG, "mSwitchIdBtn().onclick");
        if (SdkConfig.isAccountSwitchMode()) {
            showSwitchAccountDialog(activity, accountInfo);
        } else {
            showSwitchRoleDialog(activity, accountInfo, accountRoles, token);
        }
        infoLayout.setVisibility(View.INVISIBLE);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(delayedLoginRunnable);
        }
    }

    /**
     * True only for the game package "com.nearme.test", compared ignoring case.
     */
    private boolean isTestEnvironment() {
        return SdkConfig.gamePackageName.equalsIgnoreCase("com.nearme.test");
    }

    /**
     * One specific app key gets a warning dialog before login, and login starts from the dialog's
     * dismiss listener; the dialog is shown only while the page is in the foreground. Every other
     * key starts the login at once.
     */
    private void checkWarningAndLogin() {
        if (SdkConfig.getAppKey().equals("c5859vcvupiE2jL6hC8UeKMG3")) {

            AlertDialog alertDialog =
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.gcsdk_warning)
                            .setMessage(R.string.gcsdk_warning_content)
                            .setNegativeButton(R.string.gcsdk_global_queding, null)
                            .create();
            alertDialog.setOnDismissListener(this::onWarningDismissed);
            if (isForeGround) {
                alertDialog.show();
            }
        } else {
            startLoginNow2();
        }
    }

    private void onWarningDismissed(DialogInterface dialogInterface) {
        startLoginNow2();
    }

    /**
     * Returns true only after claiming the UC flag for this login. It returns false when init
     * failed, after reporting that failure, and when the flag is already set, after finishing
     * this page. The flag is cleared when the page answers, in finish, onDestroy and on tip-dialog
     * confirm.
     */
    protected boolean startLoginNow2() {
        Logger.debug(TAG, "startLoginNow");
        // When SDK init has failed, the failure is handled, then reported as result 1010 with the
        // process id added to the message.
        if (SdkUtil2.isCurrentInitFailed()) {
            Logger.debug(TAG, "isCurrentInitFailed");
            SdkUtil2.handleInitFailed(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("err", "0x000101");

            sendLoginResult(
                    false,
                    1010,
                    getString(R.string.gcsdk_init_failed) + "--pid is" + android.os.Process.myPid(),
                    CODE_02,
                    params,
                    1);
            return false;
        }

        // A set UC flag means another login is already running, so this page closes instead of
        // starting a second one.
        if (AccountHelper.isUcFlag()) {
            Logger.debug(TAG, "已经启动登录，不重复启动");
            StatHelper.statWithStep(
                    this,
                    "100152",
                    "5246",
                    null,
                    true,
                    "",
                    null,
                    true,
                    1);
            finish();
            return false;
        } else {
            AccountHelper.setUcFlag(true);
            return true;
        }
    }

    /**
     * Login with no chosen role; loginWithAltInfo picks the default role.
     */
    protected void loginWithAccount(
            final String token,
            final AccountInfo accountInfo,
            final ArrayList<AltInfo> accountRoles) {
        loginWithAltInfo(token, accountInfo, accountRoles, null);
    }

    /**
     * Completes the client side of a login for the given role: it saves the token and account as
     * current, shows the info card, resets the anti-indulgence rule flag, and starts the risk
     * check that leads to the delayed step.
     */
    protected void loginWithAltInfo(
            final String token,
            final AccountInfo accountInfo,
            final ArrayList<AltInfo> accountRoles,
            AltInfo altInfo) {
        if (altInfo == null) {
            altInfo = AccountHelper.pickAltInfo(accountInfo, accountRoles);
        }
        bindTokenAndSave(accountInfo, accountRoles, altInfo, token);

        showLoginInfo2(this, accountInfo, accountRoles, token);

        IAIndManagerInterface iAIndManagerInterface =
                ServiceLocator.getService(IAIndManagerInterface.class);
        if (iAIndManagerInterface != null) {
            iAIndManagerInterface.setHadRule(false);
        }

        // Must be assigned before checkAccountRisk, because every path there that calls
        // waitOnLoginSuccess posts this field; assigning it later would post the previous runnable
        // or null.
        delayedLoginRunnable = () -> showDelayedLoginInfo(token, accountInfo, accountRoles);
        // The multi-role flag becomes the argument of waitOnLoginSuccess: with two or more roles
        // the delayed step waits 2500 ms, otherwise 1500 ms.
        checkAccountRisk(accountInfo.getUid(), accountRoles != null && accountRoles.size() > 1);
    }

    /**
     * Delayed step posted by waitOnLoginSuccess; it starts the red-dot fetch for the token of this
     * login.
     */
    private void showDelayedLoginInfo(
            final String token,
            final AccountInfo accountInfo,
            final ArrayList<AltInfo> accountRoles) {
        Logger.debug(TAG, "delayR onLoginSuccess");
        fetchRedPointData(accountInfo, accountRoles, AccountHelper.pickAltInfo(accountInfo, accountRoles), token);
    }

    /**
     * Removing with null drops every pending callback and message on the handler, including a
     * delayed finish queued by finish, before the delayed login step is posted again. The real
     * argument selects successDelayMs over failDelayMs.
     */
    public void waitOnLoginSuccess(boolean real) {
        Logger.debug(TAG, "waitOnLoginSuccess:" + real);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(delayedLoginRunnable, real ? successDelayMs : failDelayMs);
        }
    }

    /**
     * Asks the operation service whether the game token may be handed back; without that service
     * it returns and no result is sent from here. Only transactionId and requestCode are used by
     * the callback.
     */
    private void checkAntiIndulgence(
            final String transactionId,
            final int requestCode,
            final String token,
            final HashMap<String, String> logPairs,
            final int statDesc) {
        final OperationInterface operationInterface =
                ServiceLocator.getService(OperationInterface.class);
        if (operationInterface == null) {
            return;
        }
        Logger.info(TAG, "checkAInd:" + AccountHelper.age);
        ResultCallback<String, String> resultCallback =
                new ResultCallback<String, String>() {
                    private final String clientTimeKey = "current_client_time";
                    private final String serverTimeKey = "current_server_time";

                    @Override
                    public void onFailure(String errorMsg) {
                        Logger.debug(TAG, "checkAInd onFailed:" + errorMsg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        Logger.debug(TAG, "checkAInd onSuccess:" + data);
                        // True means the token must be withheld: the caller gets a login-failed
                        // result, the cached login status is reset, and the page closes.
                        boolean aIndTokenCanNotUse =
                                operationInterface.isAIndTokenCanNotUse(BaseLoginActivity.this, true);
                        Logger.debug(TAG, "是否不返回登录态 aIndTokenCanNotUse = " + aIndTokenCanNotUse);

                        // 当前客户端时间
                        HashMap<String, String> tagMap = new HashMap<>();
                        String current_client_time = String.valueOf(System.currentTimeMillis());
                        tagMap.put(clientTimeKey, current_client_time);
                        // The server time is the client time plus the known offset: a client time
                        // of 1000000 with an offset of 2500 is recorded as 1002500.
                        long l = TimeUtils.serverTimeOffset;
                        String current_server_time = String.valueOf(System.currentTimeMillis() + l);
                        tagMap.put(serverTimeKey, current_server_time);
                        if (!aIndTokenCanNotUse) {
                            sendLoginSuccessResult(transactionId, requestCode);
                            StatHelper.statMapped(BaseLoginActivity.this, "10007", "2040000", null, tagMap, true);
                        } else {
                            sendResult(
                                    BaseLoginActivity.this.getResources().getString(R.string.gcsdk_login_failed),
                                    requestCode);
                            DefaultAccountManager.flushCaches().resetLoginStatus();
                            finish();
                            StatHelper.statMapped(BaseLoginActivity.this, "10007", "2040001", null, tagMap, true);
                        }
                    }
                };
        // The wrapper lets the success logic run at most once even if the service reports success
        // again.
        OnceCallback onceCallback = new OnceCallback(resultCallback);
        antiIndCallback = onceCallback;
        operationInterface.antiIndulgenceStart(
                this, gameToken, AccountHelper.age, verifyHandler, onceCallback);
    }

    /**
     * Answers the callers and closes the page through finishLoginJob with success, then preloads
     * the pay-lock data and activity list for the cached game token.
     */
    private void sendLoginSuccessResult(String token, int requestCode) {
        finishLoginJob(true, requestCode, token, null, null, 5);

        PreloadInterface preloadInterface =
                ServiceLocator.getService(PreloadInterface.class);
        if (preloadInterface != null) {
            preloadInterface.loadPayLockData(
                    DefaultAccountManager.flushCaches().getGameToken(),
                    BaseLoginActivity.this,
                    true);
            preloadInterface.loadPullAllActivity(DefaultAccountManager.flushCaches().getGameToken());
            Logger.debug(TAG, "sendLoginSuccessResult and loadPayLockData");
        }
    }

    /**
     * Shows the role picker when the page is in the foreground; picking a role clears the
     * switching flag and runs loginWithAltInfo again with that role. In the background, a
     * cancelled login (1004) is reported instead.
     */
    private void showSwitchRoleDialog(
            Activity activity,
            AccountInfo accountInfo,
            final ArrayList<AltInfo> accountRoles,
            final String token) {
        Logger.info(TAG, "showSwitchRoleDia()");

        SwitchRoleDialog switchRoleDialog = new SwitchRoleDialog(activity, accountInfo, token);
        switchRoleDialog.setSwitchRoleCallback(
                role -> {
                    Logger.info(TAG, "showSwitchRoleDia().setSwitchRoleCallback");
                    setSwitchingAccount(false);
                    loginWithAltInfo(token, accountInfo, accountRoles, role);
                });
        onDialogShown(switchRoleDialog);
        StatHelper.sLogBuilder.append("ShowSwitchRoleDia--");

        if (isForeGround) {
            switchRoleDialog.show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("err", "0x000102");
            showLoginFailure(
                    1004,
                    getString(R.string.gcsdk_global_cancel),
                    CODE_11,
                    params,
                    4);
        }
    }

    /**
     * Hook called with each switch dialog just before it is shown; the base class does nothing.
     */
    protected void onDialogShown(LoginDialogHost dialog) {}

    /**
     * Opens the account list for the current account; the risk check reads
     * AccountListDialog.accountSwitched later.
     */
    private void showSwitchAccountDialog(Activity activity, AccountInfo accountInfo) {
        AccountListDialog accountListDialog = new AccountListDialog(activity, accountInfo);
        onDialogShown(accountListDialog);
        accountListDialog.show();
        StatHelper.sLogBuilder.append("showSwitchAccountDia--");
    }

    /**
     * Looks up the user's country before logging in whenever the account service exists. Success
     * and failure both continue with doLogin, and nulling countryCallback makes the first result
     * the only one that counts.
     */
    protected void prepareLoginDialog(String ssoid, String username) {
        Logger.debug(TAG, "prepare2ShowLoginDia() " + username);
        AccountInterface accountInterface =
                ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            doLogin(ssoid, username);
        } else {
            countryCallback =
                    new ResultCallback<String, GameException>() {
                        @Override
                        public void onSuccess(String data) {
                            Logger.debug(
                                    TAG,
                                    "onSuccess:" + "hasRequestLogin->" + (countryCallback == null) + ";data->" + data);
                            if (countryCallback != null) {
                                doLogin(ssoid, username);
                                countryCallback = null;
                            }
                        }

                        @Override
                        public void onFailure(GameException failedData) {
                            Logger.debug(
                                    TAG,
                                    "onFailed:"
                                            + "hasRequestLogin->"
                                            + (countryCallback == null)
                                            + ";err->"
                                            + failedData.getMessage());
                            if (countryCallback != null) {
                                doLogin(ssoid, username);
                                countryCallback = null;
                            }
                        }
                    };
            accountInterface.getUserCountry(countryCallback);
        }
    }

    /**
     * Fetches the game accounts for the token and dispatches on the response code. 200 continues
     * the login, and 403, 421, 422, 423, 424 and 425 go to the overseas-transfer flows. Anything
     * else, including a null DTO, either retries once with the guest token or ends in
     * onLoginError.
     */
    protected void doLogin(final String token, final String username) {
        Logger.debug(TAG, "login::username = " + username);
        gameToken = token;
        UserInfoFetcher.fetchAccounts(
                token,
                new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        GameAccountsDto dto = (GameAccountsDto) response;
                        HashMap<String, String> stringHashMap = buildLoginLogMap(dto);
                        if ((dto != null) && successCode.equals(dto.getCode())) {
                            handleAccountsDto(dto, token, stringHashMap);
                        } else if ((dto != null) && CODE_403.equals(dto.getCode())) {
                            handleTransferResult(1, dto, token);
                        } else if ((dto != null) && (dto.getUserDto() != null) && CODE_421.equals(dto.getCode())) {
                            handleTransferResult(2, dto, token);
                        } else if ((dto != null) && CODE_422.equals(dto.getCode())) {
                            showTransferMessage(dto.getMsg());
                        } else if ((dto != null) && CODE_425.equals(dto.getCode())) {
                            showOverseaTransferDialog(
                                    3, username, token, dto.getMsg());
                        } else if ((dto != null) && CODE_423.equals(dto.getCode())) {
                            showOverseaTransferDialog(
                                    4, username, token, dto.getMsg());
                        } else if ((dto != null) && CODE_424.equals(dto.getCode())) {
                            handleTransferResult(5, dto, token);
                        } else {
                            // One retry per instance: it needs forceAgeCheck, a UC ssoid equal to
                            // the username (ignoring case) and a non-empty cached token, and it
                            // restarts through prepareLoginDialog with that token.
                            if (!retryUsed && AccountHelper.forceAgeCheck) {
                                final String guestToken = DefaultAccountManager.flushCaches().isCacheEmpty();
                                String ucSsoid = UcLoginHelper.getUcSsoid(BaseLoginActivity.this);
                                if (!TextUtils.isEmpty(ucSsoid)
                                        && ucSsoid.equalsIgnoreCase(username)
                                        && !TextUtils.isEmpty(guestToken)) {
                                    retryUsed = true;
                                    stringHashMap.put("retry", "true");
                                    reportGetIdState(false, stringHashMap);
                                    prepareLoginDialog(guestToken, username);
                                    return;
                                }
                            }
                            // The shown message falls back to the expired-token hint when the
                            // server message is empty; statMsg is then rebuilt with code and
                            // message for the error log only.
                            String statMsg = getString(R.string.gcsdk_token_expired_relog_hint);
                            if (dto != null) {
                                reportGetIdState(false, stringHashMap);
                                String msg;
                                if (!TextUtils.isEmpty(dto.getMsg())) {
                                    msg = dto.getMsg();
                                } else {
                                    msg = statMsg;
                                }
                                statMsg =
                                        "errorCode:"
                                                + dto.getCode()
                                                + " errorMsg:"
                                                + dto.getMsg()
                                                + " fileList is null:"
                                                + (dto.getGameAccounts() == null);
                                // Retry is true when the server answered with a DTO and false when
                                // the DTO was null.
                                onLoginError(username, msg, dto.getCode(), dto.getMsg(), true);
                            } else {
                                reportGetIdState(false, stringHashMap);
                                onLoginError(
                                        username, statMsg, "0x0002001", "dto is null", false);
                                statMsg = "CompleteUserInfoDto is null";
                            }
                            AccountLogger.logLoginError(
                                    BaseLoginActivity.this, statMsg, 4, stringHashMap);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        String errString;
                        if (error != null) {
                            // The message and HTTP response code are joined without a separator:
                            // "timeout" with code 504 is logged as "timeout504".
                            errString = error.getMessage() + error.getResponseCode();
                        } else {
                            errString = "unkown.";
                        }

                        Map<String, String> stringHashMap = new HashMap<>();
                        stringHashMap.put("code", "n1011");
                        stringHashMap.put("msg", errString);
                        reportGetIdState(false, stringHashMap);

                        HashMap<String, String> statMap = new HashMap<>();
                        statMap.put("err", "1011");
                        showLoginFailure(
                                1011,
                                getString(R.string.gcsdk_net_error_log_error),
                                CODE_08,
                                statMap,
                                4);
                        AccountLogger.logLoginError(
                                BaseLoginActivity.this,
                                "NetWorkError:" + errString,
                                4,
                                stringHashMap);
                    }
                });
    }

    /** 构建登录日志 */
    protected HashMap<String, String> buildLoginLogMap(GameAccountsDto dto) {
        // A null DTO is logged with code "n1012" and message "dto is null"; retry starts as
        // "false" and doLogin changes it to "true" on the guest-token retry.
        HashMap<String, String> map = new HashMap<>();
        String errMsg = "dto is null";
        map.put("code", dto == null ? "n1012" : dto.getCode());
        map.put("msg", dto == null ? errMsg : dto.getMsg());
        map.put("retry", "false");
        return map;
    }

    /** 请求成功后获取账号信息 */
    protected void handleAccountsDto(final GameAccountsDto dto, final String token, Map<String, String> map) {
        // Accounts that fail the main-account check close the page with a toast and a failed
        // get-id report, and no login state is saved.
        if (!AccountHelper.checkMainAccount(dto)) {
            StatHelper.statWithStep(
                    this,
                    "100152",
                    "5215",
                    null,
                    false,
                    null,
                    null,
                    true,
                    4);
            finish();
            ToastUtil.show(this, R.string.gcsdk_login_account_not_ad);
            reportGetIdState(false, map);
            return;
        }
        AccountHelper.markDaAccountLogin(dto);

        // The UC-support statistic is sent only on devices whose brand is not one of the two
        // brands checked here, compared ignoring case.
        if (!(Build.BRAND.equalsIgnoreCase("ONEPLUS")
                || Build.BRAND.equalsIgnoreCase("OPPO"))) {
            if (!BaseConfig.isUcSupported()) {
                StatHelper.statWithStep(
                        this,
                        "100152",
                        "5211",
                        null,
                        false,
                        null,
                        null,
                        true,
                        4);
            } else {
                StatHelper.statWithStep(
                        this,
                        "100152",
                        "5213",
                        null,
                        false,
                        null,
                        null,
                        true,
                        4);
            }
        }
        final AccountInfo accountInfo = AccountHelper.buildAccountInfo(dto);
        final ArrayList<AltInfo> accountRoles = AccountHelper.buildAltInfoList(dto);
        // Channel, ad id and ticket are copied onto the account before loginWithAccount saves it
        // as current.
        if (accountInfo != null) {
            accountInfo.setChannel(dto.getChannel());
            accountInfo.setAdID(dto.getAdId());
            accountInfo.setTicket(dto.getTicket());
        }

        // The real-name status is stored before loginWithAccount, and the age is updated only
        // after it returns.
        AccountHelper.setAuthState(dto.getUserDto().getRealNameStatus());

        loginWithAccount(token, accountInfo, accountRoles);

        AccountHelper.updateAge(dto.getUserDto().getAge(), true);

        reportGetIdState(true, map);
    }

    /**
     * Shows the overseas transfer dialog; whatever type the dialog reports, the game exits.
     */
    protected void showOverseaTransferDialog(
            int transferType, String userName, final String guestToken, String msg) {
        if (overseaTransferHelper == null) return;
        overseaTransferHelper.showTransferDialog(
                this,
                transferType,
                userName,
                guestToken,
                msg,
                new OverseaTransferHelper.TransferDialogCallback() {
                    @Override
                    public void onResult(int transferType) {
                        SdkUtil2.exitGame(BaseLoginActivity.this, BaseLoginActivity.this.getProxyActivity());
                    }
                });
    }

    /**
     * Result type 5 continues the login with the same DTO and a fresh log map; every other type
     * exits the game, and a relogin request goes to onLoginRetry.
     */
    protected void handleTransferResult(
            int transferType, final GameAccountsDto dto, final String token) {
        if (overseaTransferHelper == null) return;
        overseaTransferHelper.handleTransfer(
                this,
                transferType,
                dto,
                new OverseaTransferHelper.TransferResultCallback() {

                    @Override
                    public void onResult(int transferType) {
                        if (transferType == 5) {
                            handleAccountsDto(dto, token, buildLoginLogMap(dto));
                        } else {
                            SdkUtil2.exitGame(BaseLoginActivity.this, BaseLoginActivity.this.getProxyActivity());
                        }
                    }

                    @Override
                    public void onRelogin() {
                        BaseLoginActivity.this.onLoginRetry();
                    }
                });
    }

    /**
     * Moves only from NONE to PENDING, so after RESUMED the same UC codes are reported as errors
     * instead.
     */
    protected void markLoginPending() {
        if (loginState == STATE_NONE) {
            loginState = STATE_PENDING;
        }
    }

    /**
     * Hook for starting the login again; onResume, the transfer relogin and the close-and-relogin
     * event call it, and the base class does nothing.
     */
    protected void onLoginRetry() {}

    protected void showTransferMessage(String msg) {
        if (overseaTransferHelper == null) return;
        overseaTransferHelper.showMessage(this, msg);
    }

    /**
     * Writes getid_state "1" or "0" into the caller's map, changing it, before sending the
     * statistic.
     */
    protected void reportGetIdState(boolean getIdState, Map<String, String> errorInfo) {
        if (getIdState) {
            errorInfo.put("getid_state", "1");
        } else {
            errorInfo.put("getid_state", "0");
        }
        StatHelper.statWithStep(
                this,
                "100152",
                "5232",
                null,
                false,
                null,
                errorInfo,
                true,
                4);
    }

    /** Shows the account risk prompt when needed, then waits before completing the login. */
    protected void checkAccountRisk(final String loginSsoid, final boolean multiRole) {
        // A switch made in the account list skips every risk check once; the flag is cleared so
        // that the next login checks again.
        if (AccountListDialog.accountSwitched) {
            AccountListDialog.setAccountSwitched(false);
            waitOnLoginSuccess(multiRole);
            return;
        }
        // UC checks run only when the cache does not already require the risk dialog and the "do
        // not show" preference is not set; otherwise the method goes straight to waiting.
        if (!DefaultAccountManager.flushCaches().haveToShowRiskDialog()
                && !PreferenceUtil.getInstance().getBoolean("SP_NOT_SHOW_ACCOUNT_RISK_DIALOG")) {
            if (!UcLoginHelper.isUcAvailable(this)) {
                StatHelper.statWithStep(this, "100152", "5223", null, false, "", null, true, 4);
                waitOnLoginSuccess(multiRole);
                return;
            }
            // Not signed in to UC: the risk dialog is marked as due and the UC receiver registers
            // unless the float view is showing, then the login continues to wait.
            if (!UcLoginHelper.isUcLogin(this)) {
                StatHelper.statWithStep(this, "100152", "5220", null, false, "", null, true, 4);
                Logger.debug(TAG, "UC未登录, 弹出帐号风险弹窗");
                DefaultAccountManager.flushCaches().setShowRiskDialog(true);
                if (!FloatViewHelper.isFloatShowing(this)) {
                    UcOperationReceiver.register(this);
                }
                waitOnLoginSuccess(multiRole);
            } else {
                final String ucToken = UcLoginHelper.getUcToken(this);
                DefaultAccountManager.flushCaches().getSsoidFromServer(
                        ucToken,
                        new ResultCallback<String, String>() {
                            @Override
                            public void onSuccess(String ucSsoid) {
                                // A result that arrives during an account switch is dropped, and
                                // this login does not reach waitOnLoginSuccess from here.
                                if (switchingAccount) {
                                    Logger.debug(TAG, "切换账号中，拦截登录继续执行");
                                    return;
                                }
                                Logger.debug(TAG, "ucSsoid = " + ucSsoid + ":loginSsoid = " + loginSsoid);
                                // Matching ssoids continue normally; a missing or different UC
                                // ssoid marks the risk dialog as due, then waits the same way.
                                if (!TextUtils.isEmpty(ucSsoid) && ucSsoid.equals(loginSsoid)) {
                                    waitOnLoginSuccess(multiRole);
                                } else {
                                    Logger.debug(TAG, "ssoid不一致, 弹出帐号风险弹窗");
                                    StatHelper.statWithStep(
                                            BaseLoginActivity.this, "100152", "5219", null, false, ucToken, null, true, 4);
                                    DefaultAccountManager.flushCaches().setShowRiskDialog(true);
                                    if (!FloatViewHelper.isFloatShowing(BaseLoginActivity.this)) {
                                        UcOperationReceiver.register(BaseLoginActivity.this);
                                    }
                                    waitOnLoginSuccess(multiRole);
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A failed ssoid lookup does not block the login.
                                waitOnLoginSuccess(multiRole);
                            }
                        });
            }
            return;
        }
        Logger.debug(TAG, "一加登录或者已经展示过风险弹窗或者重登后账号一致");
        waitOnLoginSuccess(multiRole);
    }

    /**
     * UC login handler that holds the page weakly; each result clears the switching flag and
     * reports to the inherited listener even when the page is gone.
     */
    public static class AccountLoginCallback extends AccountHelper.BaseUCHandler {
        private WeakReference<Activity> mContext;

        public AccountLoginCallback(Activity context) {
            // The base class receives the same activity taken straight back out of a temporary
            // weak reference.
            super((Context) new WeakReference(context).get());
            mContext = new WeakReference<>(context);
        }

        @Override
        protected void onLoginResult(boolean isSuccess, String token) {
            setSwitchingAccount(false);
            BaseLoginActivity activity = (BaseLoginActivity) mContext.get();
            if (activity == null) {
                Logger.debug(TAG, "handleOnePlusPluginResult::loginActivity is null");
                listener.onLoginFailed(token);
                return;
            }
            if (isSuccess) {
                // On success, the onLoginResult hook runs first, then prepareLoginDialog starts
                // the account fetch with an empty username.
                activity.onLoginResult(token, "");
                activity.prepareLoginDialog(token, "");
                listener.onLoginSuccess(token);
            } else {
                activity.showLoginFailure(
                        1010,
                        activity.getString(R.string.gcsdk_userentity_error) + ":loginFailed = " + token,
                        CODE_09,
                        null,
                        2);
                listener.onLoginFailed(token);
            }
        }

        @Override
        protected void onUcResult(UserEntity userEntity) {
            setSwitchingAccount(false);
            BaseLoginActivity activity = (BaseLoginActivity) mContext.get();
            if (activity == null) {
                Logger.debug(TAG, "handleOppoResult::loginActivity is null");
                listener.onLoginFailed("RequestTokenHandler::loginActivity is null");
                return;
            }
            // 30001001 is success and supplies the token and username. 20503 and 20004 are
            // deferred to the next resume while the page has not reached RESUMED, and are errors
            // once it has. Every other code is an error.
            if (userEntity.getResult() == 30001001) {
                String authToken = userEntity.getAuthToken();
                String username = userEntity.getUsername();
                activity.onLoginResult(authToken, username);
                activity.prepareLoginDialog(authToken, username);
                listener.onLoginSuccess(authToken);
            } else if (userEntity.getResult() != 20503 && userEntity.getResult() != 20004) {
                reportLoginError(userEntity, activity);
            } else if (activity.loginState != STATE_RESUMED) {
                activity.markLoginPending();
            } else {
                reportLoginError(userEntity, activity);
            }
        }

        /**
         * Reports the UC failure with its code and message under CODE_05, then tells the listener
         * with the message alone.
         */
        private void reportLoginError(UserEntity userEntity, BaseLoginActivity activity) {
            final HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("err", "" + userEntity.getResult());
            stringHashMap.put("msg", userEntity.getResultMsg());
            activity.showLoginFailure(
                    userEntity.getResult(),
                    activity.getString(R.string.gcsdk_userentity_error)
                            + userEntity.getResultMsg()
                            + ","
                            + "result = "
                            + userEntity.getResult(),
                    CODE_05,
                    stringHashMap,
                    2);
            listener.onLoginFailed(userEntity.getResultMsg());
        }
    }

    /**
     * Called by doLogin when the accounts response is neither success nor a transfer code and no
     * retry applies; the subclass decides how to show it and whether to offer a retry.
     */
    protected abstract void onLoginError(
            String username,
            String statMsg,
            final String statErrorCode,
            String statDesc,
            boolean retry);

    /** Forwards the first success to the delegate only; failures are always forwarded. */
    private static class OnceCallback implements ResultCallback<String, String> {
        /**
         * Set only after the delegate's onSuccess returns, so later successes are ignored.
         */
        private boolean called = false;
        private ResultCallback<String, String> delegate;

        public OnceCallback(ResultCallback<String, String> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(String data) {
            if (delegate != null && !called) {
                delegate.onSuccess(data);
                called = true;
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            if (delegate != null) {
                delegate.onFailure(errorMsg);
            }
        }
    }

    /**
     * Pulls red-dot data for the token only while no pull has been marked, then marks one; the
     * account and role arguments are not read.
     */
    protected void fetchRedPointData(
            AccountInfo accountInfo,
            List<AltInfo> accountRoles,
            AltInfo accountRole,
            final String token) {
        Logger.debug(TAG, "是否需要拉取红点数据：" + redPointFetching);
        if (!redPointFetching) {
            setRedPointFetching(true);
            RedDotManager.getInstance().pullRedDotData(token);
        }
    }

    /**
     * Sets the token on the account before saving it as the current login, and passes whether this
     * page is a LoginActivity.
     */
    private void bindTokenAndSave(
            final AccountInfo accountInfo,
            final List<AltInfo> accountRoles,
            AltInfo accountRole,
            String token) {

        accountInfo.setTokenKey(token);
        DefaultAccountManager.flushCaches()
                .setCurrentLoginAccount(accountInfo, accountRole, this instanceof LoginActivity);
    }

    /**
     * Completes the login as not direct, so the success log labels it "after request token".
     */
    protected void resetLoginState() {
        finishLoginSuccess(false);
    }

    /**
     * Only the first call while loginPending is true tells the service bridge and sends a result;
     * the bridge service is used without a null check.
     */
    protected void finishLoginSuccess(boolean real) {
        if (!loginPending) {
            return;
        }
        IServiceBridge serviceBridge = ServiceLocator.getService(IServiceBridge.class);
        serviceBridge.loginSuccess(gameToken);
        loginPending = false;

        notifyLoginSuccess(real);
    }

    /**
     * Reveals the info card only if it is hidden and slides it down by the 94 dp dimension over
     * 500 ms.
     */
    protected void showLoginDialog() {
        if (infoLayout.getVisibility() != View.VISIBLE) {
            Logger.debug(TAG, "showLoginDialog");
            infoLayout.setVisibility(View.VISIBLE);

            PathInterpolator interpolator = new PathInterpolator(0.17f, 0.17f, 0.1f, 1f);
            int yDP = getResources().getDimensionPixelSize(R.dimen.gcsdk_94_dp);
            Logger.info(TAG, "translationY:" + yDP);
            ObjectAnimator translationAnimator =
                    ObjectAnimator.ofFloat(infoLayout, TRANSLATION_Y, 0f, (float) yDP);
            translationAnimator.setDuration(500);
            translationAnimator.setInterpolator(interpolator);
            translationAnimator.start();
        }
    }

    /**
     * Fades the switch button in from alpha 0 after a 500 ms delay; a button that is already
     * visible is left alone so that the fade does not run again.
     */
    private void showSwitchButton() {
        if (switchIdButton.getVisibility() == View.VISIBLE) {
            return;
        }
        Logger.debug(TAG, "startShowSwitchButton");
        switchIdButton.setVisibility(View.VISIBLE);
        switchIdButton.setAlpha(0f);
        switchIdButton.requestLayout();
        infoLayout.requestLayout();
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(
                        switchIdButton,
                        "alpha",
                        0f,
                        1f);
        animator.setStartDelay(500);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sends a successful result 1001 labelled as a direct login or as a login after a token
     * request.
     */
    private void notifyLoginSuccess(boolean real) {
        final HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put(
                "gc89",
                real ? "LOGIN_SUCCESS_DIRECT" : "LOGIN_SUCCESS_AFTER_REQUEST_TOKEN");
        sendLoginResult(
                true, 1001, getString(R.string.gcsdk_login_success), null, stringHashMap, 5);
    }

    /**
     * Logs the result, then on success hides the card and reports real-name state. It opens the
     * verification page when the age needs it and otherwise runs the anti-indulgence check, and
     * each of these later sends the answer. A failure goes straight to finishLoginJob.
     */
    public void sendLoginResult(
            boolean loginSuccess,
            int rltCode,
            String rltMsg,
            String failedReason,
            HashMap<String, String> stringHashMap,
            int stateSdk) {
        Logger.debug(
                TAG,
                "sendLoginResult::"
                        + "loginSuccess:"
                        + loginSuccess
                        + ";"
                        + "rltCode:"
                        + rltCode
                        + ";"
                        + "rltMsg:"
                        + rltMsg
                        + ";"
                        + "failedReason:"
                        + failedReason);

        // The logged token string is the message, a space and the game token, for example "Login
        // successful abc123"; this same string becomes the transaction id of the anti-indulgence
        // result.
        String token = rltMsg + " " + gameToken;
        AccountLogger.logLoginResult(
                this,
                loginSuccess,
                token,
                (this) instanceof OnePlusLoginActivity,
                failedReason,
                stringHashMap,
                stateSdk);

        if (loginSuccess) {
            infoLayout.setVisibility(View.INVISIBLE);

            //用户实名信息上报
            reportRealNameState();

            // When the age needs verification, VerifyResultCallback later decides between success
            // and failure; the page sends nothing here.
            if (AgeUtil.needRealNameVerify(AccountHelper.getAge())) {
                Logger.debug(TAG, "检查游客升级成功且用户未实名，先去调实名认证框:" + loginPending);
                ServiceLocator.getService(RealNameVerifyInterface.class).check2ShowVerifiedPage(this, verifyHandler, 0, false);
            } else {
                Logger.debug(TAG, "检查游客升级成功且用户已实名，或者-2未获取到年龄，直接返回登录成功");
                // The arguments are passed in order: the token string as the transaction id and
                // rltCode as the request code, while the failure reason, map and state are not
                // used by the check.
                checkAntiIndulgence(
                        token,
                        rltCode,
                        failedReason,
                        stringHashMap,
                        stateSdk);
            }
        } else {
            // 失败情况下，需要结束登录流程
            finishLoginJob(
                    false,
                    rltCode,
                    loginSuccess ? rltMsg : getResources().getString(R.string.gcsdk_login_failed),
                    failedReason,
                    stringHashMap,
                    stateSdk);
        }
    }

    /**
     * Maps the age to a report category: "1" when there is no real-name info, "2" for an unknown
     * age, "3" when verification is needed, otherwise "4". It also sets the real-name channel to
     * "1" and tags the statistic with the verify handler's trace id.
     */
    private void reportRealNameState() {
        String realNameReport = "";
        if (!AgeUtil.hasRealNameInfo(AccountHelper.getAge())) {
            realNameReport = "1";
        } else {
            if (AgeUtil.isAgeUnknown(AccountHelper.getAge())) {
                realNameReport = "2";
            } else if (AgeUtil.needRealNameVerify(AccountHelper.getAge())) {
                realNameReport = "3";
            } else {
                realNameReport = "4";
            }
        }
        IRealNameChannelInterface realNameChannelInterface = ServiceLocator.getService(IRealNameChannelInterface.class);
        if (realNameChannelInterface != null) {
            realNameChannelInterface.setRealNameChannel("1");
        }
        StatHelper.statWithTrace(this,"100151","10000",realNameReport,false,null,null,verifyHandler !=null ? verifyHandler.getRealNameTraceId() : null);
    }

    /**
     * Turns a real-name result into the next login step, using the page only while it still
     * exists.
     */
    private static class VerifyResultCallback implements VerifyHandler.VerifyCallback {

        private WeakReference<BaseLoginActivity> activityRef;

        public VerifyResultCallback(BaseLoginActivity activity) {
            this.activityRef = new WeakReference<BaseLoginActivity>(activity);
        }

        @Override
        public void onResult(RealNameVerifyResult result) {
            BaseLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // No result is treated as success.
            if (result == null) {
                activity.sendLoginSuccessCallback();
                return;
            }
            Logger.debug("BaseLoginActivityRealNameCheckResult", "result.result = " + result.result);
            switch (result.result) {
                case "RESULT_REALNAME_VERIFY_SUCCESS":
                    Logger.debug("authResult", " 实名认证结果：实名认证成功 ");
                    AccountHelper.setAuthState("AUTHENTICATED");
                    AccountHelper.updateAge(result.age, true);
                    activity.sendLoginSuccessCallback();
                    break;
                // A started verification sends nothing either way; a message of digits with a
                // value of 0 or less returns early, and the login waits for a later result.
                case "RESULT_REALNAME_VERIFY_START":
                    if (!TextUtils.isEmpty(result.message) && TextUtils.isDigitsOnly(result.message)
                            && Integer.valueOf(result.message) <= 0) {
                        return;
                    }
                    break;
                // Skipping verification that is required fails the login with 1013 and CODE_01.
                case "RESULT_REALNAME_VERIFY_EXIST_GAME":
                    Logger.debug("authResult", " 实名认证结果：不可跳过实名认证时强制跳过，建议退出游戏 ");
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("msg", "RESULT_REALNAME_VERIFY_EXIST_GAME");
                    activity.finishLoginJob(false, 1013, activity.getString(R.string.gcsdk_verify_failed), CODE_01, statMap, 5);
                    break;
                // Any other result lets the login succeed.
                default:
                    activity.sendLoginSuccessCallback();
                    break;
            }
        }
    }

    /**
     * Builds the same "message space token" string as sendLoginResult and sends success code 1001.
     */
    private void sendLoginSuccessCallback() {
        Logger.debug(TAG, "sendLoginSuccessCallback");
        sendLoginSuccessResult(getString(R.string.gcsdk_login_success) + " " + gameToken, 1001);
    }

    /**
     * Failures reset the cached login status first. In force-login mode with forced real-name or a
     * game that needs login, a failure shows the tip dialog, or exits the game when the operation
     * service is missing, and sends no result. Every other case sends the result and closes the
     * page.
     */
    public void finishLoginJob(
            boolean loginSuccess,
            int rltCode,
            String statDesc,
            String failedReason,
            HashMap<String, String> stringHashMap,
            int stateSdk) {
        Logger.debug(
                TAG,
                "finishLoginJob::loginSuccess = "
                        + loginSuccess
                        + ":"
                        + "sendLoginResult:"
                        + "failedReason = "
                        + failedReason);
        if (!loginSuccess) {
            DefaultAccountManager.flushCaches().resetLoginStatus();
        }

        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (SdkConfig.isForceLogin()
                && (AgeUtil.forceRealName || (accountInterface != null && accountInterface.gameNeedLogin()))) {
            if (!loginSuccess) {
                OperationInterface operationInterface =
                        ServiceLocator.getService(OperationInterface.class);
                if (operationInterface != null) {

                    // While a web view is active, the tip dialog is posted to the main thread so
                    // that it is shown after the current work finishes.
                    if (WebViewHelper.isActive()) {
                        new MainThreadHandler().post(this::showTipDialogLater);
                    } else {
                        showTipDialog2();
                    }
                } else {
                    Logger.debug(TAG, "::operationInterface = null");

                    SdkUtil2.exitGame(this, getProxyActivity());
                }
            } else {
                Logger.debug(TAG, "::登录成功");
                sendResult(statDesc, rltCode);
                finish();
            }
        } else {
            Logger.debug(TAG, "::关闭LoginActivity");
            sendResult(statDesc, rltCode);
            finish();
        }
    }

    /**
     * Target of the delayed post in finishLoginJob.
     */
    private void showTipDialogLater() {
        showTipDialog2();
    }

    /**
     * Creates the tip dialog on first use and reuses it; a dialog already on screen is not shown
     * again.
     */
    private void showTipDialog2() {
        Logger.info(TAG, "showTipDialog()");
        StatHelper.statSimple(AppContextUtil.getAppContext(), "10007", "1000724", "type:" + 6, false);
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setOnConfirmListener(view->onTipDialogConfirm(view));
        }
        if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.show();
    }

    /**
     * The UC flag is cleared before startLoginNow2 so that the restart passes its duplicate-login
     * guard.
     */
    private void onTipDialogConfirm(View view) {
        ActivityLifeCallBack.getInstance().setGcActivity(this);
        AccountHelper.setUcFlag(false);
        startLoginNow2();
        tipDialog.dismiss();
    }

    /**
     * The switch button is hidden only when the game hides account switching and account-switch
     * mode is on; in every other case it fades in.
     */
    private void updateSwitchButtonVisibility() {
        Logger.debug(TAG,
                "setSwitchBtnVisibility:"
                        + SdkConfig.hideSwitchAccount
                        + ";"
                        + (SdkConfig.isAccountSwitchMode())
                        + ";"
                        + (AccountHelper.forceAgeCheck));
        if (SdkConfig.hideSwitchAccount && SdkConfig.isAccountSwitchMode()) {
            switchIdButton.setVisibility(View.GONE);
        } else {
            showSwitchButton();
        }
    }

    /**
     * Hook called with the token and username before a UC or login result continues through
     * prepareLoginDialog; the base class does nothing.
     */
    protected void onLoginResult(String gameToken, String username) {}

    /**
     * Keeps the page for at least one second after onCreate. A call made 300 ms after start posts
     * finishDelayed for 700 ms later, and that call then passes. Without a handler it finishes at
     * once.
     */
    @Override
    public void finish() {
        long cost = System.currentTimeMillis() - startTime;
        if (cost < 1000 && mainHandler != null) {
            mainHandler.postDelayed(this::finishDelayed, 1000 - cost);
        } else {
            super.finish();
            setLoginPageShowing(false);
            AccountHelper.setUcFlag(false);
        }
    }

    /**
     * Runs finish again after the remaining time, when the one-second check passes.
     */
    private void finishDelayed() {
        finish();
    }

    /**
     * Frees the bitmap, drops all pending handler work and callbacks, and clears the page and UC
     * flags before the base teardown; the event bus is unregistered last.
     */
    @Override
    protected void onDestroy() {
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // With the handler null, a later finish closes at once and waitOnLoginSuccess posts
        // nothing.
        mainHandler = null;
        delayedLoginRunnable = null;
        countryCallback = null;
        setLoginPageShowing(false);
        AccountHelper.setUcFlag(false);
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * The "close_dialog_and_relogin" event dismisses the transfer helper's dialog and starts the
     * login again; other events are only logged.
     */
    @Override
    public void subscript(Object data) {
        Logger.debug(TAG, "subscript()  data = " + data);
        if ("close_dialog_and_relogin".equals(data)) {
            if (overseaTransferHelper != null) {
                overseaTransferHelper.dismiss();
                BaseLoginActivity.this.onLoginRetry();
            }
        }
    }

    /**
     * Notifies AccountCheckHelper and all queued messengers, clears the login session, then
     * empties the static collections so the next request starts with no stale callers.
     */
    @Override
    public void sendResult(String resultMsg, int rltCode) {
        Logger.debug(TAG, "sendResult:" + resultMsg + ";" + resultMsg);
        AccountCheckHelper.notifyResult(resultMsg, rltCode);
        notifyMessengers(resultMsg, rltCode, pendingMessengers);
        LoginSessionManager.clear(this);
        messengerSeqs.clear();
        pendingMessengers.clear();
    }

    /**
     * Sends each messenger an ApiResult bundle with its seq, the inherited requestCode and the
     * result; null entries are skipped and send failures are logged.
     */
    private void notifyMessengers(String resultMsg, int rltCode, List<Messenger> pendingMessengers) {
        Logger.info(TAG, "notifyMessenger: " + rltCode);
        // The page has answered: a new request starts its own login instead of joining this page
        // in its last second on screen, and finds the UC flag free.
        BaseConfig.setLoginStarted(false);
        AccountHelper.setUcFlag(false);
        Map<String, String> statMap = new HashMap<>();
        statMap.put("gc50", "" + rltCode);
        statMap.put("remark", resultMsg);
        // getid_state is "1" when any messenger is queued and "0" when the list is null or empty.
        statMap.put("getid_state", CollectionUtils.isEmpty(pendingMessengers) ? "0" : "1");
        StatHelper.statWithStep(this,"100152","5238", rltCode + "",true,null,statMap,true,5);


        for (Messenger msgnr : pendingMessengers) {

            if (null == msgnr) {
                Logger.info(TAG, "notifyMessenger: null == messenger  ");
                continue;
            }
            long seq = getSeqForMessenger(msgnr);

            if (0 == seq) {
                Logger.info(TAG, "notifyMessenger: 0 == seq");
                return;
            }
            Logger.info(TAG, "notifyMessenger: seq , " + seq);
            ApiResult result = new ApiResult();
            result.seq = seq;
            result.requestCode = requestCode;
            result.resultCode = rltCode;
            result.resultMsg = resultMsg;
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            message.obj = bundle;
            try {
                msgnr.send(message);
            } catch (RemoteException e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * The activity's own seq comes first; when it is 0 the saved seq for the messenger is used,
     * and 0 is returned when neither exists. For example, an own seq of 0 and a saved 42 give 42.
     */
    private long getSeqForMessenger(Messenger messenger) {
        long seq = this.seq;
        if (seq == 0) {
            Long localSeq = messengerSeqs.get(messenger);
            if (localSeq != null) {
                seq = localSeq;
            }
        }
        if (seq == 0) {
            return 0;
        }
        return seq;
    }

    public static void setSwitchingAccount(boolean switchingAccount) {
        BaseLoginActivity.switchingAccount = switchingAccount;
    }

    public static void setRedPointFetching(boolean redPointFetching) {
        BaseLoginActivity.redPointFetching = redPointFetching;
    }

    public static boolean isLoginPageShowing() {
        return loginPageShowing;
    }

    public static void setLoginPageShowing(boolean loginPageShowing) {
        BaseLoginActivity.loginPageShowing = loginPageShowing;
    }

    private void initPlaceholder() {
    }

    public void showLoginFailure(int resultCode, String resultMessage, String logDesc, HashMap<String, String> logMap, int loginStateSdk) {

    }
}
