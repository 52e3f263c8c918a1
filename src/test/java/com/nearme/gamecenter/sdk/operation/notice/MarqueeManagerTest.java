/*
 * Drives the marquee notice end to end. The server answers the switch and marquee-notice paths,
 * and the demo activity and bridge initialise the SDK. A freshly built MarqueeManager then loads
 * the notice. The test advances the main looper's clock by hand to check that the bar waits five
 * minutes, scrolls its text, hides a minute later and is not shown again that day. The device is
 * closed after each test so its screens do not reach the next one.
 */
package com.nearme.gamecenter.sdk.operation.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;

import demo.JSBridge;
import demo.MainActivity;
import host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeManagerTest {
    private Device device;

    @After
    public void close() {
        Screens.close(device);
    }

    /** The marquee bars over the game. */
    private List<View> overlays() {
        // Marquee bars are added through the plug-in context's window manager, so its Robolectric
        // shadow lists those windows. Only MarqueeView instances are kept, so an empty list means
        // no bar is showing.
        Object windowManager = SdkUtil2.getApiPluginContext().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        List<View> marquees = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof MarqueeView) {
                marquees.add(view);
            }
        }
        return marquees;
    }

    private static void run(Duration time) {
        // Moves the main looper's fake clock forward and runs every task that falls due. This
        // reaches the five-minute delay and the scrolling without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void noticeFromTheServerScrollsOnceADayAndHides() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/switch", "{\"marqueeSwitch\":{\"allowAccess\":true}}");
        device.server.answer("/sdk/notice/marquee", "{\"code\":\"200\",\"id\":5,\"content\":\""
                + "Server maintenance tonight from 23:00 to 23:30, the game stays open but the shop closes for a while\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        PreloadInterface preload = ServiceLocator.getService(PreloadInterface.class);
        // The manager reads the marquee switch from the preload service, so the test waits, up to
        // 100 device rounds, until the switch answer has been parsed there.
        device.idleUntil(() -> preload.getSdkSwitchDto() != null && preload.getSdkSwitchDto().getMarqueeSwitch() != null, 100);
        // A new process: the manager is made after init, as login makes it.
        ReflectionHelpers.setStaticField(MarqueeManager.class, "instance", null);

        // No flash-sale rounds: the marquee notice is loaded and shows after 5 minutes.
        MarqueeManager manager = MarqueeManager.getInstance();
        manager.loadVoucherStoreMarquee(SdkUtil2.getApiPluginContext());
        // The notice loads asynchronously, and a non-null content field marks that loading is
        // done. Until the five minutes pass, no overlay exists.
        device.idleUntil(() -> ReflectionHelpers.getField(manager, "content") != null, 50);
        assertTrue(overlays().isEmpty());
        run(Duration.ofMinutes(5));
        assertEquals(1, overlays().size());
        MarqueeView marquee = (MarqueeView) overlays().get(0);
        run(Duration.ofSeconds(1));
        // One second after the bar appears, a positive horizontal scroll on its text view shows
        // the long notice is moving.
        assertTrue(marquee.findViewById(R.id.gcsdk_marquee_text).getScrollX() > 0);

        run(Duration.ofMinutes(1));
        assertTrue(overlays().isEmpty());
        // A second request on the same day is dropped, even with the flash-sale source and a fresh
        // text.
        manager.processMarquee(MarqueeManager.SOURCE_FLASH_SALE, "again", 0, null, 5);
        assertTrue(overlays().isEmpty());
    }
}
