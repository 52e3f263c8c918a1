package com.nearme.game.service.overseaassetstransfer.viewmodel;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.nearme.game.service.overseaassetstransfer.request.AssetsTransferRequest;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * Asks the server whether the oversea account's assets may move to the mainland account: 200, or
 * the code of the refusal.
 */
public class MainlandAccountValidationViewModel extends ViewModel {
    private final MutableLiveData<ResultDto> validationLiveData = new MutableLiveData<>();

    public LiveData<ResultDto> getValidationLiveData() {
        return validationLiveData;
    }

    public void validate(String overseaToken, String mainlandToken) {
        new AssetsTransferRequest(UrlConfig.ASSET_VALIDATE_URL, ResultDto.class,
                "overseaToken", overseaToken, "mainlandToken", mainlandToken).send(validationLiveData);
    }
}
