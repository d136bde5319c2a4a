/*
 * A basket item that carries additional price items and a scale-weighing flag. It extends the base
 * item's discount reset to its additional prices and counts their unit prices in the original unit
 * price. It can report the discounted money of one or all additional prices by scaling their
 * undiscounted money by the ratio of discounted to original money for SubjectType.Additional.
 * clone gives the copy its own list of cloned additional price items.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class NormalBasketItem extends BasketItem {

    private List<AdditionalPriceItem> additionalPriceItems = new ArrayList<>();
    private boolean scaleWeighing;

    public List<AdditionalPriceItem> getAdditionalPriceItems() {
        return additionalPriceItems;
    }

    public void setAdditionalPriceItems(List<AdditionalPriceItem> additionalPriceItems) {
        this.additionalPriceItems = additionalPriceItems;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    @Override
    public void initDiscounted() {
        super.initDiscounted();
        for (AdditionalPriceItem item : additionalPriceItems) {
            // Each additional price is reset with the item's quantity as of this call.
            item.initDiscounted(getQuantity());
        }
    }

    /**
     * Additional prices (attributes, packing) are part of the original price, or the whole of it
     * for SubjectType.Additional.
     */
    @Override
    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal additional = BigDecimal.ZERO;
        // Adds prices without quantity, so this is a per-unit total, like getSellPrice() in the
        // null-subject branch.
        for (AdditionalPriceItem item : additionalPriceItems) {
            additional = additional.add(item.getPrice());
        }
        if (subjectType == SubjectType.Additional) {
            return additional;
        }
        // Any other non-null subject type is left to the base item. Only a null subject type gets
        // sell price plus additional prices.
        if (subjectType != null) {
            return super.getTotalOriginalPrice(discountModel, discountMode, subjectType);
        }
        return getSellPrice().add(additional);
    }

    /**
     * Money of the additional price with the given key (all of them when null), after the
     * discounts on the additional prices.
     */
    public BigDecimal getTotalAdditionalMoney(DiscountModel discountModel, DiscountMode discountMode, String key) {
        BigDecimal money = BigDecimal.ZERO;
        for (AdditionalPriceItem item : additionalPriceItems) {
            if (key == null || key.equals(item.getKey())) {
                // Undiscounted money of each additional price is unit price times quantity,
                // rounded per item before summing.
                money = money.add(NumberUtil.getMoneyAfterRound(item.getPrice().multiply(getQuantity())));
            }
        }
        BigDecimal additional = getTotalOriginalMoney(discountModel, discountMode, SubjectType.Additional);
        // Zero original additional money returns the undiscounted sum and avoids dividing by zero.
        if (additional.compareTo(BigDecimal.ZERO) == 0) {
            return money;
        }
        BigDecimal discounted = getTotalMoney(discountModel, discountMode, SubjectType.Additional);
        // Example: additional prices 2.00 and 3.00 with quantity 2 give money 10.00 for a null
        // key. With original additional money 10.00 and discounted money 8.00, the result is 10.00
        // × 8.00 / 10.00 = 8.00. For the key of the 2.00 price alone it is 4.00 × 8.00 / 10.00 =
        // 3.20.
        return NumberUtil.getMoneyAfterRound(money.multiply(discounted).divide(additional, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }

    @Override
    public NormalBasketItem clone() {
        NormalBasketItem item = (NormalBasketItem) super.clone();
        item.additionalPriceItems = new ArrayList<>();
        for (AdditionalPriceItem additionalPriceItem : additionalPriceItems) {
            item.additionalPriceItems.add(additionalPriceItem.clone());
        }
        return item;
    }
}
