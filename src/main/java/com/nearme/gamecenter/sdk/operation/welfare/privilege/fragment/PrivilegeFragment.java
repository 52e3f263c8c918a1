/*
 * Builds the base page, then starts two independent loads. A VIP detail request fills a header
 * card inserted at the top of the content, and an amber privileges view model's live data adds one
 * white line per privilege. Either load can hide the no-data hint by itself. Their order of
 * arrival does not matter, because the card is always inserted at index 0.
 */
package com.nearme.gamecenter.sdk.operation.welfare.privilege.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeMsg;
import com.heytap.game.sdk.domain.dto.user.VipDetailDto;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.vip.item.VIPDetailHeaderItem;
import com.nearme.gamecenter.sdk.operation.vip.request.VipDetailRequest;
import com.nearme.gamecenter.sdk.operation.vip.viewmodel.VIPAmberPrivilegeViewModel;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The VIP privileges page (fragment key 16): the player's VIP (amber) card over the amber
 * privileges, both from the server.
 */
public class PrivilegeFragment extends WelfarePageFragment {
    private static final String TAG = "PrivilegeFragment";

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_privilege_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The card is created up front but only added once the detail arrives; on an ignored
        // answer it is never added.
        final VIPDetailHeaderItem card = new VIPDetailHeaderItem(mActivity);
        // This page asks for a token that may be a game, SDK or UC token.
        String token = ServiceLocator.getService(AccountInterface.class).getGameOrSdkOrUCToken();
        NetworkManager.getInstance().sendRequest(new VipDetailRequest(token), new NetworkCallback<VipDetailDto>() {
            @Override
            public void onDtoResponse(VipDetailDto detail) {
                loadingView.hideLoading();
                card.setData(detail);
                // Index 0 keeps the card above any privilege lines that arrived first.
                content.addView(card, 0);
            }

            @Override
            public void onDtoIgnore(String code, String message) {
                // An ignored answer is only logged; the no-data hint stays unless privileges
                // arrive.
                Logger.debug(TAG, "no VIP card:", code, message);
            }
        });
        VIPAmberPrivilegeViewModel privileges = new VIPAmberPrivilegeViewModel();
        // The activity is the lifecycle owner, so privilege updates follow the activity's
        // lifecycle rather than this fragment's view.
        privileges.getPrivilegeMsg().observe(mActivity, this::showPrivileges);
        privileges.loadPrivileges(mActivity, SdkConfig.getGamePackageName());
        return view;
    }

    private void showPrivileges(AmberPrivilegeMsg privileges) {
        // A null message or null list is skipped without hiding the hint; an empty list hides the
        // hint but adds no lines.
        if (privileges == null || privileges.getPrivileges() == null) {
            return;
        }
        loadingView.hideLoading();
        for (String privilege : privileges.getPrivileges()) {
            TextView line = new TextView(mActivity);
            line.setTextColor(0xFFFFFFFF);
            line.setText(privilege);
            content.addView(line);
        }
    }
}
