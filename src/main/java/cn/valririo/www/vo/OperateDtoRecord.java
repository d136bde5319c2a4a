/*
 * Bundles one operation on a hang order: an update time, a cashier uid, a remark, an int type, the
 * item uids cancelled, the item records added and an upload counter. Every field is a plain
 * get/set slot with no validation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OperateDtoRecord implements Serializable {
    private String updateDateTime;
    private String operateRemark;
    /**
     * Because this is a Set, a uid added twice is kept only once. Its iteration order depends on
     * whichever Set implementation the caller supplies.
     */
    private Set<Long> cancelItemUidSet;
    private List<HangOrderItemRecord> addItems;
    private int type;
    private long hangOrderUid;
    private long updateCashierUid;
    /**
     * No method here increments uploadCount, so callers read it and set it themselves.
     */
    private int uploadCount;

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public Set<Long> getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public List<HangOrderItemRecord> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<HangOrderItemRecord> addItems) {
        this.addItems = addItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
