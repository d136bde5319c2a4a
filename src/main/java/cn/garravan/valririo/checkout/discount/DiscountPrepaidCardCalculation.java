/*
 * Works out two amounts for each prepaid card in the discount credential: the most it could cover,
 * and what it actually covers. Both go through calculateBasketItems, which spreads a budget over
 * the basket items that the card's rule selects. Each item is capped at its total money, minus
 * what is already assigned to it, plus its extra amount. The maximum uses fresh empty maps, so it
 * ignores other cards. The real amount uses the maps held in PayFeeContext, so cards earlier in
 * the list use up item room first.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.rule.promotion.PrepaidCardProductSelectionFilter;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.PrepaidCard;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 储值卡折扣金额计算
 *
 */
public class DiscountPrepaidCardCalculation {
    private DiscountContext context;
    private DiscountResult result;

    public DiscountPrepaidCardCalculation(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public void calculateDefault(PayFeeContext payFee) {
        List<PrepaidCard> cards = this.context.getDiscountCredential().getPrepaidCards();
        // With no cards, no card amount is set at all.
        if (cards.size() <= 0) {
            return;
        }
        for (PrepaidCard card : cards) {
            // calculateCanUseAmount writes to no PayFeeContext map, so its result does not depend
            // on the order of the cards; calculateUseAmount then writes to the shared maps.
            calculateCanUseAmount(payFee, card);
            calculateUseAmount(payFee, card);
        }
    }

    /**
     * 按顺序计算使用金额
     */
    private void calculateUseAmount(PayFeeContext payFee, PrepaidCard card) {
        // A requested amount that is missing, zero or negative falls back to the whole balance.
        BigDecimal d = card.getUseAmount();
        if (d == null || d.compareTo(BigDecimal.ZERO) <= 0) {
            d = card.getBalance();
        }
        // The amount this card must be charged is held back from the budget that is spread over
        // items.
        BigDecimal minUseAmount = payFee.getPrepaidCardMustAmount().get(card);
        if (minUseAmount == null) {
            minUseAmount = BigDecimal.ZERO;
        }
        BigDecimal remainMoney = d.subtract(minUseAmount);
        // Example: a budget of 20 against a required 30 gives -10, so the real amount is simply 30
        // and no item allocation is recorded.
        if (remainMoney.compareTo(BigDecimal.ZERO) <= 0) {
            card.setRealUseAmount(minUseAmount);
            return;
        }
        calculateBasketItems(payFee,
                payFee.getPrepaidCardAmount(),
                payFee.getBasketItemAmount(),
                card,
                remainMoney);
        // This reads the card's running total in the shared map, which also includes anything
        // stored for this card before this call.
        d = payFee.getPrepaidCardAmount().get(card);
        if (d == null) {
            card.setRealUseAmount(BigDecimal.ZERO);
        } else {
            card.setRealUseAmount(d);
        }
    }

    /**
     * 计算储值卡可以使用总金额
     */
    private void calculateCanUseAmount(PayFeeContext payFee, PrepaidCard card) {
        BigDecimal d = card.getBalance();
        // A zero or negative balance can cover nothing.
        if (d.compareTo(BigDecimal.ZERO) <= 0) {
            card.setCanUseAmount(BigDecimal.ZERO);
            return;
        }
        // These are scratch maps, so item room here counts only this card's own allocations.
        Map<PrepaidCard, BigDecimal> prepaidCardAmount = new HashMap<>();
        Map<BasketItem, BigDecimal> basketItemAmount = new HashMap<>();
        calculateBasketItems(payFee, prepaidCardAmount, basketItemAmount, card, d);
        // The entry is absent when no selected item had room, for example when the filter selects
        // no items.
        d = prepaidCardAmount.get(card);
        if (d == null) {
            card.setCanUseAmount(BigDecimal.ZERO);
        } else {
            card.setCanUseAmount(d);
        }
    }

    /**
     * 更新购物项使用金额
     */
    private void calculateBasketItems(PayFeeContext payFee,
                                      Map<PrepaidCard, BigDecimal> prepaidCardAmount,
                                      Map<BasketItem, BigDecimal> basketItemAmount,
                                      PrepaidCard card,
                                      BigDecimal remainMoney) {
        // Only the items the card's rule selects take part, in the order the filter returns them.
        List<BasketItem> basketItems = PrepaidCardProductSelectionFilter.filter(payFee.getBasketItems(), card.getPrepaidCardRule());
        for (BasketItem item : basketItems) {
            BigDecimal basketItemRemainMoney = getBasketItemRemainMoney(payFee.getBasketItemExt(), basketItemAmount, item);
            // Items with no room left are skipped.
            if (basketItemRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            BigDecimal useMoney = BigDecimal.ZERO;
            // The smaller of the two amounts is taken. Example: a budget of 50 over items with
            // room 30 and 40 gives 30 to the first item and 20 to the second, then the loop stops.
            if (remainMoney.compareTo(basketItemRemainMoney) > 0) {
                useMoney = basketItemRemainMoney;
            } else {
                useMoney = remainMoney;
            }

            // Both maps grow by the same amount, so the card's entry rises by exactly what it
            // places on items.
            addBasketItemUseMoney(basketItemAmount, item, useMoney);
            addPrepaidCardUseMoney(prepaidCardAmount, card, useMoney);
            basketItemRemainMoney.subtract(useMoney);
            remainMoney = remainMoney.subtract(useMoney);
            if (remainMoney.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
    }

    private void addBasketItemUseMoney(Map<BasketItem, BigDecimal> basketItemAmount,
                                       BasketItem item,
                                       BigDecimal useMoney
    ) {
        BigDecimal d = basketItemAmount.get(item);
        if (d == null) {
            d = BigDecimal.ZERO;
        }
        d = d.add(useMoney);
        basketItemAmount.put(item, d);
    }

    private void addPrepaidCardUseMoney(Map<PrepaidCard, BigDecimal> prepaidCardAmount,
                                        PrepaidCard card,
                                        BigDecimal useMoney
    ) {
        BigDecimal d = prepaidCardAmount.get(card);
        if (d == null) {
            d = BigDecimal.ZERO;
        }
        d = d.add(useMoney);
        prepaidCardAmount.put(card, d);
    }

    /**
     * Room left on an item is its total money minus what is assigned, plus its extra amount, with
     * missing entries counted as zero. Example: a total of 100, 30 assigned and an extra of 5
     * gives 75.
     */
    private BigDecimal getBasketItemRemainMoney(Map<BasketItem, BigDecimal> basketItemExt, Map<BasketItem, BigDecimal> basketItemAmount, BasketItem item) {
        BigDecimal d = basketItemAmount.get(item);
        d = d == null ? BigDecimal.ZERO : d;
        BigDecimal ext = basketItemExt.get(item);
        ext = ext == null ? BigDecimal.ZERO : ext;
        return item.getTotalMoney(null, null, null).subtract(d).add(ext);
    }
}
