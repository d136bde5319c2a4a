/*
 * Carries a stock flow type and a warehouse user id as two int values; both read 0 until set, so
 * an explicit 0 cannot be told apart from an unset value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketStockFlowDto implements Serializable {
    private int stockFlowType;
    private int warehouseUserId;

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
