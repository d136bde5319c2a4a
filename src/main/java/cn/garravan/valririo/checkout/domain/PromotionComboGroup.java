/*
 * A combo-price promotion: a named list of PromotionCombo lines sold together for comboPrice, with
 * optional packages and a coupon usage cap. Both lists start empty, so getters return a usable
 * list before any setter is called. However, a setter can replace a list with null. couponToTimes
 * turns the cap into a count, treating a missing cap as unlimited.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐组合优惠
 */
public class PromotionComboGroup extends PromotionRuleConfiguration {

    private long uid;

    /**
     * 组合价格
     */
    private BigDecimal comboPrice;

    private String comboName;

    private String thirdPartySkuCode;

    /**
     * 券使用限制
     */
    private Integer couponUsageNum;

    /**
     * The getter hands out this list itself, not a copy, so callers that add or remove items
     * change this object.
     */
    private List<PromotionCombo> promotionCombos = new ArrayList<>();

    /**
     * 可选组信息
     */
    private List<PromotionOptionPackage> promotionOptionPackages = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    public List<PromotionCombo> getPromotionCombos() {
        return promotionCombos;
    }

    public void setPromotionCombos(List<PromotionCombo> promotionCombos) {
        this.promotionCombos = promotionCombos;
    }

    public List<PromotionOptionPackage> getPromotionOptionPackages() {
        return promotionOptionPackages;
    }

    public void setPromotionOptionPackages(List<PromotionOptionPackage> promotionOptionPackages) {
        this.promotionOptionPackages = promotionOptionPackages;
    }

    @Override
    public int couponToTimes() {
        // A null couponUsageNum means no cap. It becomes Integer.MAX_VALUE, so taking the minimum
        // against other limits leaves those limits unchanged.
        return couponUsageNum == null ? Integer.MAX_VALUE : couponUsageNum;
    }
}
