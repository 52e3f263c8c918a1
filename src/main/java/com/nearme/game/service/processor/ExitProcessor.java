/*
 * Fetches the exit pop-up for this app key, then opens ExitActivity whether or not the fetch
 * succeeded. The activity gets a Messenger together with the request's code and seq. The ApiResult
 * it sends back through that Messenger reaches the request's ResultHandler on the main thread.
 */
package com.nearme.game.service.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.game.sdk.domain.dto.ExitPopupDto;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.exit.ExitActivity;
import com.nearme.gamecenter.sdk.operation.request.ExitPopupRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * The game's exit: the exit guide's operation content is fetched (kept for the guide as
 * "key_exit"), then ExitActivity shows the guide and answers the request.
 */
public class ExitProcessor extends BaseRequestProcessor {

    public ExitProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);
    }

    @Override
    public void process() {
        NetworkManager.getInstance().sendRequest(new ExitPopupRequest(SdkConfig.getAppKey()),
                new ResponseListener<ExitPopupDto>() {
                    @Override
                    public void onResponse(ExitPopupDto popup) {
                        // An id of 0 counts as no pop-up, so a saved one from an earlier exit is
                        // removed rather than shown again.
                        if (popup != null && popup.getId() != 0) {
                            PreferenceUtil.getInstance().putString("key_exit", JsonUtil.toJson(popup));
                        } else {
                            PreferenceUtil.getInstance().remove("key_exit");
                        }
                        showGuide();
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // On error the preference is left as it was, so the guide may use a pop-up
                        // saved by an earlier exit.
                        showGuide();
                    }
                });
    }

    private void showGuide() {
        // The handler runs on the main looper, so the reply is handled on the main thread whatever
        // thread the activity sends from.
        Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message's obj must be a Bundle holding a serializable ApiResult under
                // "result", which is passed on to the game unchanged.
                handler.onResult((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
                return true;
            }
        }));
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.putExtra("key_messager", replies);
        intent.putExtra("key_request_code", request.requestCode);
        intent.putExtra("key_seq", request.seq);
        IntentLauncher.startActivity(context, intent);
    }
}
