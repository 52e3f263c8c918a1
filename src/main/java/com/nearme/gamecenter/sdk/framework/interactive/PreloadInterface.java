package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;

/**
 * What init and login preload from the server: the SDK's switches, the pay lock, the activities.
 */
public interface PreloadInterface {

    SdkSwitchDto getSdkSwitchDto();

    /** Loads whether pay is locked for the account of this token. */
    void loadPayLockData(String token, Context context, boolean refresh);

    /** Loads the operation activities that the account of this token takes part in. */
    void loadPullAllActivity(String token);
}
