/*
 * Drives a screen that moves account assets from an overseas account to a mainland account: the
 * overseas user name and token arrive as intent extras, and the user signs into the mainland
 * account through an SMS login fragment. onCreate obtains four view models, binds views and
 * listeners, and registers one LiveData observer per view model. onStart checks the network and
 * requests the game player list and the asset summary. Confirm is enabled only while a mainland
 * token is held, and the chain then runs in order: validation, identity verification through
 * verifyResultHandler, then authorization. The two tokens and the nonce from the latest asset
 * result are the state that these steps share.
 */
package com.nearme.game.service.overseaassetstransfer.activity;

import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.asset.GameAssetResp;
import com.heytap.game.sdk.domain.dto.asset.GamePlayerInfo;
import com.heytap.game.sdk.domain.dto.asset.GamePlayerResp;
import com.heytap.game.sdk.domain.dto.asset.SdkSmsLoginResp;
import com.heytap.game.sdk.domain.dto.asset.VipInfo;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.service.config.VerifyConfig;
import com.nearme.game.service.overseaassetstransfer.bean.VerifyResultBean;
import com.nearme.game.service.overseaassetstransfer.dialog.TransferNotAllowedDialog;
import com.nearme.game.service.overseaassetstransfer.fragment.MainlandAccountLoginFragment;
import com.nearme.game.service.overseaassetstransfer.viewmodel.AssetTransferAuthorizeViewModel;
import com.nearme.game.service.overseaassetstransfer.viewmodel.AssetsQueryViewModel;
import com.nearme.game.service.overseaassetstransfer.viewmodel.GameAccountsViewModel;
import com.nearme.game.service.overseaassetstransfer.viewmodel.MainlandAccountValidationViewModel;
import com.nearme.game.service.ui.adapter.GamePlayerAdapter;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.base.ui.activity.PluginOrientationLifeCircle;
import com.nearme.gamecenter.sdk.base.utils.NetworkState;
import com.nearme.gamecenter.sdk.framework.router.request.NavigationRequest;
import com.nearme.gamecenter.sdk.framework.ui.feedback.clickfeedback.ClickFeedbackHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractForResultDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.PagerListViewAdaptScrollView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.NetworkUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.platform.usercenter.sdk.verifysystembasic.cleansdk.AccountVerifyCleanAgent;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;

import java.util.List;

import o_androidx.lifecycle.Observer;
import com.alibaba.fastjson.JSON;

/**
 * Runs on BaseActivity, whose mProxyActivity receives the theme in preOnCreate; views, listeners
 * and observers are all wired in onCreate before onStart triggers any request.
 */
public class AssetsTransferGuideActivity extends BaseActivity {

    /**
     * Bundle key the caller uses for the overseas user name; when it is missing,
     * initOverseaAccountInfo shows a default string resource instead.
     */
    public static String userNameExtraKey = "overseaAccountUserName";
    /**
     * Bundle key for the overseas token, which is later sent with the asset query, the validation,
     * the verification and the authorization requests.
     */
    public static String tokenExtraKey = "overseaAccountToken";

    /**
     * Tag shared by every log line written from this screen.
     */
    private final String logTag = "OverseaAssetsTransfer";
    /**
     * Set only in showLoginFragment and kept so that later asset results can push a fresh nonce
     * into it and so key presses can be offered to it first.
     */
    private MainlandAccountLoginFragment mLoginFragment;

    /**
     * The first six views are filled from the asset query result; the mainland name view follows
     * the SMS login status and the overseas name view comes from the intent extras.
     */
    private TextView mVoucherNumberTxv;
    private TextView mVoucherNoteTxv;
    private TextView mKebiNumberTxv;
    private TextView mGiftNumberTxv;
    private TextView mEnergyPointTxv;
    private TextView mAmberLevelTxv;
    private TextView mMainlandUserNameTxv;
    private TextView mOverseaUserNameTxv;
    private TextView mAgreementTxv;
    private ImageView mGoBackArrow;
    private ImageView mConfirmBtn;
    private CheckBox mConfirmCheckBox;
    private RelativeLayout mLoginCard;
    /**
     * The no-network overlay and its retry button; the overlay is shown whenever the network state
     * reads UNAVAILABLE at start or on retry.
     */
    private ImageView mNoNetworkRetryBtn;
    private View mNoNetworkView;

