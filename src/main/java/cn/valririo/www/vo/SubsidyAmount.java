/*
 * Records a subsidy applied to a ticket: the ticket uid, the time, the subsidy rule with its user
 * id and type, and the amount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {
    private long ticketUid;
    /**
     * The time is a plain string; nothing here parses or checks it.
     */
    private String subsidyDateTime;
    private long subsidyRuleUid;
    private int subsidyRuleUserId;
    /**
     * Shares its name with the class; being BigDecimal it is null until set, while the numeric ids
     * start at 0.
     */
    private BigDecimal subsidyAmount;
    /**
     * The type is a short, so a value outside -32768 to 32767 must be narrowed by the caller
     * before setSubsidyRuleType accepts it.
     */
    private short subsidyRuleType;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

    public long getSubsidyRuleUid() {
        return subsidyRuleUid;
    }

    public void setSubsidyRuleUid(long subsidyRuleUid) {
        this.subsidyRuleUid = subsidyRuleUid;
    }

    public int getSubsidyRuleUserId() {
        return subsidyRuleUserId;
    }

    public void setSubsidyRuleUserId(int subsidyRuleUserId) {
        this.subsidyRuleUserId = subsidyRuleUserId;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public short getSubsidyRuleType() {
        return subsidyRuleType;
    }

    public void setSubsidyRuleType(short subsidyRuleType) {
        this.subsidyRuleType = subsidyRuleType;
    }
}
