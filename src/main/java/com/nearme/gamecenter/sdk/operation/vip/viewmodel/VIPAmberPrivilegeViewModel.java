/*
 * Holds the state of the privilege screen. A single request through the AmberPrivilegeApi service
 * fills four LiveData holders: privilege, user and level parts, plus the whole response in the
 * inherited liveData, which observers read through the getters. Before requesting, loadPrivileges
 * resolves a token from the account service, preferring the game token and falling back to the SDK
 * token. A failed request only shows a toast and leaves every holder unchanged.
 */
package com.nearme.gamecenter.sdk.operation.vip.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.amber.AmberLevelMsg;
import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeMsg;
import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeResp;
import com.heytap.game.sdk.domain.dto.amber.AmberUserMsg;
import com.nearme.gamecenter.sdk.framework.architecture.BaseViewModel;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.vip.model.VipAction;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberPrivilegeApi;

import o_androidx.lifecycle.MutableLiveData;

public class VIPAmberPrivilegeViewModel extends BaseViewModel<AmberPrivilegeResp> {

    private MutableLiveData<AmberUserMsg> userMsg = new MutableLiveData<>();
    private MutableLiveData<AmberLevelMsg> levelMsg = new MutableLiveData<>();
    private MutableLiveData<VipAction> actions = new MutableLiveData<>();
    private MutableLiveData<AmberPrivilegeMsg> privilegeMsg = new MutableLiveData<>();

    private AmberPrivilegeApi repository;


    public MutableLiveData<VipAction> getActions() {
        return actions;
    }

    public VIPAmberPrivilegeViewModel() {
        // Looked up once when the view model is built, so every load on this instance goes through
        // the same implementation.
        repository = ServiceLocator.getService(AmberPrivilegeApi.class);
    }

    public MutableLiveData<AmberUserMsg> getUserMsg() {
        return userMsg;
    }

    public MutableLiveData<AmberLevelMsg> getLevelMsg() {
        return levelMsg;
    }

    public MutableLiveData<AmberPrivilegeMsg> getPrivilegeMsg() {
        return privilegeMsg;
    }

    public void loadPrivileges(final Context context, String gamePackageName) {
        AccountInterface accountService = ServiceLocator.getService(AccountInterface.class);
        // With no account service registered the load ends quietly: no request is sent and no
        // toast is shown.
        if (accountService == null) {
            return;
        }
        String gameToken = accountService.getGameToken();
        // Example: an empty game token with SDK token "abc" sends "abc"; if both are empty,
        // nothing is requested and no callback or toast follows.
        if (TextUtils.isEmpty(gameToken)) {
            gameToken = accountService.getSdkToken();
        }
        if (!TextUtils.isEmpty(gameToken)) {
            repository.fetchPrivilege(context, gameToken, gamePackageName, new NetworkCallback<AmberPrivilegeResp>() {
                @Override
                public void onDtoResponse(AmberPrivilegeResp amberPrivilegeResp) {
                    handleResponse(amberPrivilegeResp);
                }

                // The three parts are published before the whole response, so an observer of
                // liveData sees the part holders already updated.
                private void handleResponse(AmberPrivilegeResp response) {
                    privilegeMsg.setValue(response.getAmberPrivilegeMsg());
                    userMsg.setValue(response.getAmberUserMsg());
                    levelMsg.setValue(response.getAmberLevelMsg());
                    liveData.setValue(response);
                }

                @Override
                public void onDtoIgnore(String code, String msg) {
                    // Only the message is shown; the code, such as "-1" for transport failures, is
                    // dropped.
                    ToastUtil.show(context, msg);
                }
            });
        }
    }
}
