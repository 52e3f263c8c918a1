package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzklt.module.platform.oppo.OppoSDK;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.plugin.framework.PluginFrameworkTest;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.sdk.a_2;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start: Robolectric plays Android and the game's engine. It starts the game's MainActivity
 * with the plug-in's service and a stand-in game center server behind it, then runs each command
 * of the command line as the game script, the game's SDK or the player would, prints what comes
 * back, and saves a PNG of the top screen after each under target/screens.
 * Commands: channel, init, login, hideSplash, offline, exit, request:CODE (an ApiRequest sent
 * straight to the plug-in), server:DIR (the server answers /a/b from DIR/a/b.json), account:NAME
 * (the account app is signed in as NAME), js:METHOD=VALUE (any JSBridge call), report:ROLE (the
 * role report of the game's SDK), pay:AMOUNT, renew:AMOUNT and charge:AMOUNT (the game's SDK pays
 * AMOUNT fen, renews a subscription or charges), click:ID, text:ID=VALUE, drag:ID=X,Y (drags the window of the view, the
 * buoy for one, so that its top left lands at X,Y), back, wait:SECONDS, open:KEY (the
 * plug-in's fragment manager opens that fragment key, as the home and the buoy do).
 * background:SECONDS: the player leaves the game (the home key) for that long and comes back;
 * oneplus: the device is a OnePlus with its account app.
 */
public class GameHost {

    public static void main(String[] args) {
        System.setProperty("gamehost.commands", String.join(" ", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PluginFrameworkTest.AndroidResultShadow.class,
            // the treasure box reads the device's clock, which wait: moves
            instrumentedPackages = "com.nearme.gamecenter.sdk.operation.home.treasurebox")
    public static class Run {
        private final Device device = new Device();
        private MainActivity game;
        private int screens;
        /** The last toast printed. */
        private Toast toast;
        /** How many of the plug-in's answers were printed. */
        private int answers;
        /** The last web page printed. */
        private String page;

        @Test
        public void run() throws Exception {
            device.start();
            File[] old = new File("target/screens").listFiles();
            for (File file : old != null ? old : new File[0]) {
                file.delete();
            }
            new File("target/screens").mkdirs();
            OppoSDK.exitAction = () -> System.out.println("[host] the game process ends");
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
            save("start");
            String commands = System.getProperty("gamehost.commands", "").trim();
            for (String command : (commands.isEmpty() ? "channel init login exit" : commands).split("\\s+")) {
                System.out.println("[host] " + command);
                int played = device.played.size();
                run(command);
                printAnswers();
                for (Intent intent : device.played.subList(played, device.played.size())) {
                    String screen = intent.getStringExtra(PluginProxyActivity.LAUNCH_COMPONENT);
                    System.out.println("[host] started " + (screen != null ? screen : intent.getComponent()));
                }
                if (ShadowToast.getLatestToast() != toast) {
                    toast = ShadowToast.getLatestToast();
                    System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
                }
                printPage();
                save(command.replaceAll("[^A-Za-z0-9_.-]", "_"));
            }
            device.server.stop();
        }

        private void run(String command) throws Exception {
            int before = ExportJavaFunction.calls.size();
            int colon = command.indexOf(':');
            String name = colon < 0 ? command : command.substring(0, colon);
            String arg = colon < 0 ? "" : command.substring(colon + 1);
            switch (name) {
                case "channel":
                    JSBridge.getChannelID(new JSONObject());
                    break;
                case "init":
                    JSBridge.initSDK(new JSONObject());
                    break;
                case "login":
                    JSBridge.login(new JSONObject());
                    break;
                case "hideSplash":
                    JSBridge.hideSplash();
                    break;
                case "exit":
                    JSBridge.finishapp(new JSONObject());
                    break;
                case "js":
                    js(arg);
                    break;
                case "offline":
                    ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
                    break;
                case "request":
                    request(Integer.parseInt(arg), null);
                    return;
                case "report":
                    report(arg);
                    return;
                case "pay":
                    pay(ProcessorFactory.REQUEST_PAY, arg);
                    return;
                case "renew":
                    pay(ProcessorFactory.REQUEST_RENEW_PAY, arg);
                    return;
                case "charge":
                    pay(ProcessorFactory.REQUEST_CHARGE, arg);
                    return;
                case "server":
                    serve(Path.of(arg));
                    return;
                case "oneplus":
                    device.onePlus();
                    System.out.println("[host] the device is a OnePlus with its account app");
                    return;
                case "account":
                    a_2.signIn(arg);
                    System.out.println("[host] the account app is signed in as " + arg);
                    return;
                case "click":
                    System.out.println(device.click(arg) ? "[host] clicked " + arg : "[host] no view " + arg);
                    waitFor(1);
                    return;
                case "text":
                    String[] parts = arg.split("=", 2);
                    View view = device.find(parts[0]);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                        System.out.println("[host] typed into " + parts[0]);
                    } else {
                        System.out.println("[host] no text field " + parts[0]);
                    }
                    return;
                case "drag":
                    String[] drag = arg.split("[=,]");
                    System.out.println(device.drag(drag[0], Integer.parseInt(drag[1]), Integer.parseInt(drag[2]))
                            ? "[host] dragged " + drag[0] : "[host] no view " + drag[0]);
                    waitFor(1);
                    return;
                case "back":
                    back();
                    waitFor(1);
                    return;
                case "wait":
                    waitFor(Double.parseDouble(arg));
                    return;
                case "background":
                    device.home(game, true);
                    waitFor(Double.parseDouble(arg));
                    device.home(game, false);
                    return;
                case "open":
                    FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
                    if (fragManager == null) {
                        System.out.println("[host] no fragment manager in the plug-in");
                        return;
                    }
                    fragManager.newFragment(Integer.parseInt(arg));
                    waitFor(1);
                    return;
                default:
                    System.out.println("[host] unknown command " + command);
                    return;
            }
            for (int i = 0; i < 100 && ExportJavaFunction.calls.size() == before; i++) {
                device.idle();
            }
            device.idle();
        }

        /** Lets the clock and the main looper run that many seconds. */
        private void waitFor(double seconds) {
            for (int i = 0; i < seconds * 10; i++) {
                device.idle();
            }
        }

        /**
         * JSBridge.METHOD as the game script calls it, with VALUE in its parameter's type (a
         * JSONObject, JSONArray, number, String or boolean), or with none where it takes none.
         */
        private void js(String arg) throws Exception {
            String[] parts = arg.split("=", 2);
            String value = parts.length > 1 ? parts[1] : "";
            for (Method method : JSBridge.class.getMethods()) {
                if (!method.getName().equals(parts[0]) || method.getParameterCount() > 1) {
                    continue;
                }
                if (method.getParameterCount() == 0) {
                    method.invoke(null);
                    return;
                }
                Class<?> type = method.getParameterTypes()[0];
                Object param = type == JSONObject.class ? new JSONObject(value.isEmpty() ? "{}" : value)
                        : type == JSONArray.class ? new JSONArray(value)
                        : type == double.class ? Double.parseDouble(value)
                        : type == int.class ? Integer.parseInt(value)
                        : type == boolean.class ? Boolean.parseBoolean(value)
                        : value;
                method.invoke(null, param);
                return;
            }
            System.out.println("[host] no JSBridge call " + parts[0]);
        }

        /**
         * The back key on the top screen: its latest dialog if one shows (or one of no screen, over
         * them all), else the screen itself.
         */
        private void back() {
            Activity top = device.top() != null ? device.top() : game;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Activity owner = owner(dialogs.get(i));
                if (dialogs.get(i).isShowing() && (owner == top || owner == null)) {
                    dialogs.get(i).onBackPressed();
                    return;
                }
            }
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }

        /** Every DIR/a/b.json answers /a/b. */
        private void serve(Path dir) throws Exception {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                    String path = "/" + dir.relativize(file).toString().replace(File.separatorChar, '/');
                    path = path.substring(0, path.length() - ".json".length());
                    device.server.answer(path, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    System.out.println("[host] the server answers " + path);
                }
            }
        }

        /** The role report the game's SDK sends: ROLE in realm 1, grade 10. */
        private void report(String role) throws Exception {
            ReportUserGameInfoParam param = new ReportUserGameInfoParam();
            param.setGameId("game");
            param.setService("service");
            param.setRole(role);
            param.setGrade("10");
            param.setRealmId("1");
            param.setChapter("1");
            request(ProcessorFactory.REQUEST_REPORT_USER_GAME_INFO, param);
        }

        /** The PayInfo the game's SDK sends with a payment (7008) or a renewal (7027) of AMOUNT fen. */
        private void pay(int code, String amount) throws Exception {
            PayInfo info = new PayInfo();
            info.setOrder("cp-" + System.currentTimeMillis());
            info.setAmount(Integer.parseInt(amount));
            info.setProductName("gems");
            info.setmWithholdProcudtId("monthly");
            request(code, info);
        }

        /** Sends the request to the plug-in and waits for its answer, which the run prints. */
        private void request(int code, Serializable params) throws Exception {
            int before = device.results.size();
            device.send(code, params);
            if (!device.idleUntil(() -> device.results.size() > before, 100)) {
                System.out.println("plug-in <= no answer yet");
            }
        }

        /** Prints the plug-in's answers that came since the last print, whatever step brought them. */
        private void printAnswers() {
            for (; answers < device.results.size(); answers++) {
                ApiResult result = device.results.get(answers);
                System.out.println("plug-in <= code " + result.resultCode + " " + result.resultMsg);
            }
        }

        /**
         * Draws the screen: the game, then each activity over it, each with its own dialogs, then the
         * SDK's windows over the game (the buoy ...) where they stand.
         */
        private void save(String name) throws Exception {
            View base = game.getWindow().getDecorView();
            if (base.getWidth() == 0 || base.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            List<Activity> layers = new ArrayList<>();
            layers.add(game);
            layers.addAll(device.activities());
            List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
            for (Activity layer : layers) {
                layer.getWindow().getDecorView().draw(canvas);
                for (Dialog dialog : new ArrayList<>(dialogs)) {
                    if (owner(dialog) == layer) {
                        draw(canvas, dialog);
                        dialogs.remove(dialog);
                    }
                }
            }
            for (Dialog dialog : dialogs) {
                draw(canvas, dialog);
            }
            List<View> overlays = device.overlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlays.get(i).getLayoutParams();
                canvas.save();
                canvas.translate(window.x + overlays.get(i).getTranslationX(), window.y + overlays.get(i).getTranslationY());
                overlays.get(i).draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screens");
            File file = new File(dir, (++screens) + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] screen saved: " + file.getPath());
        }

        /** The web page that the latest dialog loaded (the risk captcha's, for one), once. */
        private void printPage() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            String url = dialog != null && dialog.isShowing() ? page(dialog.getWindow().getDecorView()) : null;
            if (url != null && !url.equals(page)) {
                page = url;
                System.out.println("[host] web page: " + url);
            }
        }

        private static String page(View view) {
            if (view instanceof WebView) {
                return shadowOf((WebView) view).getLastLoadedUrl();
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                String url = page(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
            return null;
        }

        /** The activity whose window a dialog shows over (a plug-in screen's is its proxy's). */
        private static Activity owner(Dialog dialog) {
            Activity owner = dialog.getOwnerActivity();
            for (Context context = dialog.getContext(); owner == null && context instanceof ContextWrapper;
                    context = ((ContextWrapper) context).getBaseContext()) {
                owner = context instanceof Activity ? (Activity) context : null;
            }
            return owner instanceof BaseActivity && ((BaseActivity) owner).getProxyActivity() != null
                    ? ((BaseActivity) owner).getProxyActivity() : owner;
        }

        private static void draw(Canvas canvas, Dialog dialog) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                return;
            }
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((canvas.getWidth() - decor.getWidth()) / 2f, (canvas.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
    }
}
