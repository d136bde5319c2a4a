/*
 * Holds one rule record: an id, an owner id, an enabled flag, a rule code with a text parameter,
 * invite text, and two time values, all set and read through plain accessors that perform no
 * checks.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class SyncTravelToCustomerRule extends Entity implements Serializable {
    private long id;
    private int userId;
    private int enabled;
    private int pointTransferRule;
    /**
     * Stored as opaque text; this class does not parse it or check it against pointTransferRule.
     */
    private String pointTransferRuleParam;
    private String ticketInviteInfo;
    /**
     * createDatetime is a String while sysUpdatedDatetime is a java.sql.Timestamp, so comparing
     * the two times first needs a parse or conversion outside this class.
     */
    private String createDatetime;
    /**
     * Timestamp is mutable and the setter keeps the passed instance, so any later change to that
     * instance is seen here.
     */
    private Timestamp sysUpdatedDatetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getPointTransferRule() {
        return pointTransferRule;
    }

    public void setPointTransferRule(int pointTransferRule) {
        this.pointTransferRule = pointTransferRule;
    }

    public String getPointTransferRuleParam() {
        return pointTransferRuleParam;
    }

    public void setPointTransferRuleParam(String pointTransferRuleParam) {
        this.pointTransferRuleParam = pointTransferRuleParam;
    }

    public String getTicketInviteInfo() {
        return ticketInviteInfo;
    }

    public void setTicketInviteInfo(String ticketInviteInfo) {
        this.ticketInviteInfo = ticketInviteInfo;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Timestamp getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(Timestamp sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }
}
