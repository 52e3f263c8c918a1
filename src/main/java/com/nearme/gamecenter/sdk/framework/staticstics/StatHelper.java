/*
 * Builds analytics events as string maps and reports them. Public helpers fill a map, then go
 * through statCategory, statFull and statWithStep down to statCore. statCore adds SDK, device,
 * account, app code, network and timestamp fields to that same map, and passes it to
 * StatService.report only when needUpload is true. Many helpers also hand the now-enriched map to
 * StatUploader.upload. The class keeps static state between calls: the app code and start time set
 * by statAppStart, a cached alt id, a login request id created at step 0 and cleared at step 7, a
 * shared log buffer, and a from-login flag.
 */
package com.nearme.gamecenter.sdk.framework.staticstics;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.game.sdk.common.config.Constants;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.app.info.AppInfoHelper;
import com.nearme.gamecenter.sdk.framework.config.OpenIdHelper;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OnePlusAccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.pay.IPay;
import com.nearme.gamecenter.sdk.framework.interactive.realname.IRealNameChannelInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.helper.NetworkTypeHelper;
import com.nearme.gamecenter.sdk.framework.staticstics.biz.BizEventStatisticsConstants;
import com.nearme.gamecenter.sdk.framework.utils.BuildInfo;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.network.app.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 数据埋点工具类
 */
@Deprecated
public class StatHelper {
	/**
	 * Tag used by every Logger call in this class; each catch block logs with it plus a distinct
	 * "statN" message.
	 */
	private static final String LOG_TAG = "StatHelper";
	/**
	 * Map keys placed into event maps; these strings become field names in the reported data, so
	 * the spelling (including "moudel_name" and "ID_type") must stay as is.
	 */
	public static final String MODULE_NAME_KEY = "moudel_name";
	public static final String PAGE_NAME_KEY = "page_name";
	public static final String MSG_LIST_KEY = "msg_list";
	public static final String MSG_KEY = "msg";
	public static final String STATUS_KEY = "status";
	public static final String ID_TYPE_KEY = "ID_type";
	public static final String POP_NAME_KEY = "pop_name";
	public static final String EXPO_TYPE_KEY = "expo_type";
	public static final String EXPO_COUNT_KEY = "expo_count";
	public static final String BUTTON_TYPE_KEY = "button_type";
	public static final String DIALOG_TYPE_KEY = "dialog_type";
	public static final String NETWORK_ID_KEY = "networkID";
	/**
	 * Category and event code strings, passed as the category or event argument of the stat
	 * methods; statCore writes the event as the "name" field and reports under the category.
	 */
	public static final String CODE_101	=   "101";
	public static final String CODE_102	=   "102";
	public static final String CODE_103	=   "103";
	public static final String CODE_104	=   "104";
	public static final String CODE_105	=   "105";
	public static final String CODE_106	=   "106";

	public static final String CODE_5007 = "5007";


	public static final String CODE_5203 = "5203";
	public static final String CODE_5204 = "5204";


	public static final String CODE_5205 = "5205";
	public static final String CODE_5011 = "5011";
	public static final String CODE_5012 = "5012";

	public static final String CODE_5206 = "5206";
	public static final String CODE_5009 = "5009";


	public static final String CODE_5207 = "5207";
	public static final String CODE_5208 = "5208";
	public static final String CODE_5209 = "5209";
	public static final String CODE_5210 = "5210";

	public static final String CODE_5211 = "5211";
	public static final String CODE_5212 = "5212";

	public static final String CODE_5213 = "5213";
	public static final String CODE_5214 = "5214";
	public static final String CODE_5215 = "5215";
	public static final String CODE_5216 = "5216";
	public static final String CODE_5217 = "5217";
	public static final String CODE_5218 = "5218";
	public static final String CODE_5219 = "5219";
	public static final String CODE_5220 = "5220";
	public static final String CODE_5221 = "5221";
	public static final String CODE_5222 = "5222";
	public static final String CODE_5223 = "5223";
	public static final String CODE_5224 = "5224";
	public static final String CODE_5225 = "5225";
	public static final String CODE_5226 = "5226";
	public static final String CODE_5227 = "5227";
	public static final String CODE_5228 = "5228";
	public static final String CODE_5229 = "5229";
	public static final String CODE_5230 = "5230";
	public static final String CODE_5231 = "5231";
	public static final String CODE_5232 = "5232";
	public static final String EVENT_KEY = "event";
	public static final String VALUE_KEY = "value";
	public static final String TAGS_KEY = "tags";
	public static final String TIMESTAMP_KEY = "timestamp";

	public static final String CODE_2001 = "2001";

	public static final String CODE_100150 = "100150";
	public static final String CODE_100152 = "100152";
	public static final String CODE_100153 = "100153";
	public static final String CODE_100154 = "100154";
	public static final String CODE_100155 = "100155";
	public static final String CODE_100156 = "100156";
	public static final String CODE_100157 = "100157";
	public static final String CODE_100158 = "100158";
	public static final String CODE_100159 = "100159";
	public static final String CODE_100160 = "100160";
	public static final String CODE_100161 = "100161";
	public static final String CODE_100162 = "100162";
	public static final String CODE_100163 = "100163";
	public static final String CODE_100164 = "100164";
	public static final String CODE_100165 = "100165";

	public static final String CODE_5301 = "5301";
	public static final String CODE_5302 = "5302";
	public static final String CODE_5303 = "5303";
	public static final String CODE_5304 = "5304";
	public static final String CODE_5305 = "5305";
	public static final String CODE_5306 = "5306";
	public static final String CODE_5308 = "5308";
	public static final String CODE_5309 = "5309";
	@Deprecated
	public static final String CODE_5310 = "5310";
	public static final String CODE_5311 = "5311";
	public static final String CODE_5312 = "5312";
	public static final String CODE_5313 = "5313";
	public static final String CODE_5314 = "5314";
	public static final String CODE_5315 = "5315";
	public static final String CODE_5316 = "5316";
	public static final String CODE_5317 = "5317";
	public static final String CODE_5318 = "5318";
	public static final String CODE_5319 = "5319";
	public static final String CODE_5320 = "5320";
	public static final String CODE_5321 = "5321";

	public static final String CODE_5401 = "5401";
	public static final String CODE_5402 = "5402";
	public static final String CODE_5403 = "5403";

	public static final String CODE_5501 = "5501";
	public static final String CODE_5502 = "5502";
	public static final String CODE_5503 = "5503";
	public static final String CODE_5504 = "5504";
	public static final String CODE_5505 = "5505";
	public static final String CODE_5506 = "5506";
	public static final String CODE_5507 = "5507";
	public static final String CODE_5508 = "5508";

