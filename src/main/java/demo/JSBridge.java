/*
 * Connects the game's script side to native Android code through static methods. Most methods post
 * a Runnable to a main-looper Handler, so their work runs on the UI thread in call order. Platform
 * actions go to mplatformBase.readMethod with an integer code and an optional ad id. The platform
 * object is created by reflection in initPlatform, which initBUAdSDK and getChannelID call when it
 * is still null. Results return to script through JsCall, which sends a JSON string to the
 * "NativeCallback" function. Splash methods act on MainActivity.mSplashDialog, and mMainActivity
 * must be set before any method that uses it.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hzklt.layagame.modulebase.JsCall;
import com.hzklt.layagame.modulebase.PlatformBase;
import com.hzklt.layagame.modulebase.Utils.MyStringUtils;
import com.hzklt.layagame.modulebase.Utils.WindowHelper;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class  JSBridge
{ //代码控制 通知原生
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted.
     */
    public static Handler  m_Handler=new Handler(Looper.getMainLooper());
    /**
     * Must be assigned before Resume, initSDK, the login methods, getChannelID, initPlatform,
     * finishapp or YSshow are called, since they dereference it.
     */
    public static Activity mMainActivity=null;
    static String TAG="NATIVE_ALL";

    //=========初始化平台===============
    static PlatformBase mplatformBase=null;
    /**
     * Cutoff in epoch milliseconds for the ad methods that return early; initPlatform overwrites
     * it with the value parsed by MyStringUtils.String2Long.
     */
    public static long TimeLimit=1694602800000L;
    /**
     * A single shared callback object, handed to the platform and to WindowHelper, so every reply
     * goes through JsCall.
     */
    static   MyJsCAll  myJsCAll=new MyJsCAll();
    //=============Activity生命周期================
    public static void Pause()
    { if(mplatformBase==null)return;
        // Lifecycle events map to negative codes: -3 pause, -2 resume, -1 exit, -7 hide banner.
        mplatformBase.readMethod(-3, null);
    }
    //================唤醒==========================
    public static void Resume()
    {  if(mplatformBase==null)return;
        // Resume is not forwarded while WindowHelper.NetOline reports no network.
        if(!WindowHelper.NetOline(mMainActivity.getApplicationContext()))return;
        mplatformBase.readMethod(-2, null);
    }

    /**
     * Unlike Pause and Resume this has no null check, so the platform must already be initialised.
     */
    public static void OnActResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "主Activity带参返回: ");
        mplatformBase.OnActResult(requestCode,resultCode,data);
    }
    //==============结束生命周期=====================
    public static  void hideSplash(){
        // Every splash method posts to the UI thread and needs MainActivity.mSplashDialog to exist
        // when the Runnable runs.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
    public static  void setFontColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The string must be a format Color.parseColor accepts, such as "#RRGGBB".
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }
    public static   void setTips(final JSONArray tips)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If any element cannot be read as a string, the exception is logged and no
                    // tips are applied.
                    String[] tipTexts = new String[tips.length()];
                    for (int n = 0; n < tips.length(); n++)
                    {tipTexts[n]=tips.getString(n);}
                    MainActivity.mSplashDialog.setTips(tipTexts);
                } catch (JSONException ex)
                {ex.printStackTrace();}
            }
        });
    }
    public static   void bgColor(final String color)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }
    public static   void loading(final double percent)
    { m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast drops the fraction, so 99.9 shows as 99.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }
    public static   void showTextInfo(final boolean isShow)
    { m_Handler.post(new Runnable() {
        @Override
        public void run() {
            MainActivity.mSplashDialog.showTextInfo(isShow);
        }
    });  }

    //======================开始平台数据===================
    public static void initBUAdSDK(final JSONObject jsobject) throws JSONException
    {   m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            // Ad setup is one of the two entry points that create the platform on demand.
            if(mplatformBase==null)
            {initPlatform();}

            String adid = jsobject.getString("id");
            String MediaID=jsobject.getString("mediaId");
            // A non-empty "mediaId" replaces "id"; a missing key throws JSONException, which is
            // logged, and code 1 is not sent.
            if(!MediaID.equals(""))
                adid=MediaID;
            Log.d(TAG, "广告SDK初始化===>"+adid);
            mplatformBase.readMethod(1,adid);

        } catch (JSONException e)
        {e.printStackTrace();}
         }
        });
    }
    public static  void initSDK(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        Log.d(TAG,"游戏中心初始化===>");
        // When offline the platform is not called and script receives type 10008 with mess 94003
        // instead.
        if(!WindowHelper.NetOline(mMainActivity.getApplicationContext()))
        {JsCall(10008,
                94003,null);
            return;
        }
        mplatformBase.readMethod(2,null);}
      });
    }
    //华为登录
    public static void HWlogin(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        Log.d(TAG,"华为登录");
        if(!WindowHelper.NetOline(mMainActivity.getApplicationContext()))
        {JsCall(10010,
                94001,null);
            return;
        }
        // HWlogin and login both send code 3; they differ only in the type and mess values
        // returned when offline.
        mplatformBase.readMethod(3,null);
           }
        });
    }

    //登录游戏中心
    public static  void login(final JSONObject jsonObject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
            Log.d(TAG,"登录游戏中心");
        if(!WindowHelper.NetOline(mMainActivity.getApplicationContext()))
        {JsCall(10007,
                93009,null);
            return;
        }
        mplatformBase.readMethod(3,null);}
        });
    }
    //开屏广告
    public static void addSplashAD(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            String id = jsobject.getString("id");
            Log.d(TAG, "开屏广告===>"+id);
            mplatformBase.readMethod(4,id);
        } catch (JSONException e)
        {e.printStackTrace();}
        }
        });
    }
    //激励视频
    public static void loadRewardvideoAd(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            String id = jsobject.getString("id");
            Log.d(TAG, "激励视频id===>"+id);
            mplatformBase.readMethod(8,id);
        } catch (JSONException e) {
            e.printStackTrace();
        }}
       });
    }
    public static void loadFullScreenVideoAd(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
            try {
                int id  = jsobject.getInt("id");
                Log.d(TAG, "全屏视频===>"+id);
            } catch ( JSONException e) {
                e.printStackTrace();
            }
         }
       });
    }

    //插屏广告
    public static  void loadInterstitialAd(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            String id = jsobject.getString("id");
            Log.d(TAG, "插屏广告===>"+id);
            // Interstitial, native, banner and icon ads return without contacting the platform
            // while the current time is before TimeLimit.
            if(System.currentTimeMillis()<JSBridge.TimeLimit)
            {return;}
            mplatformBase.readMethod(6,id);
        } catch (JSONException e) {
            e.printStackTrace();
           }
        }
      });
    }
    //原生广告
    public static  void showNativeAD(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try
            {
            String id = jsobject.getString("id");
            Log.d(TAG, "原生广告===>:"+id);
            if(System.currentTimeMillis()<JSBridge.TimeLimit)
            {return;}
            mplatformBase.readMethod(5,id);

        } catch (JSONException e) {
            e.printStackTrace();
        }}
       });
    }
    //banner 广告
    public static  void loadBannerAd(final JSONObject jsobject)
    {m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            String id = jsobject.getString("id");
            Log.d(TAG,"banner广告===>"+id);
            if(System.currentTimeMillis()<JSBridge.TimeLimit)
            {return;}
            mplatformBase.readMethod(7,id);
        } catch (Exception e)
        {Log.w("Error",e.getMessage());}
        }
       });
    }
    public static void hideBannerAd(final JSONObject jsonObject)
    {m_Handler.post(new Runnable() {
        @Override
        public void run(){
            Log.d(TAG, "banner广告关闭");
            // Runs without a null check, so the platform must have been created first.
            mplatformBase.readMethod(-7,null);
            }
        });
    }
    public static void showIconAD(final JSONObject jsobject)
    { m_Handler.post(new Runnable() {
        @Override
        public void run(){
        try {
            String id = jsobject.getString("id");
            Log.d(TAG, "原生icon广告===" + id);
            if (System.currentTimeMillis() < JSBridge.TimeLimit) {
                return;
            }
            mplatformBase.readMethod(9, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       }
        });
    }
    //跳转游戏中心
    public static void jumpgamecenter(final JSONObject jsobject)
    {m_Handler.post(new Runnable() {
            @Override
            public void run(){
                try
                {
                    Log.d(TAG, "跳转到更多游戏");
                    // Code 101 opens the game centre; any exception, including one from an
                    // uninitialised platform, is caught and printed.
                    mplatformBase.readMethod(101,null);
                }catch (Exception e)
                {e.printStackTrace();}
            }
        });
    }
    //====================结束平台数据===================
    //调用Apk退出
    public static void finishapp (final JSONObject jsobject){
        Log.d(TAG, "退出游戏");
        // Without a platform the activity is finished and the process ended directly; otherwise
        // exit is delegated through code -1.
        if (mplatformBase ==null){
            mMainActivity.finish();
            System.exit(0);
        }else{
        mplatformBase.readMethod(-1,null);
        }
    }

    public static void YSshow(final JSONObject jsonObject)
    { Log.d(TAG, "再次打开隐私 ");
        // Reopens WindowHelper.firstAct with the boolean extra "secoundIn" set to true.
        Intent intent=new Intent(mMainActivity, WindowHelper.firstAct);
        intent.putExtra("secoundIn",true);
        mMainActivity.startActivity(intent);
    }

    /**
     * Builds a payload of the form {"type": n, "mess": n} and runs on the caller's thread, not
     * through m_Handler.
     */
    public static void JsCall(int type, int mess, JSONObject data)
    {JSONObject result = new JSONObject();
        try
        {
            result.put("type",type);
            result.put("mess",mess);
            // The "data" key is omitted entirely when no data is given.
            if(data!=null)
            {result.put("data",data);
            }
            ExportJavaFunction.CallBackToJS(JSBridge.class,"NativeCallback",result.toString());
        } catch (JSONException e)
        { e.printStackTrace();  }
    }
    //================获取安卓渠道=======================
    public static void getChannelID(final JSONObject jsonObject)
    {
        // Runs synchronously on the calling thread and also creates the platform if it is missing.
        System.out.println("调用获取安卓渠道");
        JSONObject channelData=new JSONObject();
        int channel=7;
        try {
                // The channel is 7 unless WindowHelper.isWhite returns true, in which case it is
                // -1.
                if(WindowHelper.isWhite(mMainActivity))
               {channel=-1;}
                if(mplatformBase==null)initPlatform();
               Log.d(TAG, "getChannelID: ===>"+channel);
                channelData.put("ChannelID",channel);
                // Reply is type 102, mess 0, with data {"ChannelID": channel}.
                myJsCAll.CallBackToJS(102,0,channelData);
            } catch (JSONException e)
             {e.printStackTrace();}
    }

    /**
     * Loads a fixed platform class by name and wires it to the callback and the main activity. If
     * any of the three caught exceptions occurs, mplatformBase stays null and the global
     * WindowHelper fields are not set.
     */
    static void initPlatform()
    { try {
            String platform_name="com.hzklt.module.platform.oppo.OppoSDK";
            Log.d(TAG, "initPlatform===> " + platform_name);
            // newInstance needs an accessible no-argument constructor; the object must implement
            // PlatformBase for the cast that follows.
            Class<?> clazz = Class.forName(platform_name);
            Object obj  = clazz.newInstance();
            mplatformBase=(com.hzklt.layagame.modulebase.PlatformBase)obj;
            mplatformBase.InitCallBack(myJsCAll, mMainActivity);
            //=====初始化拦截注册广告的时间戳=========
            TimeLimit= MyStringUtils.String2Long("2023-01-14 19:00:00");
            WindowHelper.MainAct=mMainActivity;
            WindowHelper.jsCall=myJsCAll;
            } catch (ClassNotFoundException e)
            { e.printStackTrace();}
            catch (IllegalAccessException e)
            {e.printStackTrace();}
            catch (InstantiationException e)
            { e.printStackTrace();}
    }
        /**
         * Adapter through which the platform and WindowHelper report back; each call goes straight
         * to JSBridge.JsCall.
         */
        static class MyJsCAll implements JsCall
    {

        @Override
        public void CallBackToJS(int type, int mess, JSONObject data)
        {  JSBridge.JsCall(type,mess,data);  }
    }
}
