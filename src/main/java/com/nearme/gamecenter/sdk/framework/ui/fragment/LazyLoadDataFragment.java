/*
 * Defers loading until the fragment both has a view and has been marked visible through
 * setUserVisibleHint, then calls onLazyLoad once for that view, whichever of the two events comes
 * last.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.os.Bundle;
import android.view.View;

public abstract class LazyLoadDataFragment extends BaseFragment {
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private boolean pendingLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            loadIfReady();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // With pendingLoad reset, a recreated view loads again, using the visibility hint that
        // outlived the old view.
        userVisible = getUserVisibleHint();
        pendingLoad = true;
    }

    private void loadIfReady() {
        if (viewCreated && userVisible && pendingLoad) {
            onLazyLoad();
            pendingLoad = false;
        }
    }

    protected abstract void onLazyLoad();
}
