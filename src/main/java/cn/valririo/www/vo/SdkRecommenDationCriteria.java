/*
 * Links one recommendation rule, through ruleUid, to an entity identified by entityType plus
 * entityKey, together with an includeType value, its own uid and an owning userId. The fields are
 * only stored and returned, with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkRecommenDationCriteria implements Serializable {
    private int includeType;
    private String entityType;
    private long entityKey;
    private long ruleUid;
    private long uid;
    private int userId;

    public SdkRecommenDationCriteria() {
    }

    /**
     * The argument order (uid, userId, ruleUid, entityType, entityKey, includeType) differs from
     * the field declaration order. Because uid, ruleUid and entityKey are all long, swapping any
     * two of them compiles without complaint.
     */
    public SdkRecommenDationCriteria(long uid, int userId, long ruleUid, String entityType, long entityKey, int includeType) {
        this.uid = uid;
        this.userId = userId;
        this.ruleUid = ruleUid;
        this.entityType = entityType;
        this.entityKey = entityKey;
        this.includeType = includeType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
