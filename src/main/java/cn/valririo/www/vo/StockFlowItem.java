/*
 * Records one stock line keyed by barcode, with an updateStock quantity, a supplier uid and a buy
 * price.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockFlowItem implements Serializable {
    private String barcode;
    /**
     * Both amounts are BigDecimal and null until set, whereas supplierUid defaults to 0; the
     * product is identified here only by the barcode string.
     */
    private BigDecimal updateStock;
    private long supplierUid;
    private BigDecimal buyPrice;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
