package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;

/**
 * The full-page state over a screen's content: loading (its first state), a network error with a
 * retry button, a no-data hint or a result with its image, or hidden once the content is there.
 */
public class LoadingView extends LinearLayout {
    private View mProgress;
    /** The type of an empty result; 2 is an error's. */
    public static final int RESULT_EMPTY = 3;
    private TextView mHint;
    private TextView mRetry;
    private String mCheckMoreText;
    private OnClickListener mCheckMoreListener;
    private OnClickListener mRetryListener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_loading_view, this, true);
        mProgress = findViewById(R.id.gcsdk_loading_progress);
        mHint = (TextView) findViewById(R.id.gcsdk_loading_hint);
        mRetry = (TextView) findViewById(R.id.gcsdk_loading_retry);
        showLoading();
    }

    /**
     * The retry button's listener.
     */
    public void setErrorOnclickListener(OnClickListener listener) {
        mRetryListener = listener;
        mRetry.setOnClickListener(listener);
    }

    public void showLoading() {
        show(true, getContext().getString(R.string.gcsdk_loading), false);
    }

    public void showRetry() {
        show(false, getContext().getString(R.string.gcsdk_loading_net_error), true);
    }

    /**
     * @param msg the hint; empty gives the default one
     */
    public void showRetry(String msg) {
        show(false, TextUtils.isEmpty(msg) ? getContext().getString(R.string.gcsdk_loading_net_error) : msg, true);
    }

    /**
     * The link offered under an empty result (e.g. "tap to refresh"), and what a tap on it does.
     */
    public void setCheckMoreOnClickListener(String text, OnClickListener listener) {
        mCheckMoreText = text;
        mCheckMoreListener = listener;
    }

    public void showResult(String msg, int type) {
        showResult(msg, type, 0);
    }

    /**
     * A result in place of the content: the hint over its image (none when 0). An empty result
     * (RESULT_EMPTY) offers the check-more link when one is set; an error does not.
     */
    public void showResult(String msg, int type, int imageRes) {
        boolean checkMore = type == RESULT_EMPTY && mCheckMoreListener != null;
        show(false, msg, checkMore);
        mHint.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        if (checkMore) {
            mRetry.setText(mCheckMoreText);
            mRetry.setOnClickListener(mCheckMoreListener);
        }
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
        mHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRetry.setText(R.string.gcsdk_loading_retry);
        mRetry.setOnClickListener(mRetryListener);
        mRetry.setVisibility(retry ? View.VISIBLE : View.GONE);
    }
}
