/*
 * Builder keeps a title resource and, for the back and close buttons of an inflated title bar, a
 * visibility and a click listener. build then applies them all to the views found by id. Nothing
 * touches the views before build, so the setters can be called in any order.
 */
package com.oppo.usercenter.opensdk.widget;

import android.view.View;
import android.widget.TextView;

import com.oppo.usercenter.opensdk.R;

/**
 * Sets up a title bar (uc_title_bar: back on the left, the title, close on the right).
 */
public class TitleBarHelper {

    public static class Builder {
        private final View titleBar;
        private int titleResId;
        /**
         * Both buttons stay visible unless a setter changes it.
         */
        private int leftVisibility = View.VISIBLE;
        private int rightVisibility = View.VISIBLE;
        /**
         * A listener left null is set as null, so that button gets no click handler.
         */
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;

        public Builder(View titleBar) {
            this.titleBar = titleBar;
        }

        public Builder setTitle(int resId) {
            titleResId = resId;
            return this;
        }

        public Builder setLeftButtonVisibility(int visibility) {
            leftVisibility = visibility;
            return this;
        }

        public Builder setRightButtonVisibility(int visibility) {
            rightVisibility = visibility;
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            leftListener = listener;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            rightListener = listener;
            return this;
        }

        /**
         * setTitle must come first: titleResId defaults to 0, and TextView.setText with resource 0
         * throws Resources.NotFoundException.
         */
        public void build() {
            ((TextView) titleBar.findViewById(R.id.title_text)).setText(titleResId);
            View left = titleBar.findViewById(R.id.back);
            left.setVisibility(leftVisibility);
            left.setOnClickListener(leftListener);
            View right = titleBar.findViewById(R.id.close);
            right.setVisibility(rightVisibility);
            right.setOnClickListener(rightListener);
        }
    }
}
