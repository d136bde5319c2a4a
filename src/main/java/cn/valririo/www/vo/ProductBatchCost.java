/*
 * Serializable cost record for one stock batch of a product, keyed by batchUid, with a batchNo
 * string and a productUid; cost is a BigDecimal that stays null until set, while the long ids
 * default to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatchCost implements Serializable {
    private long batchUid;
    private BigDecimal cost;
    private String batchNo;
    private long productUid;

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
