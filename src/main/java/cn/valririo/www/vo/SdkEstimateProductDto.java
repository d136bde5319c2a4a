/*
 * Bundles one estimate operation: an operate type, a remark, a timestamp, the record and cashier
 * uids, and the list of per-product SdkEstimateProductItem entries.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SdkEstimateProductDto implements Serializable {
    private String remark;
    /**
     * A java.util.Date, which is mutable. The getter and setter pass the same object, so changing
     * it afterwards also changes this record.
     */
    private Date dateTime;
    /**
     * An int code with no check on its values. It is 0 until set.
     */
    private int operateType;
    /**
     * Null until set, and stored as the very list passed in.
     */
    private List<SdkEstimateProductItem> estimateProducts;
    private long uid;
    private long cashierUid;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public List<SdkEstimateProductItem> getEstimateProducts() {
        return estimateProducts;
    }

    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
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
}
