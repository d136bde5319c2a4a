/*
 * Holds one cash coupon: its code, expiry date, money amount and the uid of its rule, plus the
 * rule object itself once it has been loaded. Every accessor only stores or returns its field,
 * with no checks.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.CashCouponRule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CashCoupon implements Serializable {

    private String code;
    /**
     * A long, so it reads as 0 when never set.
     */
    private long cashCouponRuleUid;
    private Date expiredDate;
    private BigDecimal amount;
    /**
     * Transient, so Java serialization skips it: a deserialized coupon has a null rule until
     * setCashCouponRule is called again, even though cashCouponRuleUid survives.
     */
    private transient CashCouponRule cashCouponRule;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCashCouponRuleUid() {
        return cashCouponRuleUid;
    }

    public void setCashCouponRuleUid(long cashCouponRuleUid) {
        this.cashCouponRuleUid = cashCouponRuleUid;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public void setCashCouponRule(CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }
}
