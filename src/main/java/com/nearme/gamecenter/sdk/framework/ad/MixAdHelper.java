/*
 * Opens an ad's jump target and reports its tracking URLs through MixAdManager. jumpAd picks a
 * launch route from the ad's jump type and URLs. When a route fails, it falls back to the caller's
 * backup-URL callback. It then takes the ad's tracks for event code 2 via getTrackUrls and passes
 * them, with a token map, to reportTrackUrls, which decodes each URL, fills its macros with
 * replaceMacros and submits it. The static lastJumpResult links jumpAd, its web-launch callback
 * and that token map.
 */
package com.nearme.gamecenter.sdk.framework.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.ad.AdResDto;
import com.heytap.game.sdk.domain.dto.ad.AdTrack;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.web.WebLaunchCallback;
import com.nearme.gamecenter.sdk.framework.web.WebLauncher;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import o_com.ixtavio.cmn.biz.monitor.MonitorEvent;
import o_com.ixtavio.mix.ad.MixAdManager;

public class MixAdHelper {

      /**
       * jumpAd clears this before routing and copies it into the token map afterwards, so only a
       * value written before the map is built reaches the report.
       */
      static String lastJumpResult = "";
      private static final String LOG_TAG = "MixAdHelper";
      public static final String TOKEN_EMPTY_A = "";
      public static final int ACTION_TYPE_INTENT = 1;
      public static final int ACTION_TYPE_WEB = 2;
      public static final int ACTION_TYPE_DEEP = 3;
      public static final int ACTION_TYPE_INSTANT = 4;
      public static final int ACTION_TYPE_BACKUP = 5;
      public static final String JUMP_TYPE_PKG = "1";
      public static final String JUMP_TYPE_URL = "2";
      public static final String JUMP_TYPE_BACKUP = "3";
      public static final String JUMP_TYPE_DEEP = "4";
      public static final String JUMP_TYPE_INSTANT = "5";
      public static final String JUMP_TYPE_OTHER = "6";
      public static final String PLACEHOLDER_A = "";
      public static final String TOKEN_B = "";
      public static final String TOKEN_C = "";
      public static final String TOKEN_D = "";
      public static final String TOKEN_E = "";
      public static final String TOKEN_F = "";
      public static final String TOKEN_G = "";
      public static final String TOKEN_H = "";
      public static final String TOKEN_I = "";
      public static final String TOKEN_J = "";
      public static final String TOKEN_K = "";
      public static final String TOKEN_L = "";
      public static final String TOKEN_M = "";
      public static final String TOKEN_N = "";
      public static final String TOKEN_O = "";
      public static final String TOKEN_P = "";
      public static final String PROGRESS_TOKEN = "$progress$";
      public static final String TOKEN_R = "";
      public static final String TOKEN_S = "";
      public static final String TOKEN_T = "";
      public static final String TOKEN_U = "";
      public static final String TOKEN_V = "";
      public static final String TOKEN_W = "";
      public static final String TOKEN_X = "";
      public static final String TOKEN_Y = "";
      public static final String TOKEN_Z = "";

      private MixAdHelper()
      {
      }

      /**
       * Initializes the MixAdManager singleton with the device brand and current region; the
       * reporting code below uses the same singleton.
       */
      public static void initMixAd(Context context)
      {
            MixAdManager.getInstance().init(context, Build.BRAND, DeviceUtil.getRegionCurrent());
      }

      /**
       * A null or empty array returns at once and empty or null entries are skipped; every other
       * entry is decoded, macro-filled and submitted as its own monitor report.
       */
      public static void reportTrackUrls(Context context, String[] trackUrls, Map<String, String> tokenMap)
      {
            if((trackUrls == null) || (trackUrls.length == 0))
            {
                  return;
            }
            // One try wraps the whole loop, so an exception on any URL, such as a malformed
            // percent escape in URLDecoder, is logged and the remaining URLs are not reported.
            try
            {
                  MonitorEvent.o_a trackBuilder = new MonitorEvent.o_a();
                  int i = 0;
                  for(int length = trackUrls.length; i < length; i++)
                  {
                        String trackUrl = trackUrls[i];
                        if(TextUtils.isEmpty(trackUrl))
                        {
                              continue;
                        }
                        // decode repeatedly until the url is absolute, at most 10 times
                        int decodeNum = 0;
                        do
                        {
                              trackUrl = URLDecoder.decode(trackUrl);
                        } while((++decodeNum < 10) && (!trackUrl.startsWith("http://")) && (!trackUrl.startsWith("https://")));
                        trackUrl = replaceMacros(context, trackUrl, tokenMap);
                        Logger.debug(LOG_TAG, "trackUrl = " + trackUrl, new Object[0]);
                        MixAdManager.getInstance().reportMonitor(trackUrl, trackBuilder.a());
                        Logger.debug(LOG_TAG, "reportMonitor::trackUrls = " + trackUrl, new Object[0]);
                  }
            } catch (Exception e){
                  LogUtil.logException(e);
            }
      }

