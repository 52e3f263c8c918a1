/*
 * Checks the statistics reports StatHelper sends as JSON POSTs to a StandInServer at
 * StatService.statUrl. setUp fixes what the common fields are built from: a Wi-Fi network, the app
 * key, and a proxy AccountInterface with token, channel, ad id and age. nextReports returns
 * reports in arrival order and keeps the number already consumed in seen, so each call yields only
 * the next n. The tests cover the common fields, the request id shared across the login flow,
 * failure fields, and statMapAndSend, which fills the caller's map and sends it only through
 * StatUploader.
 */
package com.nearme.gamecenter.sdk.framework.staticstics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nearme.game.sdk.common.config.Constants;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {
    private final StandInServer server = new StandInServer();
    private Context ctx;
    /**
     * Number of /stat reports already returned by nextReports. It only grows, so a test must read
     * reports in the order they were sent.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        SdkUtil2.setApiPluginContext(ctx);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, which shows up as "wifi" in gc79.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // appKey is set by reflection and comes back in gc55.
        ReflectionHelpers.setStaticField(SdkConfig.class, "appKey", "key-1");
        ServiceLocator.register(AccountInterface.class, account());
        // answer returns the server, so it can be started in the same chain; every /stat post gets
        // an empty JSON object back.
        server.answer("/stat", "{}").start();
        StatService.statUrl = server.baseUrl() + "/stat";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An account logged in with token "tok-1" on channel "c1", ad id "ad1". */
    private static AccountInterface account() {
        AccountInfo info = new AccountInfo();
        info.setChannel("c1");
        info.setAdID("ad1");
        return (AccountInterface) Proxy.newProxyInstance(AccountInterface.class.getClassLoader(),
                new Class<?>[]{AccountInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getGameOrSdkToken":
                            return "tok-1";
                        case "getGameLoginInfo":
                            return info;
                        case "getAltInfo":
                            return new AltInfo();
                        case "getAge":
                            return 20;
                        default:
                            // Any other method returns false when its return type is primitive
                            // boolean, because a null there could not be unboxed; all else gets
                            // null.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /** Waits for the next n reports the server gets and returns them as JSON bodies. */
    private List<JSONObject> nextReports(int n) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        List<StandInServer.Received> all = server.received("/stat");
        // Polls every 20 ms for up to 5 s until n reports beyond seen have arrived; the assertion
        // after the loop fails if they did not.
        while (all.size() < seen + n && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            all = server.received("/stat");
        }
        assertTrue("reports expected: " + n + ", got: " + (all.size() - seen), all.size() >= seen + n);
        List<JSONObject> reports = new ArrayList<>();
        // Parses only the new slice, and each report in it must be a POST.
        for (StandInServer.Received r : all.subList(seen, seen + n)) {
            assertEquals("POST", r.method);
            reports.add(JSON.parseObject(r.body));
        }
        // Marks these reports as consumed, so the next call starts after them.
        seen += n;
        return reports;
    }

    private JSONObject nextData() throws InterruptedException {
        return nextReports(1).get(0).getJSONObject("data");
    }

    @Test
    public void reportsCarryCommonFieldsAndTheLoginFlowsRequestId() throws Exception {
        StatHelper.statAppStart(ctx, true, "ac-9", "start");
        // Sent twice: directly, and through StatUploader under the app code.
        JSONObject direct = null;
        JSONObject uploaded = null;
        // The two may arrive in either order, so they are told apart by appCode: the uploaded one
        // carries ac-9 and the direct one does not.
        for (JSONObject report : nextReports(2)) {
            if ("ac-9".equals(report.getString("appCode"))) {
                uploaded = report;
            } else {
                direct = report;
            }
        }
        assertNotNull(direct);
        assertNotNull(uploaded);
        assertEquals("100150", direct.getString("category"));
        assertEquals("100150", uploaded.getString("category"));
        JSONObject data = direct.getJSONObject("data");
        assertEquals("5001", data.getString("name"));
        assertEquals(String.valueOf(Constants.SDK_JAR_VERSION), data.getString("gc51"));
        assertEquals(String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode),
                data.getString("gc52"));
        assertEquals("gamecenter", data.getString("gc54"));
        assertEquals("tok-1", data.getString("gc30"));
        assertEquals("ac-9", data.getString("opr_id"));
        assertEquals(Build.BRAND, data.getString("brand"));
        // gc50 is "0" for this successful report.
        assertEquals("0", data.getString("gc50"));
        assertEquals("wifi", data.getString("gc79"));
        // gc84 joins channel and ad id with a colon, so c1 and ad1 give c1:ad1.
        assertEquals("c1:ad1", data.getString("gc84"));
        assertEquals("key-1", data.getString("gc55"));
        assertEquals(Build.MODEL, data.getString("model"));
        // The request id gc75 and networkID are absent here; they appear below, in the login flow
        // and the failure report.
        assertFalse(data.containsKey("gc75"));
        assertFalse(data.containsKey("networkID"));
        assertEquals("5001", uploaded.getJSONObject("data").getString("name"));

        // Login (100152): step 0 starts a request id, later steps share it, step 7 ends it.
        StatHelper.statWithStep(ctx, StatHelper.CODE_100152, StatHelper.CODE_5204, null, true, null, null, true, StatHelper.STEP_0);
        data = nextData();
        String requestId = data.getString("gc75");
        assertNotNull(requestId);
        // gc76 carries the step: "1" for STEP_0 here, "3" for STEP_3 next.
        assertEquals("1", data.getString("gc76"));
        StatHelper.statWithStep(ctx, StatHelper.CODE_100152, StatHelper.CODE_5203, null, true, null, null, true, StatHelper.STEP_3);
        data = nextData();
        assertEquals(requestId, data.getString("gc75"));
        assertEquals("3", data.getString("gc76"));
        StatHelper.statWithStep(ctx, StatHelper.CODE_100152, StatHelper.CODE_5207, null, true, null, null, true, StatHelper.STEP_7);
        assertEquals(requestId, nextData().getString("gc75"));
        // After step 7 the id is gone: another step 3 report has no gc75, while gc76 still gives
        // the step.
        StatHelper.statWithStep(ctx, StatHelper.CODE_100152, StatHelper.CODE_5203, null, true, null, null, true, StatHelper.STEP_3);
        data = nextData();
        assertNull(data.getString("gc75"));
        assertEquals("3", data.getString("gc76"));

        // A failure carries result 1, the message as remark and the network id.
        StatHelper.statCategory(ctx, StatHelper.CODE_100150, StatHelper.CODE_5004, false, "boom", null, true);
        data = nextData();
        assertEquals("1", data.getString("gc50"));
        assertEquals("boom", data.getString("remark"));
        assertNotNull(data.getString("networkID"));
    }

    @Test
    public void withoutDirectUploadTheFilledMapGoesOnlyThroughStatUploader() throws Exception {
        // The app code set here is what the uploaded report must carry.
        StatUploader.setAppCode(ctx, "ac-7");
        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        StatHelper.statMapAndSend(ctx, StatHelper.CODE_100165, "e1", null, map, true);
        // The caller's map was filled in place.
        assertEquals("tok-1", map.get("gc30"));
        assertEquals("e1", map.get("name"));

        // The report keeps the caller's own key k alongside the added fields.
        JSONObject report = nextReports(1).get(0);
        assertEquals("ac-7", report.getString("appCode"));
        assertEquals("100165", report.getString("category"));
        JSONObject data = report.getJSONObject("data");
        assertEquals("v", data.getString("k"));
        assertEquals("tok-1", data.getString("gc30"));
        assertEquals("e1", data.getString("name"));
        // Waits 300 ms and checks that the count is still one, so no direct report followed.
        Thread.sleep(300);
        assertEquals("no direct report", 1, server.received("/stat").size());
    }
}