	public static final String CODE_1001 = "1001";
	public static final String CODE_1002 = "1002";
	public static final String CODE_1003 = "1003";
	public static final String CODE_1004 = "1004";
	public static final String CODE_1005 = "1005";

	public static final String CODE_5601 = "5601";
	public static final String CODE_5602 = "5602";
	public static final String CODE_5603 = "5603";
	public static final String CODE_5604 = "5604";
	public static final String CODE_5605 = "5605";
	public static final String CODE_5606 = "5606";
	public static final String CODE_5607 = "5607";

	/**
	 * Plain value strings for map fields; several groups share the same text (TYPE_1, OPTION_1 and
	 * STATE_1 are all "1"), so they differ only in where callers use them.
	 */
	public static final String TYPE_1 = "1";
	public static final String TYPE_2 = "2";
	public static final String TYPE_3 = "3";
	public static final String TYPE_4 = "4";
	public static final String TYPE_5 = "5";
	public static final String TYPE_6 = "6";
	public static final String TYPE_7 = "7";
	public static final String TYPE_8 = "8";
	public static final String TYPE_9 = "9";
	public static final String TYPE_10 = "10";

	public static final String CODE_5701 = "5701";
	public static final String CODE_5702 = "5702";
	public static final String CODE_5703 = "5703";
	public static final String CODE_5704 = "5704";
	public static final String CODE_5705 = "5705";
	public static final String CODE_5706 = "5706";
	public static final String CODE_5707 = "5707";
	public static final String CODE_5708 = "5708";
	public static final String CODE_5709 = "5709";
	public static final String CODE_5710 = "5710";
	public static final String CODE_5711 = "5711";
	public static final String CODE_5712 = "5712";
	public static final String CODE_5713 = "5713";
	public static final String CODE_5714 = "5714";
	public static final String CODE_5715 = "5715";
	public static final String CODE_5716 = "5716";
	public static final String CODE_5717 = "5717";
	public static final String CODE_5718 = "5718";
	public static final String CODE_5719 = "5719";
	public static final String CODE_5720 = "5720";
	public static final String CODE_5721 = "5721";
	public static final String CODE_5722 = "5722";
	public static final String CODE_5723 = "5723";
	public static final String CODE_5724 = "5724";
	public static final String CODE_5725 = "5725";
	public static final String CODE_5726 = "5726";
	public static final String CODE_5727 = "5727";
	public static final String CODE_5728 = "5728";
	public static final String CODE_5729 = "5729";
	public static final String CODE_5730 = "5730";
	public static final String CODE_5731 = "5731";
	public static final String CODE_5732 = "5732";
	public static final String CODE_5733 = "5733";
	public static final String CODE_5734 = "5734";
	public static final String CODE_5735 = "5735";
	public static final String CODE_5736 = "5736";
	public static final String CODE_5737 = "5737";
	public static final String CODE_5738 = "5738";
	public static final String CODE_5739 = "5739";
	public static final String CODE_5740 = "5740";
	public static final String CODE_5741 = "5741";
	public static final String CODE_5742 = "5742";
	public static final String CODE_5743 = "5743";
	public static final String CODE_5744 = "5744";
	public static final String CODE_5745 = "5745";
	public static final String CODE_5746 = "5746";
	public static final String CODE_5747 = "5747";

	public static final String CODE_1163 = "1163";
	public static final String CODE_1164 = "1164";

	/**
	 * Prefix strings of the form "n:"; they are not used in this class.
	 */
	public static final String PREFIX_0 = "0:";
	public static final String PREFIX_1 = "1:";

	public static final String STATE_0 = "0";
	public static final String STATE_1 = "1";
	public static final String STATE_2 = "2";

	public static final String CODE_5801 = "5801";
	public static final String CODE_5802 = "5802";
	public static final String CODE_5803 = "5803";
	public static final String CODE_5804 = "5804";
	public static final String CODE_5806 = "5806";
	public static final String CODE_5807 = "5807";
	public static final String CODE_5808 = "5808";
	public static final String CODE_5809 = "5809";

	public static final String OPTION_1 = "1";
	public static final String OPTION_2 = "2";
	public static final String OPTION_3 = "3";

	public static final String CODE_5906 = "5906";
	public static final String CODE_5908 = "5908";
	public static final String CODE_5910 = "5910";
	public static final String CODE_5911 = "5911";

	public static final String MODE_3 = "3";
	public static final String MODE_4 = "4";

	public static final String CODE_6001 = "6001";

	public static final String CODE_6101 = "6101";
	public static final String CODE_6102 = "6102";
	public static final String CODE_6103 = "6103";
	public static final String CODE_6104 = "6104";

	public static final String CODE_6201 = "6201";
	public static final String CODE_6202 = "6202";
	public static final String CODE_6203 = "6203";
	public static final String CODE_6204 = "6204";
	public static final String CODE_6205 = "6205";
	public static final String CODE_6206 = "6206";

	public static final String CODE_6301 = "6301";
	public static final String CODE_6302 = "6302";
	public static final String CODE_6303 = "6303";
	public static final String CODE_6304 = "6304";

	public static final String CODE_7001 = "7001";
	public static final String CODE_7002 = "7002";
	public static final String CODE_7003 = "7003";

	/**
	 * SUB_CODE_700x, CODE_700x and EVENT_700x hold identical text for 7001 to 7003, so comparing
	 * values cannot tell them apart.
	 */
	public static final String SUB_CODE_7001 = "7001";
	public static final String SUB_CODE_7002 = "7002";
	public static final String SUB_CODE_7003 = "7003";
	public static final String SUB_CODE_7004 = "7004";
	public static final String SUB_CODE_7005 = "7005";
	public static final String SUB_CODE_7006 = "7006";

	public static final String CODE_6401 = "6401";
	public static final String CODE_64011 = "64011";
	public static final String CODE_6402 = "6402";
	public static final String CODE_6403 = "6403";
	public static final String CODE_6404 = "6404";
	public static final String CODE_6406 = "6406";
	public static final String CODE_6407 = "6407";
	public static final String CODE_6408 = "6408";
	public static final String CODE_6409 = "6409";
	public static final String CODE_6410 = "6410";
	public static final String CODE_64101 = "64101";
	public static final String CODE_6411 = "6411";
	public static final String CODE_6412 = "6412";
	public static final String CODE_6413 = "6413";

