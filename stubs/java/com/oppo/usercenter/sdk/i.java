// Stand-in for the account (user center) app's SDK: the Handler its results are posted to.
package com.oppo.usercenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i extends Handler {

    public i(Context context) {
        super(Looper.getMainLooper());
    }
}
