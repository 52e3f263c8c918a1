// Stand-in for the game-side SDK's pay request (amount in fen); it crosses from the game as serialized bytes.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String order;
    private int amount;
    private String productName;
    private String productDesc;
    private String attach;
    private String currency;
    private int type;
    private String mWithholdProcudtId;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmWithholdProcudtId() {
        return mWithholdProcudtId;
    }

    public void setmWithholdProcudtId(String mWithholdProcudtId) {
        this.mWithholdProcudtId = mWithholdProcudtId;
    }
}
