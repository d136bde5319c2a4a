/*
 * Request body carrying two pending orders, a source and a destination, each with its full item
 * list, plus the row version of each side's table status. The order versions travel inside the
 * PendingOrder objects as RowVersion. The table status versions are sent as separate longs because
 * no TableStatus object is included.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.util.List;

/**
 * 转菜: move items from one table's order to another's (2008)
 */
public class ZhuanCaiRequest {
    private PendingOrder FromOrder;
    /**
     * Each side sends its whole item list rather than only the moved items, and nothing here
     * checks that the two lists agree.
     */
    private List<PendingOrderItem> FromOrderItems;
    private PendingOrder ToOrder;
    private List<PendingOrderItem> ToOrderItems;
    /**
     * Both versions default to 0 if not set, and this class does not reject 0.
     */
    private long FromTableStatusRowVersion;
    private long ToTableStatusRowVersion;

    public PendingOrder getFromOrder() {
        return FromOrder;
    }

    public void setFromOrder(PendingOrder fromOrder) {
        FromOrder = fromOrder;
    }

    public List<PendingOrderItem> getFromOrderItems() {
        return FromOrderItems;
    }

    public void setFromOrderItems(List<PendingOrderItem> fromOrderItems) {
        FromOrderItems = fromOrderItems;
    }

    public PendingOrder getToOrder() {
        return ToOrder;
    }

    public void setToOrder(PendingOrder toOrder) {
        ToOrder = toOrder;
    }

    public List<PendingOrderItem> getToOrderItems() {
        return ToOrderItems;
    }

    public void setToOrderItems(List<PendingOrderItem> toOrderItems) {
        ToOrderItems = toOrderItems;
    }

    public long getFromTableStatusRowVersion() {
        return FromTableStatusRowVersion;
    }

    public void setFromTableStatusRowVersion(long fromTableStatusRowVersion) {
        FromTableStatusRowVersion = fromTableStatusRowVersion;
    }

    public long getToTableStatusRowVersion() {
        return ToTableStatusRowVersion;
    }

    public void setToTableStatusRowVersion(long toTableStatusRowVersion) {
        ToTableStatusRowVersion = toTableStatusRowVersion;
    }
}
