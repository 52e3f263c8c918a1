package com.nearme.game.service.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nearme.alt.AltInfoStore;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.service.account.DefaultAccountManager;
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

/** The game's login, from JSBridge.login through the plug-in's login page to the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Two game accounts for u1, so the greeting shows Hero and the role switch can pick Mage.
     */
    static final String ACCOUNTS = "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\",\"userName\":\"alice\","
            + "\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20},"
            + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"},"
            + "{\"id\":\"alt2\",\"userId\":\"u1\",\"accountName\":\"Mage\"}]}";
    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/switch", "{}");
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        device.idleUntil(() -> lastJsType() == 10008, 100);
    }

    @After
    public void stop() {
        device.server.stop();
    }

    /**
     * Returns -1 when there is no call yet or the JSON has no type, so waits can poll it before
     * any call exists.
     */
    static int lastJsType() {
        try {
            return lastJs().getInt("type");
        } catch (Exception e) {
            return -1;
        }
    }

    static JSONObject lastJs() throws Exception {
        return new JSONObject(ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1).json);
    }

    private JSONObject loginResult() throws Exception {
        // Counting the calls first means a 10007 left over from an earlier login cannot satisfy
        // the wait.
        int before = ExportJavaFunction.calls.size();
        JSBridge.login(new JSONObject());
        assertTrue(device.idleUntil(() -> ExportJavaFunction.calls.size() > before && lastJsType() == 10007, 300));
        return lastJs();
    }

    private String greeting() {
        View view = device.find("gcsdk_activity_main_greetings_txt");
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void loginGivesTheGameTheTokenAfterTheWelcome() throws Exception {
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", ACCOUNTS);

        JSBridge.login(new JSONObject());
        // Waits for the welcome naming the first role, Hero, and only then for the result.
        assertTrue(device.idleUntil(() -> greeting().equals("欢迎你，Hero"), 100));
        assertTrue(device.idleUntil(() -> lastJsType() == 10007, 300));

        JSONObject js = lastJs();
        assertEquals(0, js.getInt("mess"));
        // resultMsg is a fixed prefix followed by the game token TOKEN_alice.
        assertEquals("登录成功 TOKEN_alice", js.getJSONObject("data").getString("resultMsg"));
        assertEquals("TOKEN_alice", DefaultAccountManager.flushCaches().getGameToken());
    }

    @Test
    public void nobodySignedInGivesTheFailure() throws Exception {
        assertEquals(a_2.NOT_SIGNED_IN, loginResult().getInt("mess"));
    }

    @Test
    public void refusedTokenGivesTheFailure() throws Exception {
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", "{\"code\":\"1005\",\"msg\":\"token expired\"}");

        JSONObject js = loginResult();

        assertNotEquals(0, js.getInt("mess"));
        // A refused token leaves no game token cached.
        assertEquals(null, DefaultAccountManager.flushCaches().getGameToken());
    }

    @Test
    public void onePlusLoginAnswersACancelWithTheFailureAndAnAuthorizationWithTheToken() throws Exception {
        device.onePlus();
        device.server.answer("/sdk/user/accounts", ACCOUNTS);
        int before = ExportJavaFunction.calls.size();
        JSBridge.login(new JSONObject());
        assertTrue(device.idleUntil(() -> device.find("op_authorize_cancel") != null, 50));
        device.click("op_authorize_cancel");
        assertTrue(device.idleUntil(() -> ExportJavaFunction.calls.size() > before && lastJsType() == 10007, 100));
        // Cancelling the authorization answers mess 1010.
        assertEquals(1010, lastJs().getInt("mess"));

        // Call count after the failure, so the next wait needs a newer 10007.
        int failed = ExportJavaFunction.calls.size();
        JSBridge.login(new JSONObject());
        assertTrue(device.idleUntil(() -> device.find("op_authorize_confirm") != null, 50));
        device.click("op_authorize_confirm");
        assertTrue(device.idleUntil(() -> ExportJavaFunction.calls.size() > failed && lastJsType() == 10007, 300));

        String token = DefaultAccountManager.flushCaches().getGameToken();
        assertEquals(0, lastJs().getInt("mess"));
        assertEquals("登录成功 " + token, lastJs().getJSONObject("data").getString("resultMsg"));
        // The token given to the game is the same one the accounts request sent.
        assertTrue(device.server.received("/sdk/user/accounts").get(0).query.contains("token=" + token));
    }

    @Test
    public void switchingRoleReentersTheLoginWithTheChosenRole() throws Exception {
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", ACCOUNTS);
        JSBridge.login(new JSONObject());
        assertTrue(device.idleUntil(() -> greeting().contains("Hero"), 100));

        assertTrue(device.click("gcsdk_activity_main_change_id_btn"));
        assertTrue(device.idleUntil(() -> device.find("Mage") != null, 50));
        assertTrue(device.click("Mage"));

        assertEquals("欢迎你，Mage", greeting());
        assertEquals("alt2", DefaultAccountManager.flushCaches().getAltInfo().getAltid());
        // The chosen role is both current in the account manager and stored by AltInfoStore.
        assertEquals("alt2", AltInfoStore.load().getAltid());
    }

    @Test
    public void loginWithNoInitGoesOnAndAfterARefusedInitAnswersTheInitFailure() throws Exception {
        // Replaces the device with one that has no switch answer and skips initSDK, so the first
        // login runs with no init.
        device.server.stop();
        device = new Device().start();
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        assertEquals(a_2.NOT_SIGNED_IN, loginResult().getInt("mess"));

        // Request 7001 with empty GameCenterSettings is the refused init; after it, a signed-in
        // login answers 1010 instead of going on.
        device.send(7001, new GameCenterSettings());
        device.idle();
        a_2.signIn("alice");

        JSONObject js = loginResult();

        assertEquals(1010, js.getInt("mess"));
        assertNotNull(js.getJSONObject("data").getString("resultMsg"));
    }

    @Test
    public void aLoginAtOnceAfterAnotherGetsItsOwnAnswer() throws Exception {
        // Two logins back to back each get their own 10007, both when nobody is signed in and when
        // alice is.
        assertEquals(a_2.NOT_SIGNED_IN, loginResult().getInt("mess"));
        assertEquals(a_2.NOT_SIGNED_IN, loginResult().getInt("mess"));
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", ACCOUNTS);
        assertEquals(0, loginResult().getInt("mess"));
        assertEquals(0, loginResult().getInt("mess"));
    }
}
