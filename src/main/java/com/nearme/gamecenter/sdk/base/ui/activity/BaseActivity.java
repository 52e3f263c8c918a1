/*
 * Base for the SDK's plugin screens, which runs either inside a proxy host activity or launched
 * directly. Each instance joins a static list in onCreate and leaves it in onDestroy, and the
 * static lookups use that list to find the newest or a named live screen. onCreate also reads a
 * reply Messenger, request code and sequence number from the launch intent, which sendResult later
 * uses to post an ApiResult back to the caller. The class owns its own lifecycle registry and
 * ViewModelStore. onResume shifts content away from a notch and makes a tap on the content view
 * close the screen.
 */
package com.nearme.gamecenter.sdk.base.ui.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.architecture.ActivityLifeCycleObserver;
import com.nearme.gamecenter.sdk.framework.architecture.DispatchLifeCycleFragment;
import com.nearme.gamecenter.sdk.framework.check.ActivityChecker;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.dialog.LoadingDialog;
import com.nearme.gamecenter.sdk.framework.utils.ActivityInterceptor;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.plugin.framework.activity.PluginActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.LifecycleRegistry;
import o_androidx.lifecycle.ViewModelStore;
import o_androidx.lifecycle.ViewModelStoreOwner;

/**
 * base UIActivity for plugin UI
 */
public class BaseActivity extends PluginActivity implements LifecycleOwner, ViewModelStoreOwner {

    public final static String KEY_EXTRA = "key_extra";
    private static final String TAG = "BaseActivity";
    /**
     * Kept in creation order, so the last element is the newest screen; getTopActivity and
     * protectLogical depend on that order.
     */
    private static List<BaseActivity> activities = new ArrayList<BaseActivity>();
    /**
     * showLoading
     */
    private LoadingDialog loadingDialog;
    private Messenger messenger;
    protected int requestCode;
    protected long seq;
    public boolean isForeGround;
    /**
     * When a subclass sets this to false, onResume skips both the notch margin and the
     * tap-to-close listener.
     */
    protected boolean mAnimActionControl = true;
    /**
     * 非全屏模式的dialog左侧距离。
     */
    private int mLeftDistance;
    /**
     * Returned from getLifecycle; the injected DispatchLifeCycleFragment and the added observer
     * work through it.
     */
    private Lifecycle mLifeCycleRegistry = new LifecycleRegistry(this);
    /**
     * 是否是动态加载模块
     */
    private boolean mIsPluginMode = true;

