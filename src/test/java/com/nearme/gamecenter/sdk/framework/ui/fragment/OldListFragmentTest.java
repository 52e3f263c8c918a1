/*
 * Drives OldListFragment paging against a local HTTP server that answers PATH with JSON pages.
 * RecordsFragment asks for each page with start set to the rows already loaded, appends the rows
 * through RowAdapter, and sets mHasMore only when a page holds 20 items. Requests run on a
 * background thread and their answers are posted to the main looper, so await polls a condition
 * while idling. The tests cover a first load followed by a second page near the end, a failed
 * first page with retry, a missing request with an empty hint, and a failed later page with footer
 * retry.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;
import com.nearme.gamecenter.sdk.framework.ui.adapter.BaseListAdapter;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OldListFragmentTest {
    /**
     * The path is relative; setUp points NetworkConfig.baseUrl at the test server.
     */
    private static final String PATH = "/sdk/records";

    public static class HostActivity extends BaseActivity {
    }

    /** One page of the server's reply. */
    public static class Page {
        private List<String> items;

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    public static class RecordsRequest extends GetRequest {
        /**
         * The tests expect this value in the query string as start=N.
         */
        private final Integer start;

        RecordsRequest(int start) {
            this.start = start;
        }

        @Override
        public String getUrl() {
            return PATH;
        }

        @Override
        public Class<?> getResultDtoClass() {
            return Page.class;
        }
    }

    static class RowAdapter extends BaseListAdapter<String> {
        RowAdapter(Context context) {
            super(context);
        }

        /**
         * Appends rather than replaces, then notifies, so the list lays out the new rows under the
         * old ones.
         */
        void add(List<String> rows) {
            mDataList.addAll(rows);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(int position) {
            TextView row = new TextView(mContext);
            // Rows are a fixed 60 px high, so one screen holds fewer than 20 rows and the first
            // page does not reach the end.
            row.setLayoutParams(new AbsListView.LayoutParams(-1, 60));
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
            ((TextView) holder.getView()).setText(mDataList.get(position));
        }
    }

    public static class RecordsFragment extends OldListFragment<Page, String> {
        /**
         * When true, createRequest returns null; the tests use it for the no-data hint and for the
         * footer with nothing to load.
         */
        boolean noRequest;

        @Override
        protected String getErrorHintMsg() {
            return "No records yet";
        }

        @Override
        public DataRequest createRequest() {
            // The start offset equals the rows already loaded: 0 for the first page, then 20, then
            // 40.
            return noRequest ? null : new RecordsRequest(mAdapter.getCount());
        }

        @Override
        public BaseListAdapter<String> createAdapter() {
            return new RowAdapter(mActivity);
        }

        @Override
        public void onLoadSuccess(Page page) {
            ((RowAdapter) mAdapter).add(page.getItems());
            // A short page is the last one.
            mHasMore = page.getItems().size() == 20;
        }

        @Override
        public void initTitleAndAttachView(View titleArea, ViewGroup attachView) {
            initTitleArea(titleArea, "Records", false, true);
        }
    }

    /**
     * A new server per test instance; setUp starts it and tearDown stops it.
     */
    private final StandInServer server = new StandInServer();
    private PluginProxyActivity proxy;

    @Before
    public void setUp() throws Exception {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        server.start();
        // baseUrl is static, so every request made during the test goes to this server.
        NetworkConfig.baseUrl = server.baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName());
        proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * For example page(20, 5) gives {"items":["record 20","record 21","record 22","record
     * 23","record 24"]}.
     */
    private static String page(int from, int count) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (int i = from; i < from + count; i++) {
            json.append(i == from ? "" : ",").append("\"record ").append(i).append('"');
        }
        return json.append("]}").toString();
    }

    private RecordsFragment show(boolean noRequest) {
        RecordsFragment fragment = new RecordsFragment();
        fragment.noRequest = noRequest;
        proxy.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return fragment;
    }

    private static void idle() {
        // Advancing the clock by 50 ms also runs posts that were delayed, not only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Network work runs on a background thread; its answer comes through the main looper. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The assertion fails the test once 5 s pass without the condition becoming true.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue(what + " within 5 s", System.currentTimeMillis() < end);
            idle();
            // The sleep gives the network thread real time to finish before the next idle.
            Thread.sleep(10);
        }
        // A final idle runs anything the answer posted after the condition turned true.
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Scrolls so that the last data row is the last one on screen: near the end. */
    private static void scrollNearEnd(RecordsFragment fragment) {
        ListView list = fragment.mListView;
        // For example, with 20 rows and 8 visible children the selection is 13, which brings the
        // last rows and the footer onto the screen.
        list.setSelection(fragment.mAdapter.getCount() - list.getChildCount() + 1);
        idle();
    }

    @Test
    public void pagesComeFromTheServerAndTheNextOneNearTheEndOfTheList() throws Exception {
        server.answer(PATH, page(0, 20));
        RecordsFragment fragment = show(false);
        View root = fragment.getView();
        // Before the first answer arrives, the loading view shows progress and the loading hint.
        assertTrue(shown(root, R.id.gcsdk_loading_progress));
        assertEquals("正在加载…", text(root, R.id.gcsdk_loading_hint));

        await("first page", () -> fragment.mAdapter.getCount() == 20);
        assertEquals(View.GONE, root.findViewById(R.id.loading_view).getVisibility());
        assertTrue(shown(root, R.id.kebi_detail_list));
        assertEquals("Records", text(root, R.id.title_text));
        assertTrue(fragment.mListView.getChildCount() > 0);
        // The first screen does not reach the end, so nothing more is asked for yet.
        assertEquals(1, server.received().size());
        assertEquals("start=0", server.received().get(0).query);

        server.answer(PATH, page(20, 5));
        scrollNearEnd(fragment);
        await("second page", () -> fragment.mAdapter.getCount() == 25);
        assertEquals(2, server.received().size());
        assertEquals("start=20", server.received().get(1).query);
        assertEquals("record 24", fragment.mAdapter.getItem(24));
        // The extra idle checks that the short page of 5 set mHasMore to false, so no third
        // request goes out.
        idle();
        assertEquals(2, server.received().size());
    }

    @Test
    public void aFailedFirstPageShowsRetryAndRetryLoadsIt() throws Exception {
        // A 500 status with an empty JSON body makes the first page fail.
        server.answer(PATH, 500, "{}");
        RecordsFragment fragment = show(false);
        View root = fragment.getView();
        await("retry", () -> shown(root, R.id.gcsdk_loading_retry));
        assertEquals("网络异常，加载失败", text(root, R.id.gcsdk_loading_hint));
        assertEquals("重试", text(root, R.id.gcsdk_loading_retry));
        assertEquals(View.GONE, root.findViewById(R.id.kebi_detail_list).getVisibility());

        server.answer(PATH, page(0, 3));
        root.findViewById(R.id.gcsdk_loading_retry).performClick();
        // The retry click switches back to progress at once, before any answer, so no await is
        // needed.
        assertTrue(shown(root, R.id.gcsdk_loading_progress));
        assertEquals(View.GONE, root.findViewById(R.id.gcsdk_loading_retry).getVisibility());
        await("rows after retry", () -> fragment.mAdapter.getCount() == 3);
        assertEquals(View.GONE, root.findViewById(R.id.loading_view).getVisibility());
        // Two requests in all: the failed one and the retry.
        assertEquals(2, server.received().size());
    }

    @Test
    public void withoutARequestTheEmptyListShowsTheNoDataHint() {
        // With a null request, nothing is sent, and the empty list shows getErrorHintMsg instead
        // of progress or retry.
        RecordsFragment fragment = show(true);
        View root = fragment.getView();
        assertEquals("No records yet", text(root, R.id.gcsdk_loading_hint));
        assertEquals(View.GONE, root.findViewById(R.id.gcsdk_loading_progress).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.gcsdk_loading_retry).getVisibility());
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void aLaterPageThatFailsKeepsTheRowsAndTheFooterRetries() throws Exception {
        server.answer(PATH, page(0, 20));
        RecordsFragment fragment = show(false);
        await("first page", () -> fragment.mAdapter.getCount() == 20);
        TextView footerText = fragment.mFooterLoadingView.findViewById(R.id.gcsdk_footer_loading_text);

        // A server error on page 2: the rows stay and the footer says so (asked for once only).
        server.answer(PATH, 500, "{}");
        scrollNearEnd(fragment);
        await("footer error", () -> footerText.getText().toString().equals("加载失败，点击重试"));
        idle();
        assertEquals(2, server.received().size());
        assertEquals(20, fragment.mAdapter.getCount());
        // A later page's failure is shown only in the footer; the full-screen loading view stays
        // hidden over the 20 kept rows.
        assertEquals(View.GONE, fragment.mLoadingView.getVisibility());

        server.answer(PATH, page(20, 20));
        fragment.mFooterLoadingView.performClick();
        // The footer click puts the loading text back at once.
        assertEquals("正在加载…", footerText.getText().toString());
        await("page 2 after the footer click", () -> fragment.mAdapter.getCount() == 40);

        // No request for page 3 at first: the footer says so, and a click once there is one loads it.
        fragment.noRequest = true;
        scrollNearEnd(fragment);
        // With no request the footer shows the failure text at once, with no await and no request
        // to the server.
        assertEquals("加载失败，点击重试", footerText.getText().toString());
        fragment.noRequest = false;
        server.answer(PATH, page(40, 2));
        fragment.mFooterLoadingView.performClick();
        await("page 3 after the footer click", () -> fragment.mAdapter.getCount() == 42);
        // Four requests in all: page 1, the failed page 2, page 2 again and page 3, which asks
        // from start=40.
        assertEquals(4, server.received().size());
        assertEquals("start=40", server.received().get(3).query);
    }
}
