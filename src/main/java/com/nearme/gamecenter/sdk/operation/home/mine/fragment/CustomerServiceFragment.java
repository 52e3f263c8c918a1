/*
 * Builds the customer-service page inside a dialog fragment: an FAQ web view, the SDK version, an
 * optional VIP online-service entry and a manual plugin upgrade check. parseArguments supplies the
 * title and the FAQ url, initView wires the views and starts the VIP and upgrade work, and
 * onFragmentStart loads the FAQ. The upgrade flow shares versionsLoaded, pendingUpgrade and the
 * clickability of upgradeTv. checkPluginVersion asks PluginManager for upgrades,
 * updateVersionsView records the newest matching entry, and a later tap either re-checks or opens
 * the dialog whose confirm button starts the upgrade and finishes the host activity.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.user.VipDto;
import com.heytap.whoops.domain.dto.UpgradeDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.widget.SansTextView;
import com.nearme.gamecenter.sdk.framework.cloud.CloudConfigImpl;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.plugin.PluginManager;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.web.util.WebViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.webview.browser.NearmeBrowser;

import java.util.List;

public class CustomerServiceFragment extends AbstractDialogFragment {
    private static final String TAG = "CustomerServiceFragment";
    private NearmeBrowser faqWebView;
    /**
     * Set only from the "url" argument and read by loadWebFaq. A bundle without that key leaves it
     * null.
     */
    private String url;

    private SansTextView versionTv;
    private SansTextView upgradeTv;

    /**
     * Becomes true after the first successful check and is never reset, so it decides whether a
     * tap on upgradeTv re-runs the check or acts on the result.
     */
    private boolean versionsLoaded = false;
    /**
     * Newest qualifying upgrade entry seen so far. It is never cleared, so it survives later
     * checks and is what onUpgradeClicked passes to PluginManager.upgrade.
     */
    private UpgradeDto pendingUpgrade;

    /**
     * Created on first need and then reused, so its listener is attached only once.
     */
    private UpdateAlertDialog updateDialog;
    private View telArea;
    private View upgradeArea;

    @Override
    protected void parseArguments(Bundle arguments) {
        title = getContext().getString(R.string.gcsdk_kefu);
        url = arguments.getString("url");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gcsdk_kefu_frag_layout, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders the whole content view in a software layer on API levels where setLayerType
            // exists.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return view;
    }

    @Override
    protected void initView(View rootView) {
        faqWebView = rootView.findViewById(R.id.web_faq);
        TextView telTv = rootView.findViewById(R.id.tv_tel_num);
        // Replaces the number from the layout with another string resource when SdkConfig reports
        // that build.
        if (SdkConfig.isOnePlus()) {
            telTv.setText(getContext().getString(R.string.gcsdk_oneplus_kefu_tel));
        }
        telArea = rootView.findViewById(R.id.tel_area);
        versionTv = rootView.findViewById(R.id.gcsdk_version_tv);
        // The version label is a fixed string and is not read from the installed plugin.
        versionTv.setText("v3.091.01");
        upgradeTv = rootView.findViewById(R.id.gcsdk_upgrade_tx);
        upgradeArea = rootView.findViewById(R.id.gcsdk_upgrade_area);

        // Reads the number at click time, so an empty label does nothing. Because the area is
        // hidden just below, this listener only runs if the area is shown again.
        telArea.setOnClickListener(view -> {
            String telNum = telTv.getText().toString();
            if (!TextUtils.isEmpty(telNum)) {
                dialTel(telNum);
            }
        });
        // 隐藏电话客服区域
        telArea.setVisibility(View.GONE);
        addVipEntry(rootView);
        // The cloud switch defaults to true, so the upgrade check runs unless the config
        // explicitly turns it off.
        if (CloudConfigImpl.getInstance().getBoolean("ManualUpgradeSwitch", true)) {
            checkPluginVersion();
        } else {
            upgradeArea.setVisibility(View.GONE);
        }
    }

    /**
     * 检查插件是否有新版本
     */
    private void checkPluginVersion() {
        Logger.d(TAG, new Object[]{"checkPluginVersion"});
        // Shows the "checking" text in green while the request is pending. This method is also the
        // retry path, so it resets both text and colour each time.
        upgradeTv.setVisibility(View.VISIBLE);
        upgradeTv.setText(getContext().getResources().getString(R.string.gcsdk_plugin_checking_new_version));
        upgradeTv.setTextColor(getContext().getResources().getColor(R.color.gcsdk_framework_main_theme_green_2));
        PluginManager.checkUpgrade(getPluginActivity(), new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                // The failure payload is assumed to be a String message. A different type would
                // throw ClassCastException here.
                String s = (String) o;
                Logger.d(TAG, new Object[]{s});
                StatHelper.statCategory(getPluginActivity(), "100166", "103", true, null, null, true);
                upgradeTv.setClickable(true);
                // The text changes back to a "check" prompt and clicking is re-enabled.
                // versionsLoaded stays false, so the next tap runs checkPluginVersion again.
                upgradeTv.setText(getContext().getResources().getText(R.string.gcsdk_plugin_check_new_version));
            }

            @Override
            public void onSuccess(Object o) {
                updateVersionsView((List<UpgradeDto>) o);
            }
        });
        // The listener is reattached on every check and clicking is disabled until one of the
        // callbacks re-enables it.
        upgradeTv.setOnClickListener(this::onUpgradeClick);
        upgradeTv.setClickable(false);
    }

    private void onUpgradeClick(View v) {
        // 版本信息未加载时重新检查
        if (versionsLoaded == false) {
            StatHelper.statCategory(getPluginActivity(), "100166", "104", true, null, null, true);
            checkPluginVersion();
        } else {
            StatHelper.statCategory(getPluginActivity(), "100166", "102", true, null, null, true);
            // Once the plugin has already been upgraded, a tap only shows a toast and never
            // reopens the dialog.
            if (PluginManager.hasUpgraded()) {
                // 插件已升级，提示用户
                ToastUtil.show(getActivity(), getPluginActivity().getResources().getString(R.string.gcsdk_plugin_has_upgrade_toast));
                return;
            }
            // After a check that found nothing newer, pendingUpgrade may be null and the tap does
            // nothing.
            if(pendingUpgrade != null){
                showUpgradeDialog();
            }
        }
    }

    private void showUpgradeDialog() {
        Logger.d(TAG, new Object[]{"upgradePlugin"});
        if (updateDialog == null) {
            updateDialog = UpdateAlertDialog.newInstance()
                    .setOnUpgradeClickListener(this::onUpgradeClicked);
        }
        updateDialog.show(getFragmentManager(), "upgrade_dialog");
    }

    private void onUpgradeClicked(View v) {
        StatHelper.statCategory(getPluginActivity(), "100166", "106", true, null, null, true);
        upgradeTv.setText(getContext().getResources().getString(R.string.gcsdk_plugin_check_new_version));
        // Starts the upgrade with the recorded entry, closes the dialog and then finishes the host
        // activity, which closes this page with it.
        PluginManager.upgrade(getActivity(), pendingUpgrade, false);
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        getActivity().finish();
    }

    private void updateVersionsView(List<UpgradeDto> versionDtos) {
        Logger.d(TAG, new Object[]{"updateVersionsView"});
        boolean hasNewVersion = false;
        versionsLoaded = true;
        // An empty list falls through to the "newest version" branch below.
        if (versionDtos.size() <= 0) {
            hasNewVersion = false;
        } else {
            for (UpgradeDto vd : versionDtos) {
                // Only entries whose category is "plugin" and plugin type is "game_inlay" are
                // considered, ignoring case. All others are skipped.
                if ("plugin".equalsIgnoreCase(vd.getCatType()) && "game_inlay".equalsIgnoreCase(vd.getPluginType())) {
                    int newVersion = vd.getVerCode();
                    Logger.d(TAG, "newVersion:" + newVersion);
                    // When several entries are newer, the highest version wins and the stat
                    // event fires for each. For example, with installed 100 and entries 120 then
                    // 110, pendingUpgrade is the 120 entry.
                    if (SdkUtil2.getPluginVersion(getPluginActivity()) < newVersion) {
                        // 如果版本小于服务器版本
                        //需更新插件版本
                        hasNewVersion = true;
                        if (pendingUpgrade == null || pendingUpgrade.getVerCode() < newVersion) {
                            pendingUpgrade = vd;
                        }

                        upgradeTv.setText(getContext().getResources().getText(R.string.gcsdk_plugin_has_new_version));
                        upgradeTv.setClickable(true);
                        StatHelper.statCategory(getPluginActivity(), "100166", "101", true, null, null, true);
                    }
                }
            }
        }

        // Reached when no qualifying entry was newer than the installed plugin. The label turns
        // grey and clicking stays disabled, while any pendingUpgrade from an earlier check is
        // kept.
        if (!hasNewVersion) {
            // 已是最新版本
            upgradeTv.setText(getContext().getResources().getText(R.string.gcsdk_plugin_newest_version));
            upgradeTv.setTextColor(getContext().getResources().getColor(R.color.gcsdk_white_55));
            upgradeTv.setClickable(false);
        }
    }

    @Override
    protected void onFragmentStart() {
        // The FAQ page is reloaded each time the fragment starts.
        loadWebFaq();
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {
    }

    private void loadWebFaq() {
        faqWebView.setVisibility(View.VISIBLE);
        // The client is installed before loadUrl so that the first page load already goes through
        // it.
        WebViewHelper.setWebViewClient(getPluginActivity(), faqWebView);
        WebViewHelper.loadUrl(faqWebView, url);
    }

    private void addVipEntry(View rootView) {
        // Without the switch DTO no VIP entry is added. Without an account service the entry is
        // shown at level 0. Otherwise the level comes from an asynchronous VIP lookup, and a
        // failed lookup also falls back to 0.
        final PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        SdkSwitchDto sdkSwitchDto = preloadInterface.getSdkSwitchDto();
        if (sdkSwitchDto == null) {
            return;
        }
        AccountInterface ai = ServiceLocator.getService(AccountInterface.class);
        int vipLevel = 0;
        if (ai == null) {
            showVipEntry(vipLevel, preloadInterface, rootView);
            return;
        }
        ai.getVipDto(new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                showVipEntry(0, preloadInterface, rootView);
            }

            @Override
            public void onSuccess(Object o) {
                int vipLevel = ((VipDto) o).getLevel();
                showVipEntry(vipLevel, preloadInterface, rootView);
            }
        }, true);
    }

    private void showVipEntry(int vipLevel, PreloadInterface preloadInterface, View rootView) {
        // Two gates apply before anything is inflated: the game-center app must be launchable and
        // the customer-service switch must allow access.
        if (!AppLauncher.canLaunchGcApp(getPluginActivity())) {
            return;
        }
        if (!isVipEntryAllowed()) {
            return;
        }
        SdkSwitchDto sdkSwitchDto = preloadInterface.getSdkSwitchDto();
        ViewStub vs = rootView.findViewById(R.id.vs_vip);
        // A ViewStub inflates once and replaces itself, so this runs at most once per root view.
        View vipLayout = vs.inflate();
        // Without a configured threshold the level is forced to 0 and the second label is always
        // used. For example, with a threshold of 3, level 5 gets the first label and level 2 gets
        // the second.
        if (sdkSwitchDto == null || sdkSwitchDto.getOnlineServiceVipLevel() == null) {
            // 如果没传
            vipLevel = 0;
        }

        TextView labelTv = vipLayout.findViewById(R.id.vip_desc);
        // Levels at or above the configured OnlineServiceVipLevel get the first label.
        if (sdkSwitchDto != null && sdkSwitchDto.getOnlineServiceVipLevel() != null
                && vipLevel >= sdkSwitchDto.getOnlineServiceVipLevel()) {
            labelTv.setText(R.string.gcsdk_kefu_vip_content);
        } else {
            labelTv.setText(R.string.gcsdk_kefu_vip_content2);
        }

        StatHelper.statCategory(getPluginActivity(), "100157", "5726", true, null, null, true);

        vipLayout.setOnClickListener(this::onVipServiceClicked);
    }

    private void onVipServiceClicked(View view) {
        StatHelper.statCategory(getPluginActivity(), "100157", "5727", true, null, null, true);
        // Hands the online-service URI and three key/value pairs to c, then calls m.
        new c(getPluginActivity(), "oaps://gc/online/service").a("jump_scene", "/home/customer")
                .a("enterId", "11")
                .a("goback", "1")
                .m();
    }

    private boolean isVipEntryAllowed() {
        final PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        // The checks are evaluated in order and stop at the first missing piece, so any null along
        // the chain yields false.
        return (preloadInterface != null && preloadInterface.getSdkSwitchDto() != null &&
                preloadInterface.getSdkSwitchDto().getCustomerServiceSwitch() != null
                && preloadInterface.getSdkSwitchDto().getCustomerServiceSwitch().getAllowAccess());
    }

    private void dialTel(String tel) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            // The dialer starts only if some activity resolves ACTION_DIAL. Any exception is
            // caught, so a failure leaves the page unchanged.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }


}
