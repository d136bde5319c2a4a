/*
 * Holds a product discount promotion: the discount as BigDecimal, a discount price and required
 * amount, a short discount type, its uid and selection rule uid, and references to the owning
 * SdkPromotionRule and the SdkProduct. An instance can be built empty or with the four-argument
 * constructor, then completed through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionProductDiscount implements Serializable {
    /**
     * discount and discountPrice are both stored, and neither is computed from the other here.
     */
    private BigDecimal discount;
    private long promotionProductSelectionRuleUid;
    private BigDecimal discountPrice;
    private short discountType;
    private BigDecimal requireAmount;
    private long uid;
    private SdkPromotionRule sdkPromotionRule;
    private SdkProduct sdkProduct;

    public SdkPromotionProductDiscount() {
    }

    /**
     * Sets only uid, rule, product and discount. discountPrice and requireAmount stay null, and
     * discountType and promotionProductSelectionRuleUid stay 0, until their setters are called.
     */
    public SdkPromotionProductDiscount(long uid, SdkPromotionRule sdkPromotionRule, SdkProduct sdkProduct, BigDecimal discount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.sdkProduct = sdkProduct;
        this.discount = discount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public short getDiscountType() {
        return discountType;
    }

    /**
     * Takes a short, so an int value needs a cast, as in setDiscountType((short) 1).
     */
    public void setDiscountType(short discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }
}
