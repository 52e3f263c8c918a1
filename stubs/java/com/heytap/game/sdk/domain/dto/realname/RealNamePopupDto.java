// Stand-in for the game center server's DTO: the real-name pop-up settings (auto, advise, CP, visitor mode).
package com.heytap.game.sdk.domain.dto.realname;

public class RealNamePopupDto {
    private String code;
    private RealNamePopup autoPopup;
    private RealNamePopup advisePopup;
    private RealNamePopup cpPopup;
    private VisitorModeMsg visitorModeMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public RealNamePopup getAutoPopup() {
        return autoPopup;
    }

    public void setAutoPopup(RealNamePopup autoPopup) {
        this.autoPopup = autoPopup;
    }

    public RealNamePopup getAdvisePopup() {
        return advisePopup;
    }

    public void setAdvisePopup(RealNamePopup advisePopup) {
        this.advisePopup = advisePopup;
    }

    public RealNamePopup getCpPopup() {
        return cpPopup;
    }

    public void setCpPopup(RealNamePopup cpPopup) {
        this.cpPopup = cpPopup;
    }

    public VisitorModeMsg getVisitorModeMsg() {
        return visitorModeMsg;
    }

    public void setVisitorModeMsg(VisitorModeMsg visitorModeMsg) {
        this.visitorModeMsg = visitorModeMsg;
    }
}
