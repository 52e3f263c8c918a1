// Stand-in for the game's OPPO platform module (demo.JSBridge loads it by name): as the game-side SDK would, it
// hands init and login to the game center's plug-in as ApiRequests over a Messenger and answers the script with
// what comes back; ads go to OppoAds; -1 asks the plug-in's exit guide (exit request) and ends the game when the
// player exits (result 1001, or 2001 pushed by the plug-in); 101 opens the game center.
package com.hzklt.module.platform.oppo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.hzklt.layagame.modulebase.PlatformBase;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.service.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OppoSDK extends PlatformBase {

    static final String TAG = "OppoSDK";
    static final String PLUGIN_SERVICE = "com.nearme.game.sdk.PluginHostService";
    static final int REQUEST_INIT = 7001;
    static final int REQUEST_LOGIN = 7003;
    static final int REQUEST_EXIT = 7004;
    static final int RESULT_SUCCESS = 1001;
    /** resultCode the plug-in pushes when it ends the game itself. */
    static final int RESULT_EXIT_GAME = 2001;
    /** resultCode answered when the plug-in cannot be reached. */
    static final int RESULT_NO_SERVICE = -1;
    static final int JS_INIT = 10008;
    static final int JS_LOGIN = 10007;

    /** Ends the game's process once the player exits; a test replaces it to watch the exit. */
    public static Runnable exitAction = new Runnable() {
        @Override
        public void run() {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    };

    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return onReply(msg);
        }
    }));
    /** Requests made before the plug-in service is connected. */
    private final List<ApiRequest> pending = new ArrayList<>();
    private Messenger service;
    private boolean bound;
    private long seq;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "plug-in connected: " + name);
            service = new Messenger(binder);
            List<ApiRequest> waiting = new ArrayList<>(pending);
            pending.clear();
            for (ApiRequest request : waiting) {
                send(request);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // BIND_AUTO_CREATE connects again; requests wait until then.
            Log.d(TAG, "plug-in disconnected: " + name);
            service = null;
        }
    };

    @Override
    public void readMethod(int code, String id) {
        Log.d(TAG, "readMethod " + code + " " + id);
        switch (code) {
            case 2:
                request(REQUEST_INIT, settings());
                break;
            case 3:
                request(REQUEST_LOGIN, null);
                break;
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case -7:
            case 8:
            case 9:
                OppoAds.request(code, id);
                break;
            case -1:
                request(REQUEST_EXIT, null);
                break;
            case -2:
            case -3:
                // Nothing of the platform's pauses or resumes with the game.
                break;
            case 101:
                jumpGameCenter();
                break;
            default:
                Log.w(TAG, "unknown code " + code);
        }
    }

    /** The game's settings for init, serialized; null if they cannot be written. */
    private byte[] settings() {
        GameCenterSettings settings = new GameCenterSettings();
        settings.app_key = activity.getString(R.string.demo_app_key);
        settings.app_secret = activity.getString(R.string.demo_app_secret);
        settings.pkgName = activity.getPackageName();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(settings.pkgName, 0);
            settings.versionCode = info.versionCode;
            settings.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        settings.isOrientationPort =
                activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        } catch (IOException e) {
            Log.w(TAG, "settings not written", e);
            return null;
        }
        return bytes.toByteArray();
    }

    /** Sends a request to the plug-in, binding it first; it waits in pending until the service connects. */
    private void request(int requestCode, byte[] params) {
        ApiRequest request = new ApiRequest();
        request.requestCode = requestCode;
        request.seq = ++seq;
        request.params = params;
        if (service != null) {
            send(request);
            return;
        }
        pending.add(request);
        if (!bound) {
            Context app = activity.getApplicationContext();
            bound = app.bindService(new Intent().setClassName(app, PLUGIN_SERVICE), connection,
                    Context.BIND_AUTO_CREATE);
            if (!bound) {
                for (ApiRequest waiting : pending) {
                    answer(waiting.requestCode, RESULT_NO_SERVICE, "plug-in service not found");
                }
                pending.clear();
            }
        }
    }

    private void send(ApiRequest request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("requst", request);
        Message msg = Message.obtain();
        msg.obj = bundle;
        msg.replyTo = replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            answer(request.requestCode, RESULT_NO_SERVICE, String.valueOf(e));
        }
    }

    private boolean onReply(Message msg) {
        if (!(msg.obj instanceof Bundle)) {
            return false;
        }
        Bundle bundle = (Bundle) msg.obj;
        bundle.setClassLoader(ApiResult.class.getClassLoader());
        Object result = bundle.getSerializable("result");
        if (!(result instanceof ApiResult)) {
            return false;
        }
        ApiResult apiResult = (ApiResult) result;
        if ((apiResult.requestCode == REQUEST_EXIT && apiResult.resultCode == RESULT_SUCCESS)
                || apiResult.resultCode == RESULT_EXIT_GAME) {
            activity.finish();
            exitAction.run();
            return true;
        }
        answer(apiResult.requestCode, apiResult.resultCode, apiResult.resultMsg);
        return true;
    }

    /** Answers the script: mess is 0 on success and the plug-in's resultCode otherwise. */
    private void answer(int requestCode, int resultCode, String resultMsg) {
        int type;
        if (requestCode == REQUEST_INIT) {
            type = JS_INIT;
        } else if (requestCode == REQUEST_LOGIN) {
            type = JS_LOGIN;
        } else {
            Log.w(TAG, "result of unknown request " + requestCode);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("resultCode", resultCode);
            data.put("resultMsg", resultMsg == null ? "" : resultMsg);
        } catch (JSONException e) {
            Log.w(TAG, "result not written", e);
        }
        jsCall.CallBackToJS(type, resultCode == RESULT_SUCCESS ? 0 : resultCode, data);
    }

    private void jumpGameCenter() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://gc/home")));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no game center", e);
        }
    }
}
