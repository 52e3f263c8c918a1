// Stand-in for the component router library (obfuscated names): a UriRequest built with
// a(key, value) and started with m().
package com.heytap.cdo.component.b;

import android.content.Context;

import com.heytap.cdo.component.request.UriRequest;

public class c extends UriRequest {

    public c(Context context, String uri) {
        super(context, uri);
    }

    public c a(String key, Object value) {
        put(key, value);
        return this;
    }

    public boolean m() {
        return start();
    }
}
