/*
 * Contract for fetching a game's welfare data asynchronously, with the outcome delivered through a
 * NetworkCallback instead of returned.
 */
package com.nearme.gamecenter.sdk.operation.vip.repository;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.amber.AmberWelfareResp;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;

public interface AmberWelfareApi {

    void fetchWelfare(Context context, String sdkToken, String gameId, NetworkCallback<AmberWelfareResp> callback);
}
