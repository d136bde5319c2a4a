/*
 * Pairs a rule uid (long) with a rule user id (int); both start at 0 and are stored as given, with
 * no lookup of the rule.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MatchSceneMarketingRule implements Serializable {
    private long ruleUid;
    private int ruleUserId;

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }
}
