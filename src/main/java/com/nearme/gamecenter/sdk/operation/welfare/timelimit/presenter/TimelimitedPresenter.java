/*
 * Requests pay-guide data for a time-limited welfare activity and passes results to ResultCallback
 * objects. queryPayGuideInfo is a single round trip. fetchPayGuideResult can pause on a risk
 * reply: it stores a marker in the shared static BaseConfig.riskState, waits on the event bus for
 * a "risk_window_close" string, then clears the marker and sends the same request again. Both
 * methods return at once, without calling the callback, when the wrapped Context is gone.
 */
package com.nearme.gamecenter.sdk.operation.welfare.timelimit.presenter;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.PayGuideInfoDto;
import com.heytap.game.sdk.domain.dto.PayGuideResultDto;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.ContextConfigurator;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.welfare.PayGuideInfoRequest;
import com.nearme.gamecenter.sdk.framework.network.request.welfare.PayGuideResultRequest;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.network.internal.NetWorkError;

public class TimelimitedPresenter extends ContextConfigurator<Context> {
    private static final String TAG = "TimelimitedPresenter";

    public TimelimitedPresenter(Context context) {
        super(context);
    }

    public void queryPayGuideInfo(String token, ResultCallback<PayGuideInfoDto, NetWorkError> callback) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // The request carries the SDK app key and the caller's token, and the reply is cast to
        // PayGuideInfoDto. A null callback is tolerated on both the success and the error path.
        PayGuideInfoRequest request = new PayGuideInfoRequest(SdkConfig.getAppKey(), token);
        NetworkManager.getInstance().sendRequest(request, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handlePayGuideInfo((PayGuideInfoDto) response);
            }

            public void handlePayGuideInfo(PayGuideInfoDto response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public void fetchPayGuideResult(final String token, final int actId, final ResultCallback<PayGuideResultDto, NetWorkError> callback) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        // The subscriber is registered before the request goes out, so a risk window closed at any
        // point after a 50031 reply can trigger the retry. It ignores every event except the exact
        // string "risk_window_close".
        final Subscriber riskSubscriber = new Subscriber() {

            @Override
            public void subscript(Object object) {
                if (object instanceof String) {
                    if ("risk_window_close".equals(String.valueOf(object))) {
                        if (BaseConfig.riskState == "RISK_TIMELIMITED_ACTIVITY") {
                            setRiskState("");
                            EventBusHelper.getInstance().unregister(this);
                            // Unregistering first stops this subscriber from firing twice. The
                            // recursive call registers a new subscriber and re-sends with the same
                            // token, actId and callback.
                            fetchPayGuideResult(token, actId, callback);
                        }
                    }
                }
            }
        };
        EventBusHelper.getInstance().register(riskSubscriber);
        Logger.debug(TAG, "actId = " + actId, new Object[0]);
        PayGuideResultRequest request = new PayGuideResultRequest(token, DeviceUtil.getIMEI(contextRef.get()), SdkConfig.getAppKey(), actId);
        NetworkManager.getInstance().sendRequest(request, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handlePayGuideResult((PayGuideResultDto) response);
            }

            public void handlePayGuideResult(PayGuideResultDto response) {
               // A 50031 code parks the flow: the callback is not called, and riskSubscriber stays
               // registered until the risk window closes.
               if (response !=null && "50031".equals(response.getCode())) {
                   setRiskState("RISK_TIMELIMITED_ACTIVITY");
                   return;
               }
                // Every other outcome, including a null response, ends the flow, so the subscriber
                // is dropped before the callback runs.
                EventBusHelper.getInstance().unregister(riskSubscriber);
                callback.onSuccess(response);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                EventBusHelper.getInstance().unregister(riskSubscriber);
                callback.onFailure(error);
            }
        });
    }

    /**
     * Writes the process-wide marker that riskSubscriber checks. The empty string written on retry
     * means no retry is pending.
     */
    private static void setRiskState(String state) {
        BaseConfig.riskState = state;
    }
}
