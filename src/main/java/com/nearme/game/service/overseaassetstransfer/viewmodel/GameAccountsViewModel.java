/*
 * Pages through the players with one LiveData. Each call reads the account app's token and posts
 * it with a start offset and a page size. Each answer replaces the previous value, so observers
 * see one page at a time.
 */
package com.nearme.game.service.overseaassetstransfer.viewmodel;

import com.heytap.game.sdk.domain.dto.asset.GamePlayerResp;
import com.nearme.game.service.overseaassetstransfer.request.AssetsTransferRequest;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * The game roles of the account signed in to the account app (the oversea account being moved),
 * a page at a time.
 */
public class GameAccountsViewModel extends ViewModel {
    /**
     * requestGamePlayers asks for the first page: start 0, size 5.
     */
    private static final int PAGE_SIZE = 5;
    private final MutableLiveData<GamePlayerResp> gamePlayersLiveData = new MutableLiveData<>();

    public LiveData<GamePlayerResp> getGamePlayersLiveData() {
        return gamePlayersLiveData;
    }

    public void requestGamePlayers() {
        loadMoreGamePlayers(0, PAGE_SIZE);
    }

    public void loadMoreGamePlayers(int start, int size) {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // Without the account service the token is null and dropped from the body, so the request
        // carries only start and size.
        String token = account == null ? null : account.getUCToken(SdkUtil2.getApiPluginContext());
        new AssetsTransferRequest(UrlConfig.ASSET_PLAYERS_URL, GamePlayerResp.class,
                "token", token, "start", start, "size", size).send(gamePlayersLiveData);
    }
}
