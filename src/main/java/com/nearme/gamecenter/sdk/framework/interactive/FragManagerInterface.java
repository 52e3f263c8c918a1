package com.nearme.gamecenter.sdk.framework.interactive;

import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Opens the SDK's fragments: by key in a screen of their own, or in a FragmentManager the caller
 * passes in.
 */
public interface FragManagerInterface {

    /**
     * Opens the fragment of this key in a screen of its own.
     */
    void newFragment(int fragmentKey);

    void newFragment(int fragmentKey, Bundle data);

    void addFragment(FragmentManager fm, int fragmentKey, boolean shouldAddToBackStack);

    void addFragment(FragmentManager fm, int fragmentKey, boolean shouldAddToBackStack, Bundle data);

    void addFragment(FragmentManager fm, Class aClass, boolean shouldAddToBackStack);

    /**
     * Adds the fragment of this class, reusing the one already there, with data as its arguments
     * when not null.
     */
    void addFragment(FragmentManager fm, Class aClass, boolean shouldAddToBackStack, Bundle data);

    void addFragment(FragmentManager fm, Class aClass, int resId, boolean shouldAddToBackStack, Bundle data);

    /**
     * Adds a new instance of aClass, with data as its arguments when not null.
     */
    void addFragmentNewInstance(FragmentManager fm, Class aClass, boolean shouldAddToBackStack, Bundle data);
}
