/*
 * Mutable serializable bean for one discount line: credential and discount amounts with their
 * totals, a discount rate, two string type labels, a rule uid and a rule user id. Accessors only
 * store and return fields; no total or rate is computed here, so each amount is whatever the
 * caller set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscountDetail implements Serializable {
    /**
     * Per-item amounts and totals are stored side by side with no check that the totals match the
     * item amounts; all read null until set.
     */
    private BigDecimal credentialAmount;
    private BigDecimal discountAmount;
    private BigDecimal credentialTotalAmount;
    private String discountType;
    /**
     * Kept at whatever scale the caller passes; BigDecimal.equals treats 0.90 and 0.9 as
     * different, while compareTo treats them as equal, so compare rates with compareTo.
     */
    private BigDecimal discountRate;
    private BigDecimal discountTotalAmount;
    private String type;
    private long discountRuleUid;
    private int promotionRuleUserId;

    public BigDecimal getCredentialAmount() {
        return credentialAmount;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getCredentialTotalAmount() {
        return credentialTotalAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public int getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(int promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }
}
