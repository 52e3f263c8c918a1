// Stand-in for the component router library: a UriRequest built with putExtra.
package com.heytap.cdo.component.request;

import android.content.Context;

public class RouterRequest extends UriRequest {

    public RouterRequest(Context context, String uri) {
        super(context, uri);
    }

    public RouterRequest putExtra(String key, String value) {
        put(key, value);
        return this;
    }
}
