/*
 * Static helpers used while discount rules work on lists of BasketItem. Each item holds
 * DiscountComposites whose DiscountCompositeGroup also lists them, so deepcopy, mergeBasketItems
 * and splitBasketItem update both sides as they copy, join or cut items. splitBasketItem puts new
 * parts into the result's discount item list next to their source, and mergeBasketItems folds
 * together parts that share a batch uid and match key. The other methods sum money, tax or
 * quantities through the matching BasketItem method, group items by product, or read product:count
 * text.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.promotion.ShoppingCardProductSelectionFilter;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operations on lists of basket items.
 */
public class BasketItemUtil {

    /**
     * Copies the items with their composites and groups; composites of one group stay in one
     * copied group.
     */
    public static BasketCompositeGroup deepcopy(List<BasketItem> basketItems) {
        // Keyed by identity, so each original group gets exactly one copy however groups compare
        // with equals. For example, items A and B that both carry group G yield one copy G', and
        // both copied items point at G'.
        Map<DiscountCompositeGroup, DiscountCompositeGroup> groups = new IdentityHashMap<>();
        List<DiscountCompositeGroup> groupList = new ArrayList<>();
        List<BasketItem> items = new ArrayList<>();
        for (BasketItem item : basketItems) {
            // clone leaves the copy with an empty composite list, so the loop rebuilds it from the
            // original's composites.
            BasketItem copy = item.clone();
            for (DiscountComposite composite : item.getDiscountComposites()) {
                DiscountCompositeGroup group = groups.get(composite.getDiscountCompositeGroup());
                if (group == null) {
                    // The new group takes the old one's model, use count, lower-customer-price
                    // flag, combined models and expected rule items, but starts with no
                    // composites.
                    DiscountCompositeGroup old = composite.getDiscountCompositeGroup();
                    group = new DiscountCompositeGroup(old.getDiscountModel());
                    group.setUseCount(old.getUseCount());
                    group.setExeLowerCustomerPrice(old.isExeLowerCustomerPrice());
                    group.getCombinedDiscountModels().addAll(old.getCombinedDiscountModels());
                    group.getExpectedRuleItems().addAll(old.getExpectedRuleItems());
                    groups.put(old, group);
                    groupList.add(group);
                }
                // addDiscountComposite also enters the copied composite into its group's list when
                // it is absent, which is how each copied group collects its composites.
                copy.addDiscountComposite(composite.copy(group, copy));
            }
            items.add(copy);
        }
        return new BasketCompositeGroup(items, groupList);
    }

