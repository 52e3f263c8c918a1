package com.nearme.gamecenter.sdk.operation.verify;

/**
 * Why a real-name verification was not accepted: the reason to show, and whether the network
 * failed rather than the server refusing.
 */
public class RealNameFailure {
    private final boolean networkError;
    private final String message;

    public RealNameFailure(boolean networkError, String message) {
        this.networkError = networkError;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNetworkError() {
        return networkError;
    }
}
