package com.nearme.gamecenter.sdk.framework.base_ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view that builds its layout once and then shows data of type T in it.
 */
public interface DataBinder<T> {

    /**
     * Builds the view's layout under container and returns its root.
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container);

    /**
     * Shows data in the layout that onCreateView returned.
     */
    void onBindData(View view, T data);

    /**
     * The host screen is gone; release what the view holds.
     */
    void onDestroy();
}
