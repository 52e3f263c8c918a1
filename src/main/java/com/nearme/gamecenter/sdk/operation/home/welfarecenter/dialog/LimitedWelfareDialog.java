/*
 * Shows an operational limited-time welfare popup: an orientation-specific body image, plus either
 * a voucher list or the first gift package. newInstance starts a fresh shared stats map with the
 * config id and content type, records exposure, and passes the PopupDto as JSON. parseArguments
 * picks the image URL, initView binds the views, and onFragmentStart loads the image and fills the
 * voucher or gift section. Every close path records an OPERATIONAL_SINGLE_DIALOG_CLICKED stat with
 * a button type before dismissing, and onDismiss notifies the queue callback.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.popup.PopupGiftDto;
import com.heytap.game.sdk.domain.dto.popup.PopupVoucherDto;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.BaseDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.adapter.WelfareItem;
import com.nearme.imageloader.DisplayOptions;

/**
 * 精品限时福利弹窗
 */
public class LimitedWelfareDialog extends DeepThemeDialogFragment implements View.OnClickListener {
    private static final String TAG = "LimitedWelfareDialog";

    /**
     * Static and replaced by each newInstance call, so all instances write button types into the
     * map made for the most recently created dialog.
     */
    private static BuilderMap statsMap = new BuilderMap();
    private PopupDto popupDto;
    //图片跳转路由
    private String jumpUrl;
    //图片地址
    private String imageUrl;
    private ImageView bodyImage;
    private ImageView closeIcon;
    private LinearLayout welfareLayout;
    private LinearLayout welfareHorLayout;
    private ScrollView welfareScrollView;
    private HorizontalScrollView welfareHorScrollView;
    private ImageView commitButton;
    private DisplayOptions displayOptions;
    private DialogQueueManager.DialogListener dismissCallback;
    private TextView packageNameText;
    private TextView packageContentText;
    private View packageContentLayout;
    private ImageView appIcon;

