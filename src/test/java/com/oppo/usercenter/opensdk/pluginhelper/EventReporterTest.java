/*
 * Tests EventReporter and DeviceInfo. The device JSON mirrors Build and display values. A start
 * event is recorded with the app key and the given state and source in its data. That event and a
 * reported exception are then posted as JSON to the statistics URL, which the test points at a
 * local server.
 */
package com.oppo.usercenter.opensdk.pluginhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.heytap.statistics.NearMeStatistics;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.server.StandInServer;
import com.oppo.usercenter.opensdk.UcTestHost;
import com.oppo.usercenter.opensdk.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * The reply is set up front, but the server starts only inside the test, after the device
     * checks.
     */
    private final StandInServer server = new StandInServer().answer("/sdk/stat", "{}");
    private final String statUrl = StatService.statUrl;

    @After
    public void tearDown() {
        server.stop();
        // statUrl is static, so it is put back for the tests that follow.
        StatService.statUrl = statUrl;
    }

    /** The report of that category that the statistics server got. */
    private JSONObject report(String category) {
        // The lookup goes by category rather than position, so the two posts may arrive in either
        // order.
        for (StandInServer.Received received : server.received("/sdk/stat")) {
            JSONObject report = JSON.parseObject(received.body);
            if (category.equals(report.getString("category"))) {
                return report;
            }
        }
        throw new AssertionError("no report " + category);
    }

    @Test
    public void gathersTheDeviceAndSendsEventsWithTheGameParams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        org.json.JSONObject device = DeviceInfo.getInstance(context).toJson();
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("osVerSdk"));
        assertEquals(context.getResources().getDisplayMetrics().densityDpi, device.getInt("dpi"));

        server.start();
        StatService.statUrl = server.baseUrl() + "/sdk/stat";
        SdkConfig.setAppKey("game-key");
        EventReporter.reportStartEvent(context, EventReporter.STATE_1, EventReporter.SOURCE_2);

        List<NearMeStatistics.Event> events = NearMeStatistics.getEvents();
        // The newest event is the last in the list.
        NearMeStatistics.Event event = events.get(events.size() - 1);
        assertEquals("100152", event.logTag);
        assertEquals("the start event goes out as its own type", "5209", event.eventId);
        Map<String, String> data = event.data;
        assertEquals("5209", data.get("name"));
        // STATE_1 shows up as remark 1 and SOURCE_2 as gc50 2; gc55 carries the app key set just
        // before.
        assertEquals("1", data.get("remark"));
        assertEquals("2", data.get("gc50"));
        assertEquals("game-key", data.get("gc55"));
        assertTrue(data.containsKey("networkID"));

        EventReporter.reportException(context, new IllegalStateException("boom"));
        // The test polls until both the start and the error report have reached the server before
        // reading them.
        UcTestHost.waitUntil(() -> server.received("/sdk/stat").size() == 2);
        JSONObject start = report("100152");
        assertEquals("5209", start.getJSONObject("data").getString("name"));
        JSONObject error = report("100160");
        assertEquals("6001", error.getJSONObject("data").getString("name"));
        // The remark holds the exception's toString form, class name then message.
        assertTrue(error.getJSONObject("data").getString("remark").contains("IllegalStateException: boom"));
    }
}
