/*
 * Robolectric tests that start MainActivity and drive the static JSBridge calls the game makes,
 * checking the splash dialog, the privacy screen, the channel answer, SDK init through the plug-in
 * service and lifecycle forwarding. Bridge, splash and recorded-call state is static and outlives
 * a test, so reset() clears it before each one. A test then builds the activity with start(),
 * calls JSBridge, runs the main looper with idle() and reads the newest NativeCallback JSON
 * through lastJs(). RecordingPlatform stands in for the platform to capture the codes the activity
 * forwards.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hzklt.layagame.modulebase.PlatformBase;
import com.hzklt.layagame.modulebase.PrivacyActivity;
import com.hzklt.layagame.modulebase.Utils.MyStringUtils;
import com.hzklt.layagame.modulebase.Utils.WindowHelper;
import com.hzklt.module.platform.oppo.OppoSDK;
import com.nearme.game.service.R;
import com.nearme.game.sdk.PluginHostService;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * The same class name is used to address the bind intent and to name the component, so a
     * bindService for that class reaches the binder the test registers.
     */
    static final String PLUGIN_SERVICE = "com.nearme.game.sdk.PluginHostService";

    /** Records the codes that reach the platform. */
    static class RecordingPlatform extends PlatformBase {
        /**
         * Codes are kept in arrival order, because the lifecycle test compares the whole list.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void readMethod(int code, String id) {
            codes.add(code);
        }

        @Override
        public void OnActResult(int requestCode, int resultCode, Intent data) {
            // Only the request code is kept, so this list mixes lifecycle codes with request
            // codes; the result code and data are dropped.
            codes.add(requestCode);
        }
    }

    Application app;
    /**
     * Bumped by the exitAction that reset() installs.
     */
    int exits;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Nulled so that getChannelID has to create the platform again; the channel test checks
        // that it becomes an OppoSDK.
        JSBridge.mplatformBase = null;
        MainActivity.mSplashDialog = null;
        // Cleared so that lastJs() sees only calls made by the current test.
        ExportJavaFunction.calls.clear();
        OppoSDK.exitAction = () -> exits++;
    }

    MainActivity start() {
        // setup() carries the activity through create, start and resume, so the splash is already
        // showing when start() returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Splash updates from JSBridge only show after the queued main-looper work runs, so the
        // tests call this before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject lastJs() throws Exception {
        // This throws when nothing was recorded, so each caller first makes a bridge call that
        // answers.
        ExportJavaFunction.Call call = ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1);
        assertSame(JSBridge.class, call.clazz);
        assertEquals("NativeCallback", call.method);
        return new JSONObject(call.json);
    }

    @Test
    public void gameStartsWithSplashOverGame() {
        MainActivity activity = start();

        assertSame(activity, JSBridge.mMainActivity);
        assertEquals("LayaAir game", ((TextView) activity.findViewById(R.id.demo_game_title)).getText().toString());
        assertSame(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals("0%", ((TextView) MainActivity.mSplashDialog.findViewById(R.id.demo_splash_percent)).getText().toString());
    }

    @Test
    public void splashCallsChangeSplash() throws Exception {
        start();
        SplashDialog splash = MainActivity.mSplashDialog;

        JSBridge.setTips(new JSONArray("[\"first tip\",\"second tip\"]"));
        // The percentage is truncated, not rounded: 60.9 shows as "60%".
        JSBridge.loading(60.9);
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        JSBridge.showTextInfo(false);
        idle();

        TextView tips = splash.findViewById(R.id.demo_splash_tips);
        // With two tips set, the second one is the text on screen.
        assertEquals("second tip", tips.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals("60%", ((TextView) splash.findViewById(R.id.demo_splash_percent)).getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.demo_splash_root).getBackground()).getColor());
        assertEquals(View.GONE, splash.findViewById(R.id.demo_splash_text_info).getVisibility());

        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void ysShowReopensThePrivacyScreenAndItsAgreeReturnsToTheGame() throws Exception {
        start();

        JSBridge.YSshow(new JSONObject());

        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WindowHelper.firstAct.getName(), privacy.getComponent().getClassName());
        // The flag marks a second entry; on that entry, agreeing finishes the screen instead of
        // starting the game again.
        assertTrue(privacy.getBooleanExtra("secoundIn", false));
        Activity screen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        screen.findViewById(R.id.modulebase_privacy_agree).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void getChannelIdAnswersChannelAndCreatesPlatform() throws Exception {
        MainActivity activity = start();

        JSBridge.getChannelID(new JSONObject());

        JSONObject js = lastJs();
        // The channel reply is type 102, with mess 0 for success and ChannelID 7.
        assertEquals(102, js.getInt("type"));
        assertEquals(0, js.getInt("mess"));
        assertEquals(7, js.getJSONObject("data").getInt("ChannelID"));
        assertTrue(JSBridge.mplatformBase instanceof OppoSDK);
        assertSame(activity, WindowHelper.MainAct);
        assertEquals(MyStringUtils.String2Long("2023-01-14 19:00:00"), JSBridge.TimeLimit);

        // With the white flag committed to prefs, the next getChannelID call reports ChannelID -1,
        // so the flag is read on every call.
        activity.getSharedPreferences(WindowHelper.PREFS, Context.MODE_PRIVATE).edit().putBoolean(WindowHelper.KEY_WHITE, true).commit();
        JSBridge.getChannelID(new JSONObject());
        assertEquals(-1, lastJs().getJSONObject("data").getInt("ChannelID"));
    }

    @Test
    public void initThroughPluginServiceAnswersSuccess() throws Exception {
        start();
        Intent intent = new Intent().setClassName(app, PLUGIN_SERVICE);
        IBinder binder = Robolectric.setupService(PluginHostService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, PLUGIN_SERVICE), binder);
        // Needed before init, because it creates the platform that initSDK uses.
        JSBridge.getChannelID(new JSONObject());

        JSBridge.initSDK(new JSONObject());
        // The plug-in's init runs partly off the main thread: wait for its answer.
        for (int n = 0; n < 200 && lastJs().getInt("type") != 10008; n++) {
            idle();
            Thread.sleep(50);
        }

        JSONObject js = lastJs();
        assertEquals(10008, js.getInt("type"));
        assertEquals(0, js.getInt("mess"));
    }

    @Test
    public void initOfflineAnswers94003AndSendsNothing() throws Exception {
        start();
        JSBridge.getChannelID(new JSONObject());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network shown as disconnected, init must answer 94003 without data and must
        // bind no service.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);

        JSBridge.initSDK(new JSONObject());
        idle();

        JSONObject js = lastJs();
        assertEquals(10008, js.getInt("type"));
        assertEquals(94003, js.getInt("mess"));
        assertFalse(js.has("data"));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void mainActivityForwardsLifecycleToPlatform() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecordingPlatform platform = new RecordingPlatform();
        // The platform is installed after setup(), so codes from creation are not recorded; only
        // the pause, resume and result below are counted.
        JSBridge.mplatformBase = platform;

        controller.pause().resume();
        Intent pick = new Intent("game.pick");
        controller.get().startActivityForResult(pick, 5);
        // The result reaches the activity's onActivityResult, which passes request code 5 on to
        // OnActResult.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, null);

        // Pause, then resume, then the result arrive as -3, -2 and 5.
        assertEquals(List.of(-3, -2, 5), platform.codes);
    }
}
