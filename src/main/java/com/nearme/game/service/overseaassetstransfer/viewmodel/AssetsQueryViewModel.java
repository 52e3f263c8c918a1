package com.nearme.game.service.overseaassetstransfer.viewmodel;

import com.heytap.game.sdk.domain.dto.asset.GameAssetResp;
import com.nearme.game.service.overseaassetstransfer.request.AssetsTransferRequest;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * The assets of an oversea account that can move to a mainland account, and the nonce of the
 * transfer.
 */
public class AssetsQueryViewModel extends ViewModel {
    private final MutableLiveData<GameAssetResp> assetsLiveData = new MutableLiveData<>();

    public LiveData<GameAssetResp> getAssetsLiveData() {
        return assetsLiveData;
    }

    public void queryAssets(String overseaToken) {
        new AssetsTransferRequest(UrlConfig.ASSET_QUERY_URL, GameAssetResp.class, "token", overseaToken)
                .send(assetsLiveData);
    }
}
