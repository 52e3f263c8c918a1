/*
 * Talks to ApiPluginService over Messenger the way the game does. Each ApiRequest is put into a
 * Bundle under requst and sent with replyTo set to the game Messenger. The reply Bundle's result
 * is collected into results on the main looper, and send polls the looper until one result
 * arrives, then returns it. The tests check init results and SdkConfig, the error for an unknown
 * request code, and results pushed from ServiceInterface. They also check that
 * ClientDeathRecipient.binderDied finishes an open SDK screen.
 */
package com.nearme.game.service.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.service.ipc.mainprocess.ClientDeathRecipient;
import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.ServiceInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiPluginServiceTest {
    /**
     * Filled by the game handler in arrival order; send removes each entry, so every call starts
     * from empty.
     */
    private final List<ApiResult> results = new ArrayList<>();
    private Messenger plugin;
    private Messenger game;

    /**
     * BaseActivity subclass for the proxy to launch, giving BaseActivity a top activity to close.
     */
    public static class SdkScreen extends BaseActivity {
    }

    @Before
    public void bind() {
        ApiPluginService service = Robolectric.setupService(ApiPluginService.class);
        plugin = new Messenger(service.onBind(new Intent()));
        game = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
            }
        });
    }

    private ApiResult send(int code, long seq, byte[] params) throws Exception {
        ApiRequest request = new ApiRequest();
        request.requestCode = code;
        request.seq = seq;
        request.params = params;
        Bundle bundle = new Bundle();
        bundle.putSerializable("requst", request);
        Message message = Message.obtain();
        message.obj = bundle;
        message.replyTo = game;
        plugin.send(message);
        // Up to 50 rounds, each advancing the main looper by 100 ms and sleeping 20 ms of real
        // time, stopping once a result arrives; at most about 1 s of real waiting.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Exactly one reply per request, so a missing or extra reply fails here.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private static byte[] settings(String key, String secret) throws Exception {
        GameCenterSettings settings = new GameCenterSettings();
        settings.app_key = key;
        settings.app_secret = secret;
        settings.pkgName = "demo.game";
        settings.isOrientationPort = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The init request's params are GameCenterSettings in plain Java serialization.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        }
        return bytes.toByteArray();
    }

    @Test
    public void initSucceedsForASetKeyAndSecretAndRefusesAnEmptyKey() throws Exception {
        ApiResult ok = send(ProcessorFactory.REQUEST_INIT, 11, settings("key-1", "secret-1"));
        assertEquals(11, ok.seq);
        assertEquals(ProcessorFactory.REQUEST_INIT, ok.requestCode);
        assertEquals(1001, ok.resultCode);
        assertEquals("key-1", SdkConfig.getAppKey());
        assertEquals("demo.game", SdkConfig.getGamePackageName());
        assertTrue(SdkConfig.isPortrait);

        // Seq 12 with an empty app key is answered 1005 with its own seq, and the key-1 set by the
        // first init stays in SdkConfig.
        ApiResult refused = send(ProcessorFactory.REQUEST_INIT, 12, settings("", "secret-2"));
        assertEquals(12, refused.seq);
        assertEquals(1005, refused.resultCode);
        assertEquals("0x04:", refused.resultMsg);
        assertEquals("key-1", SdkConfig.getAppKey());
    }

    @Test
    public void requestWithNoProcessorGetsAnErrorAndPushedResultsReachTheGame() throws Exception {
        // 424242 has no processor, and the error still echoes seq 5.
        ApiResult error = send(424242, 5, null);
        assertEquals(5, error.seq);
        assertEquals(1005, error.resultCode);

        // A push with no request pending arrives in results after the idle, carrying the code 2001
        // passed here.
        ServiceLocator.getService(ServiceInterface.class).sendInvokeResultToClient(2001, "exit game by internal");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2001, results.get(0).resultCode);
    }

    @Test
    public void deathOfTheGameClosesTheSdkScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, SdkScreen.class.getName());
        PluginProxyActivity proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        assertNotNull(BaseActivity.getTopActivity());

        // Simulates the game's binder dying; the open SDK screen is expected to be finished in
        // response.
        new ClientDeathRecipient().binderDied();

        assertTrue(proxy.isFinishing());
    }
}
