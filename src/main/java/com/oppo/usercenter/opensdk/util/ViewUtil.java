/*
 * A thin wrapper over View.findViewById; it returns null when the id is absent.
 */
package com.oppo.usercenter.opensdk.util;

import android.view.View;

public class ViewUtil {

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
