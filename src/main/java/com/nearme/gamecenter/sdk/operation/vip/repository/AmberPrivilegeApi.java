/*
 * Contract for fetching a game's privilege data asynchronously, with the outcome delivered through
 * a NetworkCallback instead of returned.
 */
package com.nearme.gamecenter.sdk.operation.vip.repository;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeResp;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;

public interface AmberPrivilegeApi {

    void fetchPrivilege(Context context, String sdkToken, String gameId, NetworkCallback<AmberPrivilegeResp> callback);
}
