/*
 * Decides at auto-show time whether the anti-indulgence flow should run, and starts it through the
 * operation service when it should. show() returns false to skip this step in several cases. It
 * returns true either when the static real-name flag is already set or after starting the flow; in
 * the started case, completion is reported later through the inherited callback.
 */
package com.nearme.gamecenter.sdk.operation.autoshow;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.OperationInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.AIndManager;

import javax.annotation.Nonnull;

public class AntiIndulgenceCheckShower extends AutoShowBase {

    private static final String TAG = "AIndCheckShower";

    public AntiIndulgenceCheckShower(@Nonnull final Context context,
                              @Nonnull final AutoShowRequest request) {
        super(context, request);
        // Enabled at construction, so whether anything runs is decided entirely inside show().
        setEnabled(true);
    }

    @Override
    public boolean show() {
        if (request == null) {
            return false;
        }

        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return false;
        }
        int verifyAge = accountInterface.getAge();
        Logger.debug(TAG, new Object[]{"verifideAge:" + verifyAge});
        if(!AgeUtil.isIndulgence(verifyAge)){
            Logger.debug(TAG, new Object[]{"isIndulgence:" + AgeUtil.isIndulgence(verifyAge)});
            return false;
        }
        Logger.debug(TAG, new Object[]{"sBanAlertPlay:" + AIndManager.realNameChecked});
        // With the static real-name flag set, show() reports true without starting the flow and
        // without calling callback.
        if (AIndManager.realNameChecked) {
            return true;
        }

        // The play-time status is checked only once a rule has been loaded; a status of -1 skips
        // the flow.
        if (AIndManager.sHadRule && -1 == AIndManager.checkPlayTimeStatus(context, true)) {
            return false;
        }

        OperationInterface operationInterface = ServiceLocator.getService(OperationInterface.class);
        if (operationInterface == null) {
            return false;
        }
        operationInterface.antiIndulgenceStart(context, accountInterface.getGameToken(),
                verifyAge, null, new ResultCallback<String, String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Any other success result leaves the callback pending; only "aind_finish"
                        // ends this step.
                        if ("aind_finish".equals(result)) {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        Logger.debug(TAG, new Object[]{"onSuccess:" + result});
                        // A failure always calls onFinish, so the caller is never left waiting on
                        // this step.
                        callback.onFinish();
                    }
                });
        return true;
    }

}
