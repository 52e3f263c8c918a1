package com.nearme.gamecenter.sdk.operation.verify.popup;

import android.os.Messenger;

import com.heytap.game.sdk.domain.dto.realname.RealNamePopup;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;

/**
 * One real-name pop-up to show: the server's settings for it, its type, whether it shows at once,
 * and the handler that hears the result.
 */
public class PopupRequest {
    private final RealNamePopup popup;
    private final VerifyHandler handler;
    private final int type;
    private final boolean showTime;

    public PopupRequest(RealNamePopup popup, VerifyHandler handler, int type, boolean showTime) {
        this.popup = popup;
        this.handler = handler;
        this.type = type;
        this.showTime = showTime;
    }

    public RealNamePopup getPopup() {
        return popup;
    }

    public VerifyHandler getHandler() {
        return handler;
    }

    /** The messenger to the handler, or null without one. */
    public Messenger getMessenger() {
        return handler == null ? null : new Messenger(handler);
    }

    public int getType() {
        return type;
    }

    public boolean isShowTime() {
        return showTime;
    }
}
