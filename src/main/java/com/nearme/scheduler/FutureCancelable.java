/*
 * Wraps a Future as a Cancelable whose disposed state is the future's cancelled state.
 */
package com.nearme.scheduler;

import java.util.concurrent.Future;

public class FutureCancelable implements Cancelable {

    private Future future;

    public FutureCancelable(Future future) {
        this.future = future;
    }

    @Override
    public void dispose() {
        if (!isDisposed()) {
            // Cancels with interruption; a future that already completed cannot be cancelled and
            // so never reports disposed.
            future.cancel(true);
        }
    }

    @Override
    public boolean isDisposed() {
        return future.isCancelled();
    }
}
