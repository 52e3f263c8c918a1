package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import com.hzklt.module.platform.oppo.OppoSDK;
import com.ixlalor.accountsdk.http.HttpClient;
import com.nearme.game.sdk.PluginHostService;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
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
    /** How often the game's process ended (the game's platform module's exit). */
    public int exits;
    /** The plug-in's Messenger, as the game's SDK binds it. */
    public Messenger plugin;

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
        ReflectionHelpers.setStaticField(DefaultAccountManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AIndVisitorManager.class, "inVisitorMode", false);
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

    private IBinder serve(Intent intent, ComponentName name, android.app.Service service) {
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        return binder;
    }

    /** Lets 100 ms of the main looper pass, and background work answer; then plays the activities. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        playActivities();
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

    /** The view with that id name (or, failing that, with that text) on the top screen. */
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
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
     * Taps the view of that id name or text on the top screen, as a finger does: the first view from
     * it up that takes taps gets the tap, and acts on it only while enabled; false when there is none.
     */
    public boolean click(String name) {
        View view = find(name);
        if (view == null) {
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        }
        idle();
        return true;
    }
}
