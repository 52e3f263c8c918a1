// Stand-in for the ad SDK's manager. Ad services are not rebuilt here: it keeps the settings it is
// given and records each track URL reported to it, which a run or test can read back.
package o_com.ixtavio.mix.ad;

import android.content.Context;
import android.util.Log;

import o_com.ixtavio.cmn.biz.monitor.MonitorEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MixAdManager {
    private static final MixAdManager INSTANCE = new MixAdManager();
    private final List<String> reportedUrls = new CopyOnWriteArrayList<>();
    private String brand;
    private String region;

    public static MixAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String brand, String region) {
        this.brand = brand;
        this.region = region;
    }

    public void reportMonitor(String url, MonitorEvent event) {
        Log.i("MixAdManager", "monitor " + url);
        reportedUrls.add(url);
    }
}
