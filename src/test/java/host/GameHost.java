package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.hzklt.module.platform.oppo.OppoSDK;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.service.biz.stat.StatService;
import com.nearme.game.service.ui.service.ApiPluginService;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.server.StandInServer;

import demo.JSBridge;
import demo.MainActivity;
import gameassistant.GameAssistantService;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric plays Android and the game's engine. It starts the game's MainActivity
 * with the plug-in's service and a stand-in game center server behind it, then runs each command
 * of the command line as the game script or the game's SDK would, prints what comes back, and
 * saves a PNG of each screen under target/screens.
 * Commands: channel, init, login, hideSplash, offline, exit, request:CODE (an ApiRequest sent
 * straight to the plug-in), open:KEY (the plug-in's fragment manager opens that fragment key).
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
    public static class Run {
        private final Application app = RuntimeEnvironment.getApplication();
        private Messenger plugin;
        private ApiResult lastResult;
        private int screens;

        @Test
        public void run() throws Exception {
            StandInServer server = new StandInServer().answer("/sdk/stat", "{}");
            server.start();
            NetworkConfig.baseUrl = server.baseUrl();
            StatService.statUrl = server.baseUrl() + "/sdk/stat";
            OppoSDK.exitAction = () -> System.out.println("[host] the game process ends");
            serve(new Intent().setClassName(app, ApiPluginService.class.getName()),
                    new ComponentName(app, ApiPluginService.class), Robolectric.setupService(ApiPluginService.class));
            Intent assistant = new Intent("gameunion.intent.action.GameIPCService").setPackage("com.oplus.games");
            serve(assistant, new ComponentName("com.oplus.games", GameAssistantService.class.getName()),
                    Robolectric.setupService(GameAssistantService.class));

            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            save(game, "start");
            String commands = System.getProperty("gamehost.commands", "").trim();
            for (String command : (commands.isEmpty() ? "channel init login exit" : commands).split("\\s+")) {
                System.out.println("[host] " + command);
                run(command);
                save(game, command.replace(':', '_'));
            }
            server.stop();
        }

        private void serve(Intent intent, ComponentName name, android.app.Service service) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }

        private void run(String command) throws Exception {
            int before = ExportJavaFunction.calls.size();
            switch (command.split(":")[0]) {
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
                case "offline":
                    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                    shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
                    break;
                case "request":
                    request(Integer.parseInt(command.split(":")[1]));
                    return;
                case "open":
                    FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
                    if (fragManager == null) {
                        System.out.println("[host] no fragment manager in the plug-in");
                        return;
                    }
                    fragManager.newFragment(Integer.parseInt(command.split(":")[1]));
                    break;
                default:
                    System.out.println("[host] unknown command " + command);
                    return;
            }
            for (int i = 0; i < 100 && ExportJavaFunction.calls.size() == before; i++) {
                idle();
            }
            idle();
        }

        private void request(int code) throws Exception {
            if (plugin == null) {
                Intent intent = new Intent().setClassName(app, ApiPluginService.class.getName());
                plugin = new Messenger(Robolectric.setupService(ApiPluginService.class).onBind(intent));
            }
            ApiRequest request = new ApiRequest();
            request.requestCode = code;
            request.seq = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putSerializable("requst", request);
            Message message = Message.obtain();
            message.obj = bundle;
            message.replyTo = new Messenger(new Handler(Looper.getMainLooper(),
                    msg -> (lastResult = (ApiResult) ((Bundle) msg.obj).getSerializable("result")) != null));
            lastResult = null;
            plugin.send(message);
            for (int i = 0; i < 100 && lastResult == null; i++) {
                idle();
            }
            System.out.println("plug-in <= " + (lastResult == null ? "no answer"
                    : "code " + lastResult.resultCode + " " + lastResult.resultMsg));
        }

        private static void idle() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        /** Draws the activity's window, with the dialog on top of it if one shows. */
        private void save(Activity activity, String name) throws Exception {
            View root = activity.getWindow().getDecorView();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                root = dialog.getWindow().getDecorView();
            }
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            if (root != activity.getWindow().getDecorView()) {
                root.draw(new Canvas(bitmap));
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, (++screens) + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] screen saved: " + file.getPath());
        }
    }
}
