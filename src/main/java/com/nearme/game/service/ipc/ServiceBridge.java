/*
 * Process-wide bridge that binds to the game assistant's IPC service and forwards SDK events and
 * typed byte payloads to it. bindService builds the intent and hands bindConnection to the system.
 * bindConnection delegates to gameServiceConnection, which wraps the binder, links a death
 * recipient and registers a game callback, and then notifies the optional IConnect listener. Each
 * forwarding method checks isConnected first, so calls made before connecting, or after unbind,
 * disconnect or binder death, are logged and dropped. connectStatus is -1 until the first
 * connection, 2 once connected and 1 after any teardown.
 */
package com.nearme.game.service.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gameservice.IGameCallback;
import com.heytap.cdo.component.annotation.RouterProvider;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.basic.VersionUtil;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.IServiceBridge;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import javax.annotation.Nullable;

public class ServiceBridge implements IServiceBridge {
    private static final String TAG = "ServiceBridge";
    private static ServiceBridge instance;

    private IGameCallback gameCallback;
    private GameInterfaceAdapter gameInterface;
    private Context context;
    private int sdkServiceAlive = 0;
    /**
     * Starts at -1 (never connected), becomes 2 in onServiceConnected and 1 after binder death,
     * disconnect or unbindService, and is exposed through connectStautus.
     */
    private int connectStatus = -1;
    /**
     * Linked to the service binder in onServiceConnected, so a remote process death clears the
     * cached interface even before a disconnect callback arrives.
     */
    private final IBinder.DeathRecipient deathRecipient = () -> onBinderDeath();

    /**
     * Resets the same fields as the disconnect path, but it does not call the IConnect listener.
     */
    private void onBinderDeath() {
        Logger.debug(TAG, "bind service death" + this.gameInterface);

        this.gameInterface = null;
        this.gameCallback = null;
        this.context = null;
        this.connectStatus = 1;
    }

    private final ServiceConnection gameServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectStatus = 2;
            ServiceBridge.this.gameInterface = GameInterfaceAdapter.Stub.asInterface(service);

            Logger.debug(TAG, "bind service connect" + ServiceBridge.this.gameInterface);
            // Any teardown clears the context stored by bindService, so a reconnect can arrive
            // without one. In that case the plugin context is used, and the package name below is
            // read from it.
            if (ServiceBridge.this.context == null) {

                ServiceBridge.this.context = SdkUtil2.getApiPluginContext();
            }

            try {
                // If linking throws, the catch skips creating and registering the callback, but
                // gameInterface stays set, so forwarding calls still go through.
                service.linkToDeath(deathRecipient, 0);

                ServiceBridge.this.gameCallback = new AssistantGameCallback(context);
                String pkgName = ServiceBridge.this.context.getApplicationContext().getPackageName();
                Logger.info(TAG, new Object[]{"registerGameCallback:pkgName:" + pkgName});
                ServiceBridge.this.gameInterface.registerGameCallback(pkgName, ServiceBridge.this.gameCallback);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            connectStatus =1;
            Logger.debug(TAG, "bind service disconnect, isSdkServiceAlive=" + sdkServiceAlive);

            try {
                // Unlinks only when an interface is cached; the finally block clears the state
                // either way, so no stale binder is kept.
                if (isConnected()) {
                    ServiceBridge.this.gameInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                ServiceBridge.this.gameInterface = null;
                ServiceBridge.this.gameCallback = null;
                ServiceBridge.this.context = null;
            }

        }
    };

    /**
     * Lazily creates the single instance under the class lock, so all callers share one connection
     * state.
     */
    @RouterProvider
    public static synchronized ServiceBridge getInstance() {
        if (null == instance)
            instance = new ServiceBridge();
        return instance;
    }

    private IConnect connectListener = null;

    public void bindService(Context context, @Nullable IConnect connectListener) {
        Logger.debug(TAG, "try bind service");
        this.context = context;
        this.connectListener = connectListener;
        // The service is resolved by this action plus a package chosen by
        // VersionUtil.isVersionAtLeast(22).
        Intent intent = new Intent("gameunion.intent.action.GameIPCService");
        if (VersionUtil.isVersionAtLeast(22)) {
            intent.setPackage("com.oplus.games");
        } else {
            intent.setPackage("com.coloros.gamespaceui");
        }

        try {
            // BIND_AUTO_CREATE starts the service if it is not running. A thrown bind failure is
            // only printed, and the listener is not notified.
            context.bindService(intent, bindConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindService(Context context) {
        sdkServiceAlive = 0;
        Logger.debug(TAG, "unbindService" + this.gameInterface);

        try {
            if (isConnected()) {
                // Unregisters using SdkConfig's game package name and the cached callback. The
                // unbind below runs even if this step fails.
                this.gameInterface.unregisterGameCallback(SdkConfig.getGamePackageName(), this.gameCallback);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            context.unbindService(this.bindConnection);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // Cleared here because unbinding does not trigger onServiceDisconnected, so the
        // connection's own cleanup would not run.
        this.gameInterface = null;
        this.gameCallback = null;
        this.context = null;
        this.connectStatus = 1;
    }

    public void initSuccess(String cfg) {
        Logger.debug(TAG, "initSuccess" + this.gameInterface);
        if (isConnected()) {
            try {
                gameInterface.initSuccess(cfg);
            } catch (Throwable t) {
                Logger.error(TAG, t);
            }

        }
    }

    public void loginSuccess(String cfg) {
        Logger.debug(TAG, "loginSuccess" + this.gameInterface);
        if (isConnected()) {
            try {
                this.gameInterface.loginSuccess(cfg);
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }


    public void invoke(int type, @Nullable byte[] data) {
        Logger.debug(TAG, "invoke:type=" + type);
        if (isConnected()) {
            try {
                this.gameInterface.invoke(type, data);
            } catch (Throwable t) {
                LogUtil.logException(t);
            }
        } else {
            Logger.error(TAG, "mGameInterface == null");
        }
    }

    /**
     * Returns the service's reply. When not connected, or when the remote call throws, it returns
     * an empty array rather than null.
     */
    public byte[] invokeWithResult(int type, byte[] data) {
        if (isConnected()) {
            try {
                return this.gameInterface.invokeWithResult(type, data);
            } catch (Throwable t) {
                LogUtil.logException(t);
            }
        } else {
            Logger.error(TAG, "mGameInterface == null");
        }
        return new byte[0];
    }

    /**
     * Connection is judged only by whether the cached interface is non-null, and every check on a
     * null interface logs an error.
     */
    private boolean isConnected() {
        Boolean logConnected = this.gameInterface != null;
        if (logConnected == Boolean.FALSE) {
            Logger.error(TAG, "mGameInterface is null");
        }
        return logConnected;
    }

    @Override
    public int connectStautus() {
        return connectStatus;
    }


    /**
     * This is the connection actually passed to bindService and unbindService. It runs the shared
     * connect and disconnect handling first, so the listener sees the updated state.
     */
    private final ServiceConnection bindConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            gameServiceConnection.onServiceConnected(name, service);
            if (connectListener != null) {
                connectListener.onConnected();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            gameServiceConnection.onServiceDisconnected(name);

            if (connectListener != null) {
                connectListener.onDisconnected();
            }
        }
    };

    public void openAssistantHome() {
        Logger.debug(TAG, "openAssistantHome");
        if (isConnected()) {
            try {
                this.gameInterface.openAssistantHome();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
