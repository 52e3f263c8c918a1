package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

/**
 * A "/support" query: the target path the app is asked about.
 */
public class SupportParams extends BaseParams {

    private SupportParams(Map<String, Object> map) {
        super(map);
    }

    public static SupportParams wrap(Map<String, Object> map) {
        return new SupportParams(map);
    }

    public SupportParams setTarget(String target) {
        map.put("tp_path", target);
        return this;
    }
}
