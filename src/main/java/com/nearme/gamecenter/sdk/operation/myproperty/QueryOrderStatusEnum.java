package com.nearme.gamecenter.sdk.operation.myproperty;

import com.nearme.gamecenter.sdk.operation.R;

/**
 * The status of an order as the pages show it. A refund under way or done (the trade status)
 * decides first; else the order status: 0 paid and being delivered, 1 delivered, 2 delayed, any
 * other failed.
 */
public enum QueryOrderStatusEnum {
    SUCCESS(R.string.gcsdk_order_status_success),
    SUCCESSINIT(R.string.gcsdk_order_status_success_init),
    DELAY(R.string.gcsdk_order_status_delay),
    FAIL(R.string.gcsdk_order_status_fail),
    REFUNDAUDIT(R.string.gcsdk_order_status_refund_audit),
    REFUNDSUCCESS(R.string.gcsdk_order_status_refund_success),
    REFUNDFAIL(R.string.gcsdk_order_status_refund_fail);

    public final int textRes;

    QueryOrderStatusEnum(int textRes) {
        this.textRes = textRes;
    }

    public static QueryOrderStatusEnum getStatus(int orderStatus, int tradeStatus) {
        switch (tradeStatus) {
            case 1:
                return REFUNDAUDIT;
            case 2:
                return REFUNDSUCCESS;
            case 3:
                return REFUNDFAIL;
            default:
                break;
        }
        switch (orderStatus) {
            case 0:
                return SUCCESSINIT;
            case 1:
                return SUCCESS;
            case 2:
                return DELAY;
            default:
                return FAIL;
        }
    }
}