      /**
       * Chains String.replace calls: first device and app values (platform name, SDK level, model,
       * default-locale language and country, region, screen width and height, package name,
       * SdkConfig.trackMacroValue, brand), then network type and URL-encoded carrier, then the
       * progress token cleared, then the tokenMap values, and last the current time in
       * milliseconds. url and context must be non-null; a null tokenMap skips only its own
       * replacements.
       */
      public static String replaceMacros(Context context, String url, Map<String, String> tokenMap)
      {
            String result = url.replace("", "android").replace("", Build.VERSION.SDK).replace("", Build.MODEL).replace("", Locale.getDefault().getLanguage()).replace("", Locale.getDefault().getCountry()).replace("", DeviceUtil.getRegionCurrent()).replace("", String.valueOf(DensityUtil.getScreenWidth(context))).replace("", String.valueOf(DensityUtil.getScreenHeight(context))).replace("", context.getApplicationContext().getPackageName()).replace("", SdkConfig.trackMacroValue);
            result = result.replace("", "").replace("", Build.BRAND);
            // If the network type or carrier lookup throws, the exception is logged, replacements
            // already made are kept and the later steps still run.
            try
            {
                  result = result.replace("", DeviceUtil.getNetType(SdkUtil2.getApiPluginContext()));
                  result = result.replace("", URLEncoder.encode(DeviceUtil.getCarrier()));
            } catch (Exception e) {
                  LogUtil.logException(e);
            }
            result = result.replace("$progress$", "").replace("", "").replace("", "").replace("", "").replace("", "");
            // A token missing from tokenMap becomes an empty string rather than null; the
            // timestamp is replaced whether or not a map was given.
            result = (tokenMap != null ? result.replace("", tokenMap.get("") == null ? "" : tokenMap.get("")).replace("", tokenMap.get("") == null ? "" : tokenMap.get("")).replace("", tokenMap.get("") == null ? "" : tokenMap.get("")).replace("", tokenMap.get("") == null ? "" : tokenMap.get("")).replace("", tokenMap.get("") == null ? "" : tokenMap.get("")) : result).replace("", String.valueOf(System.currentTimeMillis()));
            return result;
      }

      /**
       * Branches are checked in order. Jump type 4 or 5, or a non-empty jump URL, starts an intent
       * carrying that URL as data in a new task. Otherwise type 6, or a non-empty instant URL,
       * goes through WebLauncher. Otherwise type 2 launches the ad's package, and type 1 or 3 goes
       * straight to the backup URL. Any other case opens nothing, yet tracking is still reported.
       */
      public static void jumpAd(Activity activity, AdResDto adResDto, final AdJumpCallback callback)
      {
            if(adResDto == null)
            {
                  return;
            }
            lastJumpResult = "";
            if(("4".equals(adResDto.getAdJumpType())) || ("5".equals(adResDto.getAdJumpType())) || (!TextUtils.isEmpty(adResDto.getAdJumpUrl())))
            {
                  try
                  {
                        Uri jumpUri = Uri.parse(adResDto.getAdJumpUrl());
                        Intent intent = new Intent();
                        intent.setData(jumpUri);
                        // FLAG_ACTIVITY_NEW_TASK
                        intent.setFlags(268435456);
                        IntentLauncher.startActivity(activity, intent);
                        lastJumpResult = "";
                  } catch(Exception e) {
                        // Any exception from parsing the URL or starting the activity falls back
                        // to the backup URL.
                        openBackupUrl(adResDto, callback);
                        LogUtil.logException(e);
                  }
            } else if(("6".equals(adResDto.getAdJumpType())) || (!TextUtils.isEmpty(adResDto.getAdInstantUrl())))
            {
                  WebLauncher.launch(activity, adResDto.getAdInstantUrl(), BaseConfig.launchSource, BaseConfig.launchScene, new WebLaunchCallback() {

                        @Override
                        public void onSuccess(int resId, String desc)
                        {
                              lastJumpResult = "";
                        }

                        @Override
                        public void onFailure(int resId, String desc)
                        {
                              // Only a failure reported through this callback leads to the backup
                              // URL; success just clears the result.
                              openBackupUrl(adResDto, callback);
                        }

            });
            } else
            if("2".equals(adResDto.getAdJumpType()))
            {
                  try
                  {
                        AppLauncher.launchApp(activity, adResDto.getAdPkgName(), "", "");
                        lastJumpResult = "";
                  } catch(Exception e) {
                        LogUtil.logException(e);
                        // A launcher exception is logged first and then the backup URL is
                        // requested.
                        openBackupUrl(adResDto, callback);
                  }
            } else
            if(("3".equals(adResDto.getAdJumpType())) || ("1".equals(adResDto.getAdJumpType())))
            {
                  openBackupUrl(adResDto, callback);
            }
            // Runs after whichever branch ran, including when none matched; an ad with no track
            // for event 2 yields an empty array and nothing is sent.
            String trackUrls[] = getTrackUrls(adResDto.getAdTracks(), 2);
            Map<String, String> tokenMap = new HashMap<String, String>();
            // The current lastJumpResult goes in, plus one extra token set to 1 only when it
            // equals 2; the last two tokens are always 1.
            tokenMap.put("", lastJumpResult);
            if(lastJumpResult.equals("2"))
                  tokenMap.put("", "1");
            tokenMap.put("", "1");
            tokenMap.put("", "1");
            reportTrackUrls(activity, trackUrls, tokenMap);
      }

      /**
       * A null callback means the backup URL is silently not opened.
       */
      private static void openBackupUrl(AdResDto adResDto, AdJumpCallback callback)
      {
            if(callback != null)
            {
                  callback.openBackupUrl(adResDto.getAdBackupUrl());
            }
      }

      /**
       * Scans in array order and returns getUrls of the first track whose event equals eventCode;
       * a null or empty array, or no match, gives an empty array.
       */
      public static String[] getTrackUrls(AdTrack adTracks[], int eventCode)
      {
            if((adTracks == null) || (adTracks.length == 0))
            {
                  return new String[0];
            }
            int i = 0;
            for(int length = adTracks.length; i < length; i++)
                  if(adTracks[i].getEvent() == eventCode)
                        return adTracks[i].getUrls();

            return new String[0];
      }

}