    /**
     * Overseas token from the intent: an empty string when no extras were passed, or null when
     * extras exist but lack the token key.
     */
    private String mOverseaAccountToken;
    /**
     * Mainland token, kept empty until an SMS login result carries code "200", a non-null user
     * name and a non-empty token; whether it is empty alone decides if confirm is enabled.
     */
    private String mMainlandAccountToken;
    /**
     * Captured in onCreate before bindView, because initOverseaAccountInfo reads it during
     * binding.
     */
    private Bundle mIntentExtras;
    /**
     * Player list whose height is set explicitly from its row count in updateListHeight.
     */
    private PagerListViewAdaptScrollView mListView;
    /**
     * Link that loads the next page of players; it is hidden once the adapter holds as many rows
     * as the reported total.
     */
    private TextView mAwaitAssetsMore;
    /**
     * Created in bindData, which runs after bindView; requestData and the "more" listener both
     * read it, so they rely on that creation happening before onStart.
     */
    private GamePlayerAdapter mAdapter;
    /**
     * Set from each asset result, and set to the empty string when the result has no clause URL.
     */
    private String mAgreementUrl;
    /**
     * Nonce from the most recent asset result, handed to the login fragment; it stays null until
     * the first asset result arrives.
     */
    private String mNonce;

    /**
     * All four view models are obtained in initViewModels, and each exposes one LiveData that
     * bindData observes.
     */
    private AssetsQueryViewModel mAssetsQueryViewModel;
    private MainlandAccountValidationViewModel mMainlandAccountValidationViewModel;
    private GameAccountsViewModel mGameAccountsViewModel;
    private AssetTransferAuthorizeViewModel mAssetTransferAuthorizeViewModel;

    /**
     * The base preparation runs first, then the proxy activity gets a light theme with no title
     * bar before any content view is set.
     */
    @Override
    public void preOnCreate() {
        Logger.log(logTag, "preOnCreate", new Object[0]);
        super.preOnCreate();
        mProxyActivity.setTheme(android.R.style.Theme_Light_NoTitleBar);
    }

    /**
     * The order matters: the extras must be read before bindView, and the view models must exist
     * before bindData registers observers; data is requested later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(logTag, "onCreate", new Object[0]);
        super.onCreate(savedInstanceState);
        // Registers PluginOrientationLifeCircle on this lifecycle, then locks the screen to
        // portrait.
        getLifecycle().addObserver(new PluginOrientationLifeCircle(this, true));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gcsdk_assets_transfer_content_layout);
        // Stretches the window to fill both dimensions whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mIntentExtras = getIntent().getExtras();
        initViewModels();
        bindView();
        bindData();
    }


    /**
     * Any state other than UNAVAILABLE hides the overlay and requests data; because onStart calls
     * this, each return to the screen queries the assets again.
     */
    private void checkNetworkAndLoad() {
        NetworkState state = NetworkUtil.getNetworkState(this.getBaseContext());
        if (state == NetworkState.UNAVAILABLE) {
            mNoNetworkView.setVisibility(View.VISIBLE);
        } else {
            mNoNetworkView.setVisibility(View.GONE);
            requestData();
        }
    }

