package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Bundles the inputs for filtering basket items under one discount rule: the discount context, the
 * result being built, the item list and the rule, plus an optional promotion configuration and
 * expected matching rule item. curPosition and curQuantity are mutable state that callers set and
 * read between steps. The object runs no logic and holds everything by reference, so changes
 * callers make to the list or map are seen through it.
 */
public class BasketFilterContext {
    /**
     * Starts at 0 and changes only through setCurPosition.
     */
    private int curPosition;
    /**
     * Null until setCurQuantity is called, so code that reads it first must handle null.
     */
    private Map<Long, BigDecimal> curQuantity;
    private DiscountContext context;
    private DiscountResult result;
    private List<BasketItem> basketItems;
    private DiscountRule discountRule;
    private PromotionRuleConfiguration promotion;
    private ExpectedMatchingRuleItem expectedRuleItem;

    public BasketFilterContext(DiscountContext context,
                               DiscountResult result,
                               List<BasketItem> basketItems,
                               DiscountRule discountRule,
                               PromotionRuleConfiguration promotion,
                               ExpectedMatchingRuleItem expectedRuleItem) {
        this.context = context;
        this.result = result;
        // The list is stored by reference, not copied, so the caller and this context see the same
        // items.
        this.basketItems = basketItems;
        this.discountRule = discountRule;
        this.promotion = promotion;
        this.expectedRuleItem = expectedRuleItem;
    }

    /**
     * This form leaves promotion and expectedRuleItem null. Callers built this way must not rely
     * on those two unless they are set later through the setters.
     */
    public BasketFilterContext(DiscountContext context,
                               DiscountResult result,
                               List<BasketItem> basketItems,
                               DiscountRule discountRule) {
        this.context = context;
        this.result = result;
        this.basketItems = basketItems;
        this.discountRule = discountRule;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public Map<Long, BigDecimal> getCurQuantity() {
        return curQuantity;
    }

    public void setCurQuantity(Map<Long, BigDecimal> curQuantity) {
        this.curQuantity = curQuantity;
    }

    public DiscountContext getContext() {
        return context;
    }

    public void setContext(DiscountContext context) {
        this.context = context;
    }

    public DiscountResult getResult() {
        return result;
    }

    public void setResult(DiscountResult result) {
        this.result = result;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public DiscountRule getDiscountRule() {
        return discountRule;
    }

    public void setDiscountRule(DiscountRule discountRule) {
        this.discountRule = discountRule;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }
}
