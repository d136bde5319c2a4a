/*
 * Wraps a list of dining-car orders in one serializable object; the list is stored by reference
 * and is null until set.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.util.List;

public class DiningCarOrderPages implements Serializable {
    private List<DiningCarOrder> diningCarOrders;

    public List<DiningCarOrder> getDiningCarOrders() {
        return diningCarOrders;
    }

    public void setDiningCarOrders(List<DiningCarOrder> diningCarOrders) {
        this.diningCarOrders = diningCarOrders;
    }
}
