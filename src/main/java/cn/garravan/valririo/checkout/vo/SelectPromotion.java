/*
 * A promotion chosen for checkout and the resources it uses: basket item selections, shopping card
 * selections and nested sub selections. Each total method adds its own selections, then recurses
 * into subItems. A whole tree can therefore be queried from its root. Matching on basket items and
 * shopping cards is by object identity.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SelectPromotion {

    private PromotionRuleConfiguration promotion;
    /**
     * Times the promotion is applied, as passed to the constructor.
     */
    private int useCount;
    private List<SelectBasketItem> selectBasketItems = new ArrayList<>();
    private List<SelectShoppingCard> selectShoppingCards = new ArrayList<>();
    /**
     * Nested selections whose amounts are folded into every total below by recursion.
     */
    private List<SelectPromotion> subItems = new ArrayList<>();

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public List<SelectBasketItem> getSelectBasketItems() {
        return selectBasketItems;
    }

    public void setSelectBasketItems(List<SelectBasketItem> selectBasketItems) {
        this.selectBasketItems = selectBasketItems;
    }

    public List<SelectShoppingCard> getSelectShoppingCards() {
        return selectShoppingCards;
    }

    public void setSelectShoppingCards(List<SelectShoppingCard> selectShoppingCards) {
        this.selectShoppingCards = selectShoppingCards;
    }

    public List<SelectPromotion> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<SelectPromotion> subItems) {
        this.subItems = subItems;
    }

    public SelectPromotion(PromotionRuleConfiguration promotion, int useCount) {
        this.promotion = promotion;
        this.useCount = useCount;
    }

    public void addSelectBasketItem(SelectBasketItem item) {
        selectBasketItems.add(item);
    }

    public void addSelectShoppingCard(SelectShoppingCard card) {
        selectShoppingCards.add(card);
    }

    /**
     * Discount money of this selection and of its sub selections.
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            // Selections without discount money add nothing rather than failing.
            if (item.getDiscountMoney() != null) {
                money = money.add(item.getDiscountMoney());
            }
        }
        // Recursion adds each sub tree's total. A root with 5 and one child with 3 returns 8.
        for (SelectPromotion sub : subItems) {
            money = money.add(sub.getTotalDiscountMoney());
        }
        return money;
    }

    public BigDecimal getTotalUseQuantity() {
        BigDecimal quantity = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            // Unlike discount money there is no null check, so a selection with null useQuantity
            // throws NullPointerException.
            quantity = quantity.add(item.getUseQuantity());
        }
        for (SelectPromotion sub : subItems) {
            quantity = quantity.add(sub.getTotalUseQuantity());
        }
        return quantity;
    }

    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            // Uses ==, so only the same BasketItem instance counts; an equal but different object
            // adds nothing.
            if (item.getBasketItem() == basketItem) {
                quantity = quantity.add(item.getUseQuantity());
            }
        }
        for (SelectPromotion sub : subItems) {
            quantity = quantity.add(sub.getUseQuantity(basketItem));
        }
        return quantity;
    }

    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectShoppingCard card : selectShoppingCards) {
            // Matches the very same ShoppingCard instance. useMoney must be non-null for each
            // matching card.
            if (card.getShoppingCard() == shoppingCard) {
                money = money.add(card.getUseMoney());
            }
        }
        for (SelectPromotion sub : subItems) {
            money = money.add(sub.getUseMoneyInShoppingCard(shoppingCard));
        }
        return money;
    }

    public BigDecimal getUseTimesInPrivilegeCardItem(long cardItemId) {
        BigDecimal times = BigDecimal.ZERO;
        for (SelectBasketItem item : selectBasketItems) {
            // Times are counted as the use quantities of selections tied to that card item. Two
            // selections of 1 and 2 give 3.
            if (item.getCustomerPrivilegeCardItemId() == cardItemId) {
                times = times.add(item.getUseQuantity());
            }
        }
        for (SelectPromotion sub : subItems) {
            times = times.add(sub.getUseTimesInPrivilegeCardItem(cardItemId));
        }
        return times;
    }
}
