/*
 * Asks the user to install the package named in GAME_CENTER_PACKAGE. parseArguments reads the
 * module and page ids and reports an exposure event. initView fills the texts, onFragmentStart
 * attaches one click handler to both buttons, and onClick reports the choice, then either
 * dismisses the dialog or calls openStore. A device check picks both the message text and the
 * install route: an app-store open with a ticket fetched over the network, or a web page.
 */
package com.nearme.gamecenter.sdk.operation.home.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.cdo.component.page.PageRequest;
import com.heytap.game.sdk.domain.dto.pushresource.PushTicketDto;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.push.request.PushTicketRequest;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.network.internal.NetWorkError;

import java.util.HashMap;
import java.util.Map;

public class ReloadGameCenterDialog extends AbstractDialogFragment implements View.OnClickListener {

    private static final String TAG = "ReloadGameCenterDialog";
    private static final String GAME_CENTER_PACKAGE = "com.nearme.gamecenter";
    private String moduleId;
    private String pageId;
    private TextView contentView2;
    private TextView leftButton;
    private TextView rightButton;

    @Override
    protected void parseArguments(Bundle arguments) {
        // Sets the title field from the base class; arguments must not be null, because getString
        // is called on them directly.
        title = getPluginActivity().getString(R.string.gcsdk_reload_game_center_title);
        moduleId = arguments.getString("module_id");
        pageId = arguments.getString("page_id");
        Logger.debug(TAG, "moduleId = " + moduleId + " , pageId = " + pageId, new Object[0]);
        HashMap<String, String> mapExpose = new HashMap<>();
        // moduleId and pageId are read before this call because reportEvent adds them to the map.
        reportEvent("5810", mapExpose);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.gcsdk_operation_install_app_layout, container, false);
        return contentView;
    }

    @Override
    public void onStart() {
        // After super.onStart the view exists; the root is forced to wrap its height, given a
        // rounded background, and the base class's closeButton is hidden.
        super.onStart();
        ViewGroup.LayoutParams lp = getView().getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getView().setLayoutParams(lp);
        getView().setBackgroundResource(com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_round_18_191927);
        closeButton.setVisibility(View.GONE);
    }


    @Override
    protected void initView(View target) {
        contentView2 = target.findViewById(R.id.tv_content);
        leftButton = target.findViewById(R.id.gcsdk_left_btn);
        rightButton = target.findViewById(R.id.gcsdk_right_btn);
        leftButton.setText(R.string.gcsdk_reload_game_center_cancel);
        rightButton.setText(R.string.gcsdk_reload_game_center_to_install);
        // Uses the same device check as openStore, so the message matches the route the install
        // button will take.
        contentView2.setText(DeviceUtil.isOppoOrRealmeOrOnPlus() ? R.string.gcsdk_reload_game_center_to_app_store_content : R.string.gcsdk_reload_game_center_to_h5_content);
    }

    @Override
    protected void onFragmentStart() {
        // Both buttons share onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gcsdk_left_btn) {
            Map<String, String> mapLeftClick = new HashMap<>();
            // Both choices report event 5811, with act_id 2 for cancel and 1 for install.
            mapLeftClick.put("act_id", String.valueOf(2));
            reportEvent("5811", mapLeftClick);
            dismiss();
        } else if (v.getId() == R.id.gcsdk_right_btn) {
            Map<String, String> mapRightClick = new HashMap<>();
            mapRightClick.put("act_id", String.valueOf(1));
            reportEvent("5811", mapRightClick);
            openStore();
        }
    }

    /**
     * 本品牌设备用应用市场安装游戏中心，其它设备则用h5方式安装
     */
    private void openStore() {
        if (DeviceUtil.isOppoOrRealmeOrOnPlus()) {
            // Both success and failure open the store from the current top activity. A failed
            // request or a null response sends an empty ticket. The dialog stays open until the
            // network call returns and is dismissed from the callback.
            PushTicketRequest request = new PushTicketRequest(SdkConfig.getToken(), GAME_CENTER_PACKAGE, 1);
            NetworkManager.getInstance().sendRequest(request, new ResponseListener<PushTicketDto>() {
                @Override
                public void onResponse(PushTicketDto pushTicketDto) {
                    String ticket = pushTicketDto != null ? pushTicketDto.getTicket() : "";
                    Activity topActivity = BaseActivity.getTopActivity();
                    AppLauncher.openAppStore(topActivity, GAME_CENTER_PACKAGE, "gcsdk_gr", ticket);
                    dismiss();
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    Activity topActivity = BaseActivity.getTopActivity();
                    AppLauncher.openAppStore(topActivity, GAME_CENTER_PACKAGE, "gcsdk_gr", "");
                    dismiss();
                }
            });
        } else {
            // The PageRequest is built while the plugin activity is still attached. The page is
            // started through a main-thread post, and dismiss runs at once, before the posted
            // openPage.
            final PageRequest page = new PageRequest(getPluginActivity(), "https://gamecenter.example/about/?ivk_sa=1024320u");
            MainThreadHandler mainThreadHandler = new MainThreadHandler();
            mainThreadHandler.post(() -> openPage(page));
            dismiss();
        }
    }

    private static void openPage(PageRequest page) {
        page.start();
    }

    /**
     * Adds module_id and page_id to the caller's own map, null if the arguments lacked them, and
     * reports it under the fixed id 100158.
     */
    private void reportEvent(String eventId, Map map) {
        map.put("module_id", moduleId);
        map.put("page_id", pageId);
        StatHelper.statMapped(getPluginActivity(), "100158", eventId, null, map, true);
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }
}
