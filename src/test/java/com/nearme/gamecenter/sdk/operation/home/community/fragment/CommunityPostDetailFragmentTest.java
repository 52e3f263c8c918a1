/*
 * Opens the home and follows a community-post link through the event bus. It checks that the post
 * page requests post 7 and lays out the title, writer and body from the answer.
 */
package com.nearme.gamecenter.sdk.operation.home.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.HomeCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A community post, opened by its link in the home. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostDetailFragmentTest extends HomeCase {
    @Test
    public void postShowsItsHeaderWriterAndBody() {
        device.server.answer("/sdk/community/post", "{\"threadSummary\":{\"title\":\"New season\",\"userName\":\"GM Li\","
                + "\"h5Url\":\"https://gc.example/thread/7\"},\"content\":\"<p>Three new heroes arrive.</p>\"}");
        open(0);
        // The post id in the link's COMMUNITY_POST_ID becomes the request's postId.
        follow("games://sdk/home/community/post?COMMUNITY_POST_ID=7");
        ViewGroup post = await(CommunityPostDetailFragment.class).getView()
                .findViewById(R.id.gcsdk_home_comm_post_detail_container);
        // The container is filled after the answer arrives, so the test waits until it is shown.
        assertTrue(device.idleUntil(() -> post.isShown(), 50));

        assertEquals("postId=7", device.server.received("/sdk/community/post").get(0).query);
        assertEquals("New season", ((TextView) post.findViewById(R.id.gcsdk_post_detail_title)).getText().toString());
        assertEquals("GM Li", ((TextView) post.findViewById(R.id.gcsdk_post_detail_writer_name)).getText().toString());
        // The body's HTML is rendered as text in the container's third child; trim drops the
        // whitespace left around the paragraph.
        assertEquals("Three new heroes arrive.", ((TextView) post.getChildAt(2)).getText().toString().trim());
        assertEquals(4, post.getChildCount());
    }
}