    /**
     * After the views are looked up and given click feedback, the initial state is set: checkbox
     * ticked, mainland account cleared to the login prompt, overseas name and token taken from the
     * extras, and confirm disabled because no mainland token exists yet.
     */
    private void bindView() {
        Logger.log(logTag, "bindView", new Object[0]);

        mVoucherNumberTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_voucher_number);
        mVoucherNoteTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_voucher_note);
        mKebiNumberTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_kebi_number);
        mGiftNumberTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_gift_number);
        mEnergyPointTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_energy_point);
        mAmberLevelTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_amber_level);
        mMainlandUserNameTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_mainland_account_username);
        mOverseaUserNameTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_oversea_account_username);
        mAgreementTxv = (TextView) findViewById(R.id.gcsdk_assets_transfer_agreement);
        mConfirmCheckBox = (CheckBox) findViewById(R.id.gcsdk_assets_transfer_checkbox);
        mLoginCard = (RelativeLayout) findViewById(R.id.gcsdk_assets_transfer_login_card);
        mConfirmBtn = (ImageView) findViewById(R.id.gcsdk_assets_transfer_confirm_btn);
        mGoBackArrow = (ImageView) findViewById(R.id.gcsdk_assets_transfer_go_back_arrow);
        // network page
        mNoNetworkView = findViewById(R.id.gcsdk_assets_transfer_no_network_view);
        mNoNetworkRetryBtn = (ImageView) findViewById(R.id.gcsdk_no_network_retry);

        //listview
        mListView = (PagerListViewAdaptScrollView) findViewById(R.id.gcsdk_transfer_await_assets);
        // The list's own paging footer is hidden; paging goes through mAwaitAssetsMore instead.
        mListView.setFooterVisible(false);
        mAwaitAssetsMore = (TextView) findViewById(R.id.gcsdk_transfer_await_assets_more);

        ClickFeedbackHelper.of(View.class).attach(mLoginCard);
        ClickFeedbackHelper.of(Button.class).attach(mConfirmBtn);
        ClickFeedbackHelper.of(TextView.class).attach(mAwaitAssetsMore);

        // The checkbox starts ticked, so after logging into the mainland account the user can
        // confirm straight away.
        mConfirmCheckBox.setChecked(true);
        // The reset must come before refreshConfirmButton so that the button image and enabled
        // state reflect the empty mainland token.
        resetMainlandAccountStatus();
        initOverseaAccountInfo();
        refreshConfirmButton();
        bindListeners();
    }

    /**
     * Registers the click handlers; none of them runs before the view models exist, since
     * initViewModels has already run in onCreate.
     */
    private void bindListeners() {
        mAgreementTxv.setOnClickListener(
                v -> {
                    Logger.log(logTag, "agreement clicked!", new Object[0]);
                    // Opens the agreement page by starting a NavigationRequest for a fixed route.
                    final NavigationRequest request =
                            new NavigationRequest(AssetsTransferGuideActivity.this,
                                    "games://sdk/oversea_assets_transfer_agreement");
                    request.start();
                });

        mGoBackArrow.setOnClickListener(
                v -> finish());

        mConfirmBtn.setOnClickListener(
                v -> {
                    Logger.log(logTag, "confirm button clicked!", new Object[0]);
                    // The checkbox is read only at click time; with it ticked, both tokens go to
                    // validation, and the result comes back through the validation LiveData
                    // observer in bindData.
                    if (mConfirmCheckBox.isChecked()) {
                        mMainlandAccountValidationViewModel.validate(mOverseaAccountToken, mMainlandAccountToken);
                    } else {
                        ToastUtil.show(
                                AssetsTransferGuideActivity.this,
                                AssetsTransferGuideActivity.this.getString(R.string.gcsdk_assets_transfer_consensus_required), Toast.LENGTH_SHORT);
                        Logger.log(logTag, "should tick the agreement checkbox first!", new Object[0]);
                    }
                });

        mLoginCard.setOnClickListener(
                v -> {
                    Logger.log(logTag, "mainland account login card clicked!", new Object[0]);
                    // Each click builds a new fragment and replaces the reference held in
                    // mLoginFragment.
                    MainlandAccountLoginFragment fragment = new MainlandAccountLoginFragment();
                    showLoginFragment(fragment);
                });

        // The outcome of refreshConfirmButton depends only on the mainland token, not on the check
        // state.
        mConfirmCheckBox.setOnClickListener(
                v -> refreshConfirmButton());

        // Repeats the network check: the overlay stays visible while the network is still
        // unavailable; otherwise it is hidden and data is requested.
        mNoNetworkRetryBtn.setOnClickListener(
                v -> {
                    Logger.log(logTag, "(no network page) retry button clicked!", new Object[0]);
                    NetworkState state = NetworkUtil.getNetworkState(this.getBaseContext());
                    if (state == NetworkState.UNAVAILABLE) {
                        mNoNetworkView.setVisibility(View.VISIBLE);
                    } else {
                        mNoNetworkView.setVisibility(View.GONE);
                        requestData();
                    }
                }
        );

        mAwaitAssetsMore.setOnClickListener(
                v -> {
                    // The current row count serves as the offset; for example, with 5 rows loaded
                    // this asks for 5 more starting at offset 5, and the observer appends them
                    // because the adapter is no longer empty.
                    int offset = mAdapter.getCount();
                    mGameAccountsViewModel.loadMoreGamePlayers(offset, 5);
                }
        );
    }

    /**
     * Passes the current nonce, which may still be null before the first asset result (the asset
     * observer updates it later), adds the fragment to the container, and routes its SMS login
     * result to handleSmsLoginResult. commitAllowingStateLoss lets the commit go through even
     * after the activity state has been saved, at the cost of that transaction possibly being
     * lost.
     */
    public void showLoginFragment(MainlandAccountLoginFragment fragment) {
        mLoginFragment = fragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mLoginFragment.setNonce(mNonce);
        transaction.add(R.id.gcsdk_assets_transfer_frag_container, fragment);
        mLoginFragment.setResultCallback((AbstractForResultDialogFragment.ResultCallback<SdkSmsLoginResp>) (resp) -> {
            handleSmsLoginResult(resp);
        });
        transaction.commitAllowingStateLoss();
    }

    /**
     * A non-null response always rewrites the mainland status, successful or not, and then
     * refreshes confirm; a null response is only logged and leaves the previous login in place.
     */
    private void handleSmsLoginResult(SdkSmsLoginResp resp) {
        if (resp != null) {
            if (resp.getCode() != null) {
                Logger.log(logTag, "SMS login fragment returns code: " + resp.getCode()
                        + " , and msg: " + resp.getMsg(), new Object[0]);
            }
            updateMainlandAccountStatus(resp.getCode(), resp.getUserName(), resp.getSdkSmsLoginToken());
            refreshConfirmButton();
        } else {
            Logger.log(logTag, "SMS login fragment returns null", new Object[0]);
        }
    }

    /**
     * Both null and the empty string count as unbound.
     */
    private boolean isMainlandAccountBound() {
        return !TextUtils.isEmpty(mMainlandAccountToken);
    }

    /**
     * The image and the enabled state both follow the bound check, so signing in enables confirm
     * and a failed or cleared login disables it again.
     */
    private void refreshConfirmButton() {
        mConfirmBtn.setImageResource(getConfirmButtonImage());
        if (isMainlandAccountBound()) {
            mConfirmBtn.setEnabled(true);
            mConfirmBtn.setClickable(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }

    /**
     * Chooses between the active and the greyed confirm drawable based on the same bound check.
     */
    private int getConfirmButtonImage() {
        if (isMainlandAccountBound()) {
            return R.drawable.gcsdk_confirm_authorization_button;
        } else {
            return R.drawable.gcsdk_confirm_authorization_button_disable;
        }
    }

    /**
     * With extras present, a missing user name falls back to the default text; without extras, the
     * default text is shown and the token becomes the empty string.
     */
    private void initOverseaAccountInfo() {
        Logger.log(logTag, "getOverseaAccountInfo", new Object[0]);
        String notPassedOverseaUserName = getString(R.string.gcsdk_assets_transfer_oversea_account_default);
        if (mIntentExtras != null) {
            mOverseaUserNameTxv.setText(mIntentExtras.getString(userNameExtraKey, notPassedOverseaUserName));
            mOverseaAccountToken = mIntentExtras.getString(tokenExtraKey);
            Logger.log(logTag, "get username and token from bundle -> username: "
                    + mOverseaUserNameTxv.getText(), new Object[0]);
        } else {
            mOverseaUserNameTxv.setText(notPassedOverseaUserName);
            mOverseaAccountToken = "";
            Logger.log(logTag, "bundle is null", new Object[0]);
        }
    }

    /**
     * Passing a null code takes the non-success branch, which shows the login prompt and empties
     * the token.
     */
    private void resetMainlandAccountStatus() {
        updateMainlandAccountStatus(null, null, null);
    }

    /**
     * Only code "200" with a non-null user name and a non-empty token is accepted; any other case
     * shows the login prompt and sets the token to "". For example, ("200", name, "") resets, and
     * any code other than "200" resets whatever the name and token are. An empty but non-null user
     * name is accepted and is shown as blank text.
     */
    private void updateMainlandAccountStatus(String code, String username, String token) {
        if (!TextUtils.isEmpty(code) && code.equals("200")) {
            if (username == null || TextUtils.isEmpty(token)) {
                Logger.log(logTag, "reset mainland account status because of null username or empty token",
                        new Object[0]);
                mMainlandUserNameTxv.setText(getString(R.string.gcsdk_assets_transfer_go_to_login));
                mMainlandAccountToken = "";
            } else {
                Logger.log(logTag, "update mainland account status -> username: "
                        + username, new Object[0]);
                mMainlandUserNameTxv.setText(username);
                mMainlandAccountToken = token;
            }
        } else {
            Logger.log(logTag, "reset mainland account status because of empty code " +
                    "or not SUCCESS code", new Object[0]);
            mMainlandUserNameTxv.setText(getString(R.string.gcsdk_assets_transfer_go_to_login));
            mMainlandAccountToken = "";
        }
    }

    /**
     * Each observer uses this activity as its lifecycle owner and is registered only if its view
     * model is non-null; each casts the raw LiveData value to the response type it expects.
     */
    private void bindData() {
        Logger.log(logTag, "bindData", new Object[0]);
        if (mAssetsQueryViewModel != null) {
            Logger.log(logTag, "mAssetsQueryViewModel observation begin", new Object[0]);
            mAssetsQueryViewModel
                    .getAssetsLiveData()
                    .observe(this, new Observer() {
                        @Override
                        public void onChanged(Object t) {
                            handleAssetsResult((GameAssetResp) t);
                        }

                        // A null response is ignored and the previous texts stay; for each count
                        // that is missing, the text shows 0 rather than being left blank.
                        public void handleAssetsResult(GameAssetResp gameAssetResp) {
                            if (gameAssetResp == null) {
                                return;
                            }
                            if (gameAssetResp.getVouchCount() != null) {
                                mVoucherNumberTxv.setText(getString(R.string.gcsdk_assets_transfer_kebi_voucher_pieces,
                                        gameAssetResp.getVouchCount()));
                            } else {
                                mVoucherNumberTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_kebi_voucher_pieces, 0));
                                Logger.log(logTag, "getVouchCount() returns null", new Object[0]);
                            }

                            // A non-empty voucher doc is shown inside the note format; otherwise a
                            // fixed availability text is shown.
                            if (!TextUtils.isEmpty(gameAssetResp.getVoucherDoc())) {
                                mVoucherNoteTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_kebi_voucher_pieces_with_note,
                                                gameAssetResp.getVoucherDoc()));
                                Logger.log(logTag, "getVoucherDoc():" + gameAssetResp.getVoucherDoc(),
                                        new Object[0]);
                            } else {
                                mVoucherNoteTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_kebi_voucher_pieces_availability));
                                Logger.log(logTag, "no voucherDoc", new Object[0]);
                            }

                            // The value goes through integer division by 100 before display, so
                            // 250 shows as 2 and 99 shows as 0.
                            if (gameAssetResp.getKebi() != null) {
                                mKebiNumberTxv.setText(getString(R.string.gcsdk_assets_transfer_kebi_number,
                                        gameAssetResp.getKebi().intValue() / 100));
                            } else {
                                mKebiNumberTxv.setText(getString(
                                        R.string.gcsdk_assets_transfer_kebi_number, 0));
                                Logger.log(logTag, "getKebi() returns null", new Object[0]);
                            }

                            if (gameAssetResp.getGiftRedeemCount() != null) {
                                mGiftNumberTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_gift_number,
                                                gameAssetResp.getGiftRedeemCount()));
                            } else {
                                mGiftNumberTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_gift_number, 0));
                                Logger.log(logTag, "getGiftRedeemCount() returns null", new Object[0]);
                            }

                            if (gameAssetResp.getVipEnerge() != null) {
                                mEnergyPointTxv.setText(getString(
                                        R.string.gcsdk_assets_transfer_energy_points, gameAssetResp.getVipEnerge()));
                            } else {
                                mEnergyPointTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_energy_points, 0));
                                Logger.log(logTag, "getVipEnerge() returns null", new Object[0]);
                            }

                            // A level inside [0, array length) picks its label from the array, and
                            // a level outside that range shows the unknown-level text. For
                            // example, with 3 labels, level 3 falls outside. A null VipInfo reads
                            // the first entry with 0 points, so the array needs at least one
                            // element.
                            String[] vipArray = getBaseContext().getResources()
                                    .getStringArray(R.array.AmberVipLevel);
                            if (gameAssetResp.getVipInfo() != null) {
                                VipInfo vipInfo = gameAssetResp.getVipInfo();
                                int vipLevel = vipInfo.getVipLevel();
                                if (vipLevel >= 0 && vipLevel < vipArray.length) {
                                    mAmberLevelTxv.setText(
                                            getString(R.string.gcsdk_assets_transfer_vip_level,
                                                    vipArray[vipLevel], vipInfo.getUserPoints()));
                                    Logger.log(logTag, "getVipInfo() -> vipLevel: " + vipLevel
                                            + " , userPoints: " + vipInfo.getUserPoints(), new Object[0]);
                                } else {
                                    mAmberLevelTxv.setText(
                                            getString(R.string.gcsdk_assets_transfer_unknown_vip_level));
                                    Logger.log(logTag, "getVipInfo() -> invalid vipLevel: "
                                            + vipLevel, new Object[0]);
                                }
                            } else {
                                mAmberLevelTxv.setText(
                                        getString(R.string.gcsdk_assets_transfer_vip_level,
                                                vipArray[0], 0));
                                Logger.log(logTag, "getVipInfo() returns null", new Object[0]);
                            }

                            // A null clause URL is stored as the empty string, so the field is
                            // never left null after an asset result.
                            if (gameAssetResp.getAssetMoveAuthClauseUrl() != null) {
                                mAgreementUrl = gameAssetResp.getAssetMoveAuthClauseUrl();
                                Logger.log(logTag, "agreement link: " + mAgreementUrl, new Object[0]);
                            } else {
                                mAgreementUrl = "";
                                Logger.log(logTag, "gameAssetResp.getAssetMoveAuthClauseUrl() returns null",
                                        new Object[0]);
                            }

                            // The nonce is refreshed from every asset result, and may become null,
                            // then forwarded to any open login fragment so that the fragment holds
                            // the same value as the screen.
                            mNonce = gameAssetResp.getNonce();
                            if (mLoginFragment != null) {
                                mLoginFragment.setNonce(mNonce);
                            }
                        }
                    });
        }

        if (mMainlandAccountValidationViewModel != null) {
            Logger.log(logTag, "mMainlandAccountValidationViewModel observation begin", new Object[0]);
            mMainlandAccountValidationViewModel
                    .getValidationLiveData()
                    .observe(
                            this,
                            new Observer() {
                                @Override
                                public void onChanged(Object t) {
                                    handleValidationResult((ResultDto) t);
                                }

                                // A null result or a null code is only logged. This check is also
                                // needed because a switch on a null String throws
                                // NullPointerException. "200" moves on to identity verification;
                                // the three 7100x codes each open TransferNotAllowedDialog with a
                                // different integer argument; 50000 and 1005 show toasts; any
                                // other code is only logged.
                                private void handleValidationResult(ResultDto resultDto) {
                                    Logger.log(logTag, "mMainlandAccountValidationViewModel change observed!",
                                            new Object[0]);

                                    if (resultDto == null || resultDto.getCode() == null) {
                                        Logger.log(logTag, "doMainlandAccountValidation returns empty resultDto" +
                                                " or empty code", new Object[0]);
                                    } else {
                                        Logger.log(logTag, "mMainlandAccountValidationViewModel onChange() getCode: "
                                                + resultDto.getCode(), new Object[0]);
                                        switch (resultDto.getCode()) {
                                            case "200":
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> SUCCESS",
                                                        new Object[0]);
                                                // Success here does not authorize yet; authorization
                                                // is requested from verifyResultHandler once
                                                // verification reports success.
                                                startAccountVerify();
                                                break;
                                            case "71000":
                                                // VIP等级不为零，不可搬运
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> " +
                                                                "VIP_LEVEL_EXIST",
                                                        new Object[0]);
                                                new TransferNotAllowedDialog(getBaseContext(),
                                                        2).show();
                                                break;
                                            case "71001":
                                                // 能量值不为零，不可搬运
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> " +
                                                                "ENERGY_EXIST",
                                                        new Object[0]);
                                                new TransferNotAllowedDialog(getBaseContext(),
                                                        3).show();
                                                break;
                                            case "71002":
                                                // 海外账号已登录
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> " +
                                                                "LOGIN_RECORDS_EXIST",
                                                        new Object[0]);
                                                new TransferNotAllowedDialog(getBaseContext(),
                                                        1).show();
                                                break;
                                            case "50000":
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> " +
                                                                "SERVER_ERROR",
                                                        new Object[0]);
                                                Toast.makeText(getBaseContext(),
                                                        getString(R.string.gcsdk_assets_transfer_server_error),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                break;
                                            case "1005":
                                                Logger.log(logTag,
                                                        "mMainlandAccountValidationViewModel onChange() -> " +
                                                                "TOKEN_EXPIRED",
                                                        new Object[0]);
                                                Toast.makeText(getBaseContext(),
                                                        getString(R.string.gcsdk_assets_transfer_token_expire),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                break;
                                            default:
                                                Logger.log(logTag,
                                                        "doMainlandAccountValidation returns unknown code: "
                                                                + resultDto.getCode(), new Object[0]);
                                                break;
                                        }
                                    }
                                }
                            });
        }

        // The adapter is created here, so it exists only when the game accounts view model does;
        // requestData and the "more" listener read it unconditionally.
        if (mGameAccountsViewModel != null) {
            mAdapter = new GamePlayerAdapter(this);
            mGameAccountsViewModel
                    .getGamePlayersLiveData()
                    .observe(
                            this,
                            new Observer() {
                                @Override
                                public void onChanged(Object t) {
                                    handleGamePlayers((GamePlayerResp) t);
                                }

                                // A null or empty list is ignored. The first non-empty page
                                // replaces the data and later pages are appended. The "more" link
                                // hides once the total equals the row count: with a total of 12
                                // and counts of 5, then 10, then 12, it shows after the first two
                                // pages and hides after the third.
                                private void handleGamePlayers(GamePlayerResp gamePlayerResp) {
                                    if (gamePlayerResp != null && gamePlayerResp.getGamePlayerInfoList() != null && gamePlayerResp.getGamePlayerInfoList().size() > 0) {
                                        mListView.setAdapter(mAdapter);
                                        List<GamePlayerInfo> gamePlayerInfos = gamePlayerResp.getGamePlayerInfoList();

                                        if (mAdapter.getCount() > 0) {
                                            mAdapter.appendData(gamePlayerInfos);
                                        } else {
                                            mAdapter.setData(gamePlayerInfos);
                                        }
                                        if (gamePlayerResp.getTotal() == mAdapter.getCount()) {
                                            mAwaitAssetsMore.setVisibility(View.GONE);
                                        } else {
                                            mAwaitAssetsMore.setVisibility(View.VISIBLE);
                                        }
                                        // The list height is recomputed after every data change so
                                        // that all rows stay visible.
                                        updateListHeight(mListView);
                                    }
                                }
                            });
        }

        if (mAssetTransferAuthorizeViewModel != null) {
            mAssetTransferAuthorizeViewModel
                    .getAuthorizeLiveData()
                    .observe(
                            this,
                            new Observer() {
                                @Override
                                public void onChanged(Object t) {
                                    handleAuthorizeResult((ResultDto) t);
                                }

                                // A null result or null code is ignored without feedback. On
                                // "200", a success toast is shown, the close-and-relogin event is
                                // posted, the login card and confirm are locked, and the activity
                                // finishes 3000 ms later on the main thread. Any other code shows
                                // a failure toast and leaves the buttons as they were, so the user
                                // can try again.
                                private void handleAuthorizeResult(ResultDto resultDto) {
                                    if (resultDto != null && resultDto.getCode() != null) {
                                        Logger.log(logTag, "mAssetTransferAuthorizeViewModel " +
                                                "onChange() getCode: "
                                                + resultDto.getCode(), new Object[0]);
                                        switch (resultDto.getCode()) {
                                            case "200":
                                                ToastUtil.show(
                                                        AssetsTransferGuideActivity.this,
                                                        AssetsTransferGuideActivity.this
                                                                .getString(R.string.gcsdk_assets_transfer_author_success),
                                                        Toast.LENGTH_SHORT);
                                                // 关闭登录弹窗
                                                EventBusHelper.getInstance().post("close_dialog_and_relogin");
                                                // Locking both controls here stops a second
                                                // validation or login from starting during the delay
                                                // before finish.
                                                disableConfirmButton();
                                                new MainThreadHandler().postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                AssetsTransferGuideActivity.this
                                                                        .finish();
                                                            }
                                                        },
                                                        3000L);
                                                break;
                                            default:
                                                ToastUtil.show(
                                                        AssetsTransferGuideActivity.this,
                                                        AssetsTransferGuideActivity.this
                                                                .getString(R.string.gcsdk_assets_transfer_author_failed),
                                                        Toast.LENGTH_SHORT);
                                                break;
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Disables the login card as well as confirm, so the mainland account cannot be changed after
     * authorization succeeds.
     */
    private void disableConfirmButton() {
        mLoginCard.setClickable(false);
        mLoginCard.setEnabled(false);
        mConfirmBtn.setClickable(false);
        mConfirmBtn.setEnabled(false);
    }

    /**
     * Verification runs with the overseas token and the fixed business parameters from
     * VerifyConfig; the outcome arrives later as a Message on verifyResultHandler.
     */
    private void startAccountVerify() {
        AccountVerifyCleanAgent.startOperateVerify(
                this,
                new VerifyBusinessParamConfig.Builder()
                        .addUserToken(mOverseaAccountToken)
                        .bizk(VerifyConfig.BIZK)
                        .bizs(VerifyConfig.BIZS)
                        .businessId(VerifyConfig.BUSINESS_ID)
                        .appId(VerifyConfig.APP_ID)
                        .requestCode("0x01")
                        .create(),
                verifyResultHandler);
    }

    /**
     * Built with the no-argument Handler constructor during field initialization, so it uses the
     * Looper of the thread creating the activity. It reads a JSON string from the message bundle:
     * a success code triggers authorization with both tokens and the ticket, a failed code shows a
     * toast, any other code does nothing, and an empty string is logged and shows the failure
     * toast.
     */
    private Handler verifyResultHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String verifyResultJson =
                            msg.getData()
                                    .getString("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT");
                    Logger.log(
                            logTag,
                            new Object[]{
                                    "VerifyBusinessParamConfig handleMessage msg = " + verifyResultJson
                            });

                    if (!TextUtils.isEmpty(verifyResultJson)) {
                        VerifyResultBean verifyResultBean =
                                JSON.parseObject(verifyResultJson, VerifyResultBean.class);
                        if (TextUtils.equals("VERIFY_RESULT_CODE_SUCCESS", verifyResultBean.getCode())) {
                            // The ticket from verification is what ties this authorization to the
                            // identity check that just succeeded.
                            mAssetTransferAuthorizeViewModel.authorize(
                                    mOverseaAccountToken,
                                    mMainlandAccountToken,
                                    verifyResultBean.getTicket()
                            );
                        } else if (TextUtils.equals("VERIFY_RESULT_CODE_FAILED", verifyResultBean.getCode())) {
                            Toast.makeText(
                                    getBaseContext(),
                                    getString(R.string.gcsdk_assets_transfer_author_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Logger.log(logTag,
                                new Object[]{"KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT is null "});
                        Toast.makeText(
                                getBaseContext(),
                                getString(R.string.gcsdk_assets_transfer_author_failed),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            };

    /**
     * Each view model comes from ViewModelProviderHelper scoped to this activity; this must run
     * before bindData, which skips observers for view models that are still null.
     */
    private void initViewModels() {
        Logger.log(logTag, "initViewModel", new Object[0]);
        mAssetsQueryViewModel =
                com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper.of(this)
                        .get(AssetsQueryViewModel.class);
        mMainlandAccountValidationViewModel =
                com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper.of(this)
                        .get(MainlandAccountValidationViewModel.class);
        mGameAccountsViewModel =
                com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper.of(this)
                        .get(GameAccountsViewModel.class);
        mAssetTransferAuthorizeViewModel =
                com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper.of(this)
                        .get(AssetTransferAuthorizeViewModel.class);
    }

    /**
     * Clears the fullscreen flag so the status bar shows, then checks the network and loads again
     * on every start.
     */
    @Override
    protected void onStart() {
        Logger.log(logTag, "onStart", new Object[0]);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkNetworkAndLoad();
    }

    /**
     * Players are requested only while the adapter is empty, because the observer appends to a
     * non-empty adapter and a repeat request would duplicate rows; the asset summary is queried
     * every time.
     */
    private void requestData() {
        Logger.log(logTag, "requestData", new Object[0]);
        if (mAdapter.getCount() == 0) {
            mGameAccountsViewModel.requestGamePlayers();
        }
        mAssetsQueryViewModel.queryAssets(mOverseaAccountToken);
    }

    /**
     * Sets up a light status bar and navigation bar each time the screen resumes.
     */
    @Override
    protected void onResume() {
        Logger.log(logTag, "onResume", new Object[0]);

        // The system bars take the light color set below, and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // switches the status bar icons to dark so they stay readable.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Context.getColor(int) needs API 23, so older versions parse the same hex literal
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = getColor(R.color.gcsdk_color_fafafa);
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(color);
        } else {
            String color = "#fafafa";
            getWindow().setStatusBarColor(Color.parseColor(color));
            getWindow().setNavigationBarColor(Color.parseColor(color));
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Keys are offered to the login fragment first; when it reports the key as handled, for
     * example Back while it is open, the activity does not process it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mLoginFragment != null && mLoginFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The height is one row's pixels times the row count, so the list lays out every row at once.
     * For example, 64 dp at density 3 is about 192 px, and 7 rows give about 1344 px. The list's
     * layout params must be LinearLayout params, or the cast throws.
     */
    private void updateListHeight(ListView listView) {
        int height = DensityUtil.dip2px(this, 64f);
        mAdapter.getCount();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.height = height * mAdapter.getCount();
        listView.setLayoutParams(params);
    }

    @Override
    protected boolean needAdjust() {
        return false;
    }
}
