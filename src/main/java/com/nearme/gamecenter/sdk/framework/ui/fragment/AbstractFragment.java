/*
 * Turns fragment lifecycle callbacks into abstract hooks that subclasses implement. Arguments go
 * to initArgs in onCreate, the created view goes to onEmptyClick, onShow runs on each start, and
 * views and resources are released in onDestroyView and onDestroy. getContext returns the plugin
 * context from SdkUtil2 instead of the host's.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * 基于 <code>BaseFragment</code> 的模板
 */
public abstract class AbstractFragment extends BaseFragment {
    @Override
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initArgs(Bundle args);
    protected abstract void onEmptyClick(View emptyAreaView);
    protected abstract void onShow();
    protected abstract void releaseViews();
    protected abstract void releaseResources();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state, when present, replaces the arguments entirely, so on restore initArgs sees
        // only what was saved.
        initArgs(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onEmptyClick receives the whole root view, once for each view creation.
        onEmptyClick(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        onShow();
    }

    @Override
    public Context getContext() {
        return SdkUtil2.getApiPluginContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
