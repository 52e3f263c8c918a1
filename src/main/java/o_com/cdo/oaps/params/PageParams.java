package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

/**
 * Parameters of a page target: which page, and whether it opens without showing itself.
 */
public class PageParams extends BaseParams {

    private PageParams(Map<String, Object> map) {
        super(map);
    }

    public static PageParams wrap(Map<String, Object> map) {
        return new PageParams(map);
    }

    public PageParams setPage(String page) {
        map.put("pg", page);
        return this;
    }

    public PageParams setSilent(boolean silent) {
        map.put("pg_silent", silent ? 1 : 0);
        return this;
    }
}
