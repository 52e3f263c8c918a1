package com.nearme.network.internal;

/**
 * Why a request to the game center's server failed: the HTTP status the server answered with,
 * or 0 when no answer came (no network, or the connection or the read failed).
 */
public class NetWorkError extends Exception {
    private final int responseCode;

    public NetWorkError(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
