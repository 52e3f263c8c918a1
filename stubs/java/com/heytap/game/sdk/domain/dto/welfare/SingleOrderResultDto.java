// Stand-in for the game center server's DTO: the detail of one order.
package com.heytap.game.sdk.domain.dto.welfare;

public class SingleOrderResultDto {
    private String orderId;
    private String itemName;
    private double itemPrice;
    private String orderMsg;
    private int orderStatus;
    private int tradeStatus;
    private String paymentWay;
    private boolean refundAble;
    private boolean canUrge;
    private boolean urgeStatus;
    private String urgeContent;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public boolean isRefundAble() {
        return refundAble;
    }

    public void setRefundAble(boolean refundAble) {
        this.refundAble = refundAble;
    }

    public boolean isCanUrge() {
        return canUrge;
    }

    public void setCanUrge(boolean canUrge) {
        this.canUrge = canUrge;
    }

    public boolean isUrgeStatus() {
        return urgeStatus;
    }

    public void setUrgeStatus(boolean urgeStatus) {
        this.urgeStatus = urgeStatus;
    }

    public String getUrgeContent() {
        return urgeContent;
    }

    public void setUrgeContent(String urgeContent) {
        this.urgeContent = urgeContent;
    }
}
