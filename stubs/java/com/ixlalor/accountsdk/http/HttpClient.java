// Stand-in for the OnePlus account SDK's HTTP client: a blocking HttpURLConnection call. The
// account server is a sign-in service that is not here: serverUrl, when set, takes the place of
// the scheme, host and port of each request's URL (runs and tests point it at their stand-in
// server on 127.0.0.1).
package com.ixlalor.accountsdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static volatile String serverUrl;

    /**
     * The answer's body is read for any status; only a failed connection throws.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {
        URL url = new URL(request.url);
        if (serverUrl != null) {
            url = new URL(serverUrl + url.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
