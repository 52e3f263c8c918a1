/*
 * Plays the game's start through the JS bridge, logs in, and checks the floating buoy that appears
 * afterwards. Setup answers the switch, account and red-dot requests, builds the game's
 * MainActivity, runs the channel and init bridge calls, and waits for init's end. Each test then
 * logs in. The tests drag the buoy to an edge and watch it half hide, tap it to open the home, and
 * drop it in the removal area. They also reopen the home after closing it, and follow a server
 * bubble into a red dot that is marked read.
 */
package com.nearme.gamecenter.sdk.operation.buoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.operation.OperationConstants;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.buoy.presenter.BuoyPresenter;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import com.oppo.usercenter.sdk.a_2;

import demo.JSBridge;
import demo.MainActivity;
import host.Device;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The buoy over the game: shown after a login, moved, tapped, put away, and its red dots. */
@RunWith(RobolectricTestRunner.class)
public class BuoyHeaderTest {
    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/switch", "{}");
        device.server.answer("/sdk/user/accounts", "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\","
                + "\"userName\":\"alice\",\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20},"
                + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"}]}");
        // No red dots: the buoy shows alone.
        device.server.answer("/sdk/reddot", "{\"code\":\"500\"}");
        // setup() takes the activity through create, start and resume, so the game screen is
        // resumed before the bridge calls below.
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        // The script hears init's end (type 10008).
        assertTrue(device.idleUntil(() -> ExportJavaFunction.calls.stream().anyMatch(call -> call.json.contains("10008")), 100));
        a_2.signIn("alice");
    }

    /** The game's login: the buoy shows at its end. */
    private BuoyHeader login() throws Exception {
        JSBridge.login(new JSONObject());
        assertTrue(device.idleUntil(() -> buoy() != null, 300));
        return buoy();
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /**
     * Scans the window overlays and returns the first BuoyHeader, or null when none is attached;
     * tests use the null both to wait for the buoy and to check that it was removed.
     */
    private BuoyHeader buoy() {
        for (View view : device.overlays()) {
            if (view instanceof BuoyHeader) {
                return (BuoyHeader) view;
            }
        }
        return null;
    }

    private static void run(Duration time) {
        // Advances the paused main looper's clock by that much and runs the tasks that fall due,
        // which drives the buoy's timed snapping and hiding.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void showsAfterLoginSnapsToAnEdgeOpensTheHomeAndHidesOnTheDropArea() throws Exception {
        BuoyHeader buoy = login();
        assertTrue(FloatViewHelper.isFloatShowing(device.app));

        // Let go on the right half: it goes to the right edge, and half hides 3 seconds later.
        int width = DensityUtil.getScreenWidth(device.app);
        // Three quarters of the width lies right of centre, so the buoy snaps to the right edge.
        assertTrue(device.drag("float_label", width * 3 / 4, 100));
        run(Duration.ofSeconds(1));
        // The snapped x leaves a 9 dp gap at the right edge: for example, on a 1080 px screen at
        // density 3 with a 150 px buoy, 1080 - 150 - 27 = 903.
        assertEquals(width - buoy.getWidth() - DensityUtil.dip2px(device.app, 9), buoy.getXPos());
        assertEquals(100, buoy.getYPos());
        // No translation yet: the half hide waits its 3 seconds.
        assertEquals(0f, buoy.getTranslationX(), 0f);
        run(Duration.ofSeconds(3));
        // Half hidden means shifted right by half its width, with 1 px allowed for rounding.
        assertEquals(buoy.getWidth() / 2f, buoy.getTranslationX(), 1f);

        // A tap on the half-hidden buoy brings it back; the next one opens the home.
        device.played.clear();
        assertTrue(device.click("float_label"));
        run(Duration.ofSeconds(1));
        assertEquals(0f, buoy.getTranslationX(), 0f);
        // The first tap only restores the buoy, so no intent is recorded.
        assertTrue(device.played.isEmpty());
        assertTrue(device.click("float_label"));
        // The second tap starts the plug-in proxy activity, naming BuoyPresenter's home component
        // with jump page 0.
        Intent home = device.played.get(0);
        assertEquals(PluginProxyActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(BuoyPresenter.HOME_ACTIVITY, home.getStringExtra(PluginProxyActivity.LAUNCH_COMPONENT));
        assertEquals(0, home.getIntExtra(OperationConstants.JUMP_PAGE_KEY, -1));

        // Dropped on the middle of the screen's bottom third, it is put away.
        int height = DensityUtil.getScreenHeight(device.app);
        // This x centres the buoy horizontally, and 5/6 of the height lies inside the bottom
        // third, which starts at 2/3.
        assertTrue(device.drag("float_label", width / 2 - buoy.getWidth() / 2, height * 5 / 6));
        assertNull(buoy());
        // Removing the buoy also clears the float-showing state.
        assertFalse(FloatViewHelper.isFloatShowing(device.app));
    }

    @Test
    public void aTapOpensTheHomeAgainOnceTheHomeClosed() throws Exception {
        login();
        assertTrue(device.click("float_label"));
        // Back closes the home, and the wait confirms it is gone before the second tap.
        Screens.await(device, HomeActivity.class).onBackPressed();
        assertTrue(device.idleUntil(() -> Screens.top(device, HomeActivity.class) == null, 20));
        assertTrue(device.click("float_label"));
        assertNotNull(Screens.await(device, HomeActivity.class));
    }

    @Test
    public void aBubbleFromTheServerTurnsIntoARedDotAndIsMarkedRead() throws Exception {
        // 86,400,000 ms is one day, so the order's expireTime lies in the future.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        device.server.answer("/sdk/reddot", "{\"code\":\"200\",\"newWelfare\":[],"
                + "\"payTradeStatus\":[{\"idStr\":\"order-7\",\"expireTime\":" + tomorrow + "}]}");
        login();
        TextView bubble = (TextView) device.find("float_msg");
        assertTrue(device.idleUntil(() -> bubble.getVisibility() == View.VISIBLE, 50));
        assertEquals("您有一笔交易异常，请查看", bubble.getText().toString());
        // Tag 1 matches the jump page HomeCase passes for the unusual-trade bubble.
        assertEquals(1, bubble.getTag());

        // 3 seconds after the buoy shows, the bubble gives way to a red dot and the buoy half hides
        // on the left: the unusual trade is read.
        RedDotManager dots = RedDotManager.getInstance();
        // The bubble hides about 3 seconds after the buoy shows.
        assertTrue(device.idleUntil(() -> bubble.getVisibility() == View.GONE, 40));
        assertEquals(View.VISIBLE, device.find("float_red_dot_right").getVisibility());
        assertTrue(dots.hasRedDot(RedDotManager.TYPE_TRADE_UNUSUAL));
        // The dot is marked read once the buoy half hides on the left.
        assertTrue(device.idleUntil(() -> !dots.hasRedDot(RedDotManager.TYPE_TRADE_UNUSUAL), 10));
        // The clicked red dot keeps the server's order id.
        assertEquals("order-7", dots.getClickedRedDot().getPayTradeStatus().get(0).getIdStr());
    }
}
