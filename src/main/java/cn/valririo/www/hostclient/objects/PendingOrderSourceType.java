package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

/**
 * 待处理订单来源
 */

public enum PendingOrderSourceType {
    /**
     * Gson reads and writes each constant by these strings, so each string must stay equal to the
     * number passed to the constructor.
     */
    @SerializedName("0")
    Normal(0), //普通订单

    @SerializedName("1")
    SelfServiceOrder(1), //自助订单

    @SerializedName("2")
    Appointment(2), //预约订单

    @SerializedName("3")
    SelfServicePrePayOrder(3), //自助预付订单

    @SerializedName("4")
    WebOrder(4); //互联网订单

    int type;

    PendingOrderSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Maps each code back to the constant whose getType() it is; 0 and any unknown code return
     * Normal.
     */
    public static PendingOrderSourceType getPendingOrderSourceType(int type) {
        switch (type) {
            case 1:
                return PendingOrderSourceType.SelfServiceOrder;

            case 2:
                return PendingOrderSourceType.Appointment;

            case 3:
                return PendingOrderSourceType.SelfServicePrePayOrder;

            case 4:
                return PendingOrderSourceType.WebOrder;

            default:
                return PendingOrderSourceType.Normal;
        }
    }
}
