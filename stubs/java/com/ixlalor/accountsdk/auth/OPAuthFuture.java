// Stand-in for the OnePlus account SDK's pending answer. getResult blocks until the answer is in,
// so it is not called on the main thread while the authorization screen is open.
package com.ixlalor.accountsdk.auth;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

public interface OPAuthFuture<V> {

    /**
     * The answer; OperationCanceledException when the user cancelled, AuthenticatorException when
     * it failed.
     */
    V getResult() throws OperationCanceledException, AuthenticatorException, InterruptedException;
}
