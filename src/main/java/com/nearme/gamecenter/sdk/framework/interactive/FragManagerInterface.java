package com.nearme.gamecenter.sdk.framework.interactive;

import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Opens the SDK's fragments in a FragmentManager the caller passes in.
 */
public interface FragManagerInterface {

    /**
     * Adds a new instance of aClass, with data as its arguments when not null.
     */
    void addFragmentNewInstance(FragmentManager fm, Class aClass, boolean shouldAddToBackStack, Bundle data);
}
