package com.nearme.gamecenter.sdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.game.service.ui.service.ApiPluginService;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.SwitchItem;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.DeviceRealNameProcessor;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndLimitPlayActivity;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MinorProtectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private int age;

    @Before
    public void setUp() throws Exception {
        // the play-time state lives for the process, as the program's; each test is a new start
        AIndManager.sHadRule = false;
        AIndManager.sLimitShowing = false;
        AIndManager.realNameChecked = false;
        AIndManager.sFirstUpload = 1;
        AIndManager.sTotalPlayTime = 0;
        Field running = AIndManager.class.getDeclaredField("sPlayTimeTaskRunning");
        running.setAccessible(true);
        running.set(null, false);
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        Robolectric.setupService(ApiPluginService.class);
        ServiceLocator.register(AccountInterface.class, (AccountInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAge":
                            return age;
                        case "setAge":
                            age = (Integer) args[0];
                            return null;
                        case "getGameToken":
                        case "getCacheToken":
                        case "getGameOrSdkToken":
                            return "token-1";
                        case "getGameLoginInfo":
                            AccountInfo info = new AccountInfo();
                            info.setUid("uid-1");
                            return info;
                        case "isGameLogin":
                        case "gameNeedLogin":
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the SDK screen of the intent in the plug-in's proxy, as the host does. */
    private static PluginProxyActivity open(Intent started) {
        Intent intent = new Intent(started).setClass(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, started.getComponent().getClassName());
        return Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
    }

    private static String rule(long forbidStart, int cap) {
        return "{\"uploadTime\":1,\"serverTime\":" + System.currentTimeMillis() + ",\"forbidStartTime\":" + forbidStart
                + ",\"forbidDurationTime\":60,\"playTimeCap\":" + cap + "}";
    }

    @Test
    public void aMinorInTheCurfewGetsTheLimitPageAndAnAdultGoesThrough() throws Exception {
        server.answer(UrlConfig.YOUTH_TIME_RULE_URL, rule(System.currentTimeMillis() - 60000, 90))
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"NerZD1DpIVK7RXYHh79e2w==\"}")
                .answer(UrlConfig.YOUTH_TIME_NOTICE_URL, "{\"documents\":\"现在是休息时间\"}");
        OperationInterface operation = ServiceLocator.getService(OperationInterface.class);
        age = 16;
        operation.antiIndulgenceStart(app, "token-1", 16, null, null);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent limit = shadowOf(app).getNextStartedActivity();
        assertEquals(5, limit.getIntExtra("code", 0));
        assertTrue(server.received(UrlConfig.YOUTH_TIME_RULE_URL).get(0).query.contains("age=16"));
        TextView message = open(limit).findViewById(R.id.gcsdk_aind_message);
        until(() -> message.getText().toString().equals("现在是休息时间"));

        List<String> results = new ArrayList<>();
        age = 20;
        operation.antiIndulgenceStart(app, "token-2", 20, null, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                results.add("go on");
            }

            @Override
            public void onFailure(String error) {
                results.add(error);
            }
        });
        assertEquals("go on", results.get(0));
        assertFalse(operation.isAIndTokenCanNotUse(app, true));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void playTimeIsCountedAndUploadedAndTheHealthPromptLeadsToTheLimitPage() throws Exception {
        server.answer(UrlConfig.YOUTH_TIME_RULE_URL, rule(System.currentTimeMillis() + 5 * 3600000L, 90))
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"qshBoKRepRYcuDgH77QElQ==\"}")
                .answer(UrlConfig.YOUTH_TIME_NOTICE_URL, "{\"documents\":\"今日%s小时游戏时间已用完，10s后退出\"}");
        ShadowSettings.setCanDrawOverlays(true);
        age = 16;
        ServiceLocator.getService(OperationInterface.class).antiIndulgenceStart(app, "token-1", 16, null, null);
        until(() -> AIndManager.sTotalPlayTime == 70 * 60000L);
        // the last upload was a minute ago; two ticks of 30 s make a minute of play to upload
        PreferenceUtil.getInstance().putLong(AIndManager.KEY_LAST_UPLOAD_TIME_STAMP, 0);
        server.answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"J1Izs+sW8i7zsXsVVszOkQ==\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).size() == 2);
        assertTrue(server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).get(1).body.contains("\"playTime\":60000"));
        until(() -> AIndManager.sTotalPlayTime == 90 * 60000L);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        until(() -> !windows.getViews().isEmpty());
        TextView tip = windows.getViews().get(0).findViewById(R.id.gcsdk_aind_health_play_text);
        assertEquals("今日1.5小时游戏时间已用完，10s后退出", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(windows.getViews().isEmpty());
        Intent limit = shadowOf(app).getNextStartedActivity();
        assertEquals(AIndLimitPlayActivity.class.getName(), limit.getComponent().getClassName());
        assertEquals(6, limit.getIntExtra("code", 0));
    }

    @Test
    public void realNameVerificationRefusesABadIdReportsANetworkFailureAndSetsTheVerifiedAge() throws Exception {
        SdkSwitchDto switches = new SdkSwitchDto();
        switches.setRealNameSwitch(new SwitchItem());
        switches.getRealNameSwitch().setAllowAccess(true);
        ServiceLocator.register(PreloadInterface.class, (PreloadInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreloadInterface.class}, (proxy, method, args) -> switches));
        server.answer(UrlConfig.REAL_NAME_POPUP_URL, "{\"code\":\"200\",\"autoPopup\":{\"isForce\":1,\"waitTime\":0}}")
                .answer(UrlConfig.REAL_NAME_AUTH_URL, "{\"code\":\"200\",\"status\":1,\"secret\":\"+N5CjckoLvLfnr7YheRG8g==\"}");
        List<String> results = new ArrayList<>();
        age = -1;
        ServiceLocator.getService(RealNameVerifyInterface.class).check2ShowVerifiedPage(app,
                new VerifyHandler(result -> results.add(result.result)), 0, false);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        open(shadowOf(app).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText name = popup.findViewById(R.id.gcsdk_real_name_input_name);
        EditText id = popup.findViewById(R.id.gcsdk_real_name_input_id);
        name.setText("张三");

        id.setText("12345");
        popup.findViewById(R.id.gcsdk_real_name_submit).performClick();
        assertEquals("请输入正确格式的身份证号", ShadowToast.getTextOfLatestToast());

        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 16;
        id.setText("110101" + birthYear + "01010012");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        popup.findViewById(R.id.gcsdk_real_name_submit).performClick();
        until(() -> results.contains("RESULT_REALNAME_VERIFY_NETWORK_ERROR"));
        assertTrue(popup.isShowing());

        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        popup.findViewById(R.id.gcsdk_real_name_submit).performClick();
        until(() -> age == 16);
        assertTrue(server.received(UrlConfig.REAL_NAME_AUTH_URL).get(0).body.contains(birthYear + "01010012"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aDeviceVerifiedMinorStartsAntiIndulgenceWithTheRealAge() throws Exception {
        server.answer(UrlConfig.DEVICE_REAL_NAME_AGE_URL, "{\"code\":\"200\",\"age\":\"+N5CjckoLvLfnr7YheRG8g==\"}")
                .answer(UrlConfig.YOUTH_TIME_RULE_URL, rule(System.currentTimeMillis() + 5 * 3600000L, 90))
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"qshBoKRepRYcuDgH77QElQ==\"}");
        age = -1;
        new DeviceRealNameProcessor().doPullVerifiedDeviceAge();
        until(() -> server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).size() == 1);
        assertEquals(16, age);
        assertTrue(server.received(UrlConfig.YOUTH_TIME_UPLOAD_URL).get(0).body.contains("\"age\":\"16\""));
    }

    @Test
    public void theAntiLimitCheckWithholdsTheTokenOfAMinorWhoseTimeIsUsedUp() throws Exception {
        server.answer(UrlConfig.YOUTH_TIME_RULE_URL, rule(System.currentTimeMillis() + 5 * 3600000L, 90))
                .answer(UrlConfig.YOUTH_TIME_UPLOAD_URL, "{\"pkgPlayTime\":\"J1Izs+sW8i7zsXsVVszOkQ==\"}");
        OperationInterface operation = ServiceLocator.getService(OperationInterface.class);
        age = 16;
        operation.antiIndulgenceStart(app, "token-1", 16, null, null);
        assertFalse(operation.isAIndTokenCanNotUse(app, true));
        until(() -> AIndManager.sTotalPlayTime == 90 * 60000L);
        assertTrue(operation.isAIndTokenCanNotUse(app, true));
    }
}
