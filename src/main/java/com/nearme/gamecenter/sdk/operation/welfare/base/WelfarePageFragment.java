package com.nearme.gamecenter.sdk.operation.welfare.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.gamecenter.sdk.framework.ui.fragment.AutoShowFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * A page that a fragment key opens: its title over its content, or the "nothing here" hint while
 * it has none.
 */
public abstract class WelfarePageFragment extends AutoShowFragment {
    protected LoadingView loadingView;
    protected ViewGroup content;

    /** The page's title. */
    protected abstract int getTitleRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = _getLayoutInflater().inflate(R.layout.gcsdk_welfare_page, container, false);
        initTitleArea(view.findViewById(R.id.title_area), getTitleRes(), true, true);
        loadingView = view.findViewById(R.id.loading_view);
        content = view.findViewById(R.id.gcsdk_welfare_page_content);
        loadingView.showNoData(null);
        return view;
    }
}
