package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

/**
 * A launch's result (code 1 is success, a negative code a failure, with its message), and the
 * encoded data sent with a launch.
 */
public class ResultParams extends BaseParams {

    private ResultParams(Map<String, Object> map) {
        super(map);
    }

    public static ResultParams obtain(Map<String, Object> map) {
        return new ResultParams(map);
    }

    public ResultParams setCode(int code) {
        map.put("code", code);
        return this;
    }

    /**
     * The code as a number; a missing or unreadable one is 0.
     */
    public int getCode() {
        try {
            return Integer.parseInt(getString("code"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ResultParams setMessage(String message) {
        map.put("msg", message);
        return this;
    }

    public ResultParams setEncodedData(String data) {
        map.put("bd", data);
        return this;
    }
}