    @Override
    public void preOnCreate() {
        Logger.debug(TAG, "preOnCreate", new Object[0]);
        super.preOnCreate();
        mProxyActivity.setTheme(android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // finish() only requests closing, so when the app is in the background the rest of
        // onCreate still runs after the statistic is recorded.
        ActivityInterceptor.INSTANCE.intercept(this);
        // 非测试包需要在应用在前台的时候弹出sdk activity
        if (!SdkUtil2.isLogEnabled()) {
            if (!SdkUtil2.isAppInForeground(mProxyActivity)) {
                StatHelper.statSimple(mProxyActivity, "100150",
                        "5006", "", false);
                finish();
            }
            // 检测Activity调用的合法性
            ActivityChecker.check(this);
        }

        super.onCreate(bundle);

        if (mProxyActivity == null) {
            // Later code such as onStart, onResume and getViewModelStore dereferences
            // mProxyActivity, so it has to be non-null from here on.
            mProxyActivity = this;
            // 判断是否为直接启动模式。如果为直接启动模式，则mProxyActivity == this，否则mProxyActivity在onCreate之前是为null的，
            mIsPluginMode = false;
        }

        // A fresh store is created on every onCreate; onDestroy clears it.
        mViewModelStore = new ViewModelStore();

        // 将Fragment作为辅助，应用到Activity中来分发生命周期事件
       DispatchLifeCycleFragment.inject(this);
       getLifecycle().addObserver(new ActivityLifeCycleObserver(getClass()));

        try {
            // Passing 0 for both animations turns off the system transition; failures are logged
            // and onCreate continues.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // This runs before activities.add(this), so the top activity it sees is the previous
        // screen, not this one.
        protectLogical();

        // 填充Activity的显示模式 横屏或竖屏
        fillActivityOrientation();

        DensityUtil.adaptDensity(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag is required for setNavigationBarColor to take effect, which gives a
            // transparent navigation bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        if(null != intent) {

            messenger = intent.getParcelableExtra("key_messager");
            requestCode = intent.getIntExtra("key_request_code", 0);
            // A missing sequence number defaults to 0, and sendResult sends nothing while seq is
            // 0.
            seq = intent.getLongExtra("key_seq", 0l);
        }
        activities.add(this);
        isForeGround = true;

        try {
            Logger.debug(TAG, "onCreate::activityName = " + toString(), new Object[0]);
        } catch (Exception e) {
        }

    }

    /**
     * 在onCreate中调用，填充Activity的显示模式 横屏或竖屏
     */
    private void fillActivityOrientation() {
        // 设置匹配竖屏或者横屏
        try {
            // Subclasses return false from needAdjust to keep whatever orientation they already
            // have.
            if (needAdjust()) {
                if (SdkConfig.isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    protected boolean needAdjust() {
        // Returns true by default, so every subclass is locked to portrait or sensor-landscape
        // according to SdkConfig.isPortrait unless it overrides this.
        return true;
    }


    protected void activityInAnim() {
    }

    protected boolean activityOutAnim() {
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The host window background is made transparent on every start, whichever activity hosts
        // the content.
        mProxyActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void safelyDestoryExitAct(Activity act) {
        // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mContentView != null && mAnimActionControl) {
            View realContentView;

            // The margin is applied only for notched, non-full-screen devices rotated 90 degrees;
            // other rotations keep their existing layout.
            if(DensityUtil.hasNotch(mProxyActivity) && !SdkConfig.isFullScreen()){

                final Display display = getWindowManager().getDefaultDisplay();
                final int orientation = display.getRotation();
                if(orientation == Surface.ROTATION_90){

                    // Falls back to 80 when the reported notch height is not positive, for example
                    // a height of 0 gives an 80-pixel margin.
                    mLeftDistance = DensityUtil.getNotchHeight() > 0 ? DensityUtil.getNotchHeight() : 80;

                    if (mIsPluginMode) {
                        // 左边距设置在内容View的父View上
                        if(mContentView.getParent() != null){
                            // In plugin mode the margin goes on the content view's parent when it
                            // has one; if the view has no layout params, new MATCH_PARENT margin
                            // params are created to carry the margin.
                            realContentView = (View) mContentView.getParent();
                        } else {
                            realContentView = mContentView;
                        }

                        // 动态加载模式
                        if (realContentView.getLayoutParams() != null) {
                            ((ViewGroup.MarginLayoutParams)realContentView.getLayoutParams()).leftMargin = mLeftDistance;
                        } else {
                            // 如果当前没有LayoutParams，则需要新增一个leftMargin
                            ViewGroup.MarginLayoutParams marginLayoutParams =
                                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            marginLayoutParams.leftMargin = mLeftDistance;
                            realContentView.setLayoutParams(marginLayoutParams);
                        }
                    } else {
                        // 单独模块模式
                        mContentView.setPadding(mLeftDistance,0,0,0);
                    }
                }
            }

            //点击界面之外，关闭界面
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a subclass's activityOutAnim returns true, finishing waits 200 ms so
                    // its exit animation can play; with the default false the delay is 0.
                    int delayMillis = 0;
                    if (activityOutAnim()) {
                        delayMillis = 200;
                    }
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, delayMillis);
                }
            });
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void protectLogical() {
        // May be null when the list is empty or its newest entry is finishing; the default
        // safelyDestoryExitAct ignores its argument.
        BaseActivity act = getTopActivity();
        safelyDestoryExitAct(act);
    }

    /**
     * Requires a view with that id that already has layout params; it sizes the view to the common
     * dialog width and height dimensions.
     */
    protected void setDialogScreenMode(int containerId) {
        View container = findViewById(containerId);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width =
                (int)getResources().getDimension(R.dimen.gcsdk_comm_dia_width);
        layoutParams.height =
                (int)getResources().getDimension( R.dimen.gcsdk_comm_dia_height);
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!mIsPluginMode) {
            // 直接启动模式下需要获取到在activity中setContentView的view
            mContentView = findViewById(android.R.id.content);
        }
        activityInAnim();
    }

    @Override
    public void finish() {
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This must run before isForeGround is cleared, because hideLoading dismisses only while
        // isForeGround is true.
        hideLoading();
        isForeGround = false;

        activities.remove(this);
        messenger = null;
        releaseFragments();
        fixInputMethodManagerLeak();

        // The store is not kept across recreation, so it is cleared whenever the activity is destroyed.
        if(mViewModelStore != null) {
            mViewModelStore.clear();
        }

        super.onDestroy();
    }

    /**
     * fix memory leak
     */
    private void releaseFragments() {
        // Empties the fragment manager's private "mAdded" list by reflection; if the field is
        // missing or inaccessible, the error is swallowed and destruction continues.
        FragmentManager fm = getFragmentManager();
        Class clazz = fm.getClass();

        try {
            Field field = clazz.getDeclaredField("mAdded");
            field.setAccessible(true);
            Object mAdded = field.get(fm);
            if (mAdded != null && mAdded instanceof ArrayList) {
                ((ArrayList) mAdded).clear();
            }

        } catch (Throwable e) {
        }
    }

    private void fixInputMethodManagerLeak() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        Class clazz = imm.getClass();
        try {
            Field field;
            Object obj;

            field = clazz.getDeclaredField("mCurRootView");
            field.setAccessible(true);
            obj = field.get(imm);
            // Only clears the input method manager's root view when it belongs to this screen's
            // proxy activity, so another window's reference is left alone.
            if (obj == null || (!(obj instanceof View)) || (((View)obj).getContext() != mProxyActivity)) {
                return;
            }
            field.set(imm, null);

            Method declaredMethod = clazz.getDeclaredMethod("windowDismissed", IBinder.class);
            declaredMethod.setAccessible(true);
            // After the field is cleared, the hidden windowDismissed method is called with this
            // window's token; any reflection failure is ignored.
            declaredMethod.invoke(imm, getWindow().getDecorView().getWindowToken());
        } catch (Throwable e) {
        }
    }

    /**
     * showLoading , Show user the loading dialog which means that process has started.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Shows only while isForeGround is true; it is set in onCreate and cleared in onDestroy,
        // and repeated calls do not show the dialog twice.
        if (isForeGround && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * hideLoading
     */
    protected void hideLoading() {
        if (isForeGround) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    LogUtil.logException(e);
                } finally {
                    // The reference is dropped even if dismiss throws, so the next showLoading
                    // builds a new dialog.
                    loadingDialog = null;
                }
            }
        }

    }

    public void sendResult(String resultMsg, int resultCode) {
        // Nothing is sent without a reply Messenger or with a zero sequence number; the result
        // travels as a Serializable under the "result" key in the message's obj Bundle.
        if (messenger != null && 0l != seq) {
            ApiResult result = new ApiResult();
            result.seq = seq;
            result.requestCode = requestCode;
            result.resultCode = resultCode;
            result.resultMsg = resultMsg;

            Message messager = Message.obtain();
            Bundle resultData = new Bundle();
            resultData.putSerializable("result", result);
            messager.obj = resultData;
            try {
                messenger.send(messager);
            } catch (RemoteException e) {
                LogUtil.logException(e);
            }
        }

    }

    public static class WeakContextHandler extends Handler {
        /**
         * Holds the context weakly, so a handler alone does not keep the context from being
         * collected.
         */
        public WeakReference<Context> contextRef;

        public WeakContextHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }
    }

    public static BaseActivity getTopActivity() {
        // Only the newest entry is checked; if it is finishing, null is returned even when older
        // live screens exist.
        if (activities.size() > 0) {
            BaseActivity top = activities.get(activities.size() - 1);
            if (top != null && !top.isFinishing()) {
                return top;
            }
        }
        return null;
    }

    public static BaseActivity getActivityByClazzName(String clazzName) {
        BaseActivity act = null;
        if (activities == null || activities.size() == 0 || TextUtils.isEmpty(clazzName)) {
            return act;
        }

        // The loop does not stop at the first match, so when several live instances share the
        // class name, the newest one is returned.
        for (BaseActivity a : activities) {
            if(a.isFinishing()){
                continue;
            }

            if (clazzName.equals(a.getClass().getName())) {
                act = a;
            }
        }

        return act;
    }

    /**
     * 获取代理Activity
     *
     * @return
     */
    public Activity getProxyActivity() {
        return mProxyActivity;
    }

    public List<BaseActivity> getActivityList() {
        // Returns the shared static list itself, so callers' changes affect the screen tracking.
        return activities;
    }

    /**
     * destory all sdk activities.
     */
    public static void destoryAllSdkActivities() {
        try {
            // Finishing screens are skipped; each live one is asked to finish, and it leaves the
            // list later in its own onDestroy.
            for (Activity activity : activities) {
                if (activity.isFinishing()) {
                    continue;
                } else {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    // login result type
    // ////////////////////////
    public final static int TYPE_LOGIN_TIP = 2;
    public final static int TYPE_CHANGE_ACCOUNT = 3;
    public final static int TYPE_LOGIN_FIRST = 4;

    @Override
    public Lifecycle getLifecycle() {
        return mLifeCycleRegistry;
    }

    private ViewModelStore mViewModelStore;
    /**
     * 获取ViewModelStore
     * @return
     */
    @Override
    public ViewModelStore getViewModelStore() {
        // Throws until the proxy activity is attached to an Application, which guards requests
        // made before onCreate.
        if (mProxyActivity.getApplication() == null) {
            throw new IllegalStateException(
                    "Your activity is not yet attached to the "
                            + "Application instance. You can't request ViewModel before onCreate call.");
        }
        if (mViewModelStore == null) {
            // Creates the store lazily if none exists yet.
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }
}
