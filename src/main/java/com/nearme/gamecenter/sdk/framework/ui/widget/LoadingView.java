package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;

/**
 * The full-page state over a screen's content: loading (its first state), a network error with a
 * retry button, a no-data hint, or hidden once the content is there.
 */
public class LoadingView extends LinearLayout {
    private View mProgress;
    private TextView mHint;
    private View mRetry;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_loading_view, this, true);
        mProgress = findViewById(R.id.gcsdk_loading_progress);
        mHint = (TextView) findViewById(R.id.gcsdk_loading_hint);
        mRetry = findViewById(R.id.gcsdk_loading_retry);
        showLoading();
    }

    /**
     * The retry button's listener.
     */
    public void setErrorOnclickListener(OnClickListener listener) {
        mRetry.setOnClickListener(listener);
    }

    public void showLoading() {
        show(true, getContext().getString(R.string.gcsdk_loading), false);
    }

    public void showRetry() {
        show(false, getContext().getString(R.string.gcsdk_loading_net_error), true);
    }

    /**
     * @param msg the hint; null gives the default one
     */
    public void showNoData(String msg) {
        show(false, msg != null ? msg : getContext().getString(R.string.gcsdk_loading_no_data), false);
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }

    private void show(boolean progress, String hint, boolean retry) {
        setVisibility(View.VISIBLE);
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        mHint.setText(hint);
        mRetry.setVisibility(retry ? View.VISIBLE : View.GONE);
    }
}
