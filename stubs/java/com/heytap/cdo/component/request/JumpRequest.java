// Stand-in for the component router library: a UriRequest built with withParam.
package com.heytap.cdo.component.request;

import android.content.Context;

public class JumpRequest extends UriRequest {

    public JumpRequest(Context context, String uri) {
        super(context, uri);
    }

    public JumpRequest withParam(String key, String value) {
        put(key, value);
        return this;
    }
}
