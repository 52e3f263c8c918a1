// Stand-in for the game-side SDK's Handler on the main looper.
package com.nearme.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
