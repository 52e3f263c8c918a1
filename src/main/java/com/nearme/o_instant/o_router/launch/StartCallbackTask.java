/*
 * Runs on ActivityLauncher.handler after a successful launch and passes the launching task's
 * callback to an ActivityLauncher helper.
 */
package com.nearme.o_instant.o_router.launch;

final class StartCallbackTask implements Runnable {
    private StartActivityTask task;

    StartCallbackTask(StartActivityTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ActivityLauncher.access$8800(this.task.callback);
    }
}
