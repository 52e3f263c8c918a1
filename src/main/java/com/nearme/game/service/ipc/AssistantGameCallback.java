package com.nearme.game.service.ipc;

import android.content.Context;

import com.gameservice.IGameCallback;

/**
 * The SDK's callback that the game assistant holds for this game.
 */
public class AssistantGameCallback extends IGameCallback.Stub {
    private final Context context;

    public AssistantGameCallback(Context context) {
        this.context = context;
    }
}
