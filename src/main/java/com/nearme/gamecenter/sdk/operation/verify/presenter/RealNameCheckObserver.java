/*
 * Ties real-name checks to the game's lifecycle through the lifecycle annotations. On resume the
 * verify service re-checks the foreground verify pop-up, then the health-play dialog. On pause the
 * anti-indulgence manager checks the foreground state. Each handler looks its service up every
 * time and does nothing when the service is absent. Both pass the API plugin context.
 */
package com.nearme.gamecenter.sdk.operation.verify.presenter;

import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence.IAIndManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleObserver;
import o_androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows the game's lifecycle: back in the foreground the verify pop-up and the play-time check
 * come again; in the background the play time is uploaded.
 */
public class RealNameCheckObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        RealNameVerifyInterface verify = ServiceLocator.getService(RealNameVerifyInterface.class);
        if (verify != null) {
            verify.checkForegroundVerifyDialog(SdkUtil2.getApiPluginContext());
            verify.checkHealthPlayDialog(SdkUtil2.getApiPluginContext());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        IAIndManagerInterface aInd = ServiceLocator.getService(IAIndManagerInterface.class);
        if (aInd != null) {
            aInd.checkForeground(SdkUtil2.getApiPluginContext());
        }
    }
}
