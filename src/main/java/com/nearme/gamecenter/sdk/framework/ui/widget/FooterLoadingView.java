package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;

/**
 * The last row of a paged list: loading the next page (its first state), or a text such as an
 * error that can be clicked to try again.
 */
public class FooterLoadingView extends LinearLayout {
    private View mProgress;
    private TextView mText;
    private OnClickListener mClickListener;

    public FooterLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_footer_loading_view, this, true);
        mProgress = findViewById(R.id.gcsdk_footer_loading_progress);
        mText = (TextView) findViewById(R.id.gcsdk_footer_loading_text);
        showLoading();
    }

    /**
     * The listener for a click on the text shown by showMoreText.
     */
    public void setOCL(OnClickListener listener) {
        mClickListener = listener;
    }

    public void showLoading() {
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(getContext().getString(R.string.gcsdk_loading));
        // setOnClickListener(null) would still leave the row clickable.
        setOnClickListener(null);
        setClickable(false);
    }

    public void showMoreText(String text) {
        mProgress.setVisibility(View.GONE);
        mText.setText(text);
        setOnClickListener(mClickListener);
    }
}
