/*
 * Spreads a percentage amount for each additional rate item in the context across the basket items
 * under the PAYMENT_DISCOUNT model. For each rate item whose rate is present and non-zero,
 * tryHandleDiscount takes the result's total money for the model and applies the rate to it with
 * the sign flipped. It then shares that amount among the items in proportion to their money,
 * giving the last contributing item the remainder. The two-argument addDiscount splits each item's
 * share between its No_Enjoy_Promotion and Enjoy_Promotion money. The four-argument addDiscount
 * records one composite per portion. Each rate item that reaches calculation gets its own group in
 * the result.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.AdditionalRatePriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式折扣
 */
public class PaymentDiscountRule implements SingleDiscountRule {

    /**
     * Constructing the rule registers it with the registrator singleton as a side effect.
     */
    public PaymentDiscountRule() {
        //注册到规则
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PAYMENT_DISCOUNT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        // A new model and group are built on every call, so each rate item handled below gets a
        // distinct group.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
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
        // Returns a copy of every product with no filtering; calculate does not call this method
        // and walks the result's items directly.
        return new ArrayList<>(products);
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        boolean isFitRule = false;
        // With no rate items the rule does not fit and nothing is added to the result.
        if (context.getAdditionalRatePriceItems() == null || context.getAdditionalRatePriceItems().isEmpty()) {
            return isFitRule;
        }
        // Rate items are handled independently; in check-only mode the first one that applies
        // returns true at once.
        for (AdditionalRatePriceItem additionalRatePriceItem : context.getAdditionalRatePriceItems()) {
            if (tryHandleDiscount(context, result, additionalRatePriceItem)) {
                //判断是否需要计算
                if (!result.getHandlerContext().isDoCal()) {
                    //只要有一个适合优惠规则的商品，就直接返回
                    return true;
                } else {
                    isFitRule = true;
                }
            }
        }
        return isFitRule;
    }

