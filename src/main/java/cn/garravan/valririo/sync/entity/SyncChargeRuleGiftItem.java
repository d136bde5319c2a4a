/*
 * A serializable entity for one gift item of a charge rule, found by its uid and chargeRuleUid
 * under a user id. An int gift type sits beside amount, point, shopping card rule, coupon and pass
 * product fields, and reward type, times and cycle ints. Nothing here ties the gift type to which
 * fields are filled: unset uids read 0 and unset amounts read null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncChargeRuleGiftItem extends Entity implements Serializable {
    private int giftType;
    /**
     * A BigDecimal, null until set; like giftPoint it keeps exact decimals, so compare with
     * compareTo rather than equals.
     */
    private BigDecimal giftAmount;
    private long giftShoppingCardRuleUid;
    private int rewardType;
    /**
     * rewardTimes and rewardCycle are plain ints with no range check; 0 is both their default and
     * a value a caller can set.
     */
    private int rewardTimes;
    private int rewardCycle;
    private BigDecimal giftPoint;
    /**
     * Like the other gift uids, a primitive long, so reading 0 can't tell an unset uid from a
     * stored 0.
     */
    private long giftCouponUid;
    private long giftPassProductUid;
    private int userId;
    private long uid;
    private long chargeRuleUid;

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public int getRewardCycle() {
        return rewardCycle;
    }

    public void setRewardCycle(int rewardCycle) {
        this.rewardCycle = rewardCycle;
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

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getChargeRuleUid() {
        return chargeRuleUid;
    }

    public void setChargeRuleUid(long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
    }
}
