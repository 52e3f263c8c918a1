/*
 * Shows the daily sign-in dialog: it takes a SigninIndexDto from the KEY_DTO_JSON argument when
 * that parses with code "200", and otherwise requests one through SignDataRequest. It then builds
 * the sign-in row with SignWelfareAdapter and renders the HTML rule text. A press on the sign
 * button goes to the adapter; a true result stores today's day of year per uid and disables the
 * button, while award results come back through responseSuccess. mActivity is resolved in onAttach
 * and must be non-null for the grid to fill and award dialogs to show. Dismissal reports
 * statistics and notifies the registered queue listener.
 */
package com.nearme.gamecenter.sdk.operation.welfare.sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.SigninLotteryDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.dialog.AwardDialog;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.welfare.sign.listener.SignResponseListener;
import com.nearme.gamecenter.sdk.operation.welfare.sign.request.SignDataRequest;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.GoodsAwardDialog;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.VoucherAwardDialog;
import com.nearme.network.internal.NetWorkError;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/**
 * 签到活动弹窗
 */
public class SignWelfareFragment extends AbstractDialogFragment implements View.OnClickListener, SignResponseListener {
    public static final String TAG = "SignWelfareFragment";
    /**
     * Argument key for a JSON-encoded SigninIndexDto; loadSignData uses it only when it is
     * non-empty and its code is "200".
     */
    public static final String KEY_DTO_JSON = "dto_json";
    /**
     * Boolean argument read by isAutoShow; it picks which statistic codes are reported and is
     * passed on to the adapter.
     */
    public static final String KEY_AUTO_SHOW = "autoShow";
    // 签到按钮
    private TextView signButton;
    /**
     * Switches between loading, retry and no-data states; fillSignViews hides it once the grid is
     * built.
     */
    private LoadingView loadingView;
    /**
     * Null until fillSignGrid runs, so sign button clicks do nothing when data failed to load or
     * mActivity was null.
     */
    private SignWelfareAdapter signAdapter;
    /**
     * May be set first by newInstance, then replaced by loadSignData or showSignData when they
     * accept data; the checkbox handler reads its activity id.
     */
    private SigninIndexDto signInDto;
    /**
     * Replaced by the caller's map in newInstance, so the close and back types put here land in
     * that same map and are reported from onDismiss.
     */
    private BuilderMap statisticsMap = new BuilderMap();
    /**
     * Set only when the host is a PluginProxyActivity whose getPlugin returns a BaseActivity;
     * otherwise it stays null.
     */
    protected BaseActivity mActivity;
    private DialogQueueManager.DialogListener dismissListener;
    private SignDataRequest presenter;
    private CheckBox noMoreShowCheckBox;

