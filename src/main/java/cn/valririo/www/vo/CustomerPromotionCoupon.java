/*
 * Holds one promotion coupon as attached to a customer or a sale: the coupon's uid and its
 * SdkPromotionCoupon, its code, validity dates, type and source values, creation time and whether
 * it was added by hand. The nested Builder fills one fresh instance in one of two ways: by copying
 * a customer's coupon and swapping in a given promotion coupon, or from a code. create then hands
 * that instance back. The date fields are plain strings, carried as given and never parsed here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPromotionCoupon implements Serializable {
    /**
     * When the code-based Builder is used, this takes the uid of the promotion coupon passed in;
     * if that coupon is null, it stays 0.
     */
    private long promotionCouponUid;
    private SdkPromotionCoupon promotionCoupon;
    private String code;
    /**
     * Only the code-based Builder sets this flag; the copying Builder leaves it false.
     */
    private boolean manualAdd;
    private String startDate;
    private String expiredDate;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isManualAdd() {
        return manualAdd;
    }

    public void setManualAdd(boolean manualAdd) {
        this.manualAdd = manualAdd;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * These int codes are copied through by the Builder and are not interpreted here; they default
     * to 0.
     */
    private int type;
    private int sourceType;
    private String createdDateTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    /** Builds the coupon of a sale from a customer's coupon or from a code entered by hand. */
    public static class Builder implements Serializable {
        /**
         * This single instance is filled by the constructor and returned by create, so every call
         * to create returns the same object.
         */
        private final CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();

        /** A coupon held by the customer, of the promotion coupon promotionCoupon. */
        public Builder(CustomerPromotionCoupon customerCoupon, SdkPromotionCoupon promotionCoupon) {
            // Copies every field except manualAdd, which stays false, and the customer coupon's
            // own promotionCoupon, which the argument replaces. promotionCouponUid keeps the
            // customer's value even if promotionCoupon has a different uid. customerCoupon must be
            // non-null.
            coupon.setCode(customerCoupon.getCode());
            coupon.setStartDate(customerCoupon.getStartDate());
            coupon.setExpiredDate(customerCoupon.getExpiredDate());
            coupon.setCreatedDateTime(customerCoupon.getCreatedDateTime());
            coupon.setType(customerCoupon.getType());
            coupon.setSourceType(customerCoupon.getSourceType());
            coupon.setPromotionCouponUid(customerCoupon.getPromotionCouponUid());
            coupon.setPromotionCoupon(promotionCoupon);
        }

        /** A coupon given by its code (manualAdd when typed or scanned at the till). */
        public Builder(boolean manualAdd, String code, SdkPromotionCoupon promotionCoupon) {
            coupon.setManualAdd(manualAdd);
            coupon.setCode(code);
            coupon.setPromotionCoupon(promotionCoupon);
            // With a null promotionCoupon, promotionCouponUid stays 0 and promotionCoupon stays
            // null, so only the code and manualAdd are set.
            if (promotionCoupon != null) {
                coupon.setPromotionCouponUid(promotionCoupon.getUid());
            }
        }

        /**
         * This does not copy; a caller that changes the result changes the Builder's instance too.
         */
        public CustomerPromotionCoupon create() {
            return coupon;
        }
    }
}
