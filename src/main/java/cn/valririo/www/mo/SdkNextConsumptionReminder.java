/*
 * Mutable serializable bean holding one next-consumption reminder: its reminder and cycle ids, a
 * remind type, a cycle length in days and the next consumption time as text.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkNextConsumptionReminder implements Serializable {
    /**
     * The boxed Long and Integer fields start null, so unset differs from 0; unboxing them, as in
     * int days = getCycleDays(), throws NullPointerException while unset.
     */
    private Long productReminderId;
    private int remindType;
    private Integer cycleDays;
    private String nextconsumptiontime;
    /**
     * Unlike the reminder id, this id is a primitive and reads 0 until set.
     */
    private long syncProductReminderCycleId;

    public Long getProductReminderId() {
        return productReminderId;
    }

    public void setProductReminderId(Long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public long getSyncProductReminderCycleId() {
        return syncProductReminderCycleId;
    }

    public void setSyncProductReminderCycleId(long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }
}
