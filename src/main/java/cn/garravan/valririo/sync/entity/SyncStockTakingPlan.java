/*
 * Carries a stock-taking plan as mutable fields: identity, type and status codes, dates, and lists
 * of scopes, participants and child plans, each exposed by a plain getter and setter with no
 * checks. Plans can nest, because childrenPlans holds further SyncStockTakingPlan objects while
 * parentPlanUid holds a numeric back-reference, but the class never keeps these two in step.
 * Reference-typed fields start as null and primitive ones as 0.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SyncStockTakingPlan extends Entity implements Serializable {
    private long uid;
    private int planType;
    private String planName;
    /**
     * Boxed Long, so unlike uid it can be null; unboxing a null result into a long throws
     * NullPointerException.
     */
    private Long createCashierUid;
    /**
     * Date objects are mutable and the setters keep the given reference, so changing a Date after
     * passing it in also changes this plan.
     */
    private Date createTime;
    private List<SyncStockTakingPlanScope> scopes;
    private Long adjustDataCount;
    private List<SyncStockTakingPlanParticipant> participants;
    /**
     * Adding a child to this list does not set the child's parentPlanUid; a child built with the
     * default still reports 0 after it is placed here.
     */
    private List<SyncStockTakingPlan> childrenPlans;
    private int status;
    private Date endTime;
    private Date lastUpdateTime;
    private Date startTime;
    /**
     * Primitive long, so a plan with no parent set reads 0 rather than null.
     */
    private long parentPlanUid;
    private String checkCounts;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<SyncStockTakingPlanScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<SyncStockTakingPlanScope> scopes) {
        this.scopes = scopes;
    }

    public Long getAdjustDataCount() {
        return adjustDataCount;
    }

    public void setAdjustDataCount(Long adjustDataCount) {
        this.adjustDataCount = adjustDataCount;
    }

    public List<SyncStockTakingPlanParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<SyncStockTakingPlanParticipant> participants) {
        this.participants = participants;
    }

    public List<SyncStockTakingPlan> getChildrenPlans() {
        return childrenPlans;
    }

    public void setChildrenPlans(List<SyncStockTakingPlan> childrenPlans) {
        this.childrenPlans = childrenPlans;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getParentPlanUid() {
        return parentPlanUid;
    }

    public void setParentPlanUid(long parentPlanUid) {
        this.parentPlanUid = parentPlanUid;
    }

    public String getCheckCounts() {
        return checkCounts;
    }

    public void setCheckCounts(String checkCounts) {
        this.checkCounts = checkCounts;
    }
}
