package com.nearme.game.service.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String ACCOUNTS = "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\",\"userName\":\"alice\","
            + "\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20},"
            + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"}]}";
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
        a_2.signOut();
    }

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

    @Test
    public void nobodySignedInGivesTheFailure() throws Exception {
        JSBridge.login(new JSONObject());
        device.idleUntil(() -> lastJsType() == 10007, 200);

        JSONObject js = lastJs();
        assertEquals(js.toString(), a_2.NOT_SIGNED_IN, js.getInt("mess"));
    }
}
