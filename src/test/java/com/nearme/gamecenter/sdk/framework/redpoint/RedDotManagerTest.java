/*
 * Checks RedDotManager: pulling red dots from the server, remembering dots the player cleared, and
 * rotating the bubble messages. A proxy AccountInterface registered with ServiceLocator supplies
 * the game token. Listeners learn of each pull through a SparseArray keyed by red dot type, and
 * heard collects these. startManager replaces the singleton, so a second pull runs in a new
 * manager and shows what the first one kept.
 */
package com.nearme.gamecenter.sdk.framework.redpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;

import com.heytap.game.sdk.domain.dto.reddot.ReddotInfo;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {
    /**
     * Expiry set one day ahead, so no dot is dropped as expired during a test.
     */
    private static final long TOMORROW = System.currentTimeMillis() + 86400000L;

    private final StandInServer server = new StandInServer();
    private final List<SparseArray<List<ReddotInfo>>> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        // The account part, as far as red dots need it: the game token.
        ServiceLocator.register(AccountInterface.class, (AccountInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountInterface.class},
                (proxy, method, args) -> "getGameToken".equals(method.getName()) ? "game-token" : null));
        startManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new RedDotManager, as after a restart of the game; only the preferences are kept. */
    private RedDotManager startManager() {
        // Clears the private static singleton by reflection so getInstance builds a new manager.
        // The listener has to be added to that new instance.
        ReflectionHelpers.setStaticField(RedDotManager.class, "instance", null);
        RedDotManager.getInstance().addRedPointListener(heard::add);
        return RedDotManager.getInstance();
    }

    /**
     * pullRedDotDataWithToken returns before listeners hear anything, so this pumps the main
     * looper until heard grows by one, or fails after 5 s.
     */
    private void pull() throws InterruptedException {
        int before = heard.size();
        RedDotManager.pullRedDotDataWithToken();
        long end = System.currentTimeMillis() + 5000;
        while (heard.size() == before) {
            assertTrue("no red dots in 5 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Builds a JSON array of dots. For example, dots(1, 2) gives
     * [{"id":1,"idStr":"t1","expireTime":T},{"id":2,"idStr":"t2","expireTime":T}] with T =
     * TOMORROW. A comma goes before every entry after the opening bracket.
     */
    private static String dots(long... ids) {
        StringBuilder json = new StringBuilder("[");
        for (long id : ids) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"idStr\":\"t").append(id).append("\",\"expireTime\":").append(TOMORROW).append('}');
        }
        return json.append(']').toString();
    }

    @Test
    public void clickedDotsStayDroppedOnTheNextPull() throws Exception {
        server.answer(UrlConfig.REDDOT_URL, "{\"code\":\"200\",\"newVoucher\":" + dots(1, 2)
                + ",\"newWelfare\":" + dots(7, 8) + "}");
        pull();
        assertTrue(server.received().get(0).query.contains("token=game-token"));
        assertEquals(2, heard.get(0).get(RedDotManager.TYPE_NEW_VOUCHER).size());
        // The welfare bubble text carries the count of the two welfare dots from this pull.
        assertEquals("福利中心有2个新福利", BubbleMessageEnum.TYPE_RED_DOT_WELFARE_CENTER.getMessage());

        // Clears voucher 1 only, then every welfare dot, before the restart.
        RedDotManager.getInstance().removeRedDotById(RedDotManager.TYPE_NEW_VOUCHER, 1);
        RedDotManager.getInstance().removeRedDot(RedDotManager.TYPE_WELFARE);

        RedDotManager restarted = startManager();
        pull();
        // The server sends the same four dots again, yet voucher 1 and both welfare dots stay
        // removed, so the cleared ids outlived the old manager.
        List<ReddotInfo> vouchers = restarted.getRedDotMap().get(RedDotManager.TYPE_NEW_VOUCHER);
        assertEquals(1, vouchers.size());
        assertEquals(2, vouchers.get(0).getId());
        assertTrue(restarted.getRedDotMap().get(RedDotManager.TYPE_WELFARE).isEmpty());
    }

    @Test
    public void bubblesRotateAndOthersStopAfterTwoShowings() throws Exception {
        server.answer(UrlConfig.REDDOT_URL, "{\"code\":\"200\",\"payTradeStatus\":" + dots(5)
                + ",\"newVoucher\":" + dots(1) + ",\"newWelfare\":[]}");
        pull();

        List<Integer> shown = new ArrayList<>();
        // Eight calls to getBubbleMsg record the type each one returns.
        for (int i = 0; i < 8; i++) {
            shown.add(RedDotManager.getInstance().getBubbleMsg().getType());
        }
        // Trade-unusual first and without limit; the voucher and the first-run new-version tip twice each.
        assertEquals(Arrays.asList(1, 2, 11, 1, 2, 11, 1, 1), shown);
    }

    @Test
    public void failedPullKeepsTheLastDots() throws Exception {
        // an answer may leave out the welfare list
        server.answer(UrlConfig.REDDOT_URL, "{\"code\":\"200\",\"newVoucher\":" + dots(1) + "}");
        pull();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the network away so the second pull fails before reaching the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RedDotManager.pullRedDotDataWithToken();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first pull was heard and sent, and its voucher dot is still reported, so a
        // failed pull leaves the dots in place.
        assertEquals(1, heard.size());
        assertEquals(1, server.received().size());
        assertTrue(RedDotManager.getInstance().hasRedDot(RedDotManager.TYPE_NEW_VOUCHER));
    }
}
