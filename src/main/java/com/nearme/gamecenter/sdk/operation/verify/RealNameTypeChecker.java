package com.nearme.gamecenter.sdk.operation.verify;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;

/**
 * Tells whether the logged-in account is a visitor that still has to verify (age 0), who gets the
 * choice of the verification type first.
 */
public class RealNameTypeChecker {

    public interface Callback {
        void onChecked(boolean isVisitor);
    }

    public void check(Context context, Callback callback) {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        callback.onChecked(accountInterface != null && AgeUtil.needRealNameVerify(accountInterface.getAge()));
    }
}
