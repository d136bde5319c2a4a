/*
 * Holds one prepaid card with its uid, rule uid, balance, number, status and enable codes, a
 * selection flag, its SdkPrepaidCardRule and the amount to take from it this time. The class links
 * none of these values: ruleUid and sdkPrepaidCardRule are set separately, and nothing checks
 * thisTimeUse against balance.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCard implements Serializable {
    private long uid;
    private long ruleUid;
    private BigDecimal balance;
    private String cardNumber;
    /**
     * Plain flag, false until setSelect(true); nothing here clears it again.
     */
    private boolean select;
    private int status;
    private int enable;
    private SdkPrepaidCardRule sdkPrepaidCardRule;
    /**
     * Null until set, like balance, so arithmetic on either value needs a null check first.
     */
    private BigDecimal thisTimeUse;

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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }

    public void setSdkPrepaidCardRule(SdkPrepaidCardRule sdkPrepaidCardRule) {
        this.sdkPrepaidCardRule = sdkPrepaidCardRule;
    }

    public BigDecimal getThisTimeUse() {
        return thisTimeUse;
    }

    public void setThisTimeUse(BigDecimal thisTimeUse) {
        this.thisTimeUse = thisTimeUse;
    }
}
