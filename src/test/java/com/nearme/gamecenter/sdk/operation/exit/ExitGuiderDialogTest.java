package com.nearme.gamecenter.sdk.operation.exit;

import static com.nearme.gamecenter.sdk.operation.Screens.openStarted;
import static com.nearme.gamecenter.sdk.operation.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.hzklt.module.platform.oppo.OppoSDK;
import com.nearme.game.service.ui.service.ApiPluginService;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExitGuiderDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private PluginProxyActivity exitScreen;
    private int exits;
    private int uploads;

    @Before
    public void startGame() throws Exception {
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        Intent intent = new Intent().setClassName(app, ApiPluginService.class.getName());
        IBinder binder = Robolectric.setupService(ApiPluginService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, ApiPluginService.class), binder);
        // The anti-indulgence manager (issue J) is not in the build: this one counts the uploads.
        ServiceLocator.register(IAIndManagerInterface.class, new IAIndManagerInterface() {
            public void startInd(int age) {
            }

            public void setHadRule(boolean hadRule) {
            }

            public void uploadPlayTime(Context context) {
                uploads++;
            }
        });
        ReflectionHelpers.setStaticField(JSBridge.class, "mplatformBase", null);
        MainActivity.mSplashDialog = null;
        ExportJavaFunction.calls.clear();
        OppoSDK.exitAction = () -> exits++;
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game's exit: the plug-in's exit screen with its guide. */
    private ExitGuiderDialog exitGuide() throws Exception {
        JSBridge.finishapp(new JSONObject());
        exitScreen = openStarted(ExitActivity.class).get();
        return (ExitGuiderDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitEndsTheGameAndCloseKeepsItRunning() throws Exception {
        ExitGuiderDialog guide = exitGuide();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.gcsdk_guider_dia_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exitScreen.isFinishing());
        assertEquals(0, exits);

        exitGuide().findViewById(R.id.exit_btn).performClick();
        waitUntil(() -> exits == 1);
        assertEquals(1, uploads);
        assertTrue(exitScreen.isFinishing());
    }

    @Test
    public void operationContentAndAdOpenTheirPages() throws Exception {
        server.answer("/sdk/exit/popup", "{\"id\":3,\"type\":0,\"typeContent\":\"https://gc.example/exit-act\"}");
        ExitGuiderDialog guide = exitGuide();
        TextView go = guide.findViewById(R.id.go_gc_btn);
        assertEquals(app.getString(R.string.gcsdk_see_more), go.getText().toString());
        go.performClick();
        assertEquals("https://gc.example/exit-act",
                openStarted(OperaAdActivity.class).get().getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));

        // The operation content was shown, so the exit ad takes its turn.
        SdkSwitchDto switches = new SdkSwitchDto();
        SwitchItem allowed = new SwitchItem();
        allowed.setAllowAccess(true);
        switches.setExitPopupAdSwitch(allowed);
        ServiceLocator.register(PreloadInterface.class, new PreloadInterface() {
            public SdkSwitchDto getSdkSwitchDto() {
                return switches;
            }

            public void loadPayLockData(String token, Context context, boolean refresh) {
            }

            public void loadPullAllActivity(String token) {
            }
        });
        server.answer("/sdk/ad", "{\"code\":\"200\",\"adExposeTimes\":2,\"adJumpType\":\"3\","
                + "\"adBackupUrl\":\"https://ad.example/landing\"}");
        ExitGuiderDialog adGuide = exitGuide();
        waitUntil(() -> adGuide.findViewById(R.id.exit_img).isShown());
        adGuide.findViewById(R.id.exit_img).performClick();
        assertEquals("https://ad.example/landing",
                openStarted(OperaAdActivity.class).get().getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));
        assertEquals(0, exits);
    }
}
