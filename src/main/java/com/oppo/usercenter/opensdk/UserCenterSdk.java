package com.oppo.usercenter.opensdk;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.network.internal.NetWorkError;
import com.oppo.usercenter.opensdk.adapter.impl.AdapterProvider;
import com.oppo.usercenter.opensdk.callback.RequestCallback;
import com.oppo.usercenter.opensdk.proto.result.BaseResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The user-center SDK inside the plug-in: it sends the SDK's requests and reads their replies,
 * and hands its events and account questions to the game center SDK that hosts it.
 */
public class UserCenterSdk {
    private static final UserCenterSdk INSTANCE = new UserCenterSdk();

    public static UserCenterSdk getInstance() {
        return INSTANCE;
    }

    /**
     * POSTs the body as JSON to the path, through the plug-in's network layer (so the path is
     * under NetworkConfig.baseUrl, and an offline device sends nothing). The callback hears the
     * start at once, and then, on the UI thread, the parsed reply, or null for no reply.
     */
    public void sendRequest(Context context, final String url, final Map<String, Object> body,
                            final RequestCallback callback) {
        callback.onReqStart();
        NetworkManager.getInstance().sendRequest(new DataRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Class<?> getResultDtoClass() {
                return String.class;
            }

            @Override
            public String getMethod() {
                return "POST";
            }

            @Override
            public Object getRequestBody() {
                return body;
            }
        }, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onReqFinish(callback.parseNetworkResponse(response.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                callback.onReqFinish(null);
            }
        });
    }

    /**
     * The reply as that class, null when it does not read as JSON.
     */
    public <T extends BaseResult> T parseResult(Class<T> type, byte[] data) {
        return data == null ? null : JsonUtil.fromJson(new String(data, StandardCharsets.UTF_8), type);
    }

    /**
     * An event for the game center's statistics.
     */
    public void onGameEvent(Context context, String eventId, Map<String, String> data) {
        StatService.getInstance().report(eventId, "", System.currentTimeMillis(), data);
    }

    /**
     * An event for the statistics SDK, filed under the game's app id.
     */
    public void onNearmeEvent(Context context, String eventId, String eventType, Map<String, String> data) {
        int appId = (int) AdapterProvider.getAdapter().getGCStaticParam().appId;
        NearMeStatistics.onCommon(context, appId, eventId, eventType, data);
    }

    /**
     * The signed-in player's ssoid (the account's uid), "" when nobody is signed in.
     */
    public String onInitSSOID() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        AccountInfo info = account == null ? null : account.getGameLoginInfo();
        return info == null || info.getUid() == null ? "" : info.getUid();
    }
}
