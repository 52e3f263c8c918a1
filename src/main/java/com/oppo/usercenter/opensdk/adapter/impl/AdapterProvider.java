/*
 * Keeps one PlatformAdapter, built when the class loads, and getAdapter returns it every time.
 */
package com.oppo.usercenter.opensdk.adapter.impl;

import com.oppo.usercenter.opensdk.adapter.PlatformAdapter;

public class AdapterProvider {
    private static final PlatformAdapter ADAPTER = new PlatformAdapter();

    public static PlatformAdapter getAdapter() {
        return ADAPTER;
    }
}
