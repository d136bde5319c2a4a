/*
 * Gives a slim view of a ticket for stock taking: the ticket's uid, cashier, sn, time, refund text
 * and reversal state, with a list of item entries. Each item holds a product uid, an id, a
 * quantity and a list of BatchStockCost, each pairing a batch number with a cost, so the data runs
 * from ticket to items to batch costs. All three types are plain holders with getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TicketSimpleInfoForStockTaking implements Serializable {
    private List<TicketItemSimpleInfoForStockTaking> items;
    private long uid;
    private long cashierUid;
    private String sn;
    /**
     * Dates are java.util.Date, which is mutable, and the getters return the stored object, so
     * changing a returned Date changes this ticket.
     */
    private Date datetime;
    /**
     * Refund is a string, not a flag.
     */
    private String refund;
    /**
     * reversed is a byte with no constants here, while reverseTime is a separate Date that stays
     * null until set.
     */
    private byte reversed;
    private Date reverseTime;

    public List<TicketItemSimpleInfoForStockTaking> getItems() {
        return items;
    }

    public void setItems(List<TicketItemSimpleInfoForStockTaking> items) {
        this.items = items;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public byte getReversed() {
        return reversed;
    }

    public void setReversed(byte reversed) {
        this.reversed = reversed;
    }

    public Date getReverseTime() {
        return reverseTime;
    }

    public void setReverseTime(Date reverseTime) {
        this.reverseTime = reverseTime;
    }

    public static class TicketItemSimpleInfoForStockTaking implements Serializable {
        /**
         * Null until set; the getter returns the held list, so callers that add batch entries
         * change this item.
         */
        private List<BatchStockCost> batchStockCosts;
        private long id;
        private long productUid;
        /**
         * Quantity is BigDecimal and null until set; nothing here ties it to the batch entries.
         */
        private BigDecimal quantity;

        public List<BatchStockCost> getBatchStockCosts() {
            return batchStockCosts;
        }

        public void setBatchStockCosts(List<BatchStockCost> batchStockCosts) {
            this.batchStockCosts = batchStockCosts;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * Static and nested in the outer class, so other files name it
     * TicketSimpleInfoForStockTaking.BatchStockCost.
     */
    public static class BatchStockCost implements Serializable {
        private String batchNo;
        /**
         * Shares its name with the class; it is BigDecimal and null until set.
         */
        private BigDecimal batchStockCost;

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public BigDecimal getBatchStockCost() {
            return batchStockCost;
        }

        public void setBatchStockCost(BigDecimal batchStockCost) {
            this.batchStockCost = batchStockCost;
        }
    }
}
