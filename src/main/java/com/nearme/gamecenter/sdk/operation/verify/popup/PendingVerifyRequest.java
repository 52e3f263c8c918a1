/*
 * Holds the three arguments of a deferred real-name pop-up call. The typing choice on the
 * type-select screen passes them unchanged to getRealNamePopupDto.
 */
package com.nearme.gamecenter.sdk.operation.verify.popup;

import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;

/**
 * A verification that waits while the visitor chooses how to verify.
 */
public class PendingVerifyRequest {
    private final VerifyHandler handler;
    private final int type;
    /**
     * Passed back as the force argument of that call.
     */
    private final boolean force;

    public PendingVerifyRequest(VerifyHandler handler, int type, boolean force) {
        this.handler = handler;
        this.type = type;
        this.force = force;
    }

    public VerifyHandler getHandler() {
        return handler;
    }

    public int getType() {
        return type;
    }

    public boolean isForce() {
        return force;
    }
}
