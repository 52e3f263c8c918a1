package com.nearme.gamecenter.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayTask;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.service.ui.service.ApiPluginService;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's pay requests through the plug-in's Messenger, the pay screen, the stand-in server
 * and the pay SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String ORDER_OK = "{\"code\":\"200\",\"orderId\":\"gc-1\",\"sign\":\"sig\",\"channel\":\"ch\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private final List<ApiResult> results = new ArrayList<>();
    private final List<String> logins = new ArrayList<>();
    private Messenger plugin;
    private String token = "token-1";
    private long seq;

    @Before
    public void setUp() throws Exception {
        server.answer("/sdk/switch", "{}")
                .answer("/sdk/pay/link", "{\"prePayAdId\":\"pre\",\"afterPayAdId\":\"after\"}")
                .answer("/sdk/pay/order", ORDER_OK)
                .answer("/sdk/pay/renew/order", "{\"code\":\"200\",\"orderId\":\"gc-renew\",\"signCallbackUrl\":\"http://127.0.0.1/sign\"}");
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        plugin = new Messenger(Robolectric.setupService(ApiPluginService.class).onBind(new Intent()));
        // The account as the account part holds it: its token, and a login that gives one.
        ServiceLocator.register(AccountInterface.class, (AccountInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getGameOrSdkToken":
                            return token;
                        case "doSdkLogin":
                        case "refreshTokenFromServerAndSaveSdkToken":
                            logins.add(method.getName());
                            token = "token-2";
                            ((LoginCallback) args[1]).onLoginSuccess(token);
                            return null;
                        default:
                            return null;
                    }
                }));
        PayTask.taken.clear();
        waitASecond();
    }

    @After
    public void tearDown() {
        PayTask.answerPaid(false);
        server.stop();
    }

    private void send(int code, String order, int amount) throws Exception {
        PayInfo info = new PayInfo();
        info.setOrder(order);
        info.setAmount(amount);
        info.setProductName("gems");
        info.setmWithholdProcudtId("monthly");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        ApiRequest request = new ApiRequest();
        request.requestCode = code;
        request.seq = ++seq;
        request.params = bytes.toByteArray();
        Bundle bundle = new Bundle();
        bundle.putSerializable("requst", request);
        Message message = Message.obtain();
        message.obj = bundle;
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper(),
                msg -> results.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"))));
        plugin.send(message);
    }

    /** Runs the main thread, opening each screen that starts, until the game has an answer. */
    private ApiResult answer() throws Exception {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            turn();
        }
        assertFalse("no answer", results.isEmpty());
        return results.remove(0);
    }

    /** One turn of the main thread; returns the last screen it opened, if one started. */
    private Activity turn() throws Exception {
        Activity screen = null;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(started, 0).activityInfo.name;
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        return screen;
    }

    /** The pay screen refuses a second payment within a second (of the device's clock). */
    private static void waitASecond() throws InterruptedException {
        Thread.sleep(1000);
    }

    @Test
    public void payOrdersStartsTheCashierAndTheGameHearsUnpaidThenPaid() throws Exception {
        send(7008, "cp-1", 600);
        ApiResult unpaid = answer();
        assertEquals(1, unpaid.seq);
        assertEquals(PayTask.CODE_UNPAID, unpaid.resultCode);
        assertEquals("gc-1", unpaid.resultMsg);
        String order = server.received("/sdk/pay/order").get(0).body;
        assertTrue(order, order.contains("\"cpOrder\":\"cp-1\"") && order.contains("\"amount\":600"));
        PayRequest cashier = PayTask.taken.get(0);
        assertEquals(6.0, cashier.mAmount, 0);
        assertEquals("gc-1", cashier.mPartnerOrder);
        assertEquals("token-1", cashier.mToken);

        waitASecond();
        PayTask.answerPaid(true);
        send(7008, "cp-2", 100);
        ApiResult paid = answer();
        assertEquals(1001, paid.resultCode);
        assertEquals("gc-1", paid.resultMsg);
    }

    @Test
    public void renewalGoesThroughTheRenewOrder() throws Exception {
        send(7027, "cp-r", 1500);
        ApiResult result = answer();
        assertEquals(PayTask.CODE_UNPAID, result.resultCode);
        assertEquals("gc-renew", result.resultMsg);
        assertTrue(server.received("/sdk/pay/renew/order").get(0).body.contains("\"renewProductCode\":\"monthly\""));
        assertTrue(server.received("/sdk/pay/order").isEmpty());
        PayRequest cashier = PayTask.taken.get(0);
        assertEquals(1, cashier.mAutoRenew);
        assertEquals("http://127.0.0.1/sign", cashier.signAgreementNotifyUrl);
        assertTrue(cashier.renewalExtra.contains("gc-renew"));
    }

    @Test
    public void refusedOrderNoNetworkZeroAmountAndARepeatFailWithoutStartingTheCashier() throws Exception {
        server.answer("/sdk/pay/order", "{\"code\":\"500\",\"msg\":\"refused\"}");
        send(7008, "cp-refused", 600);
        assertEquals(1010, answer().resultCode);

        waitASecond();
        send(7007, "cp-zero", 0);
        assertEquals(1010, answer().resultCode);

        waitASecond();
        server.answer("/sdk/pay/order", ORDER_OK);
        send(7008, "cp-twice", 600);
        send(7008, "cp-twice", 600);
        List<Intent> screens = new ArrayList<>();
        for (int i = 0; i < 250 && screens.size() < 2; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                screens.add(started);
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        for (Intent screen : screens) {
            Robolectric.buildActivity(PluginProxyActivity.class, screen).setup();
        }
        // Both share the game's order, so its one callback hears the first to answer.
        answer();
        for (int i = 0; i < 10; i++) {
            turn();
        }
        results.clear();

        waitASecond();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        send(7008, "cp-offline", 600);
        assertEquals(1010, answer().resultCode);
        assertEquals(2, server.received("/sdk/pay/order").size());
        assertEquals(1, PayTask.taken.size());
    }

    @Test
    public void loginGuideWithNoTokenLogsInFirstThenPaysOnce() throws Exception {
        token = null;
        send(7008, "cp-guest", 600);
        Activity guide = null;
        for (int i = 0; i < 250 && guide == null; i++) {
            guide = turn();
        }
        assertNotNull(guide);
        guide.findViewById(R.id.gcsdk_pay_guide_confirm).performClick();
        assertEquals(PayTask.CODE_UNPAID, answer().resultCode);
        for (int i = 0; i < 20; i++) {
            turn();
        }
        assertTrue(results.isEmpty());
        assertEquals(1, logins.size());
        assertEquals(1, PayTask.taken.size());
        assertEquals("token-2", PayTask.taken.get(0).mToken);
    }
}
