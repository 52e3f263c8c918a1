/*
 * Shows the title of a community post: the constructor inflates the header layout into this frame
 * and finds its title text, and setData fills that text from a post summary.
 */
package com.nearme.gamecenter.sdk.operation.home.community.post.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.cdo.tribe.domain.dto.ThreadSummaryDto;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The head of a community post: its title.
 */
public class PostDetailHeaderTitle extends FrameLayout {
    private final TextView titleView;

    public PostDetailHeaderTitle(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_post_detail_header, this, true);
        titleView = findViewById(R.id.gcsdk_post_detail_title);
    }

    public void setData(ThreadSummaryDto summary) {
        // A null summary clears the title, so a reused header does not keep the previous post's
        // text.
        titleView.setText(summary == null ? null : summary.getTitle());
    }
}