    /**
     * The dto stored here is not what the grid renders, because loadSignData still reads the
     * bundle or the network and showSignData overwrites the field.
     */
    public static SignWelfareFragment newInstance(SigninIndexDto dto, BuilderMap statisticsMap, Bundle bundle) {
        // 统计弹窗曝光数据
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, statisticsMap);
        SignWelfareFragment f = new SignWelfareFragment();
        f.setSignData(dto);
        f.setStatisticsMap(statisticsMap);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_grid_frag_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        AccountInterface au = ServiceLocator.getService(AccountInterface.class);
        String uid = au != null ? au.getGameLoginInfo().getUid() : "";
        // Records the day of year this dialog was shown under a key suffixed with the uid, or with
        // an empty string when no account service exists; for example, February 1 stores 32.
        PreferenceUtil.getInstance().putInt("LAST_SHOW_SIGN_WELFARE_TIME" + uid, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // The presenter must exist before bindSignViews runs, because it calls loadSignData,
        // which may send requestSignIndex through this field.
        this.presenter = new SignDataRequest(mActivity);
        //取消默认对话框的样式
        view.findViewById(R.id.title_area).setVisibility(View.GONE);
        // Clearing the layout background leaves the rounded window background from onStart
        // visible.
        view.findViewById(R.id.gcsdk_window_layout).setBackgroundResource(0);
        // The window layout gets its own click listener, so taps on the content reach
        // onWindowClick instead of passing through the layout.
        view.findViewById(R.id.gcsdk_window_layout).setOnClickListener(v -> onWindowClick(v));
        view.findViewById(R.id.close).setOnClickListener(this);
        noMoreShowCheckBox = (CheckBox) view.findViewById(R.id.gcsdk_page_no_more_show_cbx);
        // Checking saves the current time and the activity id. The "this activity" flag becomes
        // true only when the previously stored id equals the current one: a stored "12" with
        // activity 12 gives true, while activity 15 gives false and then stores "15". Unchecking
        // removes all three keys.
        noMoreShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtil.getInstance().putLong("NO_MORE_SHOW_DATESIGN_WELFARE", new Date().getTime());
                    if (signInDto != null) {
                        if (String.valueOf(signInDto.getActivityId()).equals(PreferenceUtil.getInstance().getString("NO_MORE_SHOW_IDSIGN_WELFARE"))) {
                            PreferenceUtil.getInstance().putBoolean("NO_MORE_SHOW_THIS_ACTIVITYSIGN_WELFARE", true);
                        } else {
                            PreferenceUtil.getInstance().putBoolean("NO_MORE_SHOW_THIS_ACTIVITYSIGN_WELFARE", false);
                        }
                        PreferenceUtil.getInstance().putString("NO_MORE_SHOW_IDSIGN_WELFARE", String.valueOf(signInDto.getActivityId()));
                    }
                } else {
                    PreferenceUtil.getInstance().remove("NO_MORE_SHOW_DATESIGN_WELFARE");
                    PreferenceUtil.getInstance().remove("NO_MORE_SHOW_IDSIGN_WELFARE");
                    PreferenceUtil.getInstance().remove("NO_MORE_SHOW_THIS_ACTIVITYSIGN_WELFARE");
                }
            }
        });

        // Handles back only on key up and returns true, so back goes through handleBackPress;
        // other keys and key-down events are left to default handling.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == keyCode) {
                    handleBackPress();
                    return true;
                }
                return false;
            }
        });
        // bindSignViews loads the data.
        bindSignViews(view);
    }

    /**
     * Only logs; its purpose is to give the window layout a click listener.
     */
    private static void onWindowClick(View v) {
        Logger.debug("\u70b9\u51fb");
    }

    private void handleBackPress() {
        // The back type is put before dismiss so that the onDismiss statistics carry it.
        statisticsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start, replacing the cleared layout background with a rounded
        // drawable.
        this.setWindowBackground(this.getContext().getResources().getDrawable(com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_round_18_404040));
    }

    protected void bindSignViews(View body) {
        loadingView = body.findViewById(R.id.sign_loading_view);
        // Data loading starts before signButton is looked up; the bundle path fills views
        // synchronously, but fillSignViews never touches the button.
        this.loadSignData(body);
        loadingView.setErrorOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        signButton = body.findViewById(R.id.gcsdk_signin_btn);
        AccountInterface au = ServiceLocator.getService(AccountInterface.class);

        // Without an account service this returns before the sign button gets a listener, so the
        // button stays inert.
        if (au == null) {
            loadingView.showNoData(null);
            return;
        }
        final String uid = au.getGameLoginInfo().getUid();
        // Compares day-of-year numbers only: a stored 32 disables the button on February 1, and
        // the same day number a year later also matches.
        int day = PreferenceUtil.getInstance().getInt("sign_welfare_is_received" + uid);
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == day) {
            signButton.setText(R.string.gcsdk_wel_entry_received);
            signButton.setEnabled(false);
        }

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signAdapter != null) {
                    // The failure callback is empty, so a failed sign-in leaves the button enabled
                    // for another try.
                    signAdapter.signIn(new ResultCallback() {
                        @Override
                        public void onFailure(Object error) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            // Only a true result marks the day as received, posts the home sign-in
                            // event and removes red dot 135; false or null changes nothing.
                            Boolean needContinue = (Boolean) result;
                            if (needContinue != null && needContinue) {
                                //签到后把领取状态按照时间及时保存，更新状态
                                PreferenceUtil.getInstance().putInt("sign_welfare_is_received" + uid, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                                signButton.setText(R.string.gcsdk_wel_entry_received);
                                signButton.setEnabled(false);
                                EventBusHelper.getInstance().post("home_signin_item");
                                RedDotManager.getInstance().removeRedDot(135);
                            }
                        }
                    });
                }
            }
        });
    }

    public boolean isAutoShow() {
        Bundle bundle = getArguments();
        // Returns false when no arguments were set.
        return bundle != null ? bundle.getBoolean(KEY_AUTO_SHOW) : false;
    }

    /**
     * Tries the bundle JSON first and returns only when its code is "200"; showSignData may still
     * fail that data if its unit list is empty. Otherwise, on a non-overseas device with an empty
     * token it shows no-data without any request. In every other case it shows loading and
     * requests the index; a failure shows retry and a success goes to showSignData.
     */
    private void loadSignData(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String dtoJson = bundle.getString(KEY_DTO_JSON);
            if (!TextUtils.isEmpty(dtoJson)) {
                SigninIndexDto signInDto = JSON.parseObject(dtoJson, SigninIndexDto.class);
                if ("200".equals(signInDto.getCode())) {
                    this.signInDto = signInDto;
                    showSignData(signInDto, view);
                    return;
                }
            }
        }

        AccountInterface au = ServiceLocator.getService(AccountInterface.class);
        String token = au != null ? au.getGameToken() : null;
        if (!DeviceUtil.isOversea() && TextUtils.isEmpty(token)) {
            showLoadFailure(false);
        } else {
            loadingView.showLoading();
            this.presenter.requestSignIndex(new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    showLoadFailure(true);
                }

                @Override
                public void onSuccess(Object result) {
                    showSignData((SigninIndexDto) result, view);
                }
            });
        }
    }

    /** 显示签到数据 */
    private void showSignData(SigninIndexDto signInDto, View view) {
        // A null dto, a null unit list or an empty unit list counts as a failure, shows the
        // no-data message and reports a failure statistic chosen by isAutoShow.
        if (signInDto == null || signInDto.getUnitList() == null || signInDto.getUnitList().size() == 0) {
            showLoadFailure(false);
            // 失败-签到前统计
            if (isAutoShow()) {
                StatHelper.statSimple(mActivity, "100164", "64011", "", false);
            } else {
                StatHelper.statSimple(mActivity, "100164", "64101", "", false);
            }
        } else {
            // Stored before fillSignViews because fillSignGrid and fillRuleText read the field,
            // not the parameter.
            this.signInDto = signInDto;
            // 成功-签到前统计
            if (isAutoShow()) {
                StatHelper.statSimple(mActivity, "100164", "6401", String.valueOf(signInDto.getActivityId()), false);
            } else {
                StatHelper.statSimple(mActivity, "100164", "6410", String.valueOf(signInDto.getActivityId()), false);
            }
            fillSignViews(view);
            // Reported even when fillSignViews skipped filling because mActivity was null.
            StatHelper.statSimple(mActivity, "100164", "6402", String.valueOf(signInDto.getActivityId()), false);
        }

    }

    private void fillSignViews(View view) {
        // The adapter is built with mActivity, so without it nothing is filled and the loading
        // view stays in its current state.
        if (mActivity != null) {
            loadingView.hideLoading();
            this.fillSignGrid(view);
            this.fillRuleText(view);
        }
    }

    private void showLoadFailure(boolean isErrorMsgShow) {

        // true, used for request failures, shows retry; false, used for missing token or empty
        // data, shows the no-data text.
        if (isErrorMsgShow) {
            loadingView.showRetry();
        } else {
            String errorMsg = this.getContext().getResources().getString(R.string.gcsdk_sign_getdata_failure);
            loadingView.showNoData(errorMsg);
        }

    }

    /**
     * 填充签到表格
     */
    private void fillSignGrid(View view) {
        LinearLayout mLine = (LinearLayout) view.findViewById(R.id.sign_in_grid);
        // A new adapter is created on each fill, and this fragment receives the award results
        // through setResponseListener.
        signAdapter = new SignWelfareAdapter(mActivity, this.signInDto);
        signAdapter.setAutoShow(isAutoShow());
        signAdapter.setResponseListener(this);
        // Adds one view per adapter position; with a count of 7, positions 0 to 6 are appended,
        // each with wrap-content size and a 36dp right margin.
        for (int i = 0; signAdapter.getCount() > 0 && signAdapter.getCount() > i; i++) {
            View item = signAdapter.getView(i, null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dip2px(this.getContext(), 36f);
            item.setLayoutParams(params);
            mLine.addView(item);
        }
    }

    /**
     * 填充规则文本
     */
    private void fillRuleText(View view) {
        TextView ruleText = (TextView) view.findViewById(R.id.sign_rule_tv);
        if (signInDto != null) {
            String actText = signInDto.getActTextRule();
            if (!TextUtils.isEmpty(actText)) {
                // Rule text is parsed as HTML; a null or empty rule leaves the layout's own text.
                ruleText.setText(Html.fromHtml(actText));
            }
        }
    }

    @Override
    public void responseSuccess(SigninLotteryDto dto) {
        AwardDialog awardDialog = null;
        // Without a BaseActivity host no award dialog can be built, so the result is only logged.
        if (mActivity == null) {
            Logger.error(TAG, "mActivity is null, \u4e0d\u5f39\u53d1\u5956\u5f39\u7a97");
            return;
        }

        if (1 == dto.getAwardType()) {
            awardDialog = new VoucherAwardDialog(mActivity);
            // A missing voucher counts as 0, and the amount is divided by 100 for display, so 1500
            // is shown as 15.0.
            int amount = dto.getVoucher() != null ? dto.getVoucher().getAmount() : 0;
            ((VoucherAwardDialog) awardDialog).setAmount(amount / 100f);
        } else if (2 == dto.getAwardType()) {
            awardDialog = new GoodsAwardDialog(mActivity);
            ((GoodsAwardDialog) awardDialog).setAwardContent(dto.getAwardContent());
        }

        // Award types other than 1 and 2 leave awardDialog null, so nothing is shown.
        if (awardDialog != null) {
            String title = this.getContext().getResources().getString(R.string.gcsdk_get_welfare_result_title);
            awardDialog.setTitleText(title);
            awardDialog.show();
            final AwardDialog dialog = awardDialog;
            // The button listener is set after show and only closes the award dialog; the sign
            // dialog stays open.
            awardDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 统计弹窗离开数据
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statisticsMap);
        if (this.dismissListener != null) {
            this.dismissListener.onDialogDismissed();
        }
    }

    @Override
    protected void onFragmentStart() {

    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }

    private void setSignData(SigninIndexDto signInDto) {
        this.signInDto = signInDto;
    }

    private void setStatisticsMap(BuilderMap statisticsMap) {
        this.statisticsMap = statisticsMap;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public SignWelfareFragment setOnDismissListener(DialogQueueManager.DialogListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads repeat the same lookup, so whichever one the platform calls sets
        // mActivity.
        if (activity instanceof PluginProxyActivity) {
            try {
                // getPlugin is reached by reflection; any reflection failure is logged and leaves
                // mActivity null.
                Method method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
                Object obj = method.invoke(activity);
                if (obj instanceof BaseActivity) {
                    mActivity = (BaseActivity) obj;
                }
            } catch (NoSuchMethodException e) {
                LogUtil.logException(e);
            } catch (IllegalArgumentException e) {
                LogUtil.logException(e);
            } catch (IllegalAccessException e) {
                LogUtil.logException(e);
            } catch (InvocationTargetException e) {
                LogUtil.logException(e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same reflective lookup as the Activity overload, for hosts attached through a Context.
        if (context instanceof PluginProxyActivity) {
            try {
                Method method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
                Object obj = method.invoke(context);
                if (obj instanceof BaseActivity) {
                    mActivity = (BaseActivity) obj;
                }
            } catch (NoSuchMethodException e) {
                LogUtil.logException(e);
            } catch (IllegalArgumentException e) {
                LogUtil.logException(e);
            } catch (IllegalAccessException e) {
                LogUtil.logException(e);
            } catch (InvocationTargetException e) {
                LogUtil.logException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close view is wired to this listener in initView; it adds the close type so
        // onDismiss reports it, and any other caller dismisses without a type.
        if (v.getId() == R.id.close) {
            statisticsMap.put_(BuilderMap.CLOSE_BUTTON_TYPE);
        }
        this.dismiss();
    }
}
