/*
 * Holds one reminder setting as mutable fields: cycleDays, ids, smsNotice and wxNotice flags each
 * paired with a content string, a java.util.Date and an enable flag. Getters and setters pass
 * values and references through unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncProductReminder extends Entity implements Serializable {
    /**
     * cycleDays accepts any int, including 0 or negatives; no range is enforced.
     */
    private int cycleDays;
    private long uid;
    /**
     * doubleCycleWithQuantity and id are boxed Integers that stay null until set, unlike the long
     * uid, which reads 0.
     */
    private Integer doubleCycleWithQuantity;
    private Integer id;
    private int userId;
    private long productUid;
    /**
     * Each notice flag is independent of its content string: a flag can be set while its content
     * is null, and nothing here checks either one.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * The getter returns the stored Date itself, so changing it through setTime also changes this
     * reminder.
     */
    private Date datetime;
    private int enable;

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(int smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public int getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(int wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
