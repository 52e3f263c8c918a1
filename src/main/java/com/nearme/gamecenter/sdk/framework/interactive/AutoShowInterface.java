package com.nearme.gamecenter.sdk.framework.interactive;

import android.app.Activity;

/**
 * The queue of operation pages that show one after another by themselves: a page that closes asks
 * for the next.
 */
public interface AutoShowInterface {

    void showNextOperation(Activity activity);
}
