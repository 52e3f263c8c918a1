/*
 * Drives a LifecycleOwner's registry from a platform activity's lifecycle. inject puts one tagged,
 * view-less fragment into the owner's fragment manager, and each of the fragment's own callbacks,
 * which run as the activity moves, forwards the matching event to the owner's registry. A later
 * inject finds that fragment by tag and only repoints it at the new owner.
 */
package com.nearme.gamecenter.sdk.framework.architecture;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.LifecycleRegistry;

/**
 * A headless fragment in the activity's fragment manager that hands the activity's lifecycle on
 * to the owner's LifecycleRegistry.
 */
public class DispatchLifeCycleFragment extends Fragment {
    private static final String TAG = "DispatchLifeCycleFragment";
    private LifecycleOwner owner;

    /**
     * Adds the fragment once; owner is the activity itself, or the plug-in activity whose
     * fragment manager is its proxy's.
     */
    public static <T extends Activity & LifecycleOwner> void inject(T owner) {
        FragmentManager manager = owner.getFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing == null) {
            DispatchLifeCycleFragment fragment = new DispatchLifeCycleFragment();
            fragment.owner = owner;
            manager.beginTransaction().add(fragment, TAG).commit();
            // Runs the add at once, so an inject later in the same pass finds the fragment by tag
            // and adds no second one.
            manager.executePendingTransactions();
        } else if (existing instanceof DispatchLifeCycleFragment) {
            ((DispatchLifeCycleFragment) existing).owner = owner;
        }
    }

    private void dispatch(Lifecycle.Event event) {
        // Does nothing once onDestroy has cleared owner, or when the owner's lifecycle is not a
        // registry.
        if (owner != null && owner.getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) owner.getLifecycle()).handleLifecycleEvent(event);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent from onActivityCreated, so it comes after the activity's own onCreate
        // has finished.
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Clears the reference so the fragment does not keep the owner alive after destruction.
        owner = null;
    }
}
