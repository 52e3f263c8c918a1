package o_com.cdo.oaps.api.callback;

import java.util.Map;

/**
 * Told the outcome of a launch: the parameters it was made with, and its result (ResultParams).
 */
public interface LaunchCallback {

    void onResponse(Map<String, Object> request, Map<String, Object> response);
}
