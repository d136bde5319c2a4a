package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketSimpleInfoForStockTaking implements Serializable {
    private String items;
    private long uid;
    private long cashierUid;
    private String sn;
    private String datetime;
    private String refund;
    private String reverseTime;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getReverseTime() {
        return reverseTime;
    }

    public void setReverseTime(String reverseTime) {
        this.reverseTime = reverseTime;
    }

    public static class TicketItemSimpleInfoForStockTaking implements Serializable {
        private String batchStockCosts;
        private long productUid;

        public String getBatchStockCosts() {
            return batchStockCosts;
        }

        public void setBatchStockCosts(String batchStockCosts) {
            this.batchStockCosts = batchStockCosts;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }
    }
}
