// Stand-in for the game assistant app's service, which the SDK binds with the action
// "gameunion.intent.action.GameIPCService". The app is not rebuilt: it keeps what it is told
// (callbacks per game, init and login reports, commands) for a run or test to read.
package gameassistant;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gameservice.IGameCallback;
import com.nearme.game.service.ipc.GameInterfaceAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAssistantService extends Service {
    public final Map<String, IGameCallback> callbacks = new ConcurrentHashMap<>();
    public final List<String> told = new CopyOnWriteArrayList<>();

    private final GameInterfaceAdapter.Stub binder = new GameInterfaceAdapter.Stub() {
        @Override
        public void registerGameCallback(String pkgName, IGameCallback callback) {
            callbacks.put(pkgName, callback);
        }

        @Override
        public void unregisterGameCallback(String pkgName, IGameCallback callback) {
            callbacks.remove(pkgName);
        }

        @Override
        public void initSuccess(String cfg) {
            told.add("initSuccess:" + cfg);
        }

        @Override
        public void loginSuccess(String cfg) {
            told.add("loginSuccess:" + cfg);
        }

        @Override
        public void invoke(int type, byte[] data) {
            told.add("invoke:" + type + ":" + new String(data == null ? new byte[0] : data));
        }

        @Override
        public byte[] invokeWithResult(int type, byte[] data) {
            told.add("invokeWithResult:" + type);
            return data;
        }

        @Override
        public void openAssistantHome() {
            told.add("openAssistantHome");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
