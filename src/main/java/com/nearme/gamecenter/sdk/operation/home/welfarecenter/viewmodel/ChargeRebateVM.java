/*
 * Holds a rebate page's state in two LiveData streams: a live activity goes to rebateRespLiveData,
 * and a missing or ended one goes to activityOverLiveData. Data come in through setRebateResp,
 * either straight from a caller or from the network response of loadRebateResp, and both paths get
 * the same check. A network error is only logged, so neither stream changes and the page keeps its
 * current state.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewmodel;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.home.dialog.request.RebateRequest;
import com.nearme.network.internal.NetWorkError;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * The charge rebate activity a rebate page shows: the one it is given, or the one the server
 * answers. An activity whose time has run out is "over" instead.
 */
public class ChargeRebateVM extends ViewModel {
    private static final String TAG = "ChargeRebateVM";
    private final MutableLiveData<RebateResp> rebateRespLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResultDto> activityOverLiveData = new MutableLiveData<>();

    public void loadRebateResp() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // With no account service the token is null, and the request is sent anyway.
        String token = account == null ? null : account.getGameOrSdkToken();
        NetworkManager.getInstance().sendRequest(new RebateRequest(token, SdkConfig.getAppKey()),
                new ResponseListener<RebateResp>() {
                    @Override
                    public void onResponse(RebateResp response) {
                        setRebateResp(response);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Only logged. Observers get neither data nor the "over" signal.
                        Logger.d(TAG, "rebate not loaded: " + error.getMessage());
                    }
                });
    }

    public void setRebateResp(RebateResp rebateResp) {
        // A null response, or a countdown of zero or less, counts as over: 0 ends it and 1 shows
        // it. The empty ResultDto is only a signal and carries no content.
        if (rebateResp == null || rebateResp.getCountDownTime() <= 0) {
            activityOverLiveData.setValue(new ResultDto());
        } else {
            rebateRespLiveData.setValue(rebateResp);
        }
    }

    /**
     * Returned as LiveData so that observers can read values but not set them.
     */
    public LiveData<RebateResp> getRebateRespLiveData() {
        return rebateRespLiveData;
    }

    public LiveData<ResultDto> getActivityOverLiveData() {
        return activityOverLiveData;
    }
}
