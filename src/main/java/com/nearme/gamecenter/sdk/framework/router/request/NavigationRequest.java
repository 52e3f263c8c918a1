package com.nearme.gamecenter.sdk.framework.router.request;

import android.content.Context;
import android.os.Bundle;

import com.heytap.cdo.component.request.UriRequest;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;

/**
 * A request to open one of the SDK's pages by its games://sdk/... URI through the router. A page
 * of the home opens in the running home (the request goes on the event bus) or in a new one; any
 * other URI goes to the activity that handles it.
 */
public class NavigationRequest extends UriRequest {

    public NavigationRequest(Context context, String uri) {
        super(context, uri);
    }

    public NavigationRequest putExtra(String key, Object value) {
        put(key, value);
        return this;
    }

    public NavigationRequest putExtras(Bundle extras) {
        for (String key : extras.keySet()) {
            put(key, extras.get(key));
        }
        return this;
    }

    @Override
    public boolean start() {
        if (HomeActivity.pageOf(getUri(), getFields()) == null) {
            return super.start();
        }
        if (HomeActivity.isRunning) {
            EventBusHelper.getInstance().post(this);
        } else {
            HomeActivity.start(getUri(), getFields());
        }
        return true;
    }
}
