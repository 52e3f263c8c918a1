package com.nearme.gamecenter.sdk.operation.autoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoShowRequestTest {
    private Device device;
    private AutoShowRequest queue;
    private int done;

    @Before
    public void setUp() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/notice", "{\"code\":\"200\",\"popup\":true,\"detailUrl\":\"https://notice.example/n1\"}");
        Screens.addFragmentsByClass();
        // an adult's game: the queue's anti-indulgence check has nothing to show
        ServiceLocator.getService(AccountInterface.class).setAge(20, true);
        queue = (AutoShowRequest) ServiceLocator.getService(AutoShowInterface.class);
    }

    @After
    public void close() {
        Screens.close(device);
    }

    @Test
    public void showsThePagesInTurnAndTellsWhenDone() {
        queue.start(SdkUtil2.getApiPluginContext(), "token-1", () -> done++);
        PluginProxyActivity page = Screens.await(device, OperaAdActivity.class);
        assertEquals("https://notice.example/n1", page.getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));
        assertTrue(device.server.received("/sdk/notice").get(0).query.contains("token=token-1"));
        assertEquals(0, done);

        page.finish();
        device.idle();
        assertEquals(1, done);
        // A page that closes later does not move a finished queue.
        queue.showNextOperation(page);
        assertEquals(1, done);

        // "No more show" today: the notice is not asked for again.
        PreferenceUtil.getInstance().setFlag("no_more_show_this_opera_ad");
        PreferenceUtil.getInstance().putLong("no_more_show_this_opera_ad_time", System.currentTimeMillis());
        queue.start(SdkUtil2.getApiPluginContext(), "token-1", () -> done++);
        assertEquals(2, done);
        assertEquals(1, device.server.received("/sdk/notice").size());
    }

    @Test
    public void noNoticeFromTheServerFinishesAtOnce() {
        device.server.answer("/sdk/notice", "{\"code\":\"200\",\"popup\":false}");
        queue.start(SdkUtil2.getApiPluginContext(), "token-1", () -> done++);
        device.idleUntil(() -> done == 1, 50);
        assertEquals(1, done);
        assertNull(device.top());
    }
}
