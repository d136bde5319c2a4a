/*
 * Numbers the states a table can be in. getTableInStatus maps codes to constants, and
 * @SerializedName maps them to Gson strings.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

/**
 * 桌台的状态
 */

public enum TableInStatus {
    @SerializedName("-1")
    Unchanged(-1), //未改变

    @SerializedName("999")
    AllStatus(999),

    @SerializedName("0")
    Normal(0), //空闲

    @SerializedName("1")
    BookedUp(1), //预定

    @SerializedName("2")
    Ordered(2), //已点餐

    @SerializedName("3")
    Paid(3), //已结账

    LocalPaid(33), //本地结账

    @SerializedName("4")
    PartialPaid(4), //部分结账

    @SerializedName("5")
    ToBeCleared(5),

    @SerializedName("1000")
    SelfOrder(1000),

    @SerializedName("10000")
    UrgentProduction(10000);

    int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Maps each listed code to its constant; 0 and any unlisted code give Normal. This includes
     * -1, so this method never returns Unchanged; for example, 33 gives LocalPaid and 7 gives
     * Normal.
     */
    public static TableInStatus getTableInStatus(int status) {
        switch (status) {
            case 1:
                return BookedUp;
            case 2:
                return Ordered;
            case 3:
                return Paid;
            case 33:
                return LocalPaid;
            case 4:
                return PartialPaid;
            case 5:
                return ToBeCleared;
            case 999:
                return AllStatus;
            case 1000:
                return SelfOrder;
            case 10000:
                return UrgentProduction;
            case 0:
            default:
                return Normal;
        }
    }
}
