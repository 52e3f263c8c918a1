/*
 * Sends the minor play-time requests through NetworkManager and turns each answer into a
 * ResultCallback call. The rule, upload and notice calls share send, which turns a null answer
 * into the failure "empty answer" and a network error into its message. The device-age call has
 * its own listener, which checks for code "200" and decrypts the age. GET parameters are gathered
 * by the Query helper, whose put drops null values. The upload is a POST whose body carries
 * today's locally counted play time.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence.request;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.realname.UserRealNameInfoResp;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeNoticeDto;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeResponse;
import com.heytap.game.sdk.domain.dto.strategy.YouthTimeRuleDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.network.internal.NetWorkError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The play-time requests for minors: the rules, the upload of the time played, the device's
 * verified age and the text of a play-time notice.
 */
public class YouthTimeRequest {
    private final Context context;

    public YouthTimeRequest(Context context) {
        this.context = context;
    }

    /** The rules (upload interval, curfew, daily cap) for the account of the token and age. */
    public void requestPlayTimeRule(String token, String age, final ResultCallback<YouthTimeRuleDto, String> callback) {
        // A null token or age is left out of the query rather than sent.
        send(new Query(UrlConfig.YOUTH_TIME_RULE_URL, YouthTimeRuleDto.class).put("token", token).put("age", age), callback);
    }

    /**
     * Uploads today's play time counted here since the last upload; the answer holds the day's
     * total (encrypted minutes).
     */
    public void uploadPlayTime(String token, String age, int isHistory, int isClose, final ResultCallback<YouthTimeResponse, String> callback) {
        final Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("age", age);
        body.put("isHistory", isHistory);
        body.put("isClose", isClose);
        // Zero when the stored count belongs to another day, so each day's upload starts from
        // nothing.
        body.put("playTime", todayLocalPlayTime());
        // A POST, because the values go in a map body, not in query parameters.
        send(new PostRequest() {
            @Override
            public String getUrl() {
                return UrlConfig.YOUTH_TIME_UPLOAD_URL;
            }

            @Override
            public Class<?> getResultDtoClass() {
                return YouthTimeResponse.class;
            }

            @Override
            public Object getRequestBody() {
                return body;
            }
        }, callback);
    }

    /** The age verified for this device, decrypted; an answer without one is a failure. */
    public void request(final ResultCallback<Integer, NetWorkError> callback) {
        Query query = new Query(UrlConfig.DEVICE_REAL_NAME_AGE_URL, UserRealNameInfoResp.class)
                .put("imei", DeviceUtil.getIMEI(context));
        NetworkManager.getInstance().sendRequest(query, new ResponseListener<UserRealNameInfoResp>() {
            @Override
            public void onResponse(UserRealNameInfoResp response) {
                // Any code other than "200" fails, with that code as the message. A null answer
                // fails with "empty answer".
                if (response == null || !"200".equals(response.getCode())) {
                    callback.onFailure(new NetWorkError(0, response == null ? "empty answer" : response.getCode()));
                    return;
                }
                try {
                    // Any exception here fails with code 0. That includes a decrypt error, text
                    // that is not a number, or an exception thrown by onSuccess itself, so
                    // onSuccess sees only a parsed integer.
                    callback.onSuccess(Integer.parseInt(CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, response.getAge())));
                } catch (Exception e) {
                    callback.onFailure(new NetWorkError(0, e.toString()));
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                callback.onFailure(error);
            }
        });
    }

    /** The text of the notice for this limit code. */
    public void request(int code, final ResultCallback<YouthTimeNoticeDto, String> callback) {
        // The code goes as its decimal text, for example 5 as "5".
        send(new Query(UrlConfig.YOUTH_TIME_NOTICE_URL, YouthTimeNoticeDto.class).put("type", String.valueOf(code)), callback);
    }

    private static long todayLocalPlayTime() {
        String[] local = AIndManager.getLocalPlayTimeParts();
        // The stored parts are [day of year, count]. For ["45", "30"] read on day 45 this gives
        // 30; on any other day it gives 0. Only the day of year is compared, so the same day in
        // another year also matches.
        if (local != null && local.length == 2
                && String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).equals(local[0])) {
            return Long.parseLong(local[1]);
        }
        return 0;
    }

    private static <T> void send(DataRequest request,
                                 final ResultCallback<T, String> callback) {
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                // A null answer becomes a failure rather than a null success.
                if (response == null) {
                    callback.onFailure("empty answer");
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // Only the error's message reaches the caller; its code is lost.
                callback.onFailure(error.getMessage());
            }
        });
    }

    /** A GET of one path with the given query parameters. */
    private static class Query extends GetRequest {
        private final String url;
        private final Class<?> dtoClass;
        private final Map<String, String> params = new HashMap<>();

        Query(String url, Class<?> dtoClass) {
            this.url = url;
            this.dtoClass = dtoClass;
        }

        Query put(String name, String value) {
            // A null value is skipped. The method returns this so calls can be chained.
            if (value != null) {
                params.put(name, value);
            }
            return this;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Class<?> getResultDtoClass() {
            return dtoClass;
        }

        @Override
        public Map<String, String> getParams() {
            // Returns the live map, so puts made after creation are still sent.
            return params;
        }
    }
}
