package com.nearme.gamecenter.sdk.operation.notice;

import static com.nearme.gamecenter.sdk.operation.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();

    @After
    public void stopServer() {
        server.stop();
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void noticeFromTheServerScrollsOnceADayAndHides() throws Exception {
        server.answer("/sdk/notice/marquee", "{\"code\":\"200\",\"id\":5,\"content\":\""
                + "Server maintenance tonight from 23:00 to 23:30, the game stays open but the shop closes for a while\"}");
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        SdkUtil2.setApiPluginContext(app);
        // The switches come from init's preload (issue G): the marquee is allowed.
        SdkSwitchDto switches = new SdkSwitchDto();
        SwitchItem allowed = new SwitchItem();
        allowed.setAllowAccess(true);
        switches.setMarqueeSwitch(allowed);
        ServiceLocator.register(PreloadInterface.class, new PreloadInterface() {
            public SdkSwitchDto getSdkSwitchDto() {
                return switches;
            }

            public void loadPayLockData(String token, Context context, boolean refresh) {
            }

            public void loadPullAllActivity(String token) {
            }
        });

        // No flash-sale rounds: the marquee notice is loaded and shows after 5 minutes.
        MarqueeManager.getInstance().loadVoucherStoreMarquee(app);
        waitUntil(() -> !server.received("/sdk/notice/marquee").isEmpty());
        Thread.sleep(300);
        run(Duration.ofSeconds(1));
        assertTrue(overlays().isEmpty());
        run(Duration.ofMinutes(5));
        assertEquals(1, overlays().size());
        MarqueeView marquee = (MarqueeView) overlays().get(0);
        run(Duration.ofSeconds(1));
        assertTrue(marquee.findViewById(R.id.gcsdk_marquee_text).getScrollX() > 0);

        run(Duration.ofMinutes(1));
        assertTrue(overlays().isEmpty());
        MarqueeManager.getInstance().processMarquee(MarqueeManager.SOURCE_FLASH_SALE, "again", 0, null, 5);
        assertTrue(overlays().isEmpty());
    }
}
