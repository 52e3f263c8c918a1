// Stand-in for the ad services that the game's OPPO platform module drives (the ad SDK is not rebuilt):
// each call is logged and recorded, and no ad shows.
package com.hzklt.module.platform.oppo;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OppoAds {

    /** Every ad call so far as "kind:id" (e.g. "reward:r1"), oldest first; a run or test reads it. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Takes the ad call of a readMethod code (1, 4-9, -7) with its ad id (null for -7). */
    static void request(int code, String id) {
        String call = kind(code) + ":" + id;
        calls.add(call);
        Log.d("OppoAds", "ad " + call);
    }

    private static String kind(int code) {
        switch (code) {
            case 1: return "init";
            case 4: return "splash";
            case 5: return "native";
            case 6: return "interstitial";
            case 7: return "banner";
            case -7: return "hideBanner";
            case 8: return "reward";
            case 9: return "icon";
            default: return String.valueOf(code);
        }
    }
}
