/*
 * Tests two widgets directly, without the SDK. The auto banner is checked for looping, its page
 * dots, a touch pausing the loop and click reporting. The listening scroll view is checked for
 * asking to load more at most once per bottom hit. Time is moved on by idling the main looper's
 * fake clock.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void bannerLoopsItsPagesPausesOnTouchAndReportsTheClickedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoBannerView banner = new AutoBannerView(activity);
        Map<Integer, View> pages = new HashMap<>();
        List<Integer> clicked = new ArrayList<>();
        // The provider builds one TextView per index and records it, so a page can later be
        // clicked directly.
        banner.setItemBannerProvider((context, index) -> {
            TextView page = new TextView(context);
            page.setText("banner " + index);
            pages.put(index, page);
            return page;
        });
        banner.setOnItemBannerClickListener(clicked::add);
        activity.setContentView(banner);
        banner.setListData(Arrays.asList("a", "b", "c"));
        banner.setAutoChange(true);
        run(Duration.ofMillis(100));
        // After setListData with three items, the pager starts at item 300. Three dots appear, and
        // the first is enabled.
        assertEquals(300, banner.getViewPager().getCurrentItem());
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());

        run(Duration.ofSeconds(15));
        // After 15 seconds the pager is at 303, three steps past 300. That is one full loop over
        // three pages, so the first dot is lit again and the third is not.
        assertEquals(303, banner.getViewPager().getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());
        pages.get(0).performClick();
        // The click listener receives the page index, 0, rather than the pager item number.
        assertEquals(Arrays.asList(0), clicked);

        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While the finger is down, 12 seconds pass with no page change.
        run(Duration.ofSeconds(12));
        assertEquals(303, banner.getViewPager().getCurrentItem());
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        run(Duration.ofSeconds(5));
        // After the finger lifts, the loop resumes and moves on one step within five seconds.
        assertEquals(304, banner.getViewPager().getCurrentItem());
    }

    @Test
    public void scrollViewAsksForMoreOncePerBottomHit() {
        ListeningScrollView scrollView = new ListeningScrollView(Robolectric.buildActivity(Activity.class).get());
        int[] loads = new int[1];
        scrollView.setOnScrollStateListener(new ListeningScrollView.OnScrollStateListener() {
            public void onLoadMore() {
                loads[0]++;
            }

            public void onScrollToTop() {
            }
        });
        // onOverScrolled is called with clampedY set and a scrollY of 400. Only the first of two
        // such bottom hits asks for more.
        scrollView.onOverScrolled(0, 400, false, true);
        scrollView.onOverScrolled(0, 400, false, true);
        assertEquals(1, loads[0]);
        scrollView.finishLoadingMore();
        // After finishLoadingMore, a clamped scroll at y 0 still does not load more. Only a new
        // hit at 400 does, bringing the count to 2.
        scrollView.onOverScrolled(0, 0, false, true);
        assertEquals(1, loads[0]);
        scrollView.onOverScrolled(0, 400, false, true);
        assertEquals(2, loads[0]);
    }
}
