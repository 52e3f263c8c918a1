/*
 * Checks BaseActivity's registry of live SDK screens and how it delivers results to a calling
 * process's Messenger. Each screen is launched the way the plug-in framework launches it: a
 * PluginProxyActivity whose intent names the BaseActivity subclass, with the subclass instance
 * exposed through getPlugin(). The first test follows the registry through launch, destroy and
 * destoryAllSdkActivities. The second shows that sendResult reaches the Messenger for an intent
 * that also carried a request code and sequence, and not for one that carried the Messenger alone.
 */
package com.nearme.gamecenter.sdk.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Two distinct subclasses, so the registry can be looked up by class name and the top screen
     * can be told apart.
     */
    public static class ScreenA extends BaseActivity {
    }

    public static class ScreenB extends BaseActivity {
    }

    /**
     * Copies the caller's extras onto the proxy intent and adds the component name. setup() runs
     * the proxy through create, start and resume, after which the tests expect the screen to be in
     * the registry.
     */
    private static ActivityController<PluginProxyActivity> start(Class<?> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtras(extras)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, screen.getName());
        return Robolectric.buildActivity(PluginProxyActivity.class, intent).setup();
    }

    @Test
    public void keepsLiveScreensAndDestroysThemAll() {
        ActivityController<PluginProxyActivity> a = start(ScreenA.class, new Intent());
        ActivityController<PluginProxyActivity> b = start(ScreenB.class, new Intent());
        // B was started last, so it is the top, while A is still found by its class name.
        BaseActivity top = BaseActivity.getTopActivity();
        assertSame(b.get().getPlugin(), top);
        assertSame(a.get().getPlugin(), BaseActivity.getActivityByClazzName(ScreenA.class.getName()));

        // Destroying B makes A the top again, so destroyed screens leave the registry.
        b.pause().stop().destroy();
        assertSame(a.get().getPlugin(), BaseActivity.getTopActivity());

        // Every remaining screen is finished, and after that no top is reported.
        BaseActivity.destoryAllSdkActivities();
        assertTrue(a.get().isFinishing());
        assertNull(BaseActivity.getTopActivity());
    }

    @Test
    public void sendsResultToTheCallersMessengerOnlyForAWaitingCall() {
        List<ApiResult> results = new ArrayList<>();
        // The handler runs on the main looper, so results are collected only once that looper is
        // idled below.
        Messenger caller = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
            }
        });
        // Request code 7003 and sequence 9 come back in the ApiResult, next to the code and
        // message passed to sendResult.
        Intent waiting = new Intent().putExtra("key_messager", caller).putExtra("key_request_code", 7003).putExtra("key_seq", 9L);
        BaseActivity screen = (BaseActivity) start(ScreenA.class, waiting).get().getPlugin();
        screen.sendResult("done", 1001);
        // Same Messenger but no request code or sequence, so this screen's sendResult must not
        // produce a message.
        BaseActivity notWaiting = (BaseActivity) start(ScreenB.class, new Intent().putExtra("key_messager", caller)).get().getPlugin();
        notWaiting.sendResult("ignored", 1004);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result, from the waiting screen; the 1004 call added nothing.
        assertEquals(1, results.size());
        ApiResult result = results.get(0);
        assertEquals(9, result.seq);
        assertEquals(7003, result.requestCode);
        assertEquals(1001, result.resultCode);
        assertEquals("done", result.resultMsg);
    }
}
