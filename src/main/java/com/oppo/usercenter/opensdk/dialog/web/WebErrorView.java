package com.oppo.usercenter.opensdk.dialog.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.widget.colorsupport.ColorLoadingView;

/**
 * Covers the web page while it loads (a spinner) or when it failed (a message; a tap retries,
 * through the click listener its page sets). It starts in the loading state. The finish tag is
 * set once a load has ended, either way, until the next load starts.
 */
public class WebErrorView extends LinearLayout {
    private final ColorLoadingView loadingView;
    private final TextView errorText;
    private boolean finishTag;

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new ColorLoadingView(context);
        addView(loadingView);
        errorText = new TextView(context);
        errorText.setText(R.string.uc_web_load_error);
        errorText.setTextColor(0xFFFFFFFF);
        errorText.setVisibility(GONE);
        addView(errorText);
    }

    public void startLoading() {
        finishTag = false;
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    /**
     * A load that succeeded hides the view; one that failed shows the error message.
     */
    public void endLoading(boolean success) {
        finishTag = true;
        loadingView.setVisibility(GONE);
        errorText.setVisibility(success ? GONE : VISIBLE);
        setVisibility(success ? GONE : VISIBLE);
    }

    public boolean getFinishTag() {
        return finishTag;
    }
}
