/*
 * Tests AutoShowFragment inside a proxy activity whose intent carries a Messenger, request code 7
 * and seq 42; results the fragment sends come back through that Messenger into received.
 * WelfareFragment builds an outer frame around the inner root that holds the title, back and close
 * views, and records the order in which the hooks run. With auto_show true, the page is expected
 * to become a centered fixed-size panel that answers the game and finishes the activity when
 * closed. With auto_show false, jumps go through the FragManagerInterface registered in
 * ServiceLocator, and back removes only this fragment.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoShowFragmentTest {

    /** The SDK screen that hosts the fragments. */
    public static class HostActivity extends BaseActivity {
    }

    /** A welfare-style page: an outer frame around the inner root that holds the title bar. */
    public static class WelfareFragment extends AutoShowFragment {
        /**
         * Collects the hook names in the order they are called; the first test expects initView,
         * initViewListener, initData.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout inner = new FrameLayout(mActivity);
            // The inner frame and its children take the ids from the base R, because the fragment
            // code finds the root and the title views by these ids.
            inner.setId(R.id.gcsdk_fragment_root_view);
            TextView title = new TextView(mActivity);
            title.setId(R.id.title_text);
            ImageView back = new ImageView(mActivity);
            back.setId(R.id.back);
            ImageView close = new ImageView(mActivity);
            close.setId(R.id.close);
            inner.addView(title);
            inner.addView(back);
            inner.addView(close);
            FrameLayout outer = new FrameLayout(mActivity);
            // -1 is MATCH_PARENT; with auto-show the test expects this to be replaced by the
            // dialog dimensions.
            outer.addView(inner, new FrameLayout.LayoutParams(-1, -1));
            return outer;
        }

        @Override
        protected void initView(View view) {
            hooks.add("initView");
            // Sets the title text "Welfare", which the first test reads back from title_text.
            initTitleArea(view, "Welfare", true, true);
        }

        @Override
        protected void initViewListener(View view) {
            hooks.add("initViewListener");
        }

        @Override
        protected void initData(View view) {
            hooks.add("initData");
        }
    }

    public static class NextFragment extends Fragment {
    }

    /**
     * Each delivered message is copied with Message.obtain, because the looper recycles the
     * original after handleMessage returns.
     */
    private final List<Message> received = new ArrayList<>();
    private PluginProxyActivity proxy;

    @Before
    public void setUp() {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        // The handler is on the main looper, so replies arrive only when a test idles that looper.
        Messenger game = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        // The request code 7 and seq 42 set here are expected back in the ApiResult the fragment
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName())
                .putExtra("key_messager", game)
                .putExtra("key_request_code", 7)
                .putExtra("key_seq", 42L);
        proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
    }

    /**
     * The auto_show argument alone decides whether the page shows as a centered panel or as a
     * plain full page.
     */
    private WelfareFragment add(boolean autoShow) {
        WelfareFragment fragment = new WelfareFragment();
        Bundle args = new Bundle();
        args.putBoolean("auto_show", autoShow);
        fragment.setArguments(args);
        proxy.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void autoShowIsACentredDialogThatAnswersTheGame() {
        WelfareFragment fragment = add(true);
        View view = fragment.getView();
        int width = (int) proxy.getResources().getDimension(R.dimen.gcsdk_comm_dia_width_dialog);
        int height = (int) proxy.getResources().getDimension(R.dimen.gcsdk_comm_dia_height_dialog);
        // Both the outer view and the inner root are expected to carry the same width, height and
        // centered gravity.
        for (View v : new View[]{view, view.findViewById(R.id.gcsdk_fragment_root_view)}) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            assertEquals(width, lp.width);
            assertEquals(height, lp.height);
            assertEquals(Gravity.CENTER, lp.gravity);
        }
        assertEquals(0xFF191927, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertEquals(List.of("initView", "initViewListener", "initData"), fragment.hooks);
        assertEquals("Welfare", ((TextView) view.findViewById(R.id.title_text)).getText().toString());
        // Touches stop at the dialog.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        // A true return means the view consumed the ACTION_DOWN at (1, 1), so the touch does not
        // reach views behind the panel.
        assertTrue(view.dispatchTouchEvent(down));

        // The idle delivers the reply; it comes back as a Bundle whose "result" entry is an
        // ApiResult.
        fragment.sendResult("done", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        ApiResult result = (ApiResult) ((Bundle) received.get(0).obj).getSerializable("result");
        assertEquals(42L, result.seq);
        assertEquals(7, result.requestCode);
        assertEquals(1, result.resultCode);
        assertEquals("done", result.resultMsg);

        // In auto-show mode close finishes the whole host activity, unlike back in the next test,
        // which leaves it running.
        view.findViewById(R.id.close).performClick();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void jumpAddsTheNextFragmentAndBackRemovesThisOne() {
        // Each call records the FragmentManager, the class, the third argument and the Bundle in
        // that order.
        List<Object[]> calls = new ArrayList<>();
        // Only addFragmentNewInstance is called; it adds the fragment as PluginFragManager does.
        ServiceLocator.register(FragManagerInterface.class, (FragManagerInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FragManagerInterface.class}, (proxy, method, args) -> {
                    // The dynamic proxy handles every interface method the same way, so a call
                    // with other arguments would fail here on the casts.
                    FragmentManager fm = (FragmentManager) args[0];
                    Class<?> aClass = (Class<?>) args[1];
                    calls.add(new Object[]{fm, aClass, args[2], args[3]});
                    // newInstance needs a public no-argument constructor, which is why
                    // NextFragment is a public static class.
                    Fragment next = (Fragment) aClass.newInstance();
                    next.setArguments((Bundle) args[3]);
                    // The class name is used as the tag so the test can look the fragment up with
                    // findFragmentByTag.
                    fm.beginTransaction().add(android.R.id.content, next, aClass.getName()).commit();
                    return null;
                }));
        WelfareFragment fragment = add(false);
        Bundle data = new Bundle();
        data.putString("from", "welfare");
        fragment.jump2Frag(NextFragment.class, data);
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fm = proxy.getFragmentManager();
        assertEquals(1, calls.size());
        assertEquals(fm, calls.get(0)[0]);
        assertEquals(true, calls.get(0)[2]);
        Fragment next = fm.findFragmentByTag(NextFragment.class.getName());
        assertNotNull(next);
        assertEquals("welfare", next.getArguments().getString("from"));

        // Without auto-show, back removes only this fragment and keeps the activity alive.
        fragment.getView().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertFalse(proxy.isFinishing());
    }
}
