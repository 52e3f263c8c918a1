/*
 * Holds one LiveData for the authorize answer. Each authorize() call posts both tokens and the
 * ticket, then sets the ResultDto, or null on a network error, into it.
 */
package com.nearme.game.service.overseaassetstransfer.viewmodel;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.nearme.game.service.overseaassetstransfer.request.AssetsTransferRequest;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * Authorizes the move of the oversea account's assets to the mainland account, with the ticket of
 * the account verification.
 */
public class AssetTransferAuthorizeViewModel extends ViewModel {
    private final MutableLiveData<ResultDto> authorizeLiveData = new MutableLiveData<>();

    public LiveData<ResultDto> getAuthorizeLiveData() {
        return authorizeLiveData;
    }

    /**
     * A null token or ticket is left out of the body rather than sent as null.
     */
    public void authorize(String overseaToken, String mainlandToken, String ticket) {
        new AssetsTransferRequest(UrlConfig.ASSET_AUTHORIZE_URL, ResultDto.class,
                "overseaToken", overseaToken, "mainlandToken", mainlandToken, "ticket", ticket)
                .send(authorizeLiveData);
    }
}
