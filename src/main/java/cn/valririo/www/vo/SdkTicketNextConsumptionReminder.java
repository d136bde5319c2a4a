/*
 * Holds a next-visit reminder as a remind type, a time kept as text and a remark, all set and read
 * without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketNextConsumptionReminder implements Serializable {
    /**
     * Plain int, 0 until set; this class gives no meaning to its values.
     */
    private int remindType;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String nextConsumptionTime;
    private String remark;

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public String getNextConsumptionTime() {
        return nextConsumptionTime;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
