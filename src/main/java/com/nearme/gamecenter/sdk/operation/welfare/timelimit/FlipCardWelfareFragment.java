/*
 * Runs a flip-card reward screen: the player taps a card face, the fragment asks the server for an
 * award, and the card flips to show the voucher won. A non-empty KEY_HOME_DATA argument holds the
 * reward info as JSON and lets the screen start straight on the card face. Without it, the
 * fragment resizes its layout and fetches that info through TimelimitedPresenter using the
 * account's game token. Every screen change goes through setState, which hides the loading view,
 * stores the state and lets updateView pick the UI for it. A front tap leads to requestResult,
 * then stateResult, then loadResult and the flip animation.
 */
package com.nearme.gamecenter.sdk.operation.welfare.timelimit;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.PayGuideInfoDto;
import com.heytap.game.sdk.domain.dto.PayGuideResultDto;
import com.heytap.game.sdk.domain.dto.Voucher;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.AutoShowFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.presenter.TimelimitedPresenter;
import com.nearme.imageloader.CornerOptions;
import com.nearme.imageloader.DisplayOptions;
import com.nearme.network.internal.NetWorkError;

import java.text.DecimalFormat;

public class FlipCardWelfareFragment extends AutoShowFragment implements View.OnClickListener {
    private static final String TAG = "TimeLimitedWelfareFragment";
    /** activity状态 **/
    /** 正面 **/
    private final int stateFront = 1;
    /** 请求奖励结果 **/
    private final int stateResult = 2;
    /** 失败 **/
    private final int stateFailed = 3;
    /** 空白数据 **/
    private final int stateEmpty = 4;

