package com.nearme.gamecenter.sdk.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.RiskFragment;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.network.internal.NetWorkError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Sends requests to the game center's server as HTTP with JSON, on a background thread, and gives
 * the answer to the listener on the UI thread.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    private static final int TIMEOUT_MS = 15000;
    /** The code of an answer that holds its result back until the player passes the risk captcha. */
    private static final String RISK_CODE = "50031";

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Without a network nothing is sent and the listener gets the error at once (still through the
     * UI thread's queue). An HTTP status other than 2xx or a failed connection gives an error with
     * that status (0 when there was no answer). A reply that does not read as the DTO class gives
     * a null response.
     */
    public <T> void sendRequest(final DataRequest request, final ResponseListener<T> listener) {
        sendRequest(request, listener, Collections.<String, String>emptyMap());
    }

    /**
     * As sendRequest(request, listener), with these extra HTTP headers on the request.
     */
    public <T> void sendRequest(final DataRequest request, final ResponseListener<T> listener,
                                final Map<String, String> headers) {
        if (!SdkUtil2.isNetworkConnected(SdkUtil2.getApiPluginContext())) {
            Logger.debug(TAG, "no network, not sent:", request.getUrl());
            deliverError(listener, new NetWorkError(0, "network unavailable"));
            return;
        }
        ExecutorHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = execute(request, headers);
                    postToMain(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            listener.onResponse((T) result);
                        }
                    });
                } catch (NetWorkError error) {
                    deliverError(listener, error);
                }
            }
        });
    }

    private Object execute(DataRequest request, Map<String, String> headers) throws NetWorkError {
        String url = NetworkConfig.baseUrl + request.getUrl() + buildQuery(request.getParams());
        Logger.debug(TAG, "send {} {}", request.getMethod(), url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            Object body = request.getRequestBody();
            if (body != null) {
                byte[] bytes = JsonUtil.toJson(body).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Logger.debug(TAG, "answered {} {}", status, url);
                throw new NetWorkError(status, "HTTP " + status + " " + connection.getResponseMessage());
            }
            String text = read(connection.getInputStream());
            Logger.debug(TAG, "answered {} {}", status, url, text);
            openRiskWindow(text);
            if (request.getResultDtoClass() == String.class) {
                return text;
            }
            return JsonUtil.fromJson(text, request.getResultDtoClass());
        } catch (IOException e) {
            Logger.debug(TAG, "failed", url, e);
            throw new NetWorkError(0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * An answer with the risk code opens the risk captcha (RiskFragment) over the top SDK screen,
     * with the answer's "event" and "tel" and the account's token, before its listener gets it.
     */
    private static void openRiskWindow(String text) {
        // only an answer that holds the code at all is parsed a second time
        if (!text.contains(RISK_CODE)) {
            return;
        }
        final JSONObject answer = JsonUtil.fromJson(text, JSONObject.class);
        if (answer == null || !RISK_CODE.equals(answer.getString("code"))) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                BaseActivity top = BaseActivity.getTopActivity();
                if (top == null) {
                    Logger.debug(TAG, "risk answer without an SDK screen to show the captcha over");
                    return;
                }
                Bundle args = new Bundle();
                args.putString(RiskFragment.EVENT_KEY, answer.getString("event"));
                args.putString(RiskFragment.TEL_KEY, answer.getString("tel"));
                args.putString(RiskFragment.KEY_USER_TOKEN, ServiceLocator.getService(AccountInterface.class).getGameOrSdkOrUCToken());
                RiskFragment.newInstance(args).show(top.getFragmentManager(), "risk");
            }
        });
    }

    private static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&")
                    .append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void deliverError(final ResponseListener<?> listener, final NetWorkError error) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse(error);
            }
        });
    }

    private static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