	public static final String CODE_1000701 = "1000701";
	public static final String CODE_1000702 = "1000702";
	public static final String CODE_1000703 = "1000703";
	public static final String CODE_1000704 = "1000704";
	public static final String CODE_1000705 = "1000705";
	public static final String CODE_1000706 = "1000706";
	public static final String CODE_1000707 = "1000707";
	public static final String CODE_1000708 = "1000708";
	public static final String CODE_1000709 = "1000709";
	public static final String CODE_1000711 = "1000711";
	public static final String CODE_1000712 = "1000712";
	public static final String CODE_1000713 = "1000713";
	public static final String CODE_1000722 = "1000722";
	public static final String CODE_1000723 = "1000723";
	public static final String CODE_1000801 = "1000801";
	public static final String CODE_1000802 = "1000802";
	public static final String CODE_1000803 = "1000803";
	public static final String CODE_1000804 = "1000804";

	public static final String CODE_942 = "942";

	public static final String EVENT_7001 = "7001";
	public static final String EVENT_7002 = "7002";
	public static final String EVENT_7003 = "7003";
	public static final String EVENT_7004 = "7004";
	public static final String EVENT_7005 = "7005";
	public static final String EVENT_7006 = "7006";
	public static final String EVENT_7007 = "7007";
	public static final String EVENT_7008 = "7008";
	public static final String EVENT_7009 = "7009";
	public static final String EVENT_7010 = "7010";
	public static final String EVENT_7011 = "7011";
	public static final String EVENT_7012 = "7012";
	public static final String EVENT_7013 = "7013";
	public static final String EVENT_7014 = "7014";
	public static final String EVENT_7015 = "7015";
	public static final String EVENT_7016 = "7016";
	public static final String EVENT_7017 = "7017";
	public static final String EVENT_7018 = "7018";
	public static final String EVENT_7019 = "7019";
	public static final String EVENT_7020 = "7020";
	public static final String EVENT_7021 = "7021";
	public static final String EVENT_7022 = "7022";
	public static final String EVENT_7023 = "7023";
	public static final String EVENT_7024 = "7024";
	public static final String EVENT_7025 = "7025";
	public static final String EVENT_7026 = "7026";
	public static final String EVENT_7027 = "7027";

