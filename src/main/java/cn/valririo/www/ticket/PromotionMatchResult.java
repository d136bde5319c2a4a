/*
 * Records one promotion rule's match: the rule uid, the matched basket items and a match count, as
 * held in CheckoutSession.expectPromotions. Being Serializable, it is saved with the session,
 * which also needs its BasketItem elements to be serializable.
 */
package cn.valririo.www.ticket;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.io.Serializable;
import java.util.List;

public class PromotionMatchResult implements Serializable {
    private long promotionRuleUid;
    private List<BasketItem> basketItems;
    private int matchCount;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    /**
     * Stores the given list reference without copying, so later changes to the caller's list show
     * through here.
     */
    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }
}
