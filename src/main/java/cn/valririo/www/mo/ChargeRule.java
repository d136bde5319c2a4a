/*
 * Serializable recharge rule: a required amount with gift amount, gift points, a coupon uid, a
 * pass-product uid, shopping-card rule names and uids, a customer category uid, a reward count, an
 * expiry date and int flags for enable and shop visibility. The class only holds these values. No
 * method compares any amount with requireAmount, checks the expiry or applies a gift. Each setter
 * stores its argument unchanged.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ChargeRule implements Serializable {
    /**
     * BigDecimal fields start null, so a caller doing arithmetic on a rule not fully filled must
     * handle null itself.
     */
    private BigDecimal requireAmount;
    private BigDecimal giftAmount;
    private long uid;
    /**
     * chargeType and giftType are bare ints with no range check in this class.
     */
    private int chargeType;
    private String chargeShoppingCardRuleName;
    private long chargeShoppingCardRuleUid;
    private int giftType;
    private BigDecimal giftPoint;
    /**
     * Unset uid links read 0 rather than null, since they are primitive longs.
     */
    private long giftCouponUid;
    private int rewardTimes;
    private long giftPassProductUid;
    private String giftShoppingCardRuleName;
    private long giftShoppingCardRuleUid;
    private long customerCategoryUid;
    /**
     * A mutable java.util.Date held by reference; a caller changing it after setExpiredDate
     * changes this rule too.
     */
    private Date expiredDate;
    /**
     * enable, showInEShop and showInRShop are ints, not booleans, and any value is accepted.
     */
    private int enable;
    private int showInEShop;
    private int showInRShop;

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeShoppingCardRuleName() {
        return chargeShoppingCardRuleName;
    }

    public void setChargeShoppingCardRuleName(String chargeShoppingCardRuleName) {
        this.chargeShoppingCardRuleName = chargeShoppingCardRuleName;
    }

    public long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public void setChargeShoppingCardRuleUid(long chargeShoppingCardRuleUid) {
        this.chargeShoppingCardRuleUid = chargeShoppingCardRuleUid;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public void setGiftShoppingCardRuleName(String giftShoppingCardRuleName) {
        this.giftShoppingCardRuleName = giftShoppingCardRuleName;
    }

    public long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getShowInEShop() {
        return showInEShop;
    }

    public void setShowInEShop(int showInEShop) {
        this.showInEShop = showInEShop;
    }

    public int getShowInRShop() {
        return showInRShop;
    }

    public void setShowInRShop(int showInRShop) {
        this.showInRShop = showInRShop;
    }
}
