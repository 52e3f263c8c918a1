package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hzklt.module.platform.oppo.OppoSDK;
import com.ixlalor.accountsdk.http.HttpClient;
import com.nearme.game.sdk.PluginHostService;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.account.helper.uc.UcOperationReceiver;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndVisitorManager;
import com.nearme.gamecenter.server.StandInServer;
import com.oppo.usercenter.sdk.a_2;

import demo.JSBridge;
import demo.MainActivity;
import gameassistant.GameAssistantService;
import layaair.game.browser.ExportJavaFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the start and the tests: the stand-in server, the services that bindService
 * reaches, and the activities that the SDK starts, launched and destroyed as the system would.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInServer server = new StandInServer();
    /** What the device launched; static, as the activities of an earlier run end with its process. */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    private static final Map<ActivityController<? extends Activity>, Activity> openers = new HashMap<>();
    /** Every activity intent the device played, in order. */
    public final List<Intent> played = new ArrayList<>();
    /** How often the game's process ended (the game's platform module's exit). */
    public int exits;
    /** The plug-in's Messenger, as the game's SDK binds it. */
    public Messenger plugin;
    /** The plug-in's answers to the requests send() made, in the order they came. */
    public final List<ApiResult> results = new ArrayList<>();
    private long seq;

    /**
     * A new game process: the stand-in server started and the SDK pointed at it, the plug-in and the
     * assistant served, nobody signed in to the account app.
     */
    public Device start() throws IOException {
        // The screens of an earlier run end with its process: none of them counts as open now.
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen whose window went with the earlier run's looper
            }
        }
        launched.clear();
        openers.clear();
        // Windows take the size they ask for (the buoy's is its content's), as on a device.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        ReflectionHelpers.setStaticField(DefaultAccountManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FloatViewHelper.class, "floatView", null);
        ReflectionHelpers.setStaticField(RedDotManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AIndVisitorManager.class, "inVisitorMode", false);
        AIndManager.sNeedCheck = false;
        ReflectionHelpers.setStaticField(UcOperationReceiver.class, "instance", null);
        // the server's clock of an earlier process is not known to this one
        ReflectionHelpers.setStaticField(TimeUtils.class, "syncedElapsed", -1L);
        TimeUtils.serverTimeOffset = 0L;
        // no init yet: the app key as SdkConfig holds it in a new process (its class loaded afresh)
        try (URLClassLoader fresh = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null)) {
            ReflectionHelpers.setStaticField(SdkConfig.class, "appKey",
                    ReflectionHelpers.getStaticField(fresh.loadClass(SdkConfig.class.getName()), "appKey"));
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        a_2.signOut();
        AccountHelper.setUcFlag(false);
        ReflectionHelpers.setStaticField(JSBridge.class, "mplatformBase", null);
        MainActivity.mSplashDialog = null;
        ExportJavaFunction.calls.clear();
        OppoSDK.exitAction = () -> exits++;
        server.answer("/sdk/stat", "{}").start();
        NetworkConfig.baseUrl = server.baseUrl();
        StatService.statUrl = server.baseUrl() + "/sdk/stat";
        HttpClient.serverUrl = server.baseUrl();
        Intent host = new Intent().setClassName(app, PluginHostService.class.getName());
        plugin = new Messenger(serve(host, new ComponentName(app, PluginHostService.class),
                Robolectric.setupService(PluginHostService.class)));
        Intent assistant = new Intent("gameunion.intent.action.GameIPCService").setPackage("com.oplus.games");
        serve(assistant, new ComponentName("com.oplus.games", GameAssistantService.class.getName()),
                Robolectric.setupService(GameAssistantService.class));
        return this;
    }

    /** The game logged in as that name (token TOKEN_name), as the end of a login leaves it. */
    public void login(String name) {
        AccountInfo account = new AccountInfo();
        account.setUid("uid-" + name);
        account.setUsername(name);
        account.setStatus("normal");
        account.setTokenKey("TOKEN_" + name);
        DefaultAccountManager.flushCaches().setCurrentLoginAccount(account, new AltInfo(), true);
    }

    /** The device is a OnePlus with its account app (com.oneplus.account), whose login activity is in service. */
    public void onePlus() {
        ShadowBuild.setBrand("OnePlus");
        PackageInfo account = new PackageInfo();
        account.packageName = "com.oneplus.account";
        account.applicationInfo = new ApplicationInfo();
        account.applicationInfo.packageName = account.packageName;
        account.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(account);
        ComponentName login = new ComponentName(account.packageName, account.packageName + ".LoginActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(login);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(login, new IntentFilter("com.oneplus.account.action.LOGIN"));
    }

    /**
     * Sends a request to the plug-in as the game's SDK does: its params serialized (none for null),
     * the next seq, and the answer added to results.
     */
    public void send(int code, Serializable params) throws IOException {
        ApiRequest request = new ApiRequest();
        request.requestCode = code;
        request.seq = ++seq;
        if (params != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(params);
            }
            request.params = bytes.toByteArray();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("requst", request);
        Message message = Message.obtain();
        message.obj = bundle;
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper(),
                msg -> results.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"))));
        try {
            plugin.send(message);
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    private IBinder serve(Intent intent, ComponentName name, android.app.Service service) {
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        return binder;
    }

    /**
     * Lets 100 ms of the main looper pass, and the SDK's background work (its requests to the server
     * on this machine) finish within it, as it does on a device; then plays the activities.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
            for (int i = 0; i < 200 && working(); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        playActivities();
    }

    /**
     * The home key (away) or the player's return to the game: the game's process leaves the
     * foreground, or comes back to it, and its activities (the game's and the screens over it) stop,
     * or start and resume again.
     */
    public void home(Activity game, boolean away) {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = away ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        List<Activity> activities = activities();
        activities.add(0, game);
        for (Activity activity : activities) {
            if (away) {
                ReflectionHelpers.callInstanceMethod(activity, "performPause");
                ReflectionHelpers.callInstanceMethod(activity, "performStop",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "home"));
            } else {
                ReflectionHelpers.callInstanceMethod(activity, "performResume",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "home"));
            }
        }
        idle();
    }

    /** Whether one of the SDK's background threads runs (one that waits on the player does not). */
    private static boolean working() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("gcsdk-worker") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Idles until the condition holds, for at most that many steps of 100 ms. */
    public boolean idleUntil(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Launches what was started, in order, and destroys what finished, handing its result back. */
    @SuppressWarnings("unchecked")
    public void playActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        played.addAll(started);
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (Activity.class.isAssignableFrom(type)) {
                    Activity opener = requestCode(intent) >= 0 ? top() : null;
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<Activity>) type, intent);
                    launched.add(controller);
                    if (opener != null) {
                        openers.put(controller, opener);
                    }
                    controller.setup();
                }
            } catch (ClassNotFoundException e) {
                // an activity of another app: nothing of it runs here
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(launched)) {
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                launched.remove(controller);
                controller.pause().stop().destroy();
                Activity opener = openers.remove(controller);
                if (opener != null && !opener.isFinishing()) {
                    shadowOf(opener).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
            }
        }
    }

    /** The request code the intent was started for, or -1 when no result was asked for. */
    private static int requestCode(Intent intent) {
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Map<?, ?> codes = ReflectionHelpers.getField(instrumentation, "intentRequestCodeMap");
        Object target = codes.get(new Intent.FilterComparison(intent));
        return target == null ? -1 : ReflectionHelpers.<Integer>getField(target, "requestCode");
    }

    /** The device turned: the activity is made anew from the state it saved. */
    public void rotate(Activity activity) {
        for (ActivityController<? extends Activity> controller : launched) {
            if (controller.get() == activity) {
                controller.recreate();
            }
        }
    }

    /** The activities the device launched and that still run, bottom first. */
    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : launched) {
            list.add(controller.get());
        }
        return list;
    }

    /** The activity on top of those the device launched, or null. */
    public Activity top() {
        return launched.isEmpty() ? null : launched.get(launched.size() - 1).get();
    }

    /** The SDK's own windows over the game (the buoy, the marquee ...), the latest first. */
    public List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams)
                    view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(0, view);
            }
        }
        return overlays;
    }

    /** The view with that id name (or, failing that, with that text) on the top screen. */
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = new ArrayList<>(overlays());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        for (int i = launched.size() - 1; i >= 0; i--) {
            roots.add(launched.get(i).get().getWindow().getDecorView());
        }
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                view = findText(root, name);
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view of that id name or text on the top screen; false when there is none. A view
     * in a window over the game, or one that takes no click itself (a list row's text), is tapped
     * with a finger: its window gets the touch. A disabled view does not act.
     */
    public boolean click(String name) {
        View view = find(name);
        if (view == null) {
            return false;
        }
        if (overlays().contains(view.getRootView()) || !view.isClickable()) {
            float[] at = touchPoint(view);
            touch(view, MotionEvent.ACTION_DOWN, at, at[2], at[3]);
            touch(view, MotionEvent.ACTION_UP, at, at[2], at[3]);
        } else if (view.isEnabled()) {
            view.performClick();
        }
        idle();
        return true;
    }

    /**
     * Drags the view of that id name or text with a finger so that its window's top left lands at
     * x, y, and lets go there; false when there is no such view.
     */
    public boolean drag(String name, int x, int y) {
        View view = find(name);
        if (view == null) {
            return false;
        }
        float[] at = touchPoint(view);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        float toX = at[2] + x - window.x;
        float toY = at[3] + y - window.y;
        touch(view, MotionEvent.ACTION_DOWN, at, at[2], at[3]);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, at, at[2] + (toX - at[2]) * step / 10, at[3] + (toY - at[3]) * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, at, toX, toY);
        idle();
        return true;
    }

    /** The middle of the view in its window, then on the screen. */
    private static float[] touchPoint(View view) {
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        float x = inWindow[0] + view.getWidth() / 2f;
        float y = inWindow[1] + view.getHeight() / 2f;
        return new float[]{x, y, window.x + x, window.y + y};
    }

    /** A touch of the view's window at that point in it, the finger being at rawX, rawY on the screen. */
    private static void touch(View view, int action, float[] at, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(at[0], at[1]);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
