/*
 * Sets the search keyword as the "key" query entry on a shared map, and chains like the other
 * parameter wrappers.
 */
package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

public class SearchParams extends BaseParams {

    private SearchParams(Map<String, Object> map) {
        super(map);
    }

    public static SearchParams wrap(Map<String, Object> map) {
        return new SearchParams(map);
    }

    public SearchParams setKeyword(String keyword) {
        map.put("key", keyword);
        return this;
    }
}
