/*
 * Carries one set of customer-program settings as a mutable bean: default category and coupon
 * identifiers, reward point counts, a customer-day point multiplier and the customer-day schedule
 * fields. Every accessor reads or assigns one field directly, with no validation, defaults or
 * cross-field checks, so any consistency between fields such as customerDayType and customerDays
 * is left to the code that fills or reads the object. Primitive fields read 0 until set; the
 * BigDecimal and String fields read null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerManagement extends Entity implements Serializable {
    /**
     * This long identifier and the others in the class hold 0 when never set, which callers cannot
     * tell apart from an explicit 0.
     */
    private long defaultCategoryUidForClient;
    /**
     * Declared int, while the identifier fields in this class are long.
     */
    private int userId;
    private String membershipCardImagePath;
    private long promotionCouponUidForFresher;
    private long promotionCouponUidForTicketComment;
    private int rewardPointForFresher;
    private long defaultCategoryUidForFresher;
    private int rewardPointForReferrer;
    private long rewardCouponUidForReferrer;
    private int customerDay;
    /**
     * Held as BigDecimal, so a multiple such as 1.5 keeps its exact decimal value; compare with
     * compareTo, because equals also checks scale and treats 1.5 and 1.50 as different.
     */
    private BigDecimal customerDayPointMultiple;
    private int customerDayType;
    /**
     * Free-form String that is not parsed here, so its format is whatever the code that sets it
     * writes.
     */
    private String customerDays;

    public long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

    public void setDefaultCategoryUidForClient(long defaultCategoryUidForClient) {
        this.defaultCategoryUidForClient = defaultCategoryUidForClient;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMembershipCardImagePath() {
        return membershipCardImagePath;
    }

    public void setMembershipCardImagePath(String membershipCardImagePath) {
        this.membershipCardImagePath = membershipCardImagePath;
    }

    public long getPromotionCouponUidForFresher() {
        return promotionCouponUidForFresher;
    }

    public void setPromotionCouponUidForFresher(long promotionCouponUidForFresher) {
        this.promotionCouponUidForFresher = promotionCouponUidForFresher;
    }

    public long getPromotionCouponUidForTicketComment() {
        return promotionCouponUidForTicketComment;
    }

    public void setPromotionCouponUidForTicketComment(long promotionCouponUidForTicketComment) {
        this.promotionCouponUidForTicketComment = promotionCouponUidForTicketComment;
    }

    public int getRewardPointForFresher() {
        return rewardPointForFresher;
    }

    public void setRewardPointForFresher(int rewardPointForFresher) {
        this.rewardPointForFresher = rewardPointForFresher;
    }

    public long getDefaultCategoryUidForFresher() {
        return defaultCategoryUidForFresher;
    }

    public void setDefaultCategoryUidForFresher(long defaultCategoryUidForFresher) {
        this.defaultCategoryUidForFresher = defaultCategoryUidForFresher;
    }

    public int getRewardPointForReferrer() {
        return rewardPointForReferrer;
    }

    public void setRewardPointForReferrer(int rewardPointForReferrer) {
        this.rewardPointForReferrer = rewardPointForReferrer;
    }

    public long getRewardCouponUidForReferrer() {
        return rewardCouponUidForReferrer;
    }

    public void setRewardCouponUidForReferrer(long rewardCouponUidForReferrer) {
        this.rewardCouponUidForReferrer = rewardCouponUidForReferrer;
    }

    public int getCustomerDay() {
        return customerDay;
    }

    public void setCustomerDay(int customerDay) {
        this.customerDay = customerDay;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    /**
     * Stores the given reference; BigDecimal is immutable, so the caller cannot change the stored
     * value afterwards.
     */
    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public int getCustomerDayType() {
        return customerDayType;
    }

    public void setCustomerDayType(int customerDayType) {
        this.customerDayType = customerDayType;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }
}
