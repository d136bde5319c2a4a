/*
 * Allocates basket items to stored-value shopping cards under the SHOPPING_CARD model. calculate
 * uses isOpenShoppingCardDiscount to check that the credential applies cards, holds at least one,
 * and the switch allows it for the user. It then tries each card with a positive balance.
 * tryHandleShoppingCard filters items for that card's rule and takes the card money not yet used
 * in the result. It sorts the items and covers them one at a time, splitting off a quantity sized
 * to the remaining money, until that money is gone. Each covered portion gets a composite with a
 * zero discount amount that records its price and money.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 储值卡规则
 */
public class ShoppingCardDiscountRule implements SingleDiscountRule {

    /**
     * Construction registers the rule with the registrator singleton as a side effect.
     */
    public ShoppingCardDiscountRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.SHOPPING_CARD;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    /**
     * This overload puts a card rule into the model's promotion rule configuration, so the rule
     * filter checks items against that card's rule.
     */
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, ShoppingCardRule shoppingCardRule) {
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        group.getDiscountModel().getPromotionRuleConfiguration().setShoppingCardRule(shoppingCardRule);
        return group;
    }

    /**
     * 过滤商品
     *
     * @param context
     * @param handlerContext
     * @param products
     * @return
     */
    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> products) {
        //初始化分组信息
        DiscountCompositeGroup group = initDiscountCompositeGroup(context, new ShoppingCardRule());
        //过滤可用商品
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(products, group);
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        //判断是否可以进行储值卡优惠计算
        if (!isOpenShoppingCardDiscount(context, result)) {
            // When cards are not enabled for this context the rule does not fit and no group is
            // added.
            return false;
        }
        //遍历储值卡
        for (ShoppingCard shoppingCard : result.getDiscountContext().getDiscountCredential().getShoppingCards()) {
            // Cards with a zero or negative balance are skipped without being tried.
            if (shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // In check-only mode the loop stops at the first card that qualifies, and no group is
            // added for it.
            if (tryHandleShoppingCard(context, result, shoppingCard)) {
                //判断是否需要计算
                if (!result.getHandlerContext().isDoCal()) {
                    //只要有一个适合优惠规则的商品，就直接返回
                    break;
                }
            }
        }
        // Once the open check passes the result is true, even if no card produced a group.
        return true;
    }

    /**
     * 判断是否开启储值卡折扣
     *
     * @param context
     * @param result
     * @return
     */
    public boolean isOpenShoppingCardDiscount(DiscountContext context, DiscountResult result) {
        // The credential must ask for shopping cards, must hold at least one, and the switch must
        // allow it for this user; failing any check disables the rule.
        if (!context.getDiscountCredential().isApplyShoppingCard()) {
            return false;
        }
        if (context.getDiscountCredential().getShoppingCards().size() <= 0) {
            return false;
        }
        // The decision is delegated to the switch, keyed by the context's user id.
        if (!DiscountSwitch.shoppingCardUnsuperPromotion(context.getUserId())) {
            return false;
        }
        return true;
    }

    /**
     * 计算储值卡折扣
     *
     * @param context
     * @param result
     * @param shoppingCard
     * @return
     */
    private boolean tryHandleShoppingCard(DiscountContext context, DiscountResult result, ShoppingCard shoppingCard) {
        //储值卡分组
        DiscountCompositeGroup group = initDiscountCompositeGroup(context, shoppingCard.getShoppingCardRule());
        //获取符合储值卡规则的商品
        List<BasketItem> basketItems = BasketItemUtil.filterByShoppingCard(
                result.getHandlerContext().getRuleFilter().basketItemsEnjoyDiscountModel(result.getDiscountBasketItems(), group),
                shoppingCard
        );
        // A card whose rule matches no items is skipped and adds no group.
        if (basketItems.size() <= 0) {
            return false;
        }
        //可用储值金额
        BigDecimal availableMoney = shoppingCard.getBalance().subtract(result.getShoppingCardUnpayUseMoney(shoppingCard));
        // Available money is the balance less what the result already counts as used on this card,
        // e.g. 100.00 − 30.00 = 70.00; nothing left means the card is skipped.
        if (availableMoney.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        //判断是否计算
        if (!result.getHandlerContext().isDoCal()) {
            // Check-only mode confirms the card can be used without sorting, splitting or
            // recording anything.
            return true;
        }
        //记录使用次数
        group.addUseCount(1);
        //排序
        result.getHandlerContext().getSortCalculator().sort(basketItems, BasketItemSortType.DESC);
        //计算
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            // Items are taken from the end of the DESC-sorted list, so they are used in the
            // reverse of that sort order.
            BasketItem basketItem = basketItems.get(i);
            //可用商品总金额
            BigDecimal enjoyTotalMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Items with no Enjoy_Promotion money under this card's model are skipped.
            if (enjoyTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            //折扣数量
            BigDecimal discountQty = basketItem.getQuantity();
            //判断是否超出可用金额
            if (availableMoney.compareTo(enjoyTotalMoney) < 0) {
                //超出可用金额
                //商品售价
                BigDecimal enjoyPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
                //转换为可以完全购买的数量
                int enjoyDecimalDigit = NumberUtil.getDecimalDigit(basketItem.getQuantity());
                // When the remaining money is less than the item's money, the quantity is money
                // divided by unit price, rounded up to the quantity's decimal digits. For example,
                // 50.00 at 20.00 gives 2.5, which becomes 3 for a whole-number quantity. The
                // covered money can therefore exceed what is left.
                discountQty = availableMoney.divide(enjoyPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
                discountQty = NumberUtil.ceiling(discountQty, enjoyDecimalDigit);
            }
            // A quantity that works out to zero or less adds nothing for this item.
            if (discountQty.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            //拆单
            BasketItem discountBasketItem = BasketItemUtil.splitBasketItem(result, basketItem, discountQty);
            //添加折扣项
            addDiscountComposite(group, discountBasketItem);
            //减少可用金额
            BigDecimal discountMoney = discountBasketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // The split item's money is taken off the remaining balance; this can go below zero
            // when the quantity was rounded up.
            availableMoney = availableMoney.subtract(discountMoney);
            // Once the money is used up, the remaining items in the list are not covered by this
            // card.
            if (availableMoney.compareTo(BigDecimal.ZERO) <= 0) {
                //已经没有可以用的了
                break;
            }
        }
        // Each card that reaches calculation adds its own group to the result.
        result.addDiscountCompositeGroup(group);
        return true;
    }

    /**
     * 添加折扣项
     *
     * @param group
     * @param discountBasketItem
     */
    private void addDiscountComposite(DiscountCompositeGroup group, BasketItem discountBasketItem) {
        //商品总价
        BigDecimal totalPrice = discountBasketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        //商品总金额
        BigDecimal totalMoney = discountBasketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        //创建折扣项
        DiscountComposite composite = new DiscountComposite(group, discountBasketItem);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Discount);
        composite.setDiscountType(DiscountType.NONE);
        composite.setQuantity(discountBasketItem.getQuantity());
        // The rate stays at 100 with zero price and money reductions, so the composite records
        // which portion the card covers without lowering its price.
        composite.setDiscount(NumberUtil.OneHundred);
        composite.setDiscountPrice(BigDecimal.ZERO);
        composite.setDiscountMoney(BigDecimal.ZERO);
        // The credential price and money are the split item's Enjoy_Promotion totals, which the
        // caller also subtracts from the card's available money.
        composite.setCredentialPrice(totalPrice);
        composite.setCredentialMoney(totalMoney);
        discountBasketItem.addDiscountComposite(composite);
    }
}
