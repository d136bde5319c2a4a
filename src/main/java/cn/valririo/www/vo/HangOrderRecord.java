/*
 * The header of a hang order. It holds the order's uid and cashier, a datetime string, the
 * customer number, area and table uids, the number of people and a remark. It also holds flag and
 * payFlag codes, last-update details, a mark number, the item records, an upload count, a discount
 * and a total. It is a plain holder, and the amounts are stored as given, not recomputed from the
 * items.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HangOrderRecord implements Serializable {
    private long uid;
    private long cashierUid;
    private String datetime;
    private String customerNumber;
    /**
     * Area and table uids read 0 when unset.
     */
    private long areaUid;
    private long tableUid;
    private int peopleQty;
    private String remark;
    /**
     * flag and payFlag are int codes that are not interpreted here.
     */
    private int flag;
    private int payFlag;
    private int lastOperate;
    private String updateDateTime;
    private long updateCashierUid;
    private String operateRemark;
    /**
     * markNo is a long that is stored as given.
     */
    private long markNo;
    /**
     * Each item has its own hangOrderUid; nothing here keeps it equal to uid.
     */
    private List<HangOrderItemRecord> items;
    /**
     * The count changes only through setUploadCount; nothing here increments it.
     */
    private int uploadCount;
    /**
     * Discount and total are independent of the items. For example, items totalling 30 and 20 make
     * totalAmount 50 only if a caller stores 50.
     */
    private BigDecimal discount;
    private BigDecimal totalAmount;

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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public int getPeopleQty() {
        return peopleQty;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public int getLastOperate() {
        return lastOperate;
    }

    public void setLastOperate(int lastOperate) {
        this.lastOperate = lastOperate;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public long getMarkNo() {
        return markNo;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public List<HangOrderItemRecord> getItems() {
        return items;
    }

    public void setItems(List<HangOrderItemRecord> items) {
        this.items = items;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
