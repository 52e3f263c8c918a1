/*
 * Shows who wrote a community post. The constructor inflates the writer layout into this row and
 * finds the avatar and name views. setData then fills the name from a post summary and has
 * ImageLoaderHelper load the avatar image from its address into the avatar view.
 */
package com.nearme.gamecenter.sdk.operation.home.community.post.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cdo.tribe.domain.dto.ThreadSummaryDto;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.imageloader.CornerOptions;
import com.nearme.imageloader.DisplayOptions;

/**
 * The writer of a community post: avatar and name.
 */
public class PostDetailWriter extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    /** Where the post was opened from. */
    private String sourceKey;

    public PostDetailWriter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_post_detail_writer, this, true);
        avatarView = findViewById(R.id.gcsdk_post_detail_writer_avatar);
        nameView = findViewById(R.id.gcsdk_post_detail_writer_name);
    }

    public void setData(ThreadSummaryDto summary) {
        if (summary == null) {
            // A null summary leaves the avatar and name as they were, not cleared.
            return;
        }
        nameView.setText(summary.getUserName());
        // The avatar is drawn with rounded corners, from a CornerOptions built with 20, wrapped in
        // the DisplayOptions passed to the loader.
        ImageLoaderHelper.getInstance().loadImage(summary.getAvatarUrl(), avatarView,
                new DisplayOptions.Builder().setCornerOptions(new CornerOptions.Builder(20).build()).build());
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }
}
