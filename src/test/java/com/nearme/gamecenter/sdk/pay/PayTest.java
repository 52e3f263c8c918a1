/*
 * Sends the game's pay, charge and renewal requests through the device's Messenger and reads the
 * answers the game receives. It checks the order and renew-order requests at the server, the
 * cashier requests collected in PayTask.taken, and the statistics sent. PayTask.taken and the paid
 * flag are static, so they are reset around each test, and the server is stopped in tearDown. The
 * pay screen refuses a second payment within a second, so each test waits a real second between
 * sends.
 */
package com.nearme.gamecenter.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayTask;
import com.heytap.game.sdk.domain.dto.realname.VisitorModeMsg;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndVisitorManager;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.sdk.a_2;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's pay requests through the plug-in's Messenger, the pay screen, the stand-in server
 * and the pay SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A successful order answer. Its orderId comes back as the game's result message, and its sign
     * is checked to stay out of the statistics.
     */
    private static final String ORDER_OK = "{\"code\":\"200\",\"orderId\":\"gc-1\",\"sign\":\"order-sig\",\"channel\":\"ch\"}";

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/switch", "{}")
                .answer("/sdk/pay/link", "{\"prePayAdId\":\"pre\",\"afterPayAdId\":\"after\"}")
                .answer("/sdk/pay/order", ORDER_OK)
                .answer("/sdk/pay/renew/order", "{\"code\":\"200\",\"orderId\":\"gc-renew\",\"signCallbackUrl\":\"http://127.0.0.1/sign\"}");
        // Clears the cashier requests kept from earlier tests so that index 0 and size checks
        // count only this test's requests.
        PayTask.taken.clear();
        waitASecond();
    }

    @After
    public void tearDown() {
        // Restores the cashier answer to unpaid, since the flag is static and one test sets it to
        // paid.
        PayTask.answerPaid(false);
        device.server.stop();
    }

    /** The account's login as the account part records it. */
    private static void logIn() {
        AccountInfo info = new AccountInfo();
        info.setUid("u1");
        info.setStatus("normal");
        info.setTokenKey("token-1");
        AltInfo alt = new AltInfo();
        alt.setAltid("alt1");
        // Records uid u1 with token-1 as the current login directly. The pay flow then skips the
        // login guide.
        DefaultAccountManager.flushCaches().setCurrentLoginAccount(info, alt, true);
    }

    private void send(int code, String order, int amount) throws Exception {
        PayInfo info = new PayInfo();
        info.setOrder(order);
        info.setAmount(amount);
        info.setProductName("gems");
        // The withhold product id is read only by the renewal request, where it appears as
        // renewProductCode.
        info.setmWithholdProcudtId("monthly");
        device.send(code, info);
    }

    /** Plays the device, with the screens that open, until the game has an answer. */
    private ApiResult answer() {
        // Runs the device for up to 250 rounds until an answer arrives, then takes the oldest one.
        // Answers are therefore consumed in arrival order.
        assertTrue("no answer", device.idleUntil(() -> !device.results.isEmpty(), 250));
        return device.results.remove(0);
    }

    /** The statistics sent so far, but for gc30, the field that names the account by its token. */
    private String sentStats() {
        StringBuilder bodies = new StringBuilder();
        for (StandInServer.Received stat : device.server.received("/sdk/stat")) {
            JSONObject body = JSON.parseObject(stat.body);
            // Every stat body must have a data object, or the removal fails with a null pointer.
            body.getJSONObject("data").remove("gc30");
            bodies.append(body).append('\n');
        }
        return bodies.toString();
    }

    /** The pay screen refuses a second payment within a second (of the device's clock). */
    private static void waitASecond() throws InterruptedException {
        // The wait uses real time through Thread.sleep, not the looper's clock.
        Thread.sleep(1000);
    }

    @Test
    public void payOrdersStartsTheCashierAndTheGameHearsUnpaidThenPaid() throws Exception {
        logIn();
        send(7008, "cp-1", 600);
        ApiResult unpaid = answer();
        assertEquals(1, unpaid.seq);
        assertEquals(PayTask.CODE_UNPAID, unpaid.resultCode);
        assertEquals("gc-1", unpaid.resultMsg);
        String order = device.server.received("/sdk/pay/order").get(0).body;
        assertTrue(order, order.contains("\"cpOrder\":\"cp-1\"") && order.contains("\"amount\":600"));
        PayRequest cashier = PayTask.taken.get(0);
        // The cashier gets 6.0 for the game's amount of 600, which is 600 divided by 100.
        assertEquals(6.0, cashier.mAmount, 0);
        assertEquals("gc-1", cashier.mPartnerOrder);
        assertEquals("token-1", cashier.mToken);
        // the statistics hear of the order and the cashier's request, but not the token, nor the request's signature
        assertTrue(device.idleUntil(() -> sentStats().contains("\"5309\"") && sentStats().contains("payRequest"), 50));
        String stats = sentStats();
        assertFalse(stats, stats.contains("token-1"));
        // Only the line of the first stat that contains payRequest is checked for the order
        // signature.
        String request = stats.substring(stats.indexOf("payRequest"));
        assertFalse(request, request.substring(0, request.indexOf('\n')).contains("order-sig"));

        waitASecond();
        PayTask.answerPaid(true);
        send(7008, "cp-2", 100);
        ApiResult paid = answer();
        // With the paid flag set, a fresh request gets code 1001. Its message is still gc-1
        // because every order is answered with ORDER_OK.
        assertEquals(1001, paid.resultCode);
        assertEquals("gc-1", paid.resultMsg);
    }

    @Test
    public void chargeStartsTheCashierWithNoOrderAndTheGameHearsUnpaid() throws Exception {
        logIn();
        send(7007, "cp-c", 600);
        assertEquals(PayTask.CODE_UNPAID, answer().resultCode);
        // A charge, code 7007, starts the cashier without any order request.
        assertTrue(device.server.received("/sdk/pay/order").isEmpty());
        assertEquals(6.0, PayTask.taken.get(0).mAmount, 0);
    }

    @Test
    public void renewalGoesThroughTheRenewOrder() throws Exception {
        logIn();
        send(7027, "cp-r", 1500);
        ApiResult result = answer();
        assertEquals(PayTask.CODE_UNPAID, result.resultCode);
        assertEquals("gc-renew", result.resultMsg);
        assertTrue(device.server.received("/sdk/pay/renew/order").get(0).body.contains("\"renewProductCode\":\"monthly\""));
        assertTrue(device.server.received("/sdk/pay/order").isEmpty());
        PayRequest cashier = PayTask.taken.get(0);
        // A renewal is marked as auto-renew. It carries the sign callback URL from the renew
        // order, and its extra data holds the renew order id.
        assertEquals(1, cashier.mAutoRenew);
        assertEquals("http://127.0.0.1/sign", cashier.signAgreementNotifyUrl);
        assertTrue(cashier.renewalExtra.contains("gc-renew"));
    }

    @Test
    public void refusedOrderZeroAmountRepeatVisitorAndNoNetworkFailWithoutStartingTheCashier() throws Exception {
        logIn();
        device.server.answer("/sdk/pay/order", "{\"code\":\"500\",\"msg\":\"refused\"}");
        send(7008, "cp-refused", 600);
        // An order refused by the server fails with 1010.
        assertEquals(1010, answer().resultCode);

        waitASecond();
        send(7007, "cp-zero", 0);
        // A zero amount fails with the same code.
        assertEquals(1010, answer().resultCode);

        waitASecond();
        device.server.answer("/sdk/pay/order", ORDER_OK);
        send(7008, "cp-twice", 600);
        send(7008, "cp-twice", 600);
        // Both pay screens open together, as the game's double tap sends them.
        List<Intent> screens = new ArrayList<>();
        // Collects the two started screens, trying at most 250 times. Between tries the looper
        // moves on 100 ms and the thread sleeps 20 ms so background work can run.
        for (int i = 0; i < 250 && screens.size() < 2; i++) {
            Intent started = shadowOf(device.app).getNextStartedActivity();
            if (started != null) {
                screens.add(started);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        List<ActivityController<PluginProxyActivity>> opened = new ArrayList<>();
        for (Intent screen : screens) {
            opened.add(Robolectric.buildActivity(PluginProxyActivity.class, screen).setup());
        }
        // Both share the game's order, so its one callback hears the first to answer.
        answer();
        // The condition never holds, so this simply runs ten device rounds to let the second
        // answer arrive before the results are cleared.
        device.idleUntil(() -> false, 10);
        device.results.clear();
        for (ActivityController<PluginProxyActivity> screen : opened) {
            screen.pause().stop().destroy();
        }

        AIndVisitorManager.start(device.app, new VisitorModeMsg(), null, null);
        send(7008, "cp-visitor", 600);
        // With visitor mode started from an empty message, payment is refused with the visitor
        // pay-limit text. The visitor time is then cleared so the next case is not blocked.
        assertEquals(device.app.getString(R.string.gcsdk_visitor_pay_limit), answer().resultMsg);
        AIndVisitorManager.clearVisitorTime();

        waitASecond();
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the payment fails with 1010.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(7008, "cp-offline", 600);
        assertEquals(1010, answer().resultCode);
        // Across all five cases only two order requests reached the server and only one cashier
        // was started.
        assertEquals(2, device.server.received("/sdk/pay/order").size());
        assertEquals(1, PayTask.taken.size());
    }

    /** The account app signed in as alice, an adult, whom the login guide's login logs in. */
    private void signInAlice() {
        // Alice is signed in through a_2, and the accounts path answers her as an authenticated
        // adult.
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\","
                + "\"userName\":\"alice\",\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20}}");
    }

    @Test
    public void loginGuideWithNoTokenLogsInFirstThenPaysOnce() throws Exception {
        signInAlice();
        send(7008, "cp-guest", 600);
        // No login was recorded, so the payment first shows the login guide, and the test waits up
        // to 250 rounds for its confirm button.
        assertTrue(device.idleUntil(() -> device.find("gcsdk_pay_guide_confirm") != null, 250));
        assertTrue(device.click("gcsdk_pay_guide_confirm"));

        assertEquals(PayTask.CODE_UNPAID, answer().resultCode);
        // Twenty more rounds bring no second answer, so the payment after login is answered once.
        // The single accounts request and single cashier request confirm it ran once, and alice's
        // token reached both the cashier and the account manager.
        device.idleUntil(() -> false, 20);
        assertTrue(device.results.isEmpty());
        assertEquals(1, device.server.received("/sdk/user/accounts").size());
        assertEquals(1, PayTask.taken.size());
        assertEquals("TOKEN_alice", PayTask.taken.get(0).mToken);
        assertEquals("TOKEN_alice", DefaultAccountManager.flushCaches().getGameOrSdkToken());
    }

    @Test
    public void loggedOutRenewalThroughTheLoginGuideOrdersTheRenewal() throws Exception {
        signInAlice();
        send(7027, "cp-renew-guest", 1500);
        assertTrue(device.idleUntil(() -> device.find("gcsdk_pay_guide_confirm") != null, 250));
        assertTrue(device.click("gcsdk_pay_guide_confirm"));

        assertEquals("gc-renew", answer().resultMsg);
        // A renewal that went through the login guide still uses the renew order and never the
        // plain order.
        assertTrue(device.server.received("/sdk/pay/order").isEmpty());
    }
}