	/**
	 * Category 100165 with the page name as event. statFull fills the passed map in place, so the
	 * map then given to StatUploader.upload already carries the common fields. For example, idType
	 * 2 and expoCount 3 are stored as "2" and "3".
	 */
	public static void reportPopExposure(Context context, String pageName, int idType, String popName, int expoType, int expoCount) {
		try {
			Map<String, String> map = new HashMap<>();
			map.put(ID_TYPE_KEY, String.valueOf(idType));
			map.put(POP_NAME_KEY, popName);
			map.put(EXPO_TYPE_KEY, String.valueOf(expoType));
			map.put(EXPO_COUNT_KEY, String.valueOf(expoCount));

			// success is true, so statCore adds no networkID and, on non-OnePlus devices, no
			// remark, and gc50 becomes "0".
			StatHelper.statFull(context, CODE_100165, pageName, null, true, null, map, true);
			StatUploader.upload(context, CODE_100165, map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat1", e);
		}
	}

	/**
	 * Same as reportPopExposure but without the exposure count field.
	 */
	public static void reportPopExpoType(Context context, String pageName, int idType, String popName, int expoType) {
		try {
			Map<String, String> map = new HashMap<>();
			map.put(ID_TYPE_KEY, String.valueOf(idType));
			map.put(POP_NAME_KEY, popName);
			map.put(EXPO_TYPE_KEY, String.valueOf(expoType));
			StatHelper.statFull(context, CODE_100165, pageName, null, true, null, map, true);
			StatUploader.upload(context, CODE_100165, map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat2", e);
		}
	}

	/**
	 * Records a popup button press; buttonType is stored as its decimal string under button_type.
	 */
	public static void reportPopButton(Context context, String pageName, int idType, String popName, int buttonType) {
		try {
			Map<String, String> map = new HashMap<>();
			map.put(ID_TYPE_KEY, String.valueOf(idType));
			map.put(POP_NAME_KEY, popName);
			map.put(BUTTON_TYPE_KEY, String.valueOf(buttonType));
			StatHelper.statFull(context, CODE_100165, pageName, null, true, null, map, true);
			StatUploader.upload(context, CODE_100165, map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat3", e);
		}
	}

	/**
	 * There is no try block here, so an exception thrown by StatUploader.upload reaches the
	 * caller; statCore catches its own failures.
	 */
	public static void reportDialog(Context context, String pageName, int dialogType) {
		Map<String, String> map = new HashMap<>();
		map.put(DIALOG_TYPE_KEY, String.valueOf(dialogType));
		// needUpload is false, so statCore only fills the map and this event is sent only through
		// StatUploader.upload below.
		StatHelper.statFull(context, CODE_100165, pageName, null, true, null, map, false);
		StatUploader.upload(context, CODE_100165, map);
	}

	/**
	 * Read by statWithTrace and copied into both the isFromLogin field and statCore's isFromLogin
	 * argument, which switches on request-id and step fields.
	 */
	private static boolean sFromLoginFlag;

	public static boolean isFromLogin() {
		return sFromLoginFlag;
	}

	public static void setFromLogin(boolean from) {
		sFromLoginFlag = from;
	}


	/**
	 * Category is CODE_188120 and the page name is the event; the id goes in as the error message.
	 * With success false it lands in remark and networkID is added when a context is given.
	 */
	public static void reportEvent188120(Context ctx, String pageName, String id) {
		statCategory(ctx, StatHelper.CODE_188120, pageName, false, id, null, true);
	}


	public static void reportEvent188110(Context ctx, String pageName, String id) {
		statCategory(ctx, StatHelper.CODE_188110, pageName, false, id, null, true);
	}

	/**
	 * Set at class load and reset by statAppStart; statCore reports it under the "life" key on
	 * every event.
	 */
	private static long sStartTime = System.currentTimeMillis();
	/**
	 * App code reported as opr_id. When it is empty or the literal "null", statCore reloads it
	 * from the preference key gcsdk.appcode.str.
	 */
	private static String sAppCode;
	/**
	 * Used as a map key, not a value: statCore writes sStartTime under "life".
	 */
	private static String sLifeTag = "life";

	/**
	 * Call this first in a session, because it sets the app code and start time that every later
	 * event reports. An empty appcode falls back to CODE_1001.
	 */
	public static void statAppStart(Context ctx, boolean success, String appcode, String pageName) {
		Map<String, String> map = new HashMap<>();

		if (TextUtils.isEmpty(appcode)) {
			appcode = CODE_1001;
		}
		sAppCode = appcode;

		// In debug builds the page name gets a suffix: "main" becomes "main_debug", and an empty
		// or null name becomes "_debug".
		if (SdkConfig.DEBUG) {
			if (TextUtils.isEmpty(pageName)) {
				pageName = "_debug";
			} else {
				pageName += "_debug";
			}
		}
		sStartTime = System.currentTimeMillis();
		// gc78 holds the OUID support flag as "true" or "false", built by string concatenation.
		map.put(GC78_KEY, "" + OpenIdHelper.isOuidSupported());
		StatHelper.statCategory(ctx, CODE_100150, CODE_5001, success, pageName, map, true);
		// The upload layer receives the app code before the upload call that follows.
		StatUploader.setAppCode(ctx, appcode);
		StatUploader.upload(ctx, CODE_100150, map);
	}


	/**
	 * Records SDK init as category 100150, event 5005, with a fresh empty map so statCore adds
	 * only common fields.
	 */
	public static void statAppInit(Context ctx, boolean success, String pageName) {
		StatHelper.statCategory(ctx, CODE_100150, CODE_5005, success, pageName, new HashMap<String, String>(), true);
	}


	/**
	 * Adds the real-name channel (when that service exists), the trace id and the from-login flag
	 * to the map, then calls statCore directly with step 8. Step 8 reuses the cached request id
	 * without clearing it. When isFromLogin is true, gc75 and gc76 are added whatever the
	 * category; gc76 is "8".
	 */
	public static void statWithTrace(Context ctx, String category, String event, String processId, boolean success, String msg, Map<String, String> map, String statTraceId) {
		try {
			if (null == map) {
				map = new HashMap<>();
			}
			IRealNameChannelInterface realNameChannelInterface = ServiceLocator.getService(IRealNameChannelInterface.class);
			if(null != realNameChannelInterface){
				map.put(CHANNEL_KEY, realNameChannelInterface.getRealNameChannel());
			}
			map.put(TRACE_ID_KEY, statTraceId);
			map.put(IS_FROM_LOGIN_KEY, String.valueOf(isFromLogin()));
			statCore(ctx, category, event, processId, success, msg, map, true, 8, isFromLogin());
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat4", e);
		}
	}

	/**
	 * Reports the end of a login as category 100152, event 5208, step 5. On failure the message is
	 * the trace id, a colon, the accumulated sLogBuilder text, a space and msg. For example,
	 * traceId "t1", buffer "a" and msg "b" give "t1:a b". On success msg goes to gc83 and the
	 * message is empty.
	 */
	public static void statLoginStep(Context ctx, boolean success, String msg, boolean isOneKeyRegister, String traceId) {
		try {
			StringBuilder builder = new StringBuilder();
			Map<String, String> map = new HashMap<>();
			if (!success) {
				if (!TextUtils.isEmpty(traceId)) {
					builder.append(traceId);
					builder.append(":");
				}
				sLogBuilder.append(" ");
				sLogBuilder.append(msg);
				builder.append(sLogBuilder.toString());
			} else {
				map.put(GC83_KEY, msg);
			}
			// The log buffer and cached alt id are cleared whether the login succeeded or not, so
			// the next login starts fresh and getAltId queries the account service again.
			sLogBuilder.delete(0, sLogBuilder.length());
			sAltId = null;
			map.put(GC86_KEY, String.valueOf(isOneKeyRegister));
			map.put(GC77_KEY, BuildInfo.VERSION);
			AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
			if (accountInterface != null) {
				// gc84 is "channel:adID" from the current game login info.
				map.put(GC84_KEY, accountInterface.getGameLoginInfo().getChannel() + ":" + accountInterface.getGameLoginInfo().getAdID());
			}
			// Category 100152 makes statCore add gc75 from the cached request id (step 5 does not
			// create or clear it) and gc76 "5".
			StatHelper.statWithStep(ctx, CODE_100152, CODE_5208, null, success, builder.toString(), map, true, 5);
			StatUploader.upload(ctx, CODE_100152, map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat5", e);
		}
	}

	public static final String CODE_302  = "302";

	/**
	 * The exited flag is passed as success, so exited false is treated as a failure: remark and
	 * networkID are added and gc50 is "1".
	 */
	public static void statAppSwitch(Context ctx, boolean exited, String msg) {
		statCategory(ctx, CODE_100150, StatHelper.CODE_5003, exited, msg, null, true);
	}

	/**
	 * Category 2001 with the page name as event; vi and ri are stored as decimal strings.
	 */
	public static void statPopupVI(Context ctx, String pageName, boolean success, int vi, int ri, String msg) {
		Map<String, String> map = new HashMap<>();
		map.put(VI_KEY, String.valueOf(vi));
		map.put(RI_KEY, String.valueOf(ri));
		statCategory(ctx, CODE_2001, pageName, success, msg, map, true);
	}

	/**
	 * Appends the stack trace, or the exception message when no trace text is available, inside
	 * "Exception[...]". A null msg becomes "null" through string concatenation. The context falls
	 * back to the application context when no current one exists.
	 */
	public static void statException(String msg, Exception throwable) {
		try {
			if (throwable != null) {
				String stackTrace = StatHelper.stackTraceToString(throwable);
				if (stackTrace == null) {
					stackTrace = throwable.getMessage();
				}
				if (stackTrace != null) {
					msg += "  Exception[" + stackTrace + "]";
				}
			}
			StatHelper.statCategory(SdkUtil2.getCurrentContext() == null ? AppContextHolder.getAppContext() : SdkUtil2.getCurrentContext(), CODE_100150, CODE_5004, false, msg, null, true);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat6", e);
		}
	}


	/**
	 * Always reported as a failure (success false), so msg lands in remark; category 100159, event
	 * 5908.
	 */
	public static void statOrderStep(Context ctx, String msg) {
		statCategory(ctx, CODE_100159, CODE_5908, false, msg, null, true);
	}

	/**
	 * The session time travels as processId, so gc50 holds its decimal value instead of "0" or
	 * "1".
	 */
	public static void statSessionStart(Context ctx, long sessionTime) {
		statFull(ctx, CODE_100161, CODE_6101, String.valueOf(sessionTime), true, null, null, true);
	}

	public static void statSessionEnd(Context ctx, long sessionTime) {
		statFull(ctx, CODE_100161, CODE_6102, String.valueOf(sessionTime), true, null, null, true);
	}

	/**
	 * Order ids and amount go in under literal keys. The amount uses Double.toString, so 6 is sent
	 * as "6.0".
	 */
	public static void statPayAmount(Context ctx, String orderId, String rawOrderId, double amount, String msg) {
		try {
			Map<String, String> map = new HashMap<>();
			map.put("gcOrder", orderId);
			map.put("rawOrder", rawOrderId);
			map.put("amount", String.valueOf(amount));
			statCategory(ctx, CODE_100153, CODE_5302, false, msg, map, true);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat7", e);
		}
	}

	/**
	 * Maps the three pay event names to category 100153 with events 5301, 5303 and 5312, adding
	 * gc88 (id) and gc85 (pay type). Any other event name is used as the category and the id as
	 * the event. The status code is sent as processId, and the map is uploaded under the chosen
	 * category.
	 */
	public static void statCommonData(Context ctx, ReportParam reportParam, int payType) {
		try {
			Logger.d(LOG_TAG, "statCommonData  event->" + reportParam.event + " id->" + reportParam.id + " message->" + reportParam.message);
			Map<String, String> map = new HashMap<>();
			String category;
			String event;
			if ("pay".equals(reportParam.event)) {
				category = StatHelper.CODE_100153;
				event = CODE_5301;
				map.put(GC88_KEY, reportParam.id);
				map.put(GC85_KEY, String.valueOf(payType));
			} else if ("pay_result".equals(reportParam.event)) {
				category = StatHelper.CODE_100153;
				event = CODE_5303;
				map.put(GC88_KEY, reportParam.id);
				map.put(GC85_KEY, String.valueOf(payType));
			} else if ("renew_pay".equals(reportParam.event)) {
				category = StatHelper.CODE_100153;
				event = CODE_5312;
				map.put(GC88_KEY, reportParam.id);
				map.put(GC85_KEY, String.valueOf(payType));
			} else {
				category = reportParam.event;
				event = reportParam.id;
			}
			map.put(GC77_KEY, BuildInfo.VERSION);
			map.put(ID_KEY, reportParam.id);
			// gc82 is the installed version code of the com.nearme.atlas package, as returned by
			// SdkUtil2.
			map.put(GC82_KEY, String.valueOf(SdkUtil2.getVersionCode(ctx, "com.nearme.atlas")));
			// Login-category ids starting with 5216 go through step -2 (STEP_NONE), which reads
			// the cached request id and reports gc76 as "-2". Other login-category reports pass
			// step -1. A null id throws here and is caught below, so nothing is reported.
			if (StatHelper.CODE_100152.equals(reportParam.event) && reportParam.id.startsWith(CODE_5216)) {
				statWithStep(ctx, category, event, String.valueOf(reportParam.statusCode), false, reportParam.message, map, true, -2);
			} else {
				statFull(ctx, category, event, String.valueOf(reportParam.statusCode), false, reportParam.message, map, true);
			}
			StatUploader.upload(ctx, category, map);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat8", e);
		}
	}

	/**
	 * Page views are category 100162, event 6201, with the page name stored as remark.
	 */
	public static void statPageEvent(Context ctx, String page) {
		statCategory(ctx, CODE_100162, CODE_6201, false, page, null, true);
	}

	/**
	 * The success argument is passed as needUpload while success itself is fixed to true. So on
	 * success the event goes to StatService, and on failure statCore only fills the map, which
	 * then goes to StatUploader instead.
	 */
	public static void statWithProcess(Context ctx, String category, String event, String processId, boolean success, int processStep) {
		try {
			Map<String, String> map = new HashMap<>();
			statWithStep(ctx, category, event, processId, true, null, map, success, processStep);
			if (!success) {
				StatUploader.upload(ctx, category, map);
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat9", e);
		}
	}

	/**
	 * Same routing as statWithProcess but without a step, so statCore receives step -1.
	 */
	public static void statSimple(Context ctx, String category, String event, String processId, boolean success) {
		try {
			Map<String, String> map = new HashMap<>();
			statFull(ctx, category, event, processId, true, null, map, success);
			if (!success) {
				StatUploader.upload(ctx, category, map);
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat10", e);
		}
	}

	/**
	 * Same routing as statSimple with a caller map. A null map means statCore fills its own map
	 * and null is passed to StatUploader.upload.
	 */
	public static void statMapped(Context ctx, String catetory, String event, String processId, Map<String, String> map, boolean success) {
		try {
			statFull(ctx, catetory, event, processId, true, null, map, success);
			if (!success) {
				StatUploader.upload(ctx, catetory, map);
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat11", e);

		}
	}

	/**
	 * Category 100162 with the given event id; the trace id travels as the error message and so
	 * ends up in remark.
	 */
	public static void statEventMap(Context ctx, String eventId, Map<String, String> map, String traceId) {
		statCategory(ctx, CODE_100162, eventId, false, traceId, map, true);
	}

	/**
	 * A null throwable reports nothing. Otherwise the stack trace, or the message when the trace
	 * cannot be built, goes as the error message of event 6001.
	 */
	public static void statThrowable(Context ctx, Throwable throwable) {
		if (throwable != null) {
			String stackTrace = stackTraceToString(throwable);
			statCategory(ctx, CODE_100160, CODE_6001, false, stackTrace == null ? throwable.getMessage() : stackTrace, null, true);
		}
	}

	/**
	 * The remark text records which onAttach path ran.
	 */
	public static void statAttach(Context ctx, boolean isNewAttach) {
		statCategory(ctx, CODE_100160, CODE_6103, false, isNewAttach ? "from new onAttach" : "from old onAttach", null, true);
	}

	/**
	 * Empty remarks are skipped. statCategory runs with needUpload false only to fill the map with
	 * common fields. Name, remark and timestamp are then set again, and the map is reported
	 * directly under category "2003", so the map from statCore's pass is overwritten where keys
	 * collide.
	 */
	public static void statEventRemark(Context context, String remark) {
		try {
			if (!TextUtils.isEmpty(remark)) {
				Map<String, String> map = new HashMap<>();
				statCategory(context, "2003", CODE_302, true, "", map, false);
				fillCommonParams(context, map);
				map.put(NAME_KEY, CODE_302);
				map.put(REMARK_KEY, remark);
				map.put(GC74_KEY, "" + System.currentTimeMillis());
				StatCommonParams.fill(map);
				StatService.getInstance().report("2003", "", System.currentTimeMillis(), map);
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat12", e);
		}
	}

	/**
	 * Unlike statSimple, the success flag is passed through as success and the event is always
	 * uploaded via StatService.
	 */
	public static void statSimpleNoExtra(Context ctx, String catetory, String event, String processId, boolean success) {
		statFull(ctx, catetory, event, processId, success, null, null, true);
	}

	/**
	 * 支付事件埋点，event 自带的参数会与 dataMap 合并后上报
	 */
	public static void statPayEvent(BizEventStatisticsConstants event, Map<String, String> dataMap, PayInfo info, String result, String msg, boolean isPayCloudCommand) {
		// A null event reports nothing. When the event has its own map, the caller's entries are
		// merged into it, so they remain in event.mMap for later calls that use the same event
		// object.
		if (null != event) {
			try {
				if (null != event.mMap) {
					if (null != dataMap) {
						event.mMap.putAll(dataMap);
						dataMap = event.mMap;
					} else {
						dataMap = event.mMap;
					}
				} else {
					dataMap = null == dataMap ? new HashMap<String, String>() : dataMap;
				}

				String traceId = "";
				// These defaults are reported when the IPay service is not available: an empty
				// trace id and "-1" versions.
				String payMspVersion = "-1";
				String payAppVersion = "-1";

				IPay pay = ServiceLocator.getService(IPay.class);
				if (pay != null) {
					traceId = pay.getPayTraceId();
					payMspVersion = pay.getMspAppVersion();
					payAppVersion = pay.getPayAppVersion();
				}
				dataMap.put("pay_traceId", traceId);
				dataMap.put("pay_msp_version", payMspVersion);
				dataMap.put("pay_app_version", payAppVersion);
				dataMap.put("pay_cp_order_id", info != null ? info.getOrder() : null);
				dataMap.put("pay_msg", msg);
				// The amount is divided by 100 as a double, so 1999 becomes "19.99"; without
				// PayInfo it is "-1".
				dataMap.put("pay_amount", info != null ? String.valueOf(info.getAmount() / 100d) : "-1");
				Context ctx = SdkUtil2.getCurrentContext() == null ? AppContextHolder.getAppContext() : SdkUtil2.getCurrentContext();
				Logger.d(LOG_TAG, "statPayEvent: category->" + event.mCategory + ",event->" + event.mEvent + ",traceId->" + traceId + ",cpOrderId->" + (info != null ? info.getOrder() : null));
				// A null result is reported as "-1" in gc50; isPayCloudCommand decides whether
				// statCore sends the event to StatService.
				statFull(ctx, event.mCategory, String.valueOf(event.mEvent), result == null ? "-1" : result, false, msg, dataMap, isPayCloudCommand);
			} catch (Exception e) {
				Logger.e(LOG_TAG, "stat13", e);
			}
		}
	}

	/**
	 * Shared buffer that other code appends login log text to; statLoginStep reads it into a
	 * failure message and then empties it.
	 */
	public static StringBuilder sLogBuilder = new StringBuilder();

	/**
	 * Entry point without processId; statCore then sets gc50 to "0" or "1" from success.
	 */
	public static void statCategory(Context ctx, String category, String event, boolean success, String msg, Map<String, String> map, boolean needUpload) {
		statFull(ctx, category, event, null, success, msg, map, needUpload);
	}

	/**
	 * Passes step -1, which matters only for login-category events: gc75 gets the cached request
	 * id and gc76 "-1".
	 */
	public static void statFull(Context ctx, String category, String event, String processId, boolean success, String msg, Map<String, String> data, boolean needUpload) {
		statWithStep(ctx, category, event, processId, success, msg, data, needUpload, -1);
	}

	/**
	 * Always passes isFromLogin false, so request-id fields depend only on the category being
	 * 100152.
	 */
	public static void statWithStep(Context ctx, String category, String event, String processId, boolean success, String msg, Map<String, String> data, boolean needUpload, int processId2) {
		statCore(ctx, category, event, processId, success, msg, data, needUpload, processId2, false);
	}

	/**
	 * needUpload is inverted for statFull. When true, StatService is skipped and the filled map
	 * goes to StatUploader; when false, statCore reports via StatService and the uploader is not
	 * called.
	 */
	public static void statMapAndSend(Context ctx, String category, String event, String processId, Map<String, String> data, boolean needUpload) {
		statFull(ctx, category, event, processId, true, null, data, !needUpload);
		if (needUpload) {
			StatUploader.upload(ctx, category, data);
		}
	}

	public static final String SSOID_KEY = "ssoid";
	public static final String RESULT_KEY = "result";
	public static final String CODE_KEY = "code";
	public static final String RESULT_MSG_KEY = "msg";
	public static final String SOURCE_KEY_KEY = "source_key";
	public static final String BOARD_ID_KEY = "board_id";
	public static final String POST_ID_KEY = "post_id";
	public static final String JUMP_TO_KEY = "jump_to";
	public static final String ID_KEY = "id";
	public static final String NAME_KEY = "name";
	public static final String BRAND_KEY = "brand";
	public static final String GC50_KEY = "gc50";

	public static final String REMARK_KEY = "remark";

	public static final String GC88_KEY = "gc88";
	public static final String GC92_KEY = "gc92";
	public static final String GC91_KEY = "gc91";
	public static final String GC90_KEY = "gc90";
	public static final String GC87_KEY = "gc87";
	public static final String GC86_KEY = "gc86";
	public static final String GC85_KEY = "gc85";
	public static final String GC84_KEY = "gc84";
	public static final String GC83_KEY = "gc83";
	public static final String GC82_KEY = "gc82";
	public static final String GC81_KEY = "gc81";
	public static final String GC80_KEY = "gc80";
	public static final String GC79_KEY = "gc79";
	public static final String GC78_KEY = "gc78";
	public static final String GC77_KEY = "gc77";
	public static final String GC76_KEY = "gc76";  //流程步骤
	public static final String GC75_KEY = "gc75";  //requestId
	public static final String GC74_KEY = "gc74";  //时间戳
	public static final String GC73_KEY = "gc73";

	public static final String GC30_KEY = "gc30";
	public static final String GC51_KEY = "gc51";
	public static final String GC52_KEY = "gc52";
	public static final String GC53_KEY = "gc53";
	public static final String GC54_KEY = "gc54";
	public static final String GC55_KEY = "gc55";
	public static final String APP_ID_KEY = "app_id";
	public static final String POM_VERSION_KEY = "pom_version";

	public static final String OPR_ID_KEY = "opr_id";
	public static final String VI_KEY = "vi";
	public static final String RI_KEY = "ri";
	public static final String IS_FROM_LOGIN_KEY = "isFromLogin";
	public static final String TRACE_ID_KEY = "traceId";
	public static final String CHANNEL_KEY = "channel";

	public static final String CHANNEL_TYPE_1 = "1";
	public static final String CHANNEL_TYPE_2 = "2";
	public static final String CHANNEL_TYPE_3 = "3";

	public static final String CODE_5001 = "5001";

	public static final String CODE_5003 = "5003";

	public static final String CODE_5004 = "5004";

	public static final String CODE_5005 = "5005";

	public static final String CODE_5006 = "5006";

	public static final String CODE_5008 = "5008";


	public static final String CODE_5010 = "5010";


	/**
	 * Step values passed as processId2. STEP_0 creates a new request id and is reported as gc76
	 * "1", STEP_7 clears the request id after use, and other values reuse the cached id.
	 */
	public static final int STEP_NONE = -2;
	public static final int STEP_0 = 0;

	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;

	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;

	public static final String CODE_8001 = "8001";
	public static final String CODE_8011 = "8011";
	public static final String CODE_8002 = "8002";
	public static final String CODE_8012 = "8012";
	public static final String CODE_8013 = "8013";
	public static final String CODE_8014 = "8014";
	public static final String CODE_8015 = "8015";
	public static final String CODE_8016 = "8016";
	public static final String CODE_8017 = "8017";
	public static final String CODE_8018 = "8018";
	public static final String CODE_8019 = "8019";
	public static final String CODE_8020 = "8020";
	public static final String CODE_8021 = "8021";
	public static final String CODE_8022 = "8022";
	public static final String CODE_8023 = "8023";
	public static final String CODE_8024 = "8024";
	public static final String CODE_8025 = "8025";
	public static final String CODE_8026 = "8026";
	public static final String CODE_8027 = "8027";
	public static final String CODE_8028 = "8028";

	public static final String CODE_8029 = "8029";

	public static final String CODE_8030 = "8030";
	public static final String CODE_8031 = "8031";
	public static final String CODE_8032 = "8032";
	public static final String CODE_8033 = "8033";
	public static final String CODE_8034 = "8034";
	public static final String CODE_8035 = "8035";
	public static final String CODE_8036 = "8036";
	public static final String CODE_8037 = "8037";
	public static final String CODE_8038 = "8038";
	public static final String CODE_8039 = "8039";
	public static final String CODE_8040 = "8040";
	public static final String CODE_8041 = "8041";
	public static final String CODE_8042 = "8042";
	public static final String CODE_8043 = "8043";
	public static final String CODE_8044 = "8044";
	public static final String CODE_8045 = "8045";
	public static final String CODE_8046 = "8046";
	public static final String CODE_8047 = "8047";

	public static final String CODE_9001 = "9001";

	public static final String CODE_1189 = "1189";
	public static final String CODE_1188 = "1188";
	public static final String CODE_1187 = "1187";
	public static final String CODE_1186 = "1186";
	public static final String CODE_1185 = "1185";
	public static final String CODE_1182 = "1182";
	public static final String CODE_1181 = "1181";
	public static final String CODE_1180 = "1180";
	public static final String CODE_1179 = "1179";
	public static final String CODE_1178 = "1178";
	public static final String CODE_1177 = "1177";
	public static final String CODE_1176 = "1176";
	public static final String CODE_1175 = "1175";
	public static final String CODE_1174 = "1174";
	public static final String CODE_1173 = "1173";
	public static final String CODE_1172 = "1172";
	public static final String CODE_1171 = "1171";

	public static final String CODE_8101 = "8101";

	public static final String CODE_188110 = "188110";
	public static final String CODE_1014 = "1014";
	public static final String CODE_1015 = "1015";
	public static final String CODE_1016 = "1016";
	public static final String CODE_188120 = "188120";
	public static final String CODE_1020 = "1020";


	/**
	 * Cached alt id, filled by getAltId on a non-empty lookup and cleared by statLoginStep.
	 */
	private static String sAltId = null;
	/**
	 * Login request id shared across step reports; it is null until step 0 runs and again after
	 * step 7.
	 */
	private static String sRequestId = null;

	/**
	 * Null when no account service is registered; statCore writes the result under gc30.
	 */
	public static String getGameToken() {
		AccountInterface loginProxy = ServiceLocator.getService(AccountInterface.class);
		return loginProxy == null ? null : loginProxy.getGameOrSdkToken();
	}

	/**
	 * Returns the cached alt id, or asks the account service and caches a non-empty answer. An
	 * empty answer, or no service, yields "0", which is not cached.
	 */
	public static String getAltId() {
		String altId;
		AccountInterface loginProxy = ServiceLocator.getService(AccountInterface.class);
		if (!TextUtils.isEmpty(sAltId)) {
			altId = sAltId;
		} else {
			altId = loginProxy == null ? null : loginProxy.getAltInfo().getAltid();
			if (!TextUtils.isEmpty(altId)) {
				sAltId = altId;
			} else {
				altId = "0";
			}
		}

		// With DA login enabled, an alt id starting with "DA" is replaced by the game uid for this
		// call only; sAltId keeps the "DA" value.
		if(loginProxy!=null && SdkConfig.isDaLoginEnabled() && altId.startsWith("DA")){
			altId = loginProxy.getGameLoginInfo().getUid();
		}
		return altId;
	}

	// step 为 0 时生成新的 requestId（uuid + 时间戳），其余沿用缓存值；step 为 7 时返回后清除缓存
	public static String getRequestId(int step) {
		// Steps other than 0 return whatever is cached, which is null before any step 0 or after
		// step 7. Step 7 returns the current id and then clears it, so the following step 0 starts
		// a new sequence.
		String requestId;
		if (step == 0) {
			requestId = UUID.randomUUID().toString() + System.currentTimeMillis();
			sRequestId = requestId;
		} else {
			requestId = sRequestId;
		}
		if (step == 7) {
			sRequestId = null;
		}
		return requestId;
	}

	public static String currentRequestId() {
		return sRequestId;
	}

	/**
	 * sdkType 1 takes priority over offline mode; otherwise the mode is "offline" or "online".
	 */
	public static String getNetworkMode() {
		if (1 == SdkConfig.sdkType) {
			return "app";

		} else if (SdkConfig.isOfflineMode()) {
			return "offline";
		} else {
			return "online";
		}
	}

	/**
	 * Fills the given map in place, so callers that reuse it afterward see every field added here;
	 * a null map is replaced by a private one. Any exception is logged as "stat14" and leaves the
	 * map partly filled and the event unsent. Only needUpload decides whether StatService.report
	 * runs.
	 */
	public static void statCore(Context ctx, String category, String event, String processId, boolean success, String errorMsg, Map<String, String> data, boolean needUpload, int processId2, boolean isFromLogin) {
		try {
			if (data == null) {
				data = new HashMap<>();
			}

			// Without a context, the SDK version and channel fields (gc51 to gc54) and networkID
			// are left out.
			if (ctx != null) {
				data.put(GC51_KEY, String.valueOf(Constants.SDK_JAR_VERSION));
				if (ctx != null) {
					data.put(GC52_KEY, String.valueOf(SdkUtil2.getAppVersionCode(ctx)));
					data.put(GC53_KEY, SdkConfig.getSdkChannel());
				}
				data.put(GC54_KEY, SdkConfig.SDK_CHANNEL);
				if (!success) {
					data.put(NETWORK_ID_KEY, SdkUtil2.getNetworkId(ctx));
				}
			}

			data.put(NAME_KEY, event);
			data.put(GC30_KEY, getGameToken());
			// A blank or literal "null" app code is reloaded from preferences before being written
			// as opr_id.
			if ("null".equals(sAppCode) || TextUtils.isEmpty(sAppCode)) {
				sAppCode = PreferenceUtil.getInstance().getString("gcsdk.appcode.str");
			}
			data.put(OPR_ID_KEY, sAppCode);
			data.put(sLifeTag, String.valueOf(sStartTime));
			data.put(BRAND_KEY, DeviceUtil.getPhoneBrand());
			// On OnePlus devices remark is always set, even on success. It is the error message,
			// which prints as "null" when absent, followed by device info built from the OnePlus
			// account app state. Version and enabled state are queried only when that app is
			// installed.
			if ("ONEPLUS".equalsIgnoreCase(DeviceUtil.getPhoneBrand())) {
				StringBuffer sb = new StringBuffer();
				sb.append(errorMsg);
				OnePlusAccountInterface onePlusAccountInterface = ServiceLocator.getService(OnePlusAccountInterface.class);
				boolean hasAccount = onePlusAccountInterface.onePlusAccountAppInstalled(ctx);
				boolean isAccountEnable = false;
				if (hasAccount) {
					isAccountEnable = onePlusAccountInterface.isOnePlusAccountAppEnable(ctx);
				}
				String onePlusVersion = "";
				if (hasAccount) {
					onePlusVersion = onePlusAccountInterface.getOnePlusVersion(ctx);
				}
				data.put(REMARK_KEY, sb.append(DeviceUtil.getDeviceInfo(onePlusAccountInterface.hasOneplusLoginActivity(ctx), hasAccount, isAccountEnable, onePlusVersion)).toString());
			} else {
				// On other devices remark is set only for failures.
				if (!success)
					data.put(REMARK_KEY, errorMsg);
			}
			// A given processId wins over the success flag: "0" means success and "1" failure only
			// when processId is null.
			if (processId != null) {
				data.put(GC50_KEY, processId);
			} else {
				data.put(GC50_KEY, success ? "0" : "1");
			}
			data.put(GC87_KEY, getNetworkMode());
			data.put(GC79_KEY, NetworkTypeHelper.getNetworkType());
			AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
			if (accountInterface != null) {
				data.put(GC84_KEY, accountInterface.getGameLoginInfo().getChannel() + ":" + accountInterface.getGameLoginInfo().getAdID());
				data.put(GC80_KEY, String.valueOf(accountInterface.getAge()));
				data.put(GC90_KEY, accountInterface.getUCAppPackageName(ctx));
				data.put(GC91_KEY, accountInterface.getUCAppVersionCode(ctx));
			}
			data.put(GC92_KEY, AppInfoHelper.getAppInfo(ctx));

			// Repeats the app-code reload; opr_id was already written above, so this only
			// refreshes sAppCode for later events.
			if ("null".equals(sAppCode) || TextUtils.isEmpty(sAppCode)) {
				sAppCode = PreferenceUtil.getInstance().getString("gcsdk.appcode.str");
			}
			data.put(GC55_KEY, SdkConfig.getAppKey());
			data.put(APP_ID_KEY, String.valueOf(SdkConfig.getAppId()));
			data.put(POM_VERSION_KEY, "0");

			// Login-category events, or calls from statWithTrace with the login flag, get a
			// request id and step. Step 0 starts a new id and is written as "1", so steps 0 and 1
			// both show "1". Step 3 gives "3" with the cached id.
			if (CODE_100152.equals(category) || isFromLogin) {
				Logger.debug(LOG_TAG, new Object[]{"processStep:" + processId2});
				data.put(GC75_KEY, getRequestId(processId2));
				data.put(GC76_KEY, processId2 == 0 ? 1 + "" : processId2 + "");
			}

			data.put(GC74_KEY, System.currentTimeMillis() + "");

			// StatCommonParams.fill runs after all fields above, so any key it writes replaces the
			// value set here.
			StatCommonParams.fill(data);
			// Debug logging prints "category-event-[ key=value ... ]" using Map.Entry.toString for
			// each entry.
			if (SdkConfig.DEBUG_LOG) {
				Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
				StringBuilder sb = new StringBuilder();
				sb.append(category);
				sb.append("-");
				sb.append(event);
				sb.append("-");
				sb.append("[");
				sb.append(" ");
				while (iterator.hasNext()) {
					sb.append(iterator.next().toString());
					sb.append(" ");
				}
				sb.append("]");
				Logger.d(LOG_TAG, sb.toString());
			}
			// The toast appears only when both debug flags are on; the report is stamped with the
			// current time separately from gc74.
			if (needUpload) {
				if (BaseConfig.DEBUG && SdkConfig.DEBUG_LOG) {
					ToastUtil.show(ctx, new StringBuffer().append("category = ").append(category).append(" event = ").append(event).toString(), 0);
				}
				StatService.getInstance().report(category, "", System.currentTimeMillis(), data);
				Logger.d(LOG_TAG, "上报到epoch:category->" + category + "event->" + event);
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat14", e);
		}
	}

	/**
	 * Adds the same four SDK/app fields as the start of statCore; gc52 and gc53 need a context.
	 * Failures are logged as "stat15" and leave the map partly filled.
	 */
	private static void fillCommonParams(Context context, Map<String, String> map) {
		try {
			map.put(GC51_KEY, String.valueOf(Constants.SDK_JAR_VERSION));
			if (context != null) {
				map.put(GC52_KEY, String.valueOf(SdkUtil2.getAppVersionCode(context)));
				map.put(GC53_KEY, SdkConfig.getSdkChannel());
			}
			map.put(GC54_KEY, SdkConfig.SDK_CHANNEL);
		} catch (Exception e) {
			Logger.e(LOG_TAG, "stat15", e);
		}
	}

	/**
	 * Output the stack trace to a String.
	 *
	 * @param throwable Throwable to be output
	 * @return String
	 */

	public static String stackTraceToString(Throwable throwable) {
		// Prints the trace into an in-memory stream and decodes the bytes as UTF-8. Both streams
		// close when the block exits.
		try (ByteArrayOutputStream os = new ByteArrayOutputStream();
		     PrintStream ps = new PrintStream(os)) {
			throwable.printStackTrace(ps);
			byte[] data = os.toByteArray();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			// On failure the method returns null, and callers then fall back to the throwable's
			// message.
			LogUtil.logException(e);
		}
		return null;
	}
}
