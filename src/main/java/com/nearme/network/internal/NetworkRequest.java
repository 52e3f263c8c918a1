/*
 * Holds the state of one network request: the target URL, headers, query parameters, priority,
 * timeout, listener, interceptor, cancel flag, retry flag and the last error. The URL can be
 * rewritten through setUrl, while originalUrl stays as given to the constructor and is what
 * generateRequestId builds on. Both maps are created once and handed out directly by their
 * getters, so callers edit them in place. Error state counts only after setError supplies both a
 * positive code and a non-empty message.
 */
package com.nearme.network.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.network.priority.RequestPriority;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkRequest {
    private String requestId;
    private String url;
    /**
     * Set only in the constructor, so request ids stay tied to the first URL even after setUrl
     * rewrites url.
     */
    private String originalUrl;

    /**
     * Plain HashMap, so names are case-sensitive here: "Accept" and "accept" can both be present,
     * and removeHeader drops both.
     */
    private final Map<String, String> headers;
    private final Map<String, String> params;

    private RequestPriority priority;
    private boolean cancelled = false;
    private String tag;

    private int timeout;
    private RequestListener listener;
    private RequestInterceptor interceptor;

    /**
     * The defaults -1 and "" mean no error, because hasError needs a positive code and a non-empty
     * message.
     */
    private int errorCode = -1;
    private String errorMessage = "";

    private boolean allowRetry = true;

    public NetworkRequest(int timeoutMs, String url) {
        priority = RequestPriority.DEFAULT;

        this.timeout = timeoutMs;
        this.url = url;
        this.originalUrl = url;
        headers = new HashMap<String, String>();
        params = new HashMap<String, String>();
    }

    public NetworkRequest(String url) {
        this(0, url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addHeaders(Map<String, String> extraHeaders) {
        headers.putAll(extraHeaders);
    }

    // Removes every header whose name matches the key, ignoring case.
    public void removeHeader(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Removing through the iterator avoids the ConcurrentModificationException that
        // headers.remove inside this loop would raise.
        Iterator<String> it = headers.keySet().iterator();
        while (it.hasNext()) {
            String k = it.next();
            if (k != null && key.equalsIgnoreCase(k)) {
                it.remove();
            }
        }
    }

    public void setPriority(RequestPriority priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    // Builds an id from the original url and the current uptime, and remembers it.
    public String generateRequestId() {
        requestId = new StringBuilder(originalUrl)
                .append("#")
                .append(SystemClock.elapsedRealtime())
                .toString();
        return requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public RequestListener getListener() {
        return listener;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }

    public RequestInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public boolean hasError() {
        // setError(404, "") and setError(0, "x") both leave this false.
        return errorCode > 0 && !TextUtils.isEmpty(errorMessage);
    }

    public String buildErrorKey(String key) {
        // With code 404 and message "Not Found", key "k" gives "k#404#Not Found"; with no error
        // set it gives "k#-1#".
        return new StringBuilder(key).append("#").append(errorCode).append("#").append(errorMessage).toString();
    }

    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
