/*
 * Numbers the states of a pending order and converts between a code and its constant.
 * @SerializedName makes Gson read and write each constant as its code string, so Paid appears as
 * "2".
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

/**
 * 待处理订单的状态
 */

public enum PendingOrderState {
    @SerializedName("-1")
    Unknown(-1), //未知

    @SerializedName("0")
    Unpaid(0), //未支付

    @SerializedName("1")
    Paying(1), //支付中

    @SerializedName("2")
    Paid(2), //已支付

    @SerializedName("3")
    Modify(3), //修改

    @SerializedName("4")
    Finish(4); //已结束

    int state;

    PendingOrderState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Codes 0 to 4 map to their constants; every other code, -1 included, falls through to
     * Unknown, so 7 gives Unknown.
     */
    public static PendingOrderState getPendingOrderState(int state) {
        switch (state) {
            case 0:
                return PendingOrderState.Unpaid;
            case 1:
                return PendingOrderState.Paying;
            case 2:
                return PendingOrderState.Paid;
            case 3:
                return PendingOrderState.Modify;
            case 4:
                return PendingOrderState.Finish;
            default:
                return PendingOrderState.Unknown;
        }
    }
}
