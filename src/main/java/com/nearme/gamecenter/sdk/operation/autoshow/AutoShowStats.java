package com.nearme.gamecenter.sdk.operation.autoshow;

import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.verify.ReportStateHolder;

/**
 * Reports that a page showed by itself (type: 2 the advise real-name pop-up), with the real-name
 * state last reported.
 */
public class AutoShowStats {

    public static void report(int type) {
        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "10007", "1000900",
                type + ":" + ReportStateHolder.Companion.getState(), true);
    }
}
