/*
 * Summarizes one promotion: its name, an amount, an item quantity, a receipt count and a list of
 * receipt uids. receiptCnt and receiptUids are set separately, and nothing ties the count to the
 * list size, so a caller filling both keeps them equal. The list is stored by reference and is
 * null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionSummary implements Serializable {
    private String promotionName;
    private BigDecimal amount;
    private BigDecimal itemQty;
    private int receiptCnt;
    private List<Long> receiptUids;

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public void setItemQty(BigDecimal itemQty) {
        this.itemQty = itemQty;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }

    public void setReceiptCnt(int receiptCnt) {
        this.receiptCnt = receiptCnt;
    }

    public List<Long> getReceiptUids() {
        return receiptUids;
    }

    public void setReceiptUids(List<Long> receiptUids) {
        this.receiptUids = receiptUids;
    }
}