    /**
     * 0 初始状态，1为正面，2 为显示结果，3为获取结果失败，4为请求数据失败或者无数据
     */
    private int state = 0;
    private View rootView;
    /**
     * Created in onCreateView before initData, because loadData and requestResult call it.
     */
    private TimelimitedPresenter presenter;
    /**
     * Read once in initData. When null or empty, loadData goes straight to the empty state and
     * requestResult sends nothing.
     */
    private String gameToken;
    private ImageView frontImage;
    private RelativeLayout frontRl;
    private ImageView backImage;
    private RelativeLayout backRl;
    private TextView voucherText;
    private TextView voucherMoreText;
    private View titleArea;
    private LoadingView loadingView;
    /**
     * Loaded and targeted in initView and chained by playFlipAnimation: front first, then back.
     */
    private AnimatorSet frontAnimator;
    private AnimatorSet backAnimator;
    private CheckBox noMoreShowCheckBox;
    /** 本次获取的payinfo信息 **/
    private PayGuideInfoDto payGuideInfo = null;
    /** 本次获取的payGuideResult信息 **/
    private PayGuideResultDto payGuideResult = null;
    /**
     * Preference key rewritten with the checkbox value on every toggle.
     */
    public static final String KEY_NO_MORE_SHOW = "no_more_show_timelimited_wel";
    /**
     * Argument key for the reward info JSON. Whether it is empty picks the branch in initView,
     * initData, loadResult, updateView, onClick and onDestroy.
     */
    public static final String KEY_HOME_DATA = "home_data";
    /**
     * 字体颜色
     */
    public static final String COLOR_VOUCHER = "#fbb05e";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData may call loadData, which needs the presenter and the loadingView
        // found by initView.
        rootView = _getLayoutInflater().inflate(R.layout.gscdk_flip_card_wel_frag_layout, container, false);
        presenter = new TimelimitedPresenter(mActivity);
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * 初始化视图
     *
     * @param rootView
     */
    @Override
    protected void initView(View rootView) {
        titleArea = rootView.findViewById(R.id.title_area);
        frontImage = rootView.findViewById(R.id.iv_card_front_img);
        frontRl = rootView.findViewById(R.id.iv_card_front_rl);
        backImage = rootView.findViewById(R.id.iv_card_back_img);
        backRl = rootView.findViewById(R.id.iv_card_back_rl);
        voucherText = rootView.findViewById(R.id.gcsdk_voucher_text);
        voucherMoreText = rootView.findViewById(R.id.gcsdk_voucher_more_text);
        noMoreShowCheckBox = rootView.findViewById(R.id.gcsdk_timelimited_flip_card_no_more_show);
        noMoreShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.getInstance().putBoolean(KEY_NO_MORE_SHOW, isChecked);
            }
        });
        loadingView = rootView.findViewById(R.id.loading_view);
        if (TextUtils.isEmpty(getHomeData())) {
            initTitleArea(titleArea, R.string.gcsdk_lucky_flip_card, true, false);
        } else {
            titleArea.setBackgroundResource(0);
            initTitleArea(titleArea, R.string.gcsdk_lucky_flip_card, false, true);
        }
        // Clears the title background in both modes; only stateEmpty puts the common title
        // background back.
        rootView.findViewById(R.id.title_area).setBackgroundDrawable(null);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        // Retry from the error view shows the spinner again and repeats the whole info request.
        loadingView.setErrorOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                loadingView.showLoading();
                loadData();
            }
        });
        frontImage.setOnClickListener(this);
        // The back layout starts rotated 90 degrees, edge-on, so it is not seen before
        // backAnimator plays.
        backRl.setRotationY(90);
        frontAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
                R.animator.gscdk_timelimited_wel_flip_card_front_animator_set);
        backAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
                R.animator.gscdk_timelimited_wel_flip_card_back_animator_set);
        frontAnimator.setTarget(frontImage);
        backAnimator.setTarget(backRl);
        // When the front half ends, the front image is hidden and the back layout shown. Because
        // playFlipAnimation runs the sets in sequence, backAnimator starts only after this swap.
        frontAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frontImage.setVisibility(View.GONE);
                backRl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns null when the fragment has no arguments or the key is absent, so callers test it
     * with TextUtils.isEmpty.
     */
    private String getHomeData() {
        Bundle arguments = getArguments();
        String homeData = null;
        if (arguments != null) {
            homeData = arguments.getString(KEY_HOME_DATA);
        }
        return homeData;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The account service may be missing, which leaves gameToken null.
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        if (account != null) {
            gameToken = account.getGameToken();
        }
        String homeData = getHomeData();
        // With home data the info is parsed locally and no request is made, so its received flag
        // is not checked here and the card always starts on its face.
        if (!TextUtils.isEmpty(homeData)) {
            payGuideInfo = JsonUtil.fromJson(homeData, PayGuideInfoDto.class);
            setState(stateFront);
        } else {
            changeUiToHome();
            loadData();
        }
    }

    /**
     * Runs only when there is no home data. It hides the checkbox and sets the voucher texts and
     * card to fixed dp sizes and margins.
     */
    private void changeUiToHome() {
        Logger.debug(TAG, "changeUI to home");
        noMoreShowCheckBox.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams voucherMoreTextParam =
                (ViewGroup.MarginLayoutParams) voucherMoreText.getLayoutParams();
        voucherMoreTextParam.width = DensityUtil.dip2px(mActivity, 172);
        voucherMoreTextParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        voucherMoreTextParam.setMargins(
                DensityUtil.dip2px(mActivity, 94),
                DensityUtil.dip2px(mActivity, 86.67f),
                DensityUtil.dip2px(mActivity, 46),
                DensityUtil.dip2px(mActivity, 91.67f));
        voucherMoreText.setLayoutParams(voucherMoreTextParam);
        voucherMoreText.setTextSize(14);
        ViewGroup.MarginLayoutParams voucherTextParam = (ViewGroup.MarginLayoutParams) voucherText.getLayoutParams();
        voucherTextParam.width = DensityUtil.dip2px(mActivity, 159.3f);
        voucherTextParam.height = DensityUtil.dip2px(mActivity, 28);
        voucherTextParam.setMargins(
                DensityUtil.dip2px(mActivity, 100.33f),
                DensityUtil.dip2px(mActivity, 99.33f),
                DensityUtil.dip2px(mActivity, 52.33f),
                DensityUtil.dip2px(mActivity, 99.33f));
        voucherText.setLayoutParams(voucherTextParam);
        voucherText.setPadding(DensityUtil.dip2px(mActivity, 13), DensityUtil.dip2px(mActivity, 6),
                DensityUtil.dip2px(mActivity, 13), DensityUtil.dip2px(mActivity, 6));
        voucherText.setTextSize(14);
        ViewGroup.MarginLayoutParams cardParam = (ViewGroup.MarginLayoutParams) frontRl.getLayoutParams();
        cardParam.width = DensityUtil.dip2px(mActivity, 312);
        cardParam.height = DensityUtil.dip2px(mActivity, 226.6f);
        cardParam.setMargins(DensityUtil.dip2px(mActivity, 24), DensityUtil.dip2px(mActivity, 10),
                DensityUtil.dip2px(mActivity, 24), DensityUtil.dip2px(mActivity, 12));
        // Both card layouts get the same LayoutParams object, so they always share size and
        // margins.
        backRl.setLayoutParams(cardParam);
        frontRl.setLayoutParams(cardParam);
    }

    /**
     * Makes the loading view visible even when no request follows, because the empty state shows
     * its message inside it.
     */
    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(gameToken)) {
            loadingView.showLoading();
            presenter.queryPayGuideInfo(gameToken, new ResultCallback() {
                @Override
                public void onFailure(Object o) {
                    onInfoFailed((NetWorkError) o);
                }

                @Override
                public void onSuccess(Object o) {
                    onInfoLoaded((PayGuideInfoDto) o);
                }

                public void onInfoLoaded(PayGuideInfoDto payGuideInfoDto) {
                    Logger.debug(TAG, "loadData : home request PayGuideInfoDto success");
                    loadingView.hideLoading();
                    showPayGuideInfo(payGuideInfoDto);
                }

                // A network failure shows the same empty message as a missing token or a bad
                // response code.
                public void onInfoFailed(NetWorkError error) {
                    setState(stateEmpty);
                    if (mActivity != null) {
                        loadingView.showNoData(mActivity.getString(R.string.gcsdk_limit_time_welfare_is_empty));
                    }
                }
            });
        } else {
            setState(stateEmpty);
            if (mActivity != null) {
                loadingView.showNoData(mActivity.getString(R.string.gcsdk_limit_time_welfare_is_empty));
            }
        }
    }

    /**
     * A response that arrives after the activity is gone or in the background is dropped and the
     * state is left unchanged.
     */
    private void showPayGuideInfo(PayGuideInfoDto payGuideInfoDto) {
        if (mActivity == null || !mActivity.isForeGround) {
            return;
        }
        // Only code "200" with a non-null body counts as valid. An award already received jumps to
        // stateResult, where loadResult returns early because payGuideResult is still null, but
        // the flip still plays.
        if (payGuideInfoDto != null && "200".equalsIgnoreCase(payGuideInfoDto.getCode())) {
            payGuideInfo = payGuideInfoDto;
            if (payGuideInfoDto.getIsReceived()) {
                setState(stateResult);
            } else {
                setState(stateFront);
            }
        } else {
            setState(stateEmpty);
            loadingView.showNoData(mActivity.getString(R.string.gcsdk_limit_time_welfare_is_empty));
        }
    }

    /**
     * Needs payGuideResult, which only a successful requestResult sets; payGuideInfo is also set
     * by then, so getActId is safe to call.
     */
    private void loadResult() {
        Logger.debug(TAG, "loadResult : flipcard");
        if (payGuideResult == null) {
            return;
        }
        if (!TextUtils.isEmpty(getHomeData())) {
            StatHelper.statSimple(mActivity, "100164", "6409",
                    String.valueOf(payGuideInfo.getActId()), false);
        } else {
            StatHelper.statSimple(mActivity, "100164", "6413",
                    String.valueOf(payGuideInfo.getActId()), false);
        }
        Logger.debug(TAG, "loadReuslt : voucher number color is " + COLOR_VOUCHER);
        Logger.debug(TAG, "loadResult : notice home award isReceive");
        // Tells the home list that this award is taken and clears red dot 135 before the voucher
        // text is built.
        EventBusHelper.getInstance().post("home_time_limited_item");
        RedDotManager.getInstance().removeRedDot(135);
        Voucher voucher = payGuideResult.getVoucher();
        int awardNum = payGuideResult.getVoucherNum();
        // Text is built only for award type 1 with a voucher and a positive count; otherwise the
        // back shows no voucher text.
        if (voucher != null && 1 == payGuideResult.getAwardType() && awardNum > 0) {
            String text = null;
            if ((voucher.getType() == 1
                    || voucher.getType() == 8)) {
                text = getString_(R.string.gcsdk_kebi_quan_flip_card_consume, formatAmount(voucher.getAmount(),
                        COLOR_VOUCHER));
            } else if (voucher.getType() == 5
                    || voucher.getType() == 7
                    || voucher.getType() == 8) {
                // The discount is multiplied by 10 and formatted with "#0.#". For example, 0.85
                // becomes "8.5" and 0.8 becomes "8".
                text = getString_(R.string.gcsdk_kebi_quan_flip_card_discount,
                        colored(String.valueOf(new DecimalFormat("#0.#").format(
                                voucher.getVouDiscount() * 10f)), COLOR_VOUCHER));
            } else if (voucher.getType() == 2) {
                text = getString_(R.string.gcsdk_kebi_quan_flip_card_deductible,
                        formatAmount(voucher.getMinConsume(), COLOR_VOUCHER),
                        formatAmount(voucher.getAmount(), COLOR_VOUCHER));
            }
            // A voucher type that none of the branches match leaves the text views empty.
            if (text == null) {
                return;
            }
            // With several vouchers the count is appended and the text goes to voucherMoreText,
            // while voucherText is hidden but still set.
            if (awardNum > 1) {
                Logger.debug(TAG, "loadResult : awardNum > 1");
                text = text +
                        getString_(R.string.gcsdk_kebi_quan_flip_card_count, colored(String.valueOf(awardNum),
                                COLOR_VOUCHER));
                voucherMoreText.setText(Html.fromHtml(text));
                voucherMoreText.setVisibility(View.VISIBLE);
                voucherText.setVisibility(View.INVISIBLE);
            }
            voucherText.setText(Html.fromHtml(text));
        }
    }

    /**
     * Amounts are in hundredths. For example, 500 gives "5", 1250 gives 12.5 (a double, so "12.5")
     * and 1234 gives "12.34"; 0 gives "0".
     */
    private String formatAmount(int amount, String color) {
        String s;
        if (amount == 0) {
            s = String.valueOf(0);
        } else if (amount % 100 == 0) {
            s = String.valueOf(amount / 100);
        } else {
            s = String.valueOf(amount / 100.00);
        }
        return colored((s), color);
    }

    /**
     * Wraps the text in an HTML font tag, which Html.fromHtml turns into coloured spans in
     * loadResult.
     */
    private String colored(String textToColor, String color) {
        return "<font color='" + color + "'>" + textToColor + "</font>";
    }


    /**
     * 刷新ui变化
     */
    private void updateView() {
        // Runs only from setState, after state has been stored.
        switch (state) {
            case stateFront:
                DisplayOptions options = new DisplayOptions.Builder().enableCache(true)
                        .setCornerOptions(new CornerOptions.Builder(12).build()).build();
                // Both skins are loaded only when both URLs are present. Otherwise the card keeps
                // the images from its layout, and the same cached, 12-corner options apply to
                // both.
                if (payGuideInfo != null && payGuideInfo.getMaskSkin() != null && payGuideInfo.getAwardSkin() != null) {
                    ImageLoaderHelper.getInstance().loadImage(payGuideInfo.getMaskSkin(), frontImage, options);
                    ImageLoaderHelper.getInstance().loadImage(payGuideInfo.getAwardSkin(), backImage, options);
                }
                // The stat event id depends on entry mode; the act id is sent as an empty string
                // when no info is present.
                if (!TextUtils.isEmpty(getHomeData())) {
                    StatHelper.statSimple(mActivity, "100164", "6408",
                            payGuideInfo != null ? String.valueOf(payGuideInfo.getActId()) : "", false);
                } else {
                    StatHelper.statSimple(mActivity, "100164", "6412",
                            payGuideInfo != null ? String.valueOf(payGuideInfo.getActId()) : "", false);
                }
                titleArea.setBackgroundDrawable(null);
                titleArea.setBackgroundResource(0);
                break;
            case stateResult:
                // Sets the voucher text before the animation starts, so the back already shows the
                // result when it turns into view.
                loadResult();
                playFlipAnimation();
                break;
            case stateFailed:
                ToastUtil.show(mActivity, R.string.gcsdk_get_flip_card_welfare_failed);
                // Makes the front tappable again, so a tap in this state can go back to the face
                // through onFrontCardClicked.
                frontImage.setClickable(true);
                titleArea.setBackgroundDrawable(null);
                titleArea.setBackgroundResource(0);
                break;
            case stateEmpty:
                // The empty state is the only one that restores the common title background.
                titleArea.setBackgroundResource(R.drawable.gcsdk_bg_comm_title);
                break;
            default:
                break;
        }
    }

    /**
     * 播放翻牌动画
     */
    private void playFlipAnimation() {
        Logger.debug(TAG, "flipCardAnimator");
        // A new wrapper set is built on each call, but it reuses the two shared animators, which
        // keep their targets from initView.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(frontAnimator, backAnimator);
        set.start();
    }

    @Override
    public void onClick(final View v) {
        // With home data the activity is finished outright; otherwise the normal back handling
        // runs.
        if (v.getId() == R.id.close) {
            if (!TextUtils.isEmpty(getHomeData())) {
                mActivity.finish();
            } else {
                mActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.iv_card_front_img) {
            // Blocks taps for 1000 ms so rapid taps cannot send duplicate result requests.
            v.setClickable(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000);
            onFrontCardClicked();
        } else if (v.getId() == R.id.back) {
            // In the failed state with info loaded, back returns to the card face instead of
            // leaving.
            if (state == stateFailed && this.payGuideInfo != null) {
                setState(stateFront);
            } else {
                mActivity.onBackPressed();
            }
        }
    }

    /**
     * 处理卡片正面点击
     */
    private void onFrontCardClicked() {
        // Only the face state sends a request. Result and empty states ignore taps, and the failed
        // state returns to the face or leaves.
        switch (this.state) {
            case stateFront:
                this.requestResult();
                break;
            case stateFailed:
                if (this.payGuideInfo != null) {
                    setState(stateFront);
                } else {
                    mActivity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求抽奖结果
     */
    private void requestResult() {
        if (!TextUtils.isEmpty(gameToken)) {
            // Nothing happens without a token. The act id comes from the payGuideInfo that was set
            // before the face state was entered.
            presenter.fetchPayGuideResult(gameToken, payGuideInfo.getActId(), new ResultCallback() {
                @Override
                public void onFailure(Object o) {
                    onResultFailed((NetWorkError) o);
                }

                @Override
                public void onSuccess(Object o) {
                    onResultLoaded((PayGuideResultDto) o);
                }

                public void onResultLoaded(PayGuideResultDto payGuideResultDto) {
                    Logger.debug(TAG, "requestResultData : PayGuideResultDto success");
                    // A late result is dropped when the activity is gone or in the background.
                    if (mActivity == null || !mActivity.isForeGround) {
                        return;
                    }
                    if (payGuideResultDto == null) {
                        setState(stateFailed);
                        return;
                    }
                    // Success needs code "200" and a non-zero award type. The received flag on the
                    // info is set here so it matches the result shown.
                    if ("200".equalsIgnoreCase(payGuideResultDto.getCode())
                            && payGuideResultDto.getAwardType() != 0) {
                        payGuideResult = payGuideResultDto;
                        payGuideInfo.setIsReceived(true);
                        //领取奖励成功
                        setState(stateResult);
                    } else if (!"50031".equals(payGuideResultDto.getCode())) {
                        if (TextUtils.isEmpty(payGuideResultDto.getMsg())) {
                            ToastUtil.show(mActivity, R.string.gcsdk_get_flip_card_welfare_failed);
                        } else {
                            ToastUtil.show(mActivity, payGuideResultDto.getMsg());
                        }
                    }
                }

                // Only a network failure moves to stateFailed. That state shows a toast and makes
                // the front image tappable again.
                public void onResultFailed(NetWorkError error) {
                    setState(stateFailed);
                }
            });
        }
    }

    /**
     * Hides the loading view first, so any state change also hides the spinner.
     */
    private void setState(int stateInt) {
        loadingView.hideLoading();
        this.state = stateInt;
        updateView();
    }

    @Override
    public void onDestroy() {
        // Only in home-data mode while the activity is still in the foreground does it ask the
        // auto-show service to show the next operation, before the usual destroy.
        if (mActivity != null && mActivity.isForeGround && !TextUtils.isEmpty(getHomeData())) {
            AutoShowInterface asi = ServiceLocator.getService(AutoShowInterface.class);
            if (asi != null) {
                asi.showNextOperation(mActivity);
            }
        }
        super.onDestroy();

    }
}
