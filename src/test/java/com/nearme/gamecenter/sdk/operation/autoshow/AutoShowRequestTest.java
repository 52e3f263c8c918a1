package com.nearme.gamecenter.sdk.operation.autoshow;

import static com.nearme.gamecenter.sdk.operation.Screens.openStarted;
import static com.nearme.gamecenter.sdk.operation.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AutoShowRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private final AutoShowRequest queue = new AutoShowRequest();
    private int done;

    @Before
    public void setUp() throws Exception {
        server.answer("/sdk/notice", "{\"code\":\"200\",\"popup\":true,\"detailUrl\":\"https://notice.example/n1\"}");
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        SdkUtil2.setApiPluginContext(app);
        Screens.addFragmentsByClass();
        ServiceLocator.register(AutoShowInterface.class, queue);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsThePagesInTurnAndTellsWhenDone() throws Exception {
        queue.start(app, "token-1", () -> done++);
        ActivityController<PluginProxyActivity> page = openStarted(OperaAdActivity.class);
        assertEquals("https://notice.example/n1", page.get().getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));
        assertTrue(server.received("/sdk/notice").get(0).query.contains("token=token-1"));
        assertEquals(0, done);

        page.get().finish();
        page.pause().stop().destroy();
        assertEquals(1, done);
        // A page that closes later does not move a finished queue.
        queue.showNextOperation(page.get());
        assertEquals(1, done);

        // "No more show" today: the notice is not asked for again.
        PreferenceUtil.getInstance().setFlag("no_more_show_this_opera_ad");
        PreferenceUtil.getInstance().putLong("no_more_show_this_opera_ad_time", System.currentTimeMillis());
        queue.start(app, "token-1", () -> done++);
        assertEquals(2, done);
        assertEquals(1, server.received("/sdk/notice").size());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void noNoticeFromTheServerFinishesAtOnce() throws Exception {
        server.answer("/sdk/notice", "{\"code\":\"200\",\"popup\":false}");
        queue.start(app, "token-1", () -> done++);
        waitUntil(() -> done == 1);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
