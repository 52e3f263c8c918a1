/*
 * Runs when the game binds it. It sets itself as the SDK's plug-in context, registers one
 * implementation per SDK interface in the ServiceLocator, and creates the GameProcessMsgHandler
 * that serves the game's messages. Android calls onCreate before onBind, so the lookups made while
 * serving requests, such as PayProcessor's, find these services. onBind wraps that single handler
 * in a Messenger. The real-name manager follows a GameLifecycle, which is unregistered from the
 * application when the service is destroyed.
 */
package com.nearme.game.service.ui.service;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.nearme.game.service.ipc.ServiceBridge;
import com.nearme.game.service.ipc.mainprocess.GameProcessMsgHandler;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.OnePlusAccountHelper;
import com.nearme.game.service.biz.preload.PreloadService;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.interactive.IServiceBridge;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OnePlusAccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PayInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ServiceInterface;
import com.nearme.gamecenter.sdk.framework.interactive.pay.IPay;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.interactive.realname.IRealNameChannelInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.OperationManager;
import com.nearme.gamecenter.sdk.operation.PluginFragManager;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;
import com.nearme.gamecenter.sdk.operation.verify.RealNameChannelManager;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;
import com.nearme.gamecenter.sdk.operation.autoshow.AutoShowRequest;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberActivityApi;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberPrivilegeApi;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberWelfareApi;
import com.nearme.gamecenter.sdk.operation.vip.repository.impl.VIPAmberActivityRepository;
import com.nearme.gamecenter.sdk.operation.vip.repository.impl.VIPAmberPrivilegeRepository;
import com.nearme.gamecenter.sdk.operation.vip.repository.impl.VIPAmberWelRepository;
import com.nearme.gamecenter.sdk.pay.PayManager;
import com.nearme.plugin.framework.service.PluginService;

/**
 * The plug-in's service: the game binds it and talks to the SDK over the Messenger it gives,
 * served by GameProcessMsgHandler. It is the plug-in context of the whole SDK, and registers the
 * SDK's parts in the ServiceLocator.
 */
public class ApiPluginService extends PluginService implements ServiceInterface {
    /**
     * Created in onCreate and used both for binding and for sending invoke results to the game.
     */
    private GameProcessMsgHandler handler;
    /**
     * Set only after the package info has been read, so prepare does that work at most once per
     * service instance.
     */
    private boolean prepared;
    private GameLifecycle gameLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything is registered, so every part created below is created after the
        // plug-in context exists.
        SdkUtil2.setApiPluginContext(this);
        ServiceLocator.register(ServiceInterface.class, this);
        ServiceLocator.register(IServiceBridge.class, ServiceBridge.getInstance());
        ServiceLocator.register(IAIndManagerInterface.class, new AIndManager());
        ServiceLocator.register(RealNameVerifyInterface.class, new RealNameVerifyManager());
        ServiceLocator.register(IRealNameChannelInterface.class, new RealNameChannelManager());
        ServiceLocator.register(OperationInterface.class, new OperationManager());
        ServiceLocator.register(AutoShowInterface.class, new AutoShowRequest());
        ServiceLocator.register(FragManagerInterface.class, new PluginFragManager());
        ServiceLocator.register(PreloadInterface.class, PreloadService.getInstance());
        ServiceLocator.register(OnePlusAccountInterface.class, new OnePlusAccountHelper());
        // The account manager is created, or reused, with this service as its context, which ties
        // it to the plug-in context set above.
        ServiceLocator.register(AccountInterface.class, DefaultAccountManager.getOrCreateInstance(this));
        ServiceLocator.register(AmberPrivilegeApi.class, new VIPAmberPrivilegeRepository());
        ServiceLocator.register(AmberActivityApi.class, new VIPAmberActivityRepository());
        ServiceLocator.register(AmberWelfareApi.class, new VIPAmberWelRepository());
        // One PayManager is registered under both PayInterface and IPay, so both lookups return
        // the same object and share its state.
        PayManager payManager = new PayManager();
        ServiceLocator.register(PayInterface.class, payManager);
        ServiceLocator.register(IPay.class, payManager);
        handler = new GameProcessMsgHandler();
        // the real-name check follows the game's process into the background and back, once
        gameLifecycle = new GameLifecycle((Application) getApplicationContext());
        // The lookup returns the RealNameVerifyManager registered above, so this must stay after
        // that registration.
        ServiceLocator.getService(RealNameVerifyInterface.class).registerCheckLifeCircle(gameLifecycle.getLifecycle());
    }

    @Override
    public void onDestroy() {
        // a rebind creates the service again, with a lifecycle of its own
        ((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(gameLifecycle);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new Messenger, but all of them deliver to the same handler.
        return new Messenger(handler).getBinder();
    }

    /**
     * Reads the game's package once, before the first request is served.
     */
    public void prepare() {
        // If initPackageInfo throws, prepared stays false and the next call reads the package
        // again.
        if (!prepared) {
            SdkUtil2.initPackageInfo(this);
            prepared = true;
        }
    }

    @Override
    public void sendInvokeResultToClient(int code, String msg) {
        // Results reach the game through the same handler that took its requests.
        handler.sendInvokeResultToClient(code, msg);
    }

    @Override
    public void hideBuoy() {
        // Hides the floating buoy through FloatViewHelper.
        FloatViewHelper.hideFloat();
    }
}
