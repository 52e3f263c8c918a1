package com.nearme.gamecenter.sdk.framework.network;

/**
 * Where the game center's server is. Request paths (UrlConfig) are resolved against baseUrl; a run
 * or a test sets it to its own server, e.g. "http://127.0.0.1:8080".
 */
public class NetworkConfig {
    public static String baseUrl = "https://gamecenter-sdk.invalid";

    /**
     * Names this client to the server's pages, e.g. the risk captcha page, which gets it as one
     * value of its query.
     */
    public static final String CLIENT_PARAM = "gcsdk_android";
}
