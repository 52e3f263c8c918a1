package com.nearme.gamecenter.sdk.framework.component;

/**
 * The SDK's own pages are reached by route: games://sdk followed by the page's path.
 */
public class RouteHelper {
    public static final String SCHEME_HOST = "games://sdk";

    public static String buildRoute(String path) {
        return SCHEME_HOST + path;
    }
}
