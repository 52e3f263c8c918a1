package com.nearme.gamecenter.sdk.framework.webview.common.config;

/**
 * Domains whose https pages may use the SDK's JS bridge. A page's host must lie under one of
 * them (a sub-domain, e.g. m.heytap.com under heytap.com).
 */
public class DomainWhitelist {

    public static final String[] DOMAINS = {
            "heytap.com",
            "oppo.com",
            "nearme.com.cn",
    };
}
