/*
 * Adds setters for a detail target over a shared parameter map; each setter writes one query key
 * and returns this same wrapper so calls chain, and UrlBuilder later writes each value through
 * toString.
 */
package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

/**
 * Parameters of a detail (app page or download) target.
 */
public class DetailParams extends BaseParams {

    private DetailParams(Map<String, Object> map) {
        super(map);
    }

    public static DetailParams wrap(Map<String, Object> map) {
        return new DetailParams(map);
    }

    public DetailParams setTimeout(long timeout) {
        map.put("timeout", timeout);
        return this;
    }

    public DetailParams setTitle(String title) {
        map.put("title", title);
        return this;
    }

    public DetailParams setDescription(String description) {
        map.put("desc", description);
        return this;
    }

    /**
     * The flag is stored as 1 or 0, not as true or false, so the URI carries dt_silent=1.
     */
    public DetailParams setSilent(boolean silent) {
        map.put("dt_silent", silent ? 1 : 0);
        return this;
    }
}
