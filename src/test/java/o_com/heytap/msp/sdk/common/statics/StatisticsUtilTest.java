/*
 * Checks that StatisticsUtil sends events through NearMeStatistics, which keeps each event it
 * gets. Initialising with EnvConstants.ENV at 4 sets EnvManager's env to 2. Each tracked event
 * carries app id 20158, a log tag made from the key with one MSPSDK_ prefix, the event id, the
 * common device and SDK fields, and each non-empty StaticsInfo field. An event with a null key is
 * dropped.
 */
package o_com.heytap.msp.sdk.common.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.helper.EnvManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import o_com.heytap.msp.sdk.base.common.EnvConstants;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilTest {

    /**
     * Reads the newest recorded event; an empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    private static NearMeStatistics.Event lastEvent() {
        List<NearMeStatistics.Event> events = NearMeStatistics.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void sendsAnEventWithTheCommonFieldsAndTheFilledOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // ENV is set before initStatistics, and the env assertion shows that a value of 4 becomes
        // env 2.
        EnvConstants.ENV = 4;
        StatisticsUtil.initStatistics(context);
        assertEquals(2, EnvManager.getInstance().getEnv());

        StaticsInfo info = new StaticsInfo();
        info.resultId = "1001";
        // The empty reason checks that blank fields are left out of the event's data map.
        info.reason = "";
        StatisticsUtil.onTrack(context, "login", "auth", info);

        NearMeStatistics.Event event = lastEvent();
        assertEquals(20158, event.appId);
        assertEquals("MSPSDK_login", event.logTag);
        assertEquals("auth", event.eventId);
        Map<String, String> data = event.data;
        assertEquals(context.getPackageName(), data.get("app_package"));
        assertEquals(Build.BRAND, data.get("brand"));
        assertEquals("sdk_1.9.6.5", data.get("MSP_version"));
        assertEquals("1", data.get("sdk_type"));
        assertEquals("1001", data.get("result_id"));
        assertFalse("an empty field is left out", data.containsKey("reason"));

        // This key already carries the prefix, so the log tag stays MSPSDK_pay rather than
        // MSPSDK_MSPSDK_pay.
        StatisticsUtil.onTrack(context, "MSPSDK_pay", "done", null);
        assertEquals("the prefix is added once", "MSPSDK_pay", lastEvent().logTag);

        // The count is taken just before the null-key call, so an unchanged size proves that call
        // added no event.
        int sent = NearMeStatistics.getEvents().size();
        StatisticsUtil.onTrack(context, null, "dropped", null);
        assertEquals("an event without a key is dropped", sent, NearMeStatistics.getEvents().size());
    }
}
