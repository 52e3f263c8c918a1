// Stand-in for the ad SDK's monitor event: what goes with one reported track URL.
package o_com.ixtavio.cmn.biz.monitor;

public class MonitorEvent {

    /** Builds an event. */
    public static class o_a {
        public MonitorEvent a() {
            return new MonitorEvent();
        }
    }
}
