package com.nearme.gamecenter.sdk.operation.welfare.sign.listener;

import com.heytap.game.sdk.domain.dto.SigninLotteryDto;

/**
 * Hears the award of a sign-in.
 */
public interface SignResponseListener {
    void responseSuccess(SigninLotteryDto dto);
}
