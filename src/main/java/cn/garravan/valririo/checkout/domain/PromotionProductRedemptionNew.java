/*
 * Links one product to a redemption group and to an option package by uid, as a
 * PromotionRuleConfiguration subtype that PromotionOptionPackage keeps lists of. All four ids are
 * primitive longs, so an unset link reads as 0, never null.
 */
package cn.garravan.valririo.checkout.domain;

/**
 赠送商品
 */

public class PromotionProductRedemptionNew extends PromotionRuleConfiguration {
    /**
     * Own uid; the group and package links below are stored only as uids, not as object
     * references.
     */
    private long uid;


    // 多选一商品
    private long productUid;

    // 赠送商品组合uid
    private long promotionProductRedemptionGroupUid;

    // 赠送商品套餐选项uid
    private long promotionOptionPackageUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getPromotionProductRedemptionGroupUid() {
        return promotionProductRedemptionGroupUid;
    }

    public void setPromotionProductRedemptionGroupUid(long promotionProductRedemptionGroupUid) {
        this.promotionProductRedemptionGroupUid = promotionProductRedemptionGroupUid;
    }

    public long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

}
