/*
 * Wraps one list of ProductStock records so they can be passed as a single serializable object.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.ProductStock;
import java.io.Serializable;
import java.util.List;

public class TotalProductStock implements Serializable {
    private List<ProductStock> totalProductStockList;

    public List<ProductStock> getTotalProductStockList() {
        return totalProductStockList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setTotalProductStockList(List<ProductStock> totalProductStockList) {
        this.totalProductStockList = totalProductStockList;
    }
}