    private boolean tryHandleDiscount(DiscountContext context,
                                      DiscountResult result,
                                      AdditionalRatePriceItem additionalRatePriceItem) {
        BigDecimal rate = additionalRatePriceItem.getRate();
        // A missing or zero rate skips this rate item; only exact zero is rejected, so negative
        // rates go on to calculation.
        if (rate == null || rate.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        DiscountModel discountModel = group.getDiscountModel();
        //可以享受折扣的商品总额
        BigDecimal enjoyTotalMoney = result.getTotalMoney(discountModel, null, null);
        if (enjoyTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        //判断是否需要计算
        if (!result.getHandlerContext().isDoCal()) {
            // Check-only mode returns before the model key and use count are set and before a
            // group is added.
            return true;
        }
        // The rate item's name becomes the model key, so groups from different rate items carry
        // different keys.
        discountModel.setModelKey(additionalRatePriceItem.getName());
        group.addUseCount(1);
        //最终总和减免金额
        BigDecimal totalDiscountMoney = enjoyTotalMoney.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        totalDiscountMoney = NumberUtil.getMoneyAfterRound(totalDiscountMoney.multiply(new BigDecimal(-1)));
        //已减总额
        BigDecimal discountTotal = BigDecimal.ZERO;
        //计算优惠的商品总额
        BigDecimal calculateMoney = BigDecimal.ZERO;
        // Each item's share is its money over the total times the overall amount; the running sum
        // tells when the last contributing item is reached.
        for (BasketItem basketItem : result.getDiscountBasketItems()) {
            //可以享受折扣的商品
            BigDecimal enjoyMoney = basketItem.getTotalMoney(discountModel, null, null);
            if (enjoyMoney.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            //不可以享受折扣的商品
            BigDecimal noEnjoyMoney = BigDecimal.ZERO;
            //累加优惠过的商品总额
            calculateMoney = calculateMoney.add(enjoyMoney);
            //最终优惠金额
            BigDecimal discount;
            // When the running sum equals the total, this item takes whatever is left, so rounding
            // of earlier shares does not change the overall sum; e.g. −10.00 over items of 100, 50
            // and 50 gives −5.00, −2.50, then −10.00 − (−7.50) = −2.50. If the item sums never
            // exactly equal the total, every item takes the proportional branch.
            if (calculateMoney.compareTo(enjoyTotalMoney) == 0) {
                //最后一次优惠，使用最终总和差值计算
                discount = totalDiscountMoney.subtract(discountTotal);
            } else {
                //优惠金额
                discount = totalDiscountMoney.multiply(enjoyMoney).divide(enjoyTotalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
                discount = NumberUtil.getMoneyAfterRound(discount);
            }
            discountTotal = discountTotal.add(discount);
            //添加优惠
            addDiscount(group, basketItem, discount);
        }
        // The group is added once, after every item's share has been recorded.
        result.addDiscountCompositeGroup(group);
        return true;
    }

    /**
     * 添加优惠
     *
     * @param group
     * @param basketItem
     * @param discount
     */
    private void addDiscount(DiscountCompositeGroup group, BasketItem basketItem, BigDecimal discount) {
        // The item's money under this model with no mode filter is the base used to split its
        // share by mode.
        BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), null, null);
        BigDecimal noEnjoyMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.No_Enjoy_Promotion, null);
        if (noEnjoyMoney.compareTo(BigDecimal.ZERO) != 0) {
            // The no-enjoy portion is proportional to that mode's money, e.g. share −6.00 on total
            // 120.00 with 40.00 no-enjoy gives −2.00, leaving −4.00 for Enjoy_Promotion.
            BigDecimal discountNoEnjoy = discount.multiply(noEnjoyMoney).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
            discountNoEnjoy = NumberUtil.getMoneyAfterRound(discountNoEnjoy);
            discount = discount.subtract(discountNoEnjoy);
            // This composite is recorded whenever the item has no-enjoy money, even if the rounded
            // portion comes out zero.
            addDiscount(group, basketItem, discountNoEnjoy, DiscountMode.No_Enjoy_Promotion);
        }
        // A zero remainder for Enjoy_Promotion adds no composite.
        if (discount.compareTo(BigDecimal.ZERO) != 0) {
            addDiscount(group, basketItem, discount, DiscountMode.Enjoy_Promotion);
        }
    }

    /**
     * 添加优惠项
     *
     * @param group
     * @param basketItem
     * @param discount
     * @param discountMode
     */
    private void addDiscount(DiscountCompositeGroup group, BasketItem basketItem, BigDecimal discount, DiscountMode discountMode) {
        //商品总额
        BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), discountMode, null);
        //商品总价
        BigDecimal totalPrice = basketItem.getTotalPrice(group.getDiscountModel(), discountMode, null);
        //购买数量
        BigDecimal quantity = basketItem.getQuantity();
        //折扣
        BigDecimal discountVal = totalMoney.subtract(discount).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        // The value is a fraction not scaled by 100, e.g. money 80.00 with discount −4.00 gives
        // (80.00 + 4.00) / 80.00 = 1.05 before rate rounding.
        discountVal = NumberUtil.getRateAfterRound(discountVal);
        //折扣价格
        BigDecimal discountPrice = discount.divide(quantity, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        // Per-unit amount is the portion over the quantity, e.g. −4.00 across 2 units gives −2.00
        // before price rounding.
        discountPrice = NumberUtil.getPriceAfterRound(discountPrice);
        //创建折扣项
        DiscountComposite composite = new DiscountComposite(group, basketItem);
        // Composites from this rule are typed as entire discounts and calculated by money, with
        // mode set to the portion being recorded.
        composite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountMode(discountMode);
        composite.setQuantity(quantity);
        composite.setDiscount(discountVal);
        composite.setDiscountPrice(discountPrice);
        composite.setDiscountMoney(discount);
        // The credential price and money are the item's totals in this same mode, matching the
        // base used for the fraction above.
        composite.setCredentialPrice(totalPrice);
        composite.setCredentialMoney(totalMoney);
        // The composite is attached to the item; the group itself does not hold it.
        basketItem.addDiscountComposite(composite);
    }
}
