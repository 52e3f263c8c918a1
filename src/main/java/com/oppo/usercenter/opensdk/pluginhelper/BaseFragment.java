/*
 * Base for the SDK's fragments: it sets up a shared title bar whose back button calls the host
 * adapter's onBackPressed and whose close button finishes the host, passes results to the host
 * adapter, and consumes touches on the views it listens to. The adapter reference is cleared in
 * onDestroy, so sendResult does nothing after that point.
 */
package com.oppo.usercenter.opensdk.pluginhelper;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.adapter.UCFragmentAdapter;

public class BaseFragment extends UCFragmentAdapter implements View.OnTouchListener {

    protected TextView titleText;
    protected ImageView backButton;
    protected ImageView closeButton;

    protected LayoutInflater getInflater() {
        return activityAdapter.getLayoutInflater();
    }

    /**
     * Expects parentView to contain views with ids title_text, back and close, because each lookup
     * result is used at once without a null check. Must run before titleText, backButton or
     * closeButton are read, since they stay null until then.
     */
    protected void setupTitleBar(View parentView, String title, boolean hasBack, boolean hasClose) {
        titleText = (TextView) parentView.findViewById(R.id.title_text);
        titleText.setText(title);
        setupButtons(parentView, hasBack, hasClose);
    }

    private void setupButtons(View parentView, boolean hasBack, boolean hasClose) {
        backButton = (ImageView) parentView.findViewById(R.id.back);
        closeButton = (ImageView) parentView.findViewById(R.id.close);

        // Hidden buttons are made INVISIBLE rather than GONE, so they keep their space in the
        // layout. When hasBack is false, no click listener is attached.
        if (!hasBack) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activityAdapter.onBackPressed();

                }
            });
        }

        if (!hasClose) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activityAdapter.finish();
                }
            });
        }
    }

    protected void sendResult(String result, int resultCode) {
        // activityAdapter is null after onDestroy, so a result sent by a late callback is dropped
        // instead of delivered.
        if (activityAdapter != null) {
            activityAdapter.sendResult(result, resultCode);
        }
    }

    @Override
    public void onDestroy() {
        // sendResult relies on this null to ignore calls that arrive after destruction.
        activityAdapter = null;
        super.onDestroy();
    }

    // 拦截触摸事件，防止穿透到下层
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
