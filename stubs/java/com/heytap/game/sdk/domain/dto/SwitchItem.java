// Stand-in for the game center server's DTO: one feature switch of the SDK switch settings.
package com.heytap.game.sdk.domain.dto;

public class SwitchItem {
    private boolean allowAccess;

    public boolean getAllowAccess() {
        return allowAccess;
    }

    public void setAllowAccess(boolean allowAccess) {
        this.allowAccess = allowAccess;
    }
}
