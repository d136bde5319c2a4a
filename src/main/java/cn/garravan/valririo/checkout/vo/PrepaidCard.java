/*
 * State of one prepaid card during checkout: its uid, its rule uid and attached PrepaidCardRule, a
 * balance, and three amounts for use. balance, canUseAmount and realUseAmount start at zero.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PrepaidCardRule;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCard implements Serializable {

    private long uid;
    private long ruleUid;
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * Null by default, unlike the amounts around it, so BigDecimal arithmetic on it throws until
     * it is set.
     */
    private BigDecimal useAmount;
    private BigDecimal canUseAmount = BigDecimal.ZERO;
    private BigDecimal realUseAmount = BigDecimal.ZERO;
    /**
     * Kept beside ruleUid; nothing here checks that the two refer to the same rule.
     */
    private PrepaidCardRule prepaidCardRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public BigDecimal getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(BigDecimal canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }

    public PrepaidCardRule getPrepaidCardRule() {
        return prepaidCardRule;
    }

    public void setPrepaidCardRule(PrepaidCardRule prepaidCardRule) {
        this.prepaidCardRule = prepaidCardRule;
    }
}
