// Stand-in for the component router library: a request to open a page (web or app) by URI; it is
// started like any UriRequest.
package com.heytap.cdo.component.page;

import android.content.Context;

import com.heytap.cdo.component.request.UriRequest;

public class PageRequest extends UriRequest {

    public PageRequest(Context context, String uri) {
        super(context, uri);
    }
}
