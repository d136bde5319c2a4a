/*
 * Records one production entry: a finished product with its unit and unit quantity, a
 * semi-finished product with its quantity, cashier and producer uids, a produce time as text, a
 * produce type code, a remark, its own uid and a list of StockCost entries. It only carries state;
 * nothing here relates the two quantities or checks the stock costs.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WithoutFormulaProduceItem implements Serializable {
    /**
     * finishedProductUid is a boxed Long and may be null, while every other uid here is a
     * primitive long that reads 0 when unset.
     */
    private Long finishedProductUid;
    private BigDecimal finishedProductUnitQuantity;
    private long cashierUid;
    private long producerUid;
    /**
     * Held as an unparsed String; no format is enforced here.
     */
    private String produceTime;
    private List<StockCost> stockCosts;
    /**
     * An int code with no constants or range in this class; 0 until set.
     */
    private int produceType;
    private String remark;
    private long uid;
    private long semiFinishedProductUid;
    private long finishedProductUnitUid;
    /**
     * BigDecimal keeps fractional amounts such as 0.25 exact, as with finishedProductUnitQuantity.
     */
    private BigDecimal semiFinishedProductQuantity;

    public Long getFinishedProductUid() {
        return finishedProductUid;
    }

    public void setFinishedProductUid(Long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public BigDecimal getFinishedProductUnitQuantity() {
        return finishedProductUnitQuantity;
    }

    public void setFinishedProductUnitQuantity(BigDecimal finishedProductUnitQuantity) {
        this.finishedProductUnitQuantity = finishedProductUnitQuantity;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getProducerUid() {
        return producerUid;
    }

    public void setProducerUid(long producerUid) {
        this.producerUid = producerUid;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public void setProduceTime(String produceTime) {
        this.produceTime = produceTime;
    }

    public List<StockCost> getStockCosts() {
        return stockCosts;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setStockCosts(List<StockCost> stockCosts) {
        this.stockCosts = stockCosts;
    }

    public int getProduceType() {
        return produceType;
    }

    public void setProduceType(int produceType) {
        this.produceType = produceType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public void setFinishedProductUnitUid(long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public BigDecimal getSemiFinishedProductQuantity() {
        return semiFinishedProductQuantity;
    }

    public void setSemiFinishedProductQuantity(BigDecimal semiFinishedProductQuantity) {
        this.semiFinishedProductQuantity = semiFinishedProductQuantity;
    }
}