    /**
     * Merges items of the same batch (split parts of one line) back into one item, adding up the
     * composites of the same group.
     */
    public static List<BasketItem> mergeBasketItems(DiscountResult result, List<BasketItem> basketItems, boolean init) {
        // Keyed by batch uid, in input order. Items kept apart go under negative keys built from
        // the map size (-2 when one entry exists), and each key is new because the size grows with
        // every entry.
        Map<Long, BasketItem> merged = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            BasketItem target = merged.get(item.getBatchUid());
            // An item stays apart when it is the first of its batch, has disableMergeAndSplit 1,
            // or has a match key that differs from the item kept under that batch uid. For
            // example, parts of batch 7 with quantities 2 and 1 and equal keys become one item of
            // 3, while a third part at another sell price stays separate.
            if (target == null || item.getDisableMergeAndSplit() == 1 || !target.getMatchKey().equals(item.getMatchKey())) {
                merged.put(target == null ? item.getBatchUid() : -merged.size() - 1L, item);
                continue;
            }
            // The absorbed item's quantity, usable quantity and tax move onto the target, and the
            // absorbed item is left out of the result.
            target.setQuantity(target.getQuantity().add(item.getQuantity()));
            target.setUsableQuantity(target.getUsableQuantity().add(item.getUsableQuantity()));
            target.setTax(target.getTax().add(item.getTax()));
            for (DiscountComposite composite : item.getDiscountComposites()) {
                DiscountComposite same = null;
                // Groups are compared by identity; if the target has several composites of the
                // group, the last one found takes the amounts.
                for (DiscountComposite c : target.getDiscountComposites()) {
                    if (c.getDiscountCompositeGroup() == composite.getDiscountCompositeGroup()) {
                        same = c;
                    }
                }
                // The absorbed composite leaves its group's list in both branches, so the group
                // lists only composites of items kept in the result.
                composite.getDiscountCompositeGroup().getDiscountComposites().remove(composite);
                if (same == null) {
                    // When the target has no composite of this group yet, it gets a copy attached
                    // to itself; otherwise quantity, discount money and credential money are added
                    // onto the existing one.
                    target.addDiscountComposite(composite.copy(composite.getDiscountCompositeGroup(), target));
                } else {
                    same.setQuantity(same.getQuantity().add(composite.getQuantity()));
                    same.setDiscountMoney(same.getDiscountMoney().add(composite.getDiscountMoney()));
                    same.setCredentialMoney(same.getCredentialMoney().add(composite.getCredentialMoney()));
                }
            }
        }
        return new ArrayList<>(merged.values());
    }

    /**
     * Items are split while rules apply, one part per discount, so they are kept as they are.
     */
    public static List<BasketItem> splitBasketItems(DiscountResult result, List<BasketItem> basketItems) {
        // Returns the very list passed in, not a copy.
        return basketItems;
    }

    /**
     * Takes the quantity of the item for a rule: the whole item when the quantity covers it,
     * otherwise a new item placed after it in the result, the composites already on the item
     * shared out by quantity. The part taken is no longer usable by other rules. Taking nothing
     * gives an empty item that is not part of the result.
     */
    public static BasketItem splitBasketItem(DiscountResult result, BasketItem basketItem, BigDecimal quantity) {
        // A zero or negative quantity returns a clone with zero quantities and no composites, and
        // leaves basketItem and the result list unchanged.
        if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
            BasketItem empty = basketItem.clone();
            empty.setQuantity(BigDecimal.ZERO);
            empty.setUsableQuantity(BigDecimal.ZERO);
            return empty;
        }
        // Taking at least the whole quantity returns the item itself with its usable quantity cut
        // and floored at zero (usable 3, taking 5, leaves 0); nothing is inserted.
        if (quantity.compareTo(basketItem.getQuantity()) >= 0) {
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(quantity).max(BigDecimal.ZERO));
            return basketItem;
        }
        // Here 0 < quantity < item quantity, so a new part is cut off; clone gives it no
        // composites, and each of the source's composites is shared out into it.
        BasketItem item = basketItem.clone();
        for (DiscountComposite composite : basketItem.getDiscountComposites()) {
            DiscountComposite part = composite.copy(composite.getDiscountCompositeGroup(), item);
            // Money and credential move in proportion to the quantity taken. For an item of 5 with
            // discount money 10.00, taking 2 gives the part 4.00 and leaves 6.00, so the two still
            // add up to the original.
            BigDecimal money = share(composite.getDiscountMoney(), quantity, basketItem.getQuantity());
            BigDecimal credential = share(composite.getCredentialMoney(), quantity, basketItem.getQuantity());
            // The part gets composite quantity up to the amount taken: a composite of 5, taking 2,
            // gives 2 and keeps 3; a composite of 1 gives 1 and keeps 0.
            part.setQuantity(composite.getQuantity().min(quantity));
            part.setDiscountMoney(money);
            part.setCredentialMoney(credential);
            composite.setQuantity(composite.getQuantity().subtract(part.getQuantity()).max(BigDecimal.ZERO));
            composite.setDiscountMoney(composite.getDiscountMoney().subtract(money));
            composite.setCredentialMoney(composite.getCredentialMoney().subtract(credential));
            item.addDiscountComposite(part);
        }
        item.setQuantity(quantity);
        // No usable quantity, so other rules cannot take this part again.
        item.setUsableQuantity(BigDecimal.ZERO);
        // Tax is shared the same way and subtracted from the source, so the line's total tax is
        // unchanged.
        item.setTax(share(basketItem.getTax(), quantity, basketItem.getQuantity()));
        basketItem.setTax(basketItem.getTax().subtract(item.getTax()));
        basketItem.setQuantity(basketItem.getQuantity().subtract(quantity));
        // The source loses the taken amount from both quantities: 5 and 5 usable, taking 2, leaves
        // 3 and 3.
        basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(quantity).max(BigDecimal.ZERO));
        List<BasketItem> items = result.getDiscountBasketItems();
        // indexOf relies on equals, which BasketItem inherits from Object, so it finds this very
        // instance. The part goes right after it, or at the end when the source is not in the
        // list.
        int index = items.indexOf(basketItem);
        items.add(index < 0 ? items.size() : index + 1, item);
        return item;
    }

    /**
     * Scales money by quantity/total at DefaultDigit places with HALF_UP, then applies money
     * rounding. total is positive because splitBasketItem calls this only when 0 < quantity <
     * total.
     */
    private static BigDecimal share(BigDecimal money, BigDecimal quantity, BigDecimal total) {
        return NumberUtil.getMoneyAfterRound(money.multiply(quantity).divide(total, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }

    /**
     * Each group appears once, in order of first appearance; List.contains finds the duplicates.
     */
    public static List<DiscountCompositeGroup> getDiscountCompositeGroups(List<BasketItem> basketItems) {
        List<DiscountCompositeGroup> groups = new ArrayList<>();
        for (BasketItem item : basketItems) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                if (!groups.contains(composite.getDiscountCompositeGroup())) {
                    groups.add(composite.getDiscountCompositeGroup());
                }
            }
        }
        return groups;
    }

    /**
     * The items a shopping card may pay for: those of the categories its rule is based on, and
     * those its product selection rule selects.
     */
    public static List<BasketItem> filterByShoppingCard(List<BasketItem> basketItems, ShoppingCard shoppingCard) {
        List<BasketItem> selected = shoppingCard.getSelectionRule() == null ? new ArrayList<BasketItem>()
                : ShoppingCardProductSelectionFilter.filter(basketItems, shoppingCard.getSelectionRule());
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem item : basketItems) {
            boolean inBasis = false;
            for (ShoppingCardBasis basis : shoppingCard.getShoppingCardBasiss()) {
                // All bases are scanned, and one basis with the item's category uid is enough.
                // With no bases and no selection rule, nothing is returned.
                inBasis |= basis.getCategoryUid() == item.getCategoryUid();
            }
            // contains compares by identity because BasketItem keeps Object.equals, so only
            // instances returned by the filter count. The output keeps the input order, with each
            // item once.
            if (inBasis || selected.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static List<Long> getProductUids(List<BasketItem> basketItems) {
        List<Long> uids = new ArrayList<>();
        for (BasketItem item : basketItems) {
            if (!uids.contains(item.getProductUid())) {
                uids.add(item.getProductUid());
            }
        }
        return uids;
    }

    public static List<BasketItem> getItemsByProductUid(List<BasketItem> basketItems, long productUid) {
        List<BasketItem> items = new ArrayList<>();
        for (BasketItem item : basketItems) {
            if (item.getProductUid() == productUid) {
                items.add(item);
            }
        }
        return items;
    }

    public static Map<Long, List<BasketItem>> groupItemsByProductUid(List<BasketItem> basketItems) {
        Map<Long, List<BasketItem>> dict = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            List<BasketItem> items = dict.get(item.getProductUid());
            if (items == null) {
                items = new ArrayList<>();
                dict.put(item.getProductUid(), items);
            }
            items.add(item);
        }
        return dict;
    }

    /**
     * Sums the full quantity, not the usable one: product 12 with items of 1 and 2 gives 12 → 3.
     */
    public static Map<Long, BigDecimal> groupQuantityByProductUid(List<BasketItem> basketItems) {
        Map<Long, BigDecimal> dict = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            BigDecimal quantity = dict.get(item.getProductUid());
            dict.put(item.getProductUid(), quantity == null ? item.getQuantity() : quantity.add(item.getQuantity()));
        }
        return dict;
    }

    public static BigDecimal getBasketTotalQuantity(List<BasketItem> basketItems) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (BasketItem item : basketItems) {
            quantity = quantity.add(item.getQuantity());
        }
        return quantity;
    }

    public static BigDecimal getBasketTotalUsableQuantity(List<BasketItem> basketItems) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (BasketItem item : basketItems) {
            quantity = quantity.add(item.getUsableQuantity());
        }
        return quantity;
    }

    /**
     * Reads "productUid:count" pairs separated by commas, e.g. "12:1,15:2".
     */
    public static Map<Long, BigDecimal> parseProductAndCount(String productsAndCount) {
        Map<Long, BigDecimal> dict = new LinkedHashMap<>();
        if (StringUtil.isNullOrEmpty(productsAndCount)) {
            return dict;
        }
        // Pairs may also be split by ';', and uid and count by '*' or '='; spaces are trimmed. A
        // later pair for a uid replaces the earlier one, so "12:1,12*3" gives 12 → 3.
        for (String pair : productsAndCount.split("[,;]")) {
            String[] parts = pair.trim().split("[:*=]");
            // Pieces without exactly two parts, such as "12" or "12:1:2", are skipped; a
            // non-numeric uid or count throws NumberFormatException.
            if (parts.length == 2) {
                dict.put(Long.parseLong(parts[0].trim()), new BigDecimal(parts[1].trim()));
            }
        }
        return dict;
    }

    /**
     * The items get only a product uid and a quantity; their usable quantity stays zero until
     * initDiscounted runs.
     */
    public static List<BasketItem> parseBasketItems(String productsAndCount) {
        List<BasketItem> items = new ArrayList<>();
        for (Map.Entry<Long, BigDecimal> entry : parseProductAndCount(productsAndCount).entrySet()) {
            BasketItem item = new BasketItem();
            item.setProductUid(entry.getKey());
            item.setQuantity(entry.getValue());
            items.add(item);
        }
        return items;
    }

    /**
     * Tax of a money amount at a rate in percent: the part held in it when prices contain tax,
     * otherwise the part added on top.
     */
    public static BigDecimal getTax(boolean isContainsTaxFee, BigDecimal money, BigDecimal taxRate) {
        if (taxRate == null) {
            return BigDecimal.ZERO;
        }
        // Converts percent to a fraction at DefaultDigit places: a rate of 13 becomes 13/100.
        BigDecimal rate = taxRate.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        if (isContainsTaxFee) {
            // When the price holds the tax, the tax is money − money/(1 + rate); for example, 113
            // at 13 gives 113 − 100 = 13.
            return NumberUtil.getMoneyAfterRound(money.subtract(money.divide(BigDecimal.ONE.add(rate), NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
        }
        // When tax goes on top, it is money × rate; for example, 100 at 13 gives 13.
        return NumberUtil.getMoneyAfterRound(money.multiply(rate));
    }

    /**
     * Amount taken off by the context's rounding type.
     */
    public static BigDecimal getRounding(DiscountContext context, BigDecimal amount) {
        RoundingType type = context.getRoundingType();
        if (type == null) {
            return BigDecimal.ZERO;
        }
        // Positive when round lowers the amount, negative when it raises it.
        return amount.subtract(type.round(amount));
    }

    /**
     * These totals add the matching BasketItem method over the items with the same arguments. A
     * null model leaves no composite out and a null subject counts every subject, as
     * BasketItem.counts shows.
     */
    public static BigDecimal totalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(item.getTotalMoney(model, mode, subjectType));
        }
        return money;
    }

    public static BigDecimal totalMoneyWithTax(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(item.getTotalMoneyWithTax(model, mode, subjectType));
        }
        return money;
    }

    public static BigDecimal totalMoneyWithoutTax(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(item.getTotalMoneyWithoutTax(model, mode, subjectType));
        }
        return money;
    }

    public static BigDecimal totalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(item.getTotalOriginalMoney(model, mode, subjectType));
        }
        return money;
    }

    /**
     * BasketItem.getTotalTaxMoney ignores its arguments, so this is the plain sum of the items'
     * tax.
     */
    public static BigDecimal totalTaxMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            money = money.add(item.getTotalTaxMoney(model, mode, subjectType));
        }
        return money;
    }

    /**
     * Money of the quantities not yet used by rules.
     */
    public static BigDecimal totalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            // Each item adds its money after discounts, scaled by usable over total quantity;
            // items of zero quantity add nothing.
            money = money.add(item.getTotalUsableMoney(model, mode, subjectType));
        }
        return money;
    }

    public static BigDecimal totalOriginalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> items) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : items) {
            // Original unit price times usable quantity, rounded per item, with composites
            // ignored: price 9.90 with 2 usable adds 19.80. Subjects other than Goods add zero.
            money = money.add(NumberUtil.getMoneyAfterRound(item.getTotalOriginalPrice(model, mode, subjectType).multiply(item.getUsableQuantity())));
        }
        return money;
    }

    /**
     * An empty list gives false, and the first match ends the loop.
     */
    public static boolean isMatchDiscountModel(List<DiscountModel> models, DiscountModel model) {
        for (DiscountModel item : models) {
            if (item.isMatch(model)) {
                return true;
            }
        }
        return false;
    }
}
