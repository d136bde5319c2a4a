/*
 * Holds one cycle record as mutable fields: cycleNo and cycleDays, a productReminderUserId and
 * productReminderUid pair, notice flags with content strings, and two timestamp strings.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductReminderCycle extends Entity implements Serializable {
    private int cycleDays;
    /**
     * id is a nullable Long, so an instance where it was never set returns null, and unboxing that
     * to a long throws NullPointerException.
     */
    private Long id;
    private int productReminderUserId;
    /**
     * productReminderUserId and productReminderUid are set independently; nothing here links them
     * to a SyncProductReminder instance.
     */
    private long productReminderUid;
    /**
     * cycleNo is an int with no check for duplicates or gaps, so two cycles can both hold 1.
     */
    private int cycleNo;
    /**
     * smsNotice and wxNotice accept any int and do not require their content strings to be set.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * Timestamps here are strings, unlike the Date in SyncProductReminder, so converting between
     * the two needs explicit parsing or formatting.
     */
    private String createDatetime;
    private String sysUpdateTime;

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProductReminderUserId() {
        return productReminderUserId;
    }

    public void setProductReminderUserId(int productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public int getCycleNo() {
        return cycleNo;
    }

    public void setCycleNo(int cycleNo) {
        this.cycleNo = cycleNo;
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

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
