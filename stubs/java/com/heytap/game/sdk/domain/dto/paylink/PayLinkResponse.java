// Stand-in for the game center server's DTO: the ads that go with the cashier (before and after pay).
package com.heytap.game.sdk.domain.dto.paylink;

public class PayLinkResponse {
    private String prePayAdId;
    private String afterPayAdId;

    public String getPrePayAdId() {
        return prePayAdId;
    }

    public void setPrePayAdId(String prePayAdId) {
        this.prePayAdId = prePayAdId;
    }

    public String getAfterPayAdId() {
        return afterPayAdId;
    }

    public void setAfterPayAdId(String afterPayAdId) {
        this.afterPayAdId = afterPayAdId;
    }
}
