/*
 * Records one participant of a stock-taking plan, with type and status codes, participant and plan
 * identifiers and two dates, all exposed through getters and setters that perform no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncStockTakingPlanParticipant extends Entity implements Serializable {
    private long uid;
    private int participantType;
    /**
     * participantUid and stockTakingPlanUid are primitive longs, so an unset link reads as 0 and
     * cannot be told apart from an id of 0.
     */
    private long participantUid;
    private int status;
    private Date lastUpdateTime;
    /**
     * The setters keep the caller's Date instance, so later mutation of that Date alters this
     * record.
     */
    private Date joinTime;
    private long stockTakingPlanUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getParticipantType() {
        return participantType;
    }

    public void setParticipantType(int participantType) {
        this.participantType = participantType;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }
}
