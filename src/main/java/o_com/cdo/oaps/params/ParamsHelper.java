/*
 * Wraps a caller's map to set the query entries common to launches under short keys; each named
 * setter goes through put, which writes into that same map and returns this wrapper for chaining.
 */
package o_com.cdo.oaps.params;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;

/**
 * The launch parameters every target reads: sub-path, direct flag, referrer, campaign, channel,
 * token, and any other entry put by name.
 */
public class ParamsHelper extends BaseParams {

    private ParamsHelper(Map<String, Object> map) {
        super(map);
    }

    public static ParamsHelper from(Map<String, Object> map) {
        return new ParamsHelper(map);
    }

    public ParamsHelper setSubPath(String subPath) {
        return put("sp", subPath);
    }

    public ParamsHelper setDirectFlag(String flag) {
        return put("dir", flag);
    }

    public ParamsHelper setReferrer(String referrer) {
        return put("ref", referrer);
    }

    public ParamsHelper setCampaign(String campaign) {
        return put("cmp", campaign);
    }

    public ParamsHelper setChannel(String channel) {
        return put("chl", channel);
    }

    public ParamsHelper setToken(String token) {
        return put("tk", token);
    }

    /**
     * Any key is accepted, scheme, host and path included, so writing one of those changes the
     * head of the URI; a null value stays in the map, but UrlBuilder leaves it out of the query.
     */
    public ParamsHelper put(String key, Object value) {
        map.put(key, value);
        return this;
    }
}
