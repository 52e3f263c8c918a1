/*
 * Sets up a statistics SDK and sends tracking events to it. initStatistics picks the statistics
 * environment from EnvConstants.ENV and initialises the SDK with its switch on, error tracing off
 * and debug following MspLog, then sets open ids on a background thread. onTrack builds a string
 * map of app and device fields plus every non-empty StaticsInfo field and sends it under a fixed
 * code. Both methods catch every Exception and only log it, so callers never see a failure, and
 * onTrack does not check that initStatistics has run.
 */
package o_com.heytap.msp.sdk.common.statics;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.helper.EnvManager;

import java.util.HashMap;

import o_com.heytap.msp.sdk.base.common.EnvConstants;
import o_com.heytap.msp.sdk.base.common.log.MspLog;
import o_com.heytap.msp.sdk.base.common.util.AppUtils;
import o_com.heytap.msp.sdk.common.executor.impl.ThreadExecutor;
import o_com.heytap.msp.sdk.common.utils.SdkUtil;

public class StatisticsUtil {

    private static final String TAG="StatisticsUtil";

    public static void initStatistics(Context context) {
        try {
            MspLog.d(TAG,"Statistics init");
            // map the SDK environment onto the statistics environment
            int env = EnvConstants.ENV;
            // Maps ENV 0 to 0, ENV 4 to 2, and any other value to 1, so ENV 3 switches to 1.
            if(env == 0) {
                EnvManager.getInstance().switchEnv(0);
            } else if(env == 4) {
                EnvManager.getInstance().switchEnv(2);
            } else {
                EnvManager.getInstance().switchEnv(1);
            }
            NearMeStatistics.initStatistics(context, new SDKConfig.Builder()
                    .setSwitchOn(true)
                    .setTraceError(false)
                    .setDebug(MspLog.getDebug())
                    .build());
            // The id lookups run on the executor, so initStatistics can return before the ids are
            // set, and an exception thrown inside this task is not caught by the surrounding try.
            ThreadExecutor.getInstance().execute(()-> {
                NearMeStatistics.setOpenId(context, SdkUtil.getGuid(context),"", SdkUtil.getOuid(context));
            });
        }  catch (Exception e) {
            MspLog.e(e);
        }
    }

    /**
     * A null key throws inside the try and is only logged; "login" becomes "MSPSDK_login", while
     * "MSPSDK_login" is kept as it is so the prefix is never doubled.
     */
    public static void onTrack(Context context, String key, String event, StaticsInfo staticsInfo) {
        try {
            String keyTag = key;
            if(!key.startsWith("MSPSDK_")) {
                keyTag = "MSPSDK_" + key;
            }
            HashMap<String, String> map = new HashMap<>(16);
            map.put("app_package", AppUtils.getPackageName(context));
            map.put("brand", SdkUtil.getBrand());
            map.put("MSP_version", "sdk_1.9.6.5");
            map.put("sdk_type", "1");
            map.put("ssoid", SdkUtil.getSsoId());
            // A null info object is replaced with a fresh one so the field reads below don't
            // throw.
            if(staticsInfo == null) {
                staticsInfo = new StaticsInfo();
            }

            // TextUtils.isEmpty is true for both null and "", so absent fields are left out of the
            // map instead of being sent as empty values.
            if(!TextUtils.isEmpty(staticsInfo.resultId)) {
                map.put("result_id", staticsInfo.resultId);
            }

            if(!TextUtils.isEmpty(staticsInfo.reason)) {
                map.put("reason", staticsInfo.reason);
            }

            if(!TextUtils.isEmpty(staticsInfo.reqCost)) {
                map.put("request_cost", staticsInfo.reqCost);
            }

            if(!TextUtils.isEmpty(staticsInfo.serviceId)) {
                map.put("service_id", staticsInfo.serviceId);
            }

            if(!TextUtils.isEmpty(staticsInfo.methodName)) {
                map.put("method_name", staticsInfo.methodName);
            }

            if(!TextUtils.isEmpty(staticsInfo.requestId)) {
                map.put("request_id", staticsInfo.requestId);
            }

            if(!TextUtils.isEmpty(staticsInfo.baseSdkVersion)) {
                map.put("base_version", staticsInfo.baseSdkVersion);
            }

            if(!TextUtils.isEmpty(staticsInfo.busiSdkVersion)) {
                map.put("busi_version", staticsInfo.busiSdkVersion);
            }
            if(!TextUtils.isEmpty(staticsInfo.choice)) {
                map.put("choice", staticsInfo.choice);
            }
            if(!TextUtils.isEmpty(staticsInfo.extra1)) {
                map.put("extra1", staticsInfo.extra1);
            }
            if(!TextUtils.isEmpty(staticsInfo.extra2)) {
                map.put("extra2", staticsInfo.extra2);
            }
            if(!TextUtils.isEmpty(staticsInfo.extra3)) {
                map.put("extra3", staticsInfo.extra3);
            }
            if(!TextUtils.isEmpty(staticsInfo.extra4)) {
                map.put("extra4", staticsInfo.extra4);
            }
            if(!TextUtils.isEmpty(staticsInfo.extra5)) {
                map.put("extra5", staticsInfo.extra5);
            }
            // Sends the prefixed keyTag, but the debug log below prints the caller's original key.
            NearMeStatistics.onCommon(context, 20158, keyTag, event, map);
            // The lambda needs an effectively final variable, and the staticsInfo parameter may
            // have been reassigned above.
            StaticsInfo staticsInfoFinal = staticsInfo;
            MspLog.d(TAG,() -> "onCommon() logTag:" + "\n" + key + "," + "eventId:" + event + "\n" + staticsInfoFinal.toString());
        } catch (Exception e) {
            // Only the exception's class name is logged, not its message or stack trace.
            MspLog.e(TAG,"onCommon Exception" + e.getClass().getName());
        }
    }

}
