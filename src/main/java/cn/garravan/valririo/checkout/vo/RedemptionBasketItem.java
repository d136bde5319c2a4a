/*
 * A basket item that also carries the uid of the promotion rule it belongs to.
 */
package cn.garravan.valririo.checkout.vo;

public class RedemptionBasketItem extends BasketItem {

    private long promotionRuleUid;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
