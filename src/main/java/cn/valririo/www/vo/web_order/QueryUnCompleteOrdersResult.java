/*
 * Holds a list of orders returned together with a nextQueryStartTime string.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class QueryUnCompleteOrdersResult implements Serializable {
    /**
     * Kept as text, so no date format is parsed or checked here.
     */
    private String nextQueryStartTime;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<ProductOrderAndItems> orders;

    public String getNextQueryStartTime() {
        return nextQueryStartTime;
    }

    public void setNextQueryStartTime(String nextQueryStartTime) {
        this.nextQueryStartTime = nextQueryStartTime;
    }

    public List<ProductOrderAndItems> getOrders() {
        return orders;
    }

    public void setOrders(List<ProductOrderAndItems> orders) {
        this.orders = orders;
    }
}
