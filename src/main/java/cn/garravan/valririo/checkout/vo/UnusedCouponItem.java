/*
 * A serializable bean pairing a coupon code with a text reason, a rule name and an int over count,
 * read and written only through its getters and setters.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class UnusedCouponItem implements Serializable {

    private String code;
    private String reason;
    private String ruleName;
    /**
     * An int that reads 0 until set; nothing here computes it.
     */
    private int overCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getOverCount() {
        return overCount;
    }

    public void setOverCount(int overCount) {
        this.overCount = overCount;
    }
}