    /**
     * A null dto keeps the previous map, records no exposure, and still stores the JSON form of
     * null.
     */
    public static LimitedWelfareDialog newInstance(PopupDto dto) {
        Bundle bundle = new Bundle();
        if (dto != null) {
            // The shared map gets content_id and content type, so the later click events carry
            // them too.
            statsMap = new BuilderMap();
            statsMap.put_("content_id", dto.getConfigId());
            statsMap.put_(DialogQueueManager.getContentType(dto.getPopupType()));
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, statsMap);
        }
        LimitedWelfareDialog dialog = new LimitedWelfareDialog();
        bundle.putString("BUNDLE_KEY_DTO_JSON_STRING", JsonUtil.toJson(dto));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        String json = bundle.getString("BUNDLE_KEY_DTO_JSON_STRING");
        // An empty string leaves popupDto and the URLs null.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        popupDto = JsonUtil.fromJson(json, PopupDto.class);
        // Landscape uses the horizontal image URL and portrait uses the vertical one.
        imageUrl = !SdkConfig.isPortrait ? popupDto.getHorizontalUrl() : popupDto.getVerticalUrl();
        jumpUrl = popupDto.getJumpUrl();
        displayOptions = new DisplayOptions.Builder().setCacheable(true).build();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.gcsdk_limit_welfare_dialog, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        // Back key and taps outside both record the NOTHING_BACK button type.
        statsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
        dismiss();
    }

    @Override
    protected void initView(View view) {
        bodyImage = (ImageView) view.findViewById(R.id.gcsdk_dialog_body);
        closeIcon = (ImageView) view.findViewById(R.id.gcsdk_close_icon);
        packageContentLayout = view.findViewById(R.id.gcsdk_package_content_layout);
        appIcon = (ImageView) view.findViewById(R.id.gcsdk_app_icon);
        packageNameText = (TextView) view.findViewById(R.id.gcsdk_package_name);
        packageContentText = (TextView) view.findViewById(R.id.gcsdk_package_content);
        welfareLayout = (LinearLayout) view.findViewById(R.id.gcsdk_welfare_layout);
        welfareHorLayout = (LinearLayout) view.findViewById(R.id.gcsdk_welfare_hor_layout);
        welfareScrollView = (ScrollView) view.findViewById(R.id.gcsdk_welfare_scv);
        welfareHorScrollView = (HorizontalScrollView) view.findViewById(R.id.gcsdk_welfare_hor_scv);
        commitButton = (ImageView) view.findViewById(R.id.gcsdk_commit_button);
        // All three views share this fragment's onClick, which tells them apart by view id.
        bodyImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    protected void onFragmentStart() {
        ImageLoaderHelper.getInstance().loadImage(imageUrl, bodyImage, displayOptions);
        Logger.debug(TAG, popupDto.getVoucherList() == null ? 0 : popupDto.getVoucherList().size());
        // Vouchers take precedence over gifts. When both lists are null or empty, no section
        // visibility is changed and the layout defaults stay.
        if (popupDto.getVoucherList() != null && popupDto.getVoucherList().size() > 0) {
            for (PopupVoucherDto dto : popupDto.getVoucherList()) {
                WelfareItem item = new WelfareItem(getContext());
                item.setData(dto);
                // In landscape, items go into welfareLayout inside the vertical ScrollView; in
                // portrait, they go into welfareHorLayout inside the HorizontalScrollView.
                if (!SdkConfig.isPortrait) {
                    Logger.debug(TAG, "add1:" + dto.toString());
                    welfareLayout.addView(item);
                } else {
                    welfareHorLayout.addView(item);
                    Logger.debug(TAG, "add2:" + dto.toString());
                }
            }
            // Only the scroll view matching the orientation is shown, and the gift section is
            // hidden.
            if (!SdkConfig.isPortrait) {
                welfareScrollView.setVisibility(View.VISIBLE);
                welfareHorScrollView.setVisibility(View.GONE);
                Logger.debug(TAG, "mScrollView:" + welfareScrollView.getVisibility());
            } else {
                welfareScrollView.setVisibility(View.GONE);
                welfareHorScrollView.setVisibility(View.VISIBLE);
                Logger.debug(TAG, "mHorizontalScrollView:" + welfareScrollView.getVisibility());
            }
            packageContentLayout.setVisibility(View.GONE);
        } else if (popupDto.getGiftList() != null && popupDto.getGiftList().size() > 0) {
            welfareScrollView.setVisibility(View.GONE);
            welfareHorScrollView.setVisibility(View.GONE);
            packageContentLayout.setVisibility(View.VISIBLE);
            // The app icon replaces the layout's image only when one is returned.
            Drawable drawable = SdkUtil2.getAppIcon(getContext());
            if (drawable != null) {
                appIcon.setImageDrawable(drawable);
            }
            // Only the first gift is shown; any further gifts are ignored.
            PopupGiftDto giftDto = popupDto.getGiftList().get(0);
            packageNameText.setText(giftDto.getGiftName());
            packageContentText.setText(giftDto.getGiftContent());
        }
    }

    /**
     * Returns this so the setter can be chained after newInstance.
     */
    public BaseDialogFragment setDismissCallback(DialogQueueManager.DialogListener cb) {
        this.dismissCallback = cb;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The close icon only closes; the body and commit button follow jumpUrl, and do nothing
        // without one.
        if (v.getId() == R.id.gcsdk_close_icon) {
            statsMap.put_(BuilderMap.CLOSE_BUTTON_TYPE);
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
            dismiss();
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            // The view id only chooses the recorded button type.
            if (v.getId() == R.id.gcsdk_dialog_body) {
                statsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            } else if (v.getId() == R.id.gcsdk_commit_button) {
                statsMap.put_(BuilderMap.COMMIT_BUTTON_TYPE);
            }
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
            // The click stat is already recorded, so an unsupported URL counts as a click but
            // leaves the dialog open.
            if (!ServiceLocator.isUrlSupported(jumpUrl)) {
                return;
            }
            // An in-SDK URL goes through the event bus while HomeActivity is running; otherwise
            // HomeActivity is started with CLEAR_TOP and the URL as its "tab" extra.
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
            // The dialog is dismissed only after routing has started.
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissCallback != null) {
            dismissCallback.onDialogDismissed();
        }
    }
}
