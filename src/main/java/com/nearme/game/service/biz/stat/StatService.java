package com.nearme.game.service.biz.stat;

import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's statistics channel. Each report goes to the game center's statistics server as an
 * HTTP POST with the JSON body {"category", "appCode", "time", "data"}, sent on a background
 * thread. A report that cannot be sent is logged and dropped; nothing reaches the caller.
 */
public class StatService {
    private static final String TAG = "StatService";
    private static final int TIMEOUT_MS = 10000;
    private static final StatService INSTANCE = new StatService();

    /**
     * The statistics server's address. Runs and tests point it at their own server.
     */
    public static String statUrl = "https://stat.gamecenter.invalid/sdk/stat";

    public static StatService getInstance() {
        return INSTANCE;
    }

    /**
     * Sends one report. The data map is copied into the body at once, so the caller may go on
     * changing it. Entries with a null value are left out.
     *
     * @param appCode the app code the report is filed under, "" for none
     */
    public void report(String category, String appCode, long time, Map<String, String> data) {
        try {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("category", category);
            body.put("appCode", appCode);
            body.put("time", time);
            body.put("data", data == null ? new HashMap<String, String>() : new HashMap<>(data));
            final String json = JsonUtil.toJson(body);
            final String url = statUrl;
            ExecutorHolder.INSTANCE.execute(() -> post(url, json));
        } catch (Exception e) {
            Logger.e(TAG, "report " + category, e);
        }
    }

    private static void post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                Logger.warn(TAG, "report refused: HTTP {}", code);
                return;
            }
            try (InputStream is = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (is.read(buffer) != -1) {
                    // the answer carries nothing the SDK uses
                }
            }
            Logger.d(TAG, "report sent:", json);
        } catch (Exception e) {
            Logger.e(TAG, "report not sent to " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
