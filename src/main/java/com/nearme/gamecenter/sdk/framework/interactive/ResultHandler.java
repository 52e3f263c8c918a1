package com.nearme.gamecenter.sdk.framework.interactive;

import com.nearme.game.sdk.common.model.ApiResult;

/**
 * Takes the result of a game request, to send it back to the game.
 */
public interface ResultHandler {

    void onResult(ApiResult result);
}
