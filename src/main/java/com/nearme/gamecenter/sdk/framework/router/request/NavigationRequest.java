package com.nearme.gamecenter.sdk.framework.router.request;

import android.content.Context;

import com.heytap.cdo.component.request.UriRequest;

/**
 * A request to open one of the SDK's pages by its games://sdk/... URI through the router.
 */
public class NavigationRequest extends UriRequest {

    public NavigationRequest(Context context, String uri) {
        super(context, uri);
    }
}
