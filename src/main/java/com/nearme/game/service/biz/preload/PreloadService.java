/*
 * A single shared instance loads data ahead for the SDK through NetworkManager's asynchronous
 * requests: the game's switch settings, the pay lock message and the activities' red dots. Each
 * load returns before its answer comes. The callbacks store what arrives: switches in a volatile
 * field that getSdkSwitchDto reads, the pay lock message in SdkConfig and in the preferences. An
 * ignored answer is only logged and leaves earlier values in place.
 */
package com.nearme.game.service.biz.preload;

import android.content.Context;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.request.impl.PayLockRequest;
import com.nearme.gamecenter.sdk.framework.network.request.impl.SdkSwitchRequest;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

/**
 * Loads ahead what the SDK's parts read later: the switches at init, and after a login the pay
 * lock and the red dots of the activities.
 */
public class PreloadService implements PreloadInterface {
    private static final String TAG = "PreloadService";
    private static final String KEY_PAY_LOCK_SIGN_FAIL = "SP_KEY_PAY_LOCK_SIGN_FAIL";
    private static final PreloadService INSTANCE = new PreloadService();
    /**
     * Written by the request's callback and read through getSdkSwitchDto; volatile makes the
     * stored reference visible to the reading thread without a lock.
     */
    private volatile SdkSwitchDto sdkSwitchDto;

    private PreloadService() {
    }

    public static PreloadService getInstance() {
        return INSTANCE;
    }

    @Override
    public SdkSwitchDto getSdkSwitchDto() {
        return sdkSwitchDto;
    }

    /** Fetches the switches of the game; until they come (or if they do not) there are none. */
    public void loadSdkSwitch() {
        NetworkManager.getInstance().sendRequest(new SdkSwitchRequest(SdkConfig.getAppId()),
                new NetworkCallback<SdkSwitchDto>() {
                    @Override
                    public void onDtoResponse(SdkSwitchDto dto) {
                        // Each answered request replaces the whole object; an ignored request
                        // keeps the previous one, which is null until the first answer arrives.
                        sdkSwitchDto = dto;
                    }

                    @Override
                    public void onDtoIgnore(String code, String message) {
                        Logger.warn(TAG, "no switches: " + code + " " + message);
                    }
                });
    }

    @Override
    public void loadPayLockData(String token, Context context, boolean refresh) {
        NetworkManager.getInstance().sendRequest(new PayLockRequest(token), new NetworkCallback<ResultDto>() {
            @Override
            public void onDtoResponse(ResultDto dto) {
                // Only the code "200" stores the message. Any other code, like an ignored answer,
                // leaves SdkConfig.payLockSignFail and the stored preference as they were. The
                // same text goes to both, so they agree.
                if ("200".equals(dto.getCode())) {
                    SdkConfig.payLockSignFail = dto.getMsg();
                    PreferenceUtil.getInstance().putString(KEY_PAY_LOCK_SIGN_FAIL, dto.getMsg());
                }
            }

            @Override
            public void onDtoIgnore(String code, String message) {
                Logger.warn(TAG, "no pay lock: " + code + " " + message);
            }
        });
    }

    @Override
    public void loadPullAllActivity(String token) {
        RedDotManager.getInstance().pullRedDotData(token);
    }
}
