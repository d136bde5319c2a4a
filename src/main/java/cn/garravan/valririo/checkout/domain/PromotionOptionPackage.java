/*
 * Mutable holder for one option package. It carries a uid, a BigDecimal option quantity that
 * starts at zero, and two lists of combos and of PromotionProductRedemptionNew entries that start
 * empty. clone gives a shallow copy of the whole object, so copies share those lists.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 多选一套餐
 */
public class PromotionOptionPackage implements Cloneable {

    private long uid;

    // 选择份数
    private BigDecimal optionQuantity = BigDecimal.ZERO;

    // 组合
    private List<PromotionCombo> promotionCombos = new ArrayList<PromotionCombo>();

    // 多选一商品
    private List<PromotionProductRedemptionNew> promotionProductRedemptions = new ArrayList<PromotionProductRedemptionNew>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public List<PromotionCombo> getPromotionCombos() {
        return promotionCombos;
    }

    public void setPromotionCombos(List<PromotionCombo> promotionCombos) {
        this.promotionCombos = promotionCombos;
    }

    public List<PromotionProductRedemptionNew> getPromotionProductRedemptions() {
        return promotionProductRedemptions;
    }

    public void setPromotionProductRedemptions(List<PromotionProductRedemptionNew> promotionProductRedemptions) {
        this.promotionProductRedemptions = promotionProductRedemptions;
    }

    @Override
    public PromotionOptionPackage clone() {
        PromotionOptionPackage pop;
        try {
            // Object.clone copies only field references, so the clone shares the same two list
            // objects and BigDecimal as the original. Adding to a list through one copy is visible
            // through the other.
            pop = (PromotionOptionPackage)super.clone();
        } catch (CloneNotSupportedException e) {
            // Since the class implements Cloneable, Object.clone does not throw here; if this
            // branch ran, the method would return null.
            e.printStackTrace();
            pop = null;
        }
        return pop;
    }

}
