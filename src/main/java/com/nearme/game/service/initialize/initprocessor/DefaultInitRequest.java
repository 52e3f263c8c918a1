package com.nearme.game.service.initialize.initprocessor;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.service.processor.InitProcessor;

/**
 * One task of init. It runs once the device ids are read, and may refuse init through
 * InitProcessor.c.
 */
public abstract class DefaultInitRequest {

    public abstract void afterOpenIdInit(Context plugin, Context proxy, ApiRequest request, InitProcessor initProcessor);

    public abstract String tag();
}
