// Stand-in for the statistics SDK: nothing is uploaded; the config and every event it gets are
// kept in memory, and the events can be read back with getEvents.
package com.heytap.statistics;

import android.content.Context;

import com.heytap.statistics.config.SDKConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearMeStatistics {

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile SDKConfig sConfig;

    public static void initStatistics(Context context, SDKConfig config) {
        sConfig = config;
    }

    public static void setOpenId(Context context, String guid, String duid, String ouid) {
        // Nothing is uploaded, so the ids are not needed.
    }

    public static void onCommon(Context context, int appId, String logTag, String eventId,
                                Map<String, String> data) {
        SDKConfig config = sConfig;
        if (config != null && !config.isSwitchOn()) {
            return;
        }
        EVENTS.add(new Event(appId, logTag, eventId,
                data == null ? new HashMap<>() : new HashMap<>(data)));
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static final class Event {
        public final int appId;
        public final String logTag;
        public final String eventId;
        public final Map<String, String> data;

        Event(int appId, String logTag, String eventId, Map<String, String> data) {
            this.appId = appId;
            this.logTag = logTag;
            this.eventId = eventId;
            this.data = Collections.unmodifiableMap(data);
        }

        @Override
        public String toString() {
            return appId + "/" + logTag + "/" + eventId + " " + data;
        }
    }
}
