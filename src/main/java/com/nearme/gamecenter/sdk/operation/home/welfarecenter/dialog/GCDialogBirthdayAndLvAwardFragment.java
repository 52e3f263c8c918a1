/*
 * Shows a VIP welfare popup, either level-up or birthday, as a single poster image. newInstance
 * records an exposure stat and stores the DTO as JSON in the arguments, parseArguments rebuilds
 * it, initView wires the poster click, and onFragmentStart loads the poster. A poster tap records
 * a click stat and routes jumpUrl either through the event bus or by starting HomeActivity, then
 * finishes the host activity. Back or a tap outside goes through closeDialog, which can chain to
 * the birthday dialog and then shows the next queued dialog or finishes the list activity.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.cdo.component.request.UriRequest;
import com.heytap.game.sdk.domain.dto.welfare.VipUserWelfarePopupDto;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.BaseDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.OperationConstants;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.gamecenter.sdk.operation.home.popup.WelfarePopupType;
import com.nearme.imageloader.DisplayOptions;

public class GCDialogBirthdayAndLvAwardFragment extends DeepThemeDialogFragment {

    /**
     * Static, so one map is shared by every instance. newInstance writes exposure fields into it,
     * and poster-click stats build their own map from popupDto.
     */
    private static BuilderMap statsMap = new BuilderMap();
    private ImageView imageView;
    private VipUserWelfarePopupDto popupDto;
    private String jumpUrl;
    private String posterUrl;
    private DisplayOptions displayOptions;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogQueueManager.DialogListener dismissCallback;

    /**
     * A null dto records no exposure, but JsonUtil.toJson(null) is still stored. content_id is "0"
     * for a level-up popup and "1" for any other type, so a birthday popup maps to "1".
     */
    public static GCDialogBirthdayAndLvAwardFragment newInstance(VipUserWelfarePopupDto dto) {
        Bundle bundle = new Bundle();
        if (dto != null) {
            String vipLv = String.valueOf(dto.getVipLevel());
            statsMap.put_("content_id", dto.getPopupType() == WelfarePopupType.TPYE_UP_LV ? "0" : "1");
            statsMap.put_("vip_lv", vipLv);
            StatisticsEnum.statistics(StatisticsEnum.VIP_WELFARE_POPUP_DIALOG_EXPOSED, statsMap);
            // Overwrites the global VIP_LV_PAIR with this popup's level, so the last popup created
            // decides the value.
            BuilderMap.VIP_LV_PAIR = new BuilderMap.KeyValuePair("vip_lv", vipLv);
        }
        GCDialogBirthdayAndLvAwardFragment fragment = new GCDialogBirthdayAndLvAwardFragment();
        // The DTO travels as a JSON string so that parseArguments can rebuild it from the Bundle.
        bundle.putString("BUNDLE_KEY_DTO_JSON_STRING", JsonUtil.toJson(dto));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        String json = bundle.getString("BUNDLE_KEY_DTO_JSON_STRING");
        // With no JSON, popupDto, both URLs and displayOptions stay null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        popupDto = JsonUtil.fromJson(json, VipUserWelfarePopupDto.class);
        posterUrl = popupDto.getPoster();
        jumpUrl = popupDto.getJumpUrl();
        // Cacheable options, consumed by loadImage in onFragmentStart.
        displayOptions = new DisplayOptions.Builder().setCacheable(true).build();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.gcsdk_home_up_level_dialog, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be focusable and focused to receive the back key through its
        // OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK closes the dialog and is consumed; every other event,
                // including BACK's key-down, is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });

        // The root's click handler runs on taps outside the poster, because the poster gets its
        // own handler in initView.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * Dismisses first, then decides what comes next: the level-up chain, then either the next
     * queued dialog or finishing the host.
     */
    private void closeDialog() {
        dismiss();
        // A level-up close writes the same pendingState value (4) as a poster click.
        if (popupDto != null && popupDto.getPopupType() == WelfarePopupType.TPYE_UP_LV) {
            setPopupState(4);
            if (HomeActivity.isRunning) {
                // after the level-up award, open the birthday award dialog inside the app
                new UriRequest(SdkUtil2.getApiPluginContext(), "games://sdk/dialog/inner_app")
                        .putField("com.nearme.gamecenter.sdk.operation.dialog_type",
                                Integer.valueOf(WelfarePopupType.TPYE_BIRTHDAY))
                        .start();
            }
        }
        // A pending queued dialog is shown with the same dismissListener; otherwise, if the host
        // is GCDialogListActivity, it is finished so no empty screen is left.
        if (DialogListManager.getInstance().getPendingCount() > 0) {
            DialogListManager.getInstance().showNext(getActivity(), dismissListener);
        } else if (getPluginActivity() instanceof GCDialogListActivity) {
            getPluginActivity().finish();
        }
    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.gcsdk_home_up_level_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A poster with no jumpUrl ignores taps and records no stat.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    BuilderMap clickMap = new BuilderMap();
                    clickMap.put_("content_id", popupDto.getPopupType() == WelfarePopupType.TPYE_UP_LV ? "0" : "1");
                    clickMap.put_("vip_lv", String.valueOf(popupDto.getVipLevel()));
                    StatisticsEnum.statistics(StatisticsEnum.VIP_WELFARE_POPUP_DIALOG_CLICKED, clickMap);
                    // The click stat is already recorded, so an unsupported URL counts as a click
                    // but leaves the dialog open.
                    if (!ServiceLocator.isUrlSupported(jumpUrl)) {
                        return;
                    }
                    // An in-SDK URL goes through the event bus while HomeActivity is running;
                    // otherwise HomeActivity is started with CLEAR_TOP and the URL as its "tab"
                    // extra.
                    if (HomeActivity.isRunning && jumpUrl.startsWith("games://sdk")) {
                        EventBusHelper.getInstance().post(jumpUrl);
                    } else {
                        Intent intent = new Intent(getPluginActivity(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE",
                                true);
                        intent.putExtra("tab", jumpUrl);
                        getPluginActivity().startActivity(intent);
                    }
                    // This path finishes the host directly and does not pass through closeDialog,
                    // so neither the queue nor the birthday chain runs.
                    setPopupState(4);
                    getPluginActivity().finish();
                }
            }
        });
    }

    /**
     * Synchronized on the class so that writes to the shared OperationConstants.pendingState do not
     * interleave.
     */
    private static synchronized void setPopupState(int status) {
        OperationConstants.pendingState = status;
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    protected void onFragmentStart() {
        // This relies on initView having already bound imageView.
        ImageLoaderHelper.getInstance().loadImage(posterUrl, imageView, displayOptions);
    }

    /**
     * Returns this so the setter can be chained after newInstance.
     */
    public BaseDialogFragment setDismissCallback(DialogQueueManager.DialogListener cb) {
        this.dismissCallback = cb;
        return this;
    }

    public BaseDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissCallback != null) {
            dismissCallback.onDialogDismissed();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }
}
