package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;

/**
 * The device maker's own account app, where the device has one.
 */
public interface OnePlusAccountInterface {

    boolean onePlusAccountAppInstalled(Context context);

    boolean isOnePlusAccountAppEnable(Context context);

    String getOnePlusVersion(Context context);

    boolean hasOneplusLoginActivity(Context context);
}
