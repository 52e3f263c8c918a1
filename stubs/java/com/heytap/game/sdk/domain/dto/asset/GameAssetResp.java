// Stand-in for the game center server's DTO: the assets of an account that can be transferred.
package com.heytap.game.sdk.domain.dto.asset;

public class GameAssetResp {
    private Integer vouchCount;
    private String voucherDoc;
    private Integer kebi;
    private Integer giftRedeemCount;
    private Integer vipEnerge;
    private VipInfo vipInfo;
    private String assetMoveAuthClauseUrl;
    private String nonce;

    public Integer getVouchCount() {
        return vouchCount;
    }

    public void setVouchCount(Integer vouchCount) {
        this.vouchCount = vouchCount;
    }

    public String getVoucherDoc() {
        return voucherDoc;
    }

    public void setVoucherDoc(String voucherDoc) {
        this.voucherDoc = voucherDoc;
    }

    public Integer getKebi() {
        return kebi;
    }

    public void setKebi(Integer kebi) {
        this.kebi = kebi;
    }

    public Integer getGiftRedeemCount() {
        return giftRedeemCount;
    }

    public void setGiftRedeemCount(Integer giftRedeemCount) {
        this.giftRedeemCount = giftRedeemCount;
    }

    public Integer getVipEnerge() {
        return vipEnerge;
    }

    public void setVipEnerge(Integer vipEnerge) {
        this.vipEnerge = vipEnerge;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getAssetMoveAuthClauseUrl() {
        return assetMoveAuthClauseUrl;
    }

    public void setAssetMoveAuthClauseUrl(String assetMoveAuthClauseUrl) {
        this.assetMoveAuthClauseUrl = assetMoveAuthClauseUrl;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
