/*
 * Sets an integer type entry on a shared map; UrlBuilder writes it as decimal text, so type 3
 * becomes type=3.
 */
package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

public class TypeParams extends BaseParams {

    private TypeParams(Map<String, Object> map) {
        super(map);
    }

    public static TypeParams wrap(Map<String, Object> map) {
        return new TypeParams(map);
    }

    public TypeParams setType(int type) {
        map.put("type", type);
        return this;
    }
}
