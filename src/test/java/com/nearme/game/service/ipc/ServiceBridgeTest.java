/*
 * Drives the ServiceBridge singleton against a GameAssistantService hosted by Robolectric. The
 * shadow application hands that service's binder to the bind intent, and the main looper is idled
 * so the connection callback runs. Calls made through the bridge are then checked in the service's
 * told list. A disconnect is simulated by calling onServiceDisconnected on the recorded
 * connection. After it the bridge's connectStautus drops from 2 to 1, later calls leave told
 * unchanged, and invokeWithResult returns an empty array.
 */
package com.nearme.game.service.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import gameassistant.GameAssistantService;

@RunWith(RobolectricTestRunner.class)
public class ServiceBridgeTest {

    @Test
    public void bindsAssistantForwardsCallsAndGoesQuietAfterDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        SdkUtil2.setApiPluginContext(app);
        Intent intent = new Intent("gameunion.intent.action.GameIPCService").setPackage("com.oplus.games");
        ComponentName assistant = new ComponentName("com.oplus.games", GameAssistantService.class.getName());
        GameAssistantService service = Robolectric.setupService(GameAssistantService.class);
        // Without this registration the shadow application has no binder to return for the
        // action-and-package intent, so bindService would never reach onConnected.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, assistant, service.onBind(intent));
        // Slot 0 counts onConnected and slot 1 counts onDisconnected; an array is used because the
        // anonymous IConnect can only capture effectively final locals.
        int[] connects = new int[2];

        ServiceBridge bridge = ServiceBridge.getInstance();
        bridge.bindService(app, new IConnect() {
            @Override
            public void onConnected() {
                connects[0]++;
            }

            @Override
            public void onDisconnected() {
                connects[1]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, bridge.connectStautus());
        assertEquals(1, connects[0]);
        assertTrue(service.callbacks.get(app.getPackageName()) instanceof AssistantGameCallback);

        bridge.initSuccess("init-cfg");
        bridge.loginSuccess("login-cfg");
        bridge.invoke(3, "hi".getBytes());
        assertEquals(Arrays.asList("initSuccess:init-cfg", "loginSuccess:login-cfg", "invoke:3:hi"), service.told);

        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(assistant);
        assertEquals(1, bridge.connectStautus());
        assertEquals(1, connects[1]);

        bridge.invoke(4, null);
        bridge.initSuccess("late");
        assertEquals(0, bridge.invokeWithResult(5, new byte[]{1}).length);
        assertEquals(3, service.told.size());
    }
}
