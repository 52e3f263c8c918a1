/*
 * Opens the exit screen through the game's finish call and checks its guide dialog. Setup turns on
 * the exit pop-up switch and swaps in an anti-indulgence manager that counts play-time uploads. It
 * also replaces the game's exit action with a counter and runs the game's init through the bridge.
 * One test checks that close keeps the game running while exit ends it once. The other checks that
 * the operation content and the exit ad each open their page in OperaAdActivity.
 */
package com.nearme.gamecenter.sdk.operation.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.hzklt.module.platform.oppo.OppoSDK;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitGuiderDialogTest {
    private Device device;
    /**
     * Counts calls of the exit action set in startGame.
     */
    private int exits;
    /**
     * Counts uploadPlayTime calls on the registered manager.
     */
    private int uploads;

    @Before
    public void startGame() throws Exception {
        device = new Device().start();
        // allowAccess true turns the exit pop-up on; both tests rely on it.
        device.server.answer("/sdk/switch", "{\"exitPopupAdSwitch\":{\"allowAccess\":true}}");
        // In place of the anti-indulgence manager, this one counts the uploads.
        ServiceLocator.register(IAIndManagerInterface.class, new IAIndManagerInterface() {
            public void startInd(int age) {
            }

            public void checkForeground(Context context) {
            }

            public void setHadRule(boolean hadRule) {
            }

            public void uploadPlayTime(Context context) {
                uploads++;
            }
        });
        // The game's exit is replaced by a counter, so a test can see whether and how often exit
        // runs.
        OppoSDK.exitAction = () -> exits++;
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        // Unlike BuoyHeaderTest, this checks only the most recent bridge call for init's end
        // (10008).
        device.idleUntil(() -> ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1).json.contains("10008"), 100);
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /** The game's exit: the plug-in's exit screen with its guide. */
    private ExitGuiderDialog exitGuide() {
        JSBridge.finishapp(new JSONObject());
        Screens.await(device, ExitActivity.class);
        // The guide is taken as the latest dialog shown, so this must run right after the exit
        // screen appears.
        return (ExitGuiderDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitEndsTheGameAndCloseKeepsItRunning() {
        ExitGuiderDialog guide = exitGuide();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.gcsdk_guider_dia_close).performClick();
        device.idle();
        // Close finishes the exit screen without calling the exit action.
        assertNull(Screens.top(device, ExitActivity.class));
        assertEquals(0, exits);

        exitGuide().findViewById(R.id.exit_btn).performClick();
        device.idleUntil(() -> exits == 1, 50);
        assertEquals(1, exits);
        // Exiting uploads play time once.
        assertEquals(1, uploads);
    }

    @Test
    public void operationContentAndAdOpenTheirPages() {
        // Type 0 with a URL as typeContent is the operation content; its button reads
        // gcsdk_see_more.
        device.server.answer("/sdk/exit/popup", "{\"id\":3,\"type\":0,\"typeContent\":\"https://gc.example/exit-act\"}");
        TextView go = exitGuide().findViewById(R.id.go_gc_btn);
        assertEquals(device.app.getString(R.string.gcsdk_see_more), go.getText().toString());
        go.performClick();
        assertEquals("https://gc.example/exit-act",
                Screens.await(device, OperaAdActivity.class).getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));

        // The operation content was shown, so the exit ad takes its turn.
        device.server.answer("/sdk/ad", "{\"code\":\"200\",\"adExposeTimes\":2,\"adJumpType\":\"3\","
                + "\"adBackupUrl\":\"https://ad.example/landing\"}");
        ExitGuiderDialog adGuide = exitGuide();
        // The ad image shows only once the ad answer is handled, so the test waits for it before
        // clicking.
        device.idleUntil(() -> adGuide.findViewById(R.id.exit_img).isShown(), 50);
        adGuide.findViewById(R.id.exit_img).performClick();
        // Clicking the ad opens its adBackupUrl in OperaAdActivity.
        assertEquals("https://ad.example/landing",
                Screens.await(device, OperaAdActivity.class).getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));
        // Neither page's click exits the game.
        assertEquals(0, exits);
    }
}
