// Stand-in for the OnePlus account SDK's HTTP request: URL, body (POST when there is one) and
// headers.
package com.ixlalor.accountsdk.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    final String url;
    final String body;
    final Map<String, String> headers;

    public HttpRequest(Builder builder) {
        url = builder.url;
        body = builder.body;
        headers = builder.headers == null ? new HashMap<>() : builder.headers;
    }

    public static class Builder {
        String url;
        public String body;
        public Map<String, String> headers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
