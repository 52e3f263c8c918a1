/*
 * Checks BaseView's two ways of putting data on screen and its tie to the host screen's lifecycle.
 * The root view built in onCreateView is kept in mRootView and handed to onBindData. setData binds
 * at once, while postData queues the bind and its callback on the main looper. Through
 * setViewModel the view observes a BaseViewModel's live data while the host BaseActivity lives.
 * Destroying the host calls onDestroy on views made with it, and removes the observer, so later
 * values are ignored.
 */
package com.nearme.gamecenter.sdk.framework.base_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.architecture.BaseViewModel;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    /** The SDK screen that holds the views. */
    public static class HostActivity extends BaseActivity {
    }

    /** Shows a player's name. */
    static class NameView extends BaseView<String> {
        /**
         * Set by onDestroy, so the test can see that the host's destruction reached this view.
         */
        boolean destroyed;

        NameView(Context context) {
            super(context);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            // The TextView is both added to the container and returned, and the returned view is
            // what onBindData and shown() cast back to a TextView.
            TextView text = new TextView(container.getContext());
            container.addView(text);
            return text;
        }

        @Override
        public void onBindData(View view, String data) {
            ((TextView) view).setText(data);
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }

        String shown() {
            return ((TextView) mRootView).getText().toString();
        }
    }

    /**
     * load pushes a value into the protected liveData the way a data source would; observers hear
     * of it on the main looper.
     */
    static class NameViewModel extends BaseViewModel<String> {
        void load(String name) {
            liveData.setValue(name);
        }
    }

    private ActivityController<PluginProxyActivity> controller;
    private BaseActivity host;

    @Before
    public void openHostScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName());
        controller = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup();
        // getPlugin() is the HostActivity instance the proxy created; views attach to it, and the
        // second test destroys it.
        host = (BaseActivity) controller.get().getPlugin();
    }

    @Test
    public void setDataBindsNowAndPostDataOnTheUiThread() {
        // Made outside an SDK screen the view just binds; posted work runs once it is on screen.
        NameView view = new NameView(RuntimeEnvironment.getApplication());
        host.setContentView(view);
        view.setData("Ann");
        assertEquals("Ann", view.shown());

        boolean[] finished = new boolean[1];
        // postData only queues, so the text is still Ann until the main looper runs.
        view.postData("Bob", () -> finished[0] = true);
        assertEquals("Ann", view.shown());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", view.shown());
        assertTrue(finished[0]);
    }

    @Test
    public void followsTheViewModelWhileTheHostScreenLives() {
        // Views inflated in the plug-in get its PluginContext; code may also pass the screen itself.
        NameView inflated = new NameView(host.getBaseContext());
        NameView direct = new NameView(host);
        host.setContentView(inflated);
        NameViewModel model = new NameViewModel();
        // Only inflated observes the model. direct gets no model, yet the assertions below show it
        // is destroyed with the host, having been made with the screen as its context.
        inflated.setViewModel(host, model);

        model.load("Cid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cid", inflated.shown());

        // After the destroy, both views got onDestroy, the new value never reaches the view, and
        // the live data has no observers left.
        controller.pause().stop().destroy();
        assertTrue(inflated.destroyed);
        assertTrue(direct.destroyed);
        model.load("Dan");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cid", inflated.shown());
        assertFalse(model.getLiveData().hasObservers());
    }
}
