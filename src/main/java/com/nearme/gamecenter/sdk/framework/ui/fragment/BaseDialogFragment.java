/*
 * Makes a platform DialogFragment act as a LifecycleOwner and ViewModelStoreOwner for the
 * repackaged lifecycle library. Each lifecycle callback forwards the matching event to a
 * LifecycleRegistry after the platform work, and a ViewModelStore is created in onCreate and
 * cleared on detach. getContext returns the plugin context, and getPluginActivity unwraps the
 * proxy host.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.LifecycleRegistry;
import o_androidx.lifecycle.ViewModelStore;
import o_androidx.lifecycle.ViewModelStoreOwner;

public class BaseDialogFragment extends DialogFragment implements LifecycleOwner, ViewModelStoreOwner {
    /**
     * The handler has an empty body; setting it makes the root view clickable, so taps on it are
     * consumed rather than passed to views behind the dialog.
     */
    private static final View.OnClickListener closeClickListener = (View view) -> onCloseClick(view);

    private LifecycleRegistry mLifecycleRegistry;
    private ViewModelStore viewModelStore;

    public BaseDialogFragment() {
        // Created in the constructor so getLifecycle never returns null, even before onCreate.
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any store created earlier through getViewModelStore is replaced here by a new one.
        viewModelStore = new ViewModelStore();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(closeClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public Context getContext() {
        return SdkUtil2.getApiPluginContext();
    }

    public BaseActivity getPluginActivity() {
        if (getActivity() instanceof PluginProxyActivity) {
            // A proxy host is unwrapped through getPlugin and cast, and a BaseActivity host is
            // returned as is. Any other host, or no activity yet, gives null.
            return (BaseActivity) ((PluginProxyActivity) getActivity()).getPlugin();
        } else if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

     @Override
     public void onDetach() {
         // ViewModels held in the store are cleared on each detach, before the platform detach
         // runs.
         if (viewModelStore != null) {
             viewModelStore.clear();
         }
         super.onDetach();
     }

    /**
     * Returns the {@code ViewModelStore} associated with this fragment
     *
     * @return a {@code ViewModelStore}
     */
    @Override
    public ViewModelStore getViewModelStore() {
        // Creates a store on demand when one is requested before onCreate has made it.
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    private static void onCloseClick(View view) {
        // only for clickable
    }
}
