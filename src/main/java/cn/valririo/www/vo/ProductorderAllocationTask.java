package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Sorting (allocation) task of an online order, row of table productorderallocationtask.
 */
public class ProductorderAllocationTask implements Serializable {
    private long uid;
    private Integer status;
    private long belongCashierUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getBelongCashierUid() {
        return belongCashierUid;
    }

    public void setBelongCashierUid(long belongCashierUid) {
        this.belongCashierUid = belongCashierUid;
    }

    /** Task states as stored in the status column; ALL is the filter for every task of the cashier. */
    public enum TaskStatus {
        ALL(-1),
        TO_SORT(0),
        SORTING(1),
        HAS_SORTED(2),
        WEIGHT_REFUNDING(3),
        WEIGHT_REFUND_SUCCESS(4);

        private final int status;

        TaskStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
