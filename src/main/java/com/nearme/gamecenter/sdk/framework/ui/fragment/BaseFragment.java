/*
 * Base fragment for the SDK's plugin UI that also serves as its own lifecycle and view-model
 * owner. Each framework callback forwards the matching event to a LifecycleRegistry, so observers
 * move through create, start, resume, pause, stop and destroy in step with the fragment. A
 * ViewModelStore lives from onCreate until onDetach clears it. onCreateView binds an inflater to
 * the resolved BaseActivity when there is one, otherwise to the plugin context, and delegates to
 * createContentView.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.LifecycleRegistry;
import o_androidx.lifecycle.ViewModelStore;
import o_androidx.lifecycle.ViewModelStoreOwner;

/**
 * 基础FragmentClass,封装Fragment各种生命周期方法，以及重写createView方法，用于从外部inflate布局文件.
 */

public abstract class BaseFragment extends Fragment implements LifecycleOwner, ViewModelStoreOwner {
    private ViewModelStore viewModelStore;
    /**
     * Advances only when the callbacks below call handleLifecycleEvent, so an override that skips
     * super leaves observers behind.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * One listener shared by every instance; it does nothing, but setting it makes the root
     * clickable so taps on empty areas are consumed there.
     */
    private static final View.OnClickListener noOpClickListener = view -> onEmptyClick(view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate makes a fresh store; one handed out earlier by getViewModelStore is
        // replaced, not cleared.
        viewModelStore = new ViewModelStore();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseActivity activity = getBaseActivity();
        // The inflated views take the activity's context when a BaseActivity is found; otherwise
        // they take the plugin context from getContext.
        LayoutInflater localInflater = LayoutInflater.from((activity == null) ? getContext() : activity);
        return createContentView(localInflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 防穿透
        view.setOnClickListener(noOpClickListener);

    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public Context getContext() {
        return SdkUtil2.getApiPluginContext();
    }

    /**
     * 获取Activity
     *
     * @return activity
     */
    public BaseActivity getBaseActivity() {
        // Unwraps a proxy activity to the plugin it hosts. Returns null when detached, because a
        // null getActivity() fails both tests, or when the activity is neither type. A plugin that
        // is not a BaseActivity makes the cast throw ClassCastException.
        if (getActivity() instanceof PluginProxyActivity) {
            return (BaseActivity) ((PluginProxyActivity) getActivity()).getPlugin();
        } else if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);

    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onDetach() {
        // The field keeps the cleared store, so getViewModelStore afterwards returns that same
        // instance.
        if (viewModelStore != null) {
            viewModelStore.clear();
        }
        super.onDetach();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 用于create contentView.
     *
     * @param inflater           inflater.
     * @param container          container.
     * @param savedInstanceState savedInstanceState.
     * @return create contentView.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With this default, onCreateView returns null and the fragment has no UI.
        return null;
    }

    private static void onEmptyClick(View view) {
    }
}
