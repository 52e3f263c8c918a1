package com.nearme.gamecenter.sdk.operation.home.popup;

/**
 * The popupType of the server's VIP welfare pop-ups (VipUserWelfarePopupDto).
 */
public class WelfarePopupType {
    public static final int TPYE_UP_LV = 2;
    public static final int TPYE_BIRTHDAY = 1;
}
