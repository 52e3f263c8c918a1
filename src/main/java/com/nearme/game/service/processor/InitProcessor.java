package com.nearme.game.service.processor;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.service.biz.preload.PreloadService;
import com.nearme.game.service.initialize.initprocessor.DefaultInitRequest;
import com.nearme.game.service.initialize.initprocessor.task.SettingInit;
import com.nearme.game.service.ipc.IConnect;
import com.nearme.game.service.ipc.ServiceBridge;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.ad.MixAdHelper;
import com.nearme.gamecenter.sdk.framework.config.OpenIdHelper;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.util.Arrays;
import java.util.List;

/**
 * Init of the game: reads the device ids, then runs each init task with the game's settings. A
 * task that refuses init (c) ends it with a failure; otherwise the ad SDK starts, the game
 * assistant is told, and init succeeds.
 */
public class InitProcessor extends BaseRequestProcessor {
    private static final String TAG = "InitProcessor";
    private final List<DefaultInitRequest> tasks = Arrays.<DefaultInitRequest>asList(new SettingInit());
    private String refusal;

    public InitProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);
    }

    @Override
    public void process() {
        // The ids are read once a process; a later init goes straight to its tasks.
        if (OpenIdHelper.isInitialized()) {
            runTasks();
        } else {
            OpenIdHelper.init(context, this::runTasks);
        }
    }

    private void runTasks() {
        for (DefaultInitRequest task : tasks) {
            task.afterOpenIdInit(context, appContext, request, this);
            if (refusal != null) {
                Logger.warn(TAG, task.tag() + " refused init " + refusal);
                StatHelper.statAppInit(context, false, refusal);
                SdkUtil2.setInitFailed(true);
                onFailure(refusal);
                return;
            }
        }
        MixAdHelper.initMixAd(context);
        StatHelper.statAppInit(context, true, "");
        SdkUtil2.setInitFailed(false);
        PreloadService.getInstance().loadSdkSwitch();
        ServiceBridge.getInstance().bindService(appContext, new IConnect() {
            @Override
            public void onConnected() {
                ServiceBridge.getInstance().initSuccess(SdkConfig.getGamePackageName());
            }

            @Override
            public void onDisconnected() {
            }
        });
        onSuccess();
    }

    /**
     * Refuses init with the given reason; the game gets it as a failure and is not served.
     */
    public void c(String reason) {
        refusal = reason;
    }
}
