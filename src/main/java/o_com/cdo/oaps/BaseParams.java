package o_com.cdo.oaps;

import java.util.Map;

/**
 * The launch parameters of one oaps URI, kept in one map: scheme, host and path, and every other
 * entry as a query parameter. This class and the wrappers over it (ParamsHelper, params.*) write
 * into the map they were given; each setter returns the wrapper so calls chain.
 */
public class BaseParams {
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_HOST = "host";
    public static final String KEY_PATH = "path";

    protected final Map<String, Object> map;

    protected BaseParams(Map<String, Object> map) {
        this.map = map;
    }

    public static BaseParams of(Map<String, Object> map) {
        return new BaseParams(map);
    }

    public BaseParams setScheme(String scheme) {
        map.put(KEY_SCHEME, scheme);
        return this;
    }

    public BaseParams setHost(String host) {
        map.put(KEY_HOST, host);
        return this;
    }

    public BaseParams setPath(String path) {
        map.put(KEY_PATH, path);
        return this;
    }

    public String getScheme() {
        return getString(KEY_SCHEME);
    }

    public String getHost() {
        return getString(KEY_HOST);
    }

    public String getPath() {
        return getString(KEY_PATH);
    }

    /**
     * The entry as text, "" when it is missing.
     */
    protected String getString(String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
