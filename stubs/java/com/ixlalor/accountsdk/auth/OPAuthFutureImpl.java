// Stand-in for the OnePlus account SDK's pending answer: set once, by a result or an exception.
package com.ixlalor.accountsdk.auth;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.util.concurrent.CountDownLatch;

public class OPAuthFutureImpl<V> implements OPAuthFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile V result;
    private volatile Exception exception;

    public void set(V value) {
        if (done.getCount() > 0) {
            result = value;
            done.countDown();
        }
    }

    public void setException(Exception e) {
        if (done.getCount() > 0) {
            exception = e;
            done.countDown();
        }
    }

    @Override
    public V getResult() throws OperationCanceledException, AuthenticatorException, InterruptedException {
        done.await();
        if (exception instanceof OperationCanceledException) {
            throw (OperationCanceledException) exception;
        }
        if (exception != null) {
            throw new AuthenticatorException(exception.getMessage(), exception);
        }
        return result;
    }
}
