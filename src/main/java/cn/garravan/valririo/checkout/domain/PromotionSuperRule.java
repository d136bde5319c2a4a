/*
 * Describes how one promotion type may be stacked with another. It holds the pair of types, each
 * split into a coupon flag and a discount model type, along with the rule uid, level and stacking
 * kind numbers and a list of sub-items. The flags and model types are derived inside the two type
 * setters, so those setters must run before anything reads them. A later call to the explicit flag
 * or model setters overrides what was derived.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加规则
 *
 */
public class PromotionSuperRule implements Cloneable {
    private long uid;

    /**
     * Raw type name; isCouponType and modelType below are computed from it by setPromotionType.
     */
    private String promotionType;
    private boolean isCouponType;
    private DiscountModelType modelType;
    private long promotionRuleUid;

    private String superPromotionType;
    private boolean isSuperCouponType;
    private DiscountModelType superModelType;
    private int levelType;
    private int superType;

    /**
     * Starts empty; setItems replaces the list reference instead of copying it.
     */
    private List<PromotionSuperRuleItem> items = new ArrayList<>();


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPromotionType() {
        return promotionType;
    }

    /**
     * A name ending in Coupon marks a coupon type, and the model type is looked up with every
     * occurrence of Coupon removed. For AbcCoupon the flag is true and the lookup key is Abc; for
     * Abc the flag is false and the key is also Abc. A null argument throws NullPointerException
     * at endsWith after the raw field is already set.
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;

        this.isCouponType = promotionType.endsWith("Coupon");
        this.modelType = DiscountModelTypeUtil.getDiscountModelType(promotionType.replace("Coupon", ""));
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getSuperPromotionType() {
        return superPromotionType;
    }

    /**
     * Same derivation as setPromotionType, applied to the stacked type's flag and model type.
     */
    public void setSuperPromotionType(String superPromotionType) {
        this.superPromotionType = superPromotionType;

        this.isSuperCouponType = superPromotionType.endsWith("Coupon");
        this.superModelType = DiscountModelTypeUtil.getDiscountModelType(superPromotionType.replace("Coupon", ""));
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public int getSuperType() {
        return superType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }


    public List<PromotionSuperRuleItem> getItems() {
        return items;
    }

    public void setItems(List<PromotionSuperRuleItem> items) {
        this.items = items;
    }


    public boolean isCouponType() {
        return isCouponType;
    }

    public void setCouponType(boolean couponType) {
        isCouponType = couponType;
    }

    public boolean isSuperCouponType() {
        return isSuperCouponType;
    }

    public void setSuperCouponType(boolean superCouponType) {
        isSuperCouponType = superCouponType;
    }

    public DiscountModelType getModelType() {
        return modelType;
    }

    public void setModelType(DiscountModelType modelType) {
        this.modelType = modelType;
    }

    public DiscountModelType getSuperModelType() {
        return superModelType;
    }

    public void setSuperModelType(DiscountModelType superModelType) {
        this.superModelType = superModelType;
    }

    /**
     * Field-by-field copy: scalar fields and references are copied as they stand, but items is the
     * same list object, so adding or removing items on one rule shows in the other.
     */
    @Override
    public PromotionSuperRule clone() {
        PromotionSuperRule result = null;
        try
        {
            result = (PromotionSuperRule) super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
