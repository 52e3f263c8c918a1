/*
 * End-to-end Robolectric tests of the SDK's minor protection as a game meets it. A demo game
 * activity calls init and login through JSBridge, a Device object runs the plug-in's screens, and
 * its local server answers each HTTP path. Each test first resets AIndManager's static play-time
 * state, because that state lasts for the whole process. It then logs in accounts of a given age
 * with a time rule and a play-time total. It checks the result the game receives (the last
 * ExportJavaFunction call of type 10007), the limit page, the uploads, the health tip window and
 * the real-name dialogs.
 */
package com.nearme.gamecenter.sdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndLimitPlayActivity;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.item.AIndHealthPlayView;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Minor protection from the game's login: play-time rules, limit pages, real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class MinorProtectionTest {
    /** Encrypted values as the server sends them (CipherUtil). */
    private static final String AGE_16 = "+N5CjckoLvLfnr7YheRG8g==";
    private static final String MINUTES_30 = "NerZD1DpIVK7RXYHh79e2w==";
    private static final String MINUTES_70 = "qshBoKRepRYcuDgH77QElQ==";
    private static final String MINUTES_90 = "J1Izs+sW8i7zsXsVVszOkQ==";
    /**
     * device.server is the Device's own server; stop() shuts it down after each test.
     */
    private Device device;
    private StandInServer server;
    private MainActivity game;

    @Before
    public void start() throws Exception {
        // the play-time state lives as long as the process; each test is a new game process
        AIndManager.sHadRule = false;
        AIndManager.sLimitShowing = false;
        AIndManager.realNameChecked = false;
        AIndManager.sFirstUpload = 1;
        AIndManager.sTotalPlayTime = 0;
        // sPlayTimeTaskRunning is reset by reflection because it is not reachable like the other
        // fields.
        ReflectionHelpers.setStaticField(AIndManager.class, "sPlayTimeTaskRunning", false);
        // AccountHelper's static age is reset along with AIndManager's fields.
        AccountHelper.age = -1;
        device = new Device().start();
        server = device.server;
        // Every test relies on this switch answer allowing real-name access.
        server.answer("/sdk/switch", "{\"realNameSwitch\":{\"allowAccess\":true}}");
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init runs like a game's start: channel id, then initSDK. start() returns only after the
        // last call back to the game has type 10008.
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        assertTrue(device.idleUntil(() -> lastJs(10008) != null, 100));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Parses the newest call to the game as JSON and returns it only when its type matches. An
     * empty list (get(-1) throws), bad JSON or another type all give null, so idleUntil keeps
     * waiting.
     */
    private static JSONObject lastJs(int type) {
        try {
            JSONObject js = new JSONObject(ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1).json);
            return js.getInt("type") == type ? js : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The game logs in an account of that age; what the game gets: the token, or why not. */
    private String login(int age, String rule, String totalMinutes) throws Exception {
        // login is startLogin plus waiting for the type-10007 call; it returns that call's
        // data.resultMsg.
        startLogin(age, rule, totalMinutes);
        assertTrue(device.idleUntil(() -> lastJs(10007) != null, 300));
        return lastJs(10007).getJSONObject("data").getString("resultMsg");
    }

    private void startLogin(int age, String rule, String totalMinutes) {
        // One set of answers per login: the account with the given age and a single game account,
        // the time rule, and the play-time total that each upload returns.
        server.answer("/sdk/user/accounts", "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\",\"userName\":\"kim\","
                        + "\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":" + age + "},"
                        + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"}]}")
                .answer(UrlConfig.YOUTH_TIME_RULE_URL, rule)
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"" + totalMinutes + "\"}");
        a_2.signIn("kim");
        JSBridge.login(new JSONObject());
    }

    /**
     * Builds a time rule from the current time, a forbid window starting at forbidStart with
     * duration 60, and a play-time cap. For example, forbidStart one minute ago is treated as the
     * curfew by the tests below, while five hours ahead is not; a cap of 90 shows as 1.5 hours in
     * the health tip.
     */
    private static String rule(long forbidStart, int cap) {
        return "{\"uploadTime\":1,\"serverTime\":" + System.currentTimeMillis() + ",\"forbidStartTime\":" + forbidStart
                + ",\"forbidDurationTime\":60,\"playTimeCap\":" + cap + "}";
    }

    /**
     * The screen hosted by the top activity, or null when the top is not a PluginProxyActivity.
     */
    private Object topScreen() {
        return device.top() instanceof PluginProxyActivity ? ((PluginProxyActivity) device.top()).getPlugin() : null;
    }

    @Test
    public void aMinorsLoginInTheCurfewIsRefusedAndTheLimitPageOpens() throws Exception {
        // This notice text is what the limit page is expected to show below.
        server.answer(UrlConfig.YOUTH_TIME_NOTICE_URL, "{\"documents\":\"现在是休息时间\"}");

        // A 16-year-old inside the window gets "登录失败", and no game token is stored.
        assertEquals("登录失败", login(16, rule(System.currentTimeMillis() - 60000, 90), MINUTES_30));
        assertNull(ServiceLocator.getService(AccountInterface.class).getGameToken());

        // The rule request's query carries the account's age.
        assertTrue(server.received(UrlConfig.YOUTH_TIME_RULE_URL).get(0).query.contains("age=16"));
        assertTrue(device.idleUntil(() -> topScreen() instanceof AIndLimitPlayActivity, 100));
        // The limit page receives CODE_SILENT_FORBID as its "code" extra.
        assertEquals(AIndManager.CODE_SILENT_FORBID, device.top().getIntent().getIntExtra("code", 0));
        assertTrue(device.idleUntil(() -> device.find("现在是休息时间") != null, 50));
    }

    @Test
    public void awayTheMinorsPlayTimeIsUploadedAndBackThePlayTimeIsCheckedAgain() throws Exception {
        login(16, rule(System.currentTimeMillis() - 60000, 90), MINUTES_30);
        // the refused login's screen has closed: the curfew's limit page alone is over the game
        assertTrue(device.idleUntil(() -> device.activities().size() == 1 && topScreen() instanceof AIndLimitPlayActivity, 100));
        int uploads = server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).size();

        // home(game, true) sends the game to the background, and an upload with "isClose":1 must
        // follow.
        device.home(game, true);
        assertTrue(device.idleUntil(() -> server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).size() > uploads, 10));
        assertTrue(server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).get(uploads).body.contains("\"isClose\":1"));
        // the system reclaims the limit page while the game is away; back, the check opens it again
        device.top().finish();
        device.idle();
        // topScreen() being null confirms that no limit page is left before the game comes back.
        assertNull(topScreen());
        device.home(game, false);
        assertTrue(device.idleUntil(() -> topScreen() instanceof AIndLimitPlayActivity, 5));
    }

    @Test
    public void anAdultsLoginGoesThroughInTheCurfew() throws Exception {
        // At 20, the same rule and time give a successful login with the token text, and no limit
        // page opens.
        assertEquals("登录成功 TOKEN_kim", login(20, rule(System.currentTimeMillis() - 60000, 90), MINUTES_30));
        device.idle();
        assertFalse(topScreen() instanceof AIndLimitPlayActivity);
    }

    @Test
    public void playTimeIsCountedAndUploadedAndTheHealthPromptLeadsToTheLimitPage() throws Exception {
        server.answer(UrlConfig.YOUTH_TIME_NOTICE_URL, "{\"documents\":\"今日%s小时游戏时间已用完，10s后退出\"}");
        // Overlays are allowed so that the health tip can be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        // The window starts five hours ahead; the total MINUTES_70 sets sTotalPlayTime to 70 ×
        // 60000 = 4,200,000 ms.
        assertEquals("登录成功 TOKEN_kim", login(16, rule(System.currentTimeMillis() + 5 * 3600000L, 90), MINUTES_70));
        assertTrue(device.idleUntil(() -> AIndManager.sTotalPlayTime == 70 * 60000L, 50));

        // the last upload was long ago: a minute of play, counted in two ticks, is uploaded
        PreferenceUtil.getInstance().putLong(AIndManager.KEY_LAST_UPLOAD_TIME_STAMP, 0);
        // The next upload returns MINUTES_90, which equals the cap of 90.
        server.answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"" + MINUTES_90 + "\"}");
        int uploads = server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).size();
        // 60 s of looper time runs the ticks. The upload reports "playTime":60000, and the
        // server's total sets sTotalPlayTime to 90 × 60000 = 5,400,000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(device.idleUntil(() -> AIndManager.sTotalPlayTime == 90 * 60000L, 50));
        assertTrue(server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).get(uploads).body.contains("\"playTime\":60000"));

        // two ticks later the day's time is used up: the tip shows, then the limit page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        // The tip is added through the WindowManager, so it is looked up among that manager's
        // views.
        ShadowWindowManagerImpl windows = Shadow.extract(device.app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(device.idleUntil(() -> windows.getViews().stream().anyMatch(v -> v instanceof AIndHealthPlayView), 50));
        View tip = windows.getViews().stream().filter(v -> v instanceof AIndHealthPlayView).findFirst().get();
        String text = ((TextView) tip.findViewById(R.id.gcsdk_aind_health_play_text)).getText().toString();
        // The notice's %s becomes 1.5 for the 90-minute cap; the countdown may be any number of
        // seconds.
        assertTrue(text, text.matches("今日1.5小时游戏时间已用完，\\d+s后退出"));
        // After 10 more seconds the tip is removed and the limit page opens with
        // CODE_SILENT_LIMIT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(device.idleUntil(() -> topScreen() instanceof AIndLimitPlayActivity, 10));
        assertFalse(windows.getViews().contains(tip));
        assertEquals(AIndManager.CODE_SILENT_LIMIT, device.top().getIntent().getIntExtra("code", 0));
    }

    @Test
    public void realNameVerificationRefusesABadIdReportsANetworkFailureAndSetsTheVerifiedAge() throws Exception {
        // A forced popup with no wait, and an auth answer whose secret is AGE_16.
        server.answer(UrlConfig.REAL_NAME_POPUP_URL, "{\"code\":\"200\",\"autoPopup\":{\"isForce\":1,\"waitTime\":0}}")
                .answer(UrlConfig.REAL_NAME_AUTH_URL, "{\"code\":\"200\",\"status\":1,\"secret\":\"" + AGE_16 + "\"}");
        // Age -1 with an empty rule still logs in successfully.
        assertEquals("登录成功 TOKEN_kim", login(-1, "{}", MINUTES_30));
        List<String> results = new ArrayList<>();
        // Opens the real-name dialog; the VerifyHandler collects each result string.
        ServiceLocator.getService(RealNameVerifyInterface.class).check2ShowVerifiedPage(device.app,
                new VerifyHandler(result -> results.add(result.result)), 0, true);
        assertTrue(device.idleUntil(() -> device.find("gcsdk_real_name_input_id") != null, 50));
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText id = popup.findViewById(R.id.gcsdk_real_name_input_id);
        ((EditText) popup.findViewById(R.id.gcsdk_real_name_input_name)).setText("张三");

        // A 5-digit id is refused by its format check with a toast.
        id.setText("12345");
        device.click("gcsdk_real_name_submit");
        assertEquals("请输入正确格式的身份证号", ShadowToast.getTextOfLatestToast());

        // The id is 110101, then the year 16 years back, then 01010012, which gives 6 + 4 + 8 = 18
        // digits.
        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 16;
        id.setText("110101" + birthYear + "01010012");
        ConnectivityManager connectivity = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // While disconnected, the handler gets RESULT_REALNAME_VERIFY_NETWORK_ERROR and the dialog
        // stays open.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        device.click("gcsdk_real_name_submit");
        assertTrue(device.idleUntil(() -> results.contains("RESULT_REALNAME_VERIFY_NETWORK_ERROR"), 50));
        assertTrue(popup.isShowing());

        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // an answer whose age cannot be read verifies no one, after the retry too
        String unreadable = "{\"code\":\"200\",\"status\":1,\"secret\":\"bm9wZQ==\",\"reason\":\"认证失败\"}";
        // Both the auth path and the retry path answer with the unreadable secret, so the toast
        // shows the answer's reason.
        server.answer(UrlConfig.REAL_NAME_AUTH_URL, unreadable).answer(UrlConfig.REAL_NAME_AUTH_RETRY_URL, unreadable);
        device.click("gcsdk_real_name_submit");
        assertTrue(device.idleUntil(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()), 50));
        assertTrue(popup.isShowing());

        // With a readable AGE_16 answer, the account's age becomes 16 and the dialog closes.
        server.answer(UrlConfig.REAL_NAME_AUTH_URL, "{\"code\":\"200\",\"status\":1,\"secret\":\"" + AGE_16 + "\"}");
        device.click("gcsdk_real_name_submit");
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        assertTrue(device.idleUntil(() -> account.getAge() == 16, 50));
        // The first auth request body carries the id's digits as entered.
        assertTrue(server.received(UrlConfig.REAL_NAME_AUTH_URL).get(0).body.contains(birthYear + "01010012"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aLoginThatAsksForTheRealNameGivesTheGameItsTokenOnceVerified() throws Exception {
        // the account's real name is verified, with its age of 30, by one tap
        server.answer(UrlConfig.REAL_NAME_AGE_URL, "{\"code\":\"200\",\"age\":\"" + MINUTES_30 + "\"}");
        // Age 0 leads the login to the real-name dialog; tapping its first button verifies, and
        // then the game gets its token.
        startLogin(0, "{}", MINUTES_30);
        assertTrue(device.idleUntil(() -> device.find("gcsdk_real_name_dialog_first") != null, 300));
        device.click("gcsdk_real_name_dialog_first");

        assertTrue(device.idleUntil(() -> lastJs(10007) != null, 300));
        assertEquals("登录成功 TOKEN_kim", lastJs(10007).getJSONObject("data").getString("resultMsg"));
    }

    @Test
    public void aDeviceVerifiedMinorStartsAntiIndulgenceWithTheRealAge() throws Exception {
        server.answer(UrlConfig.DEVICE_REAL_NAME_AGE_URL, "{\"code\":\"200\",\"age\":\"" + AGE_16 + "\"}")
                .answer(UrlConfig.YOUTH_TIME_RULE_URL, rule(System.currentTimeMillis() + 5 * 3600000L, 90))
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"" + MINUTES_30 + "\"}");
        // The device real-name request is sent with no login in this test.
        device.send(ProcessorFactory.REQUEST_DEVICE_REAL_NAME, null);

        // Waits for the first upload, then checks the account age and that every upload body
        // carries "age":"16".
        assertTrue(device.idleUntil(() -> !server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).isEmpty(), 100));
        assertEquals(16, ServiceLocator.getService(AccountInterface.class).getAge());
        for (StandInServer.Received upload : server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL)) {
            assertTrue(upload.body, upload.body.contains("\"age\":\"16\""));
        }
    }
}
