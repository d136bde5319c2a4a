/*
 * A batch number with a quantity, both null until set. The batch is named by a String number, not
 * by a long uid as in the other item types here.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatchCostVo implements Serializable {

    private String batchNo;
    private BigDecimal quantity;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
