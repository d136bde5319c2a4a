/*
 * Computes a whole-order discount for a checkout and records it on the basket items as discount
 * composites. calculate chooses a path from three context switches. The percentage rate wins.
 * Target price and fixed deduction share one amount-then-allocate path. When the working items'
 * non-virtual-fixed money is zero, a separate path spreads the amount by original money. Each path
 * may first drop virtual-fixed-price items from the working list. Only when the handler context
 * asks for calculation does it build one composite group and apportion the amount item by item
 * from the end of the list, giving the rounding remainder to the item that completes the total.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.TaxCalculator;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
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
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntireDiscountRule implements SingleDiscountRule {

    /**
     * Each new instance calls addRule on the DiscountRegistrator singleton, so constructing the
     * rule is what hands it to the registrator.
     */
    public EntireDiscountRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.ENTIRE_DISCOUNT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext) {
        // A fresh model of this rule's type per call. Every path here that records composites
        // builds exactly one group and raises its use count once.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<BasketItem> discountBasketItems) {
        // The rule filter gets a one-element list holding this rule's own model type. The list it
        // returns is the working list that every later step reads, and the virtual-fixed removals
        // below act on it.
        List<DiscountModel> excludedDiscountModels = Collections.singletonList(new DiscountModel(getDiscountModelType()));
        return discountHandlerContext.getRuleFilter().basketItemsEnjoyExceptDiscountModel(discountBasketItems, excludedDiscountModels);
    }

    @Override
    public boolean calculate(DiscountContext discountContext, DiscountResult discountResult) {
        // With none of the three whole-order switches on, the rule records nothing and reports
        // false.
        if (!discountContext.isOpenEntirePrice()
                &&!discountContext.isOpenEntireDiscount()
                &&!discountContext.isOpenEntireDeductAmount()){
            return false;
        }

        List<BasketItem> basketItems = filterBasketItems(discountContext, discountResult.getHandlerContext(), discountResult.getDiscountBasketItems());

        // An empty working list also yields false, before any tax calculation or composite work.
        if(basketItems.size() <= 0){
            return false;
        }

        // The percentage switch takes precedence over target price and deduction, and that path
        // never runs TaxCalculator.
        if(discountContext.isOpenEntireDiscount()){
            return addByEntireDiscount(discountContext, discountResult, basketItems);
        }

        // Runs before the price-or-deduction amount is derived, so the totals that
        // getEntireDiscountMoneyByPrice reads from discountResult are taken after this
        // calculation.
        TaxCalculator taxCalculator = new TaxCalculator(discountContext, discountResult);
        taxCalculator.calculate();

        // The ratio path divides by the working total, so when the non-virtual-fixed money (null
        // mode) is zero the zero path is taken instead, which weights the split by original money.
        if(getMoneyExceptVirtualFix(basketItems, new DiscountModel(getDiscountModelType()),null).compareTo(BigDecimal.ZERO) == 0){
            return addByZeroEntirePrice(discountContext, discountResult, basketItems);
        }

        // Reached when some non-virtual-fixed money remains; the amount comes from either the
        // target price or the deduction.
        return addByEntirePrice(discountContext, discountResult, basketItems);
    }

    /**
     * 整单优惠折扣的计算
     * @param discountContext
     * @param discountResult
     * @param basketItems
     * @return
     */
    private boolean addByEntireDiscount(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems){
        // Percentage path. entireDiscount is the percent to pay: total 100 at 85 gives discount
        // money 100 − 85 = 15. If that fits within the non-virtual-fixed money, the virtual-fixed
        // items are removed and the rate is recomputed over the rest, so they get no share. For
        // example, with 60 normal and 40 virtual the total becomes 60 and the rate (60 − 15) × 100
        // / 60 = 75. Otherwise every item stays at the configured rate.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        //依据的金额
        BigDecimal totalMoney = getTotalMoney(basketItems, discountModel, DiscountMode.Enjoy_Promotion);
        if(totalMoney.compareTo(BigDecimal.ZERO) == 0){
            return false;
        }

        //优惠金额
        BigDecimal discountMoney = totalMoney.subtract(NumberUtil.getMoneyAfterRound(totalMoney.multiply(discountContext.getEntireDiscount()).divide(NumberUtil.OneHundred,NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
        BigDecimal discount = discountContext.getEntireDiscount();

        if(discountMoney.compareTo(getMoneyExceptVirtualFix(basketItems, discountModel, DiscountMode.Enjoy_Promotion)) <= 0){
            for(int i=basketItems.size()-1;i>=0;i--){
                if(basketItems.get(i).isVirtualFixPrice()){
                    basketItems.remove(i);
                }
            }

            //设置为弥补后的数据
            totalMoney = getTotalMoney(basketItems, discountModel, DiscountMode.Enjoy_Promotion);
            discount = NumberUtil.getRateAfterRound(totalMoney.subtract(discountMoney).multiply(NumberUtil.OneHundred).divide(totalMoney,NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
        }

        // When the handler context is not calculating, only applicability (true) is reported and
        // nothing is recorded, although the virtual-fixed items have already been removed from the
        // list.
        if(!discountResult.getHandlerContext().isDoCal()){
            return true;
        }

        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        discountCompositeGroup.addUseCount(1);

        BigDecimal cumulativeMoney = BigDecimal.ZERO;
        BigDecimal cumulativeDiscountMoney = BigDecimal.ZERO;
        // Walks from the last item and skips items with zero enjoy-promotion money. Each item gets
        // consume − round(consume × rate / 100), except the item whose money brings the running
        // sum to totalMoney, which takes what is left. For example, items [40, 20] at rate 75
        // sharing 15: 20 gives 5, then 40 completes 60 and gets 15 − 5 = 10.
        for(int i=basketItems.size()-1; i>=0;i--){
            BasketItem basketItem = basketItems.get(i);
            BigDecimal consumeMoney = getTotalMoney(basketItem, discountCompositeGroup.getDiscountModel(),DiscountMode.Enjoy_Promotion);
            if(consumeMoney.compareTo(BigDecimal.ZERO) == 0){
                continue;
            }
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup,basketItem);
            //设置基础属性
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            // Items carrying a customer pass product discount are measured with subject type
            // Others by the helpers below and are marked Additional here.
            if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(discount);
            cumulativeMoney = cumulativeMoney.add(consumeMoney);
            if(cumulativeMoney.compareTo(totalMoney) == 0){
                discountComposite.setDiscountMoney(discountMoney.subtract(cumulativeDiscountMoney));
            }else{
                discountComposite.setDiscountMoney(consumeMoney.subtract(NumberUtil.getMoneyAfterRound(consumeMoney.multiply(discountComposite.getDiscount()).divide(NumberUtil.OneHundred,NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
            }

            cumulativeDiscountMoney = cumulativeDiscountMoney.add(discountComposite.getDiscountMoney());

            BigDecimal price = getTotalPrice(basketItem, discountCompositeGroup.getDiscountModel(),DiscountMode.Enjoy_Promotion);
            // The discount price is the per-unit reduction: unit price minus the remaining money
            // divided by quantity and rounded. With price 10, quantity 2, money 20 and 5 off, that
            // is 10 − 7.5 = 2.5. A zero quantity makes this division throw.
            discountComposite.setDiscountPrice(price.subtract(NumberUtil.getPriceAfterRound(consumeMoney.subtract(discountComposite.getDiscountMoney()).divide(discountComposite.getQuantity(),NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
            discountComposite.setCredentialPrice(price);
            discountComposite.setCredentialMoney(consumeMoney);
            basketItem.addDiscountComposite(discountComposite);
        }

        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
        return true;
    }

    /**
     * 添加整单折扣
     * @param discountContext
     * @param discountResult
     */
    private boolean addByEntirePrice(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems){
        // Target-price or deduction path. totalMoney uses a null mode. The removal rule is the
        // same as in the percentage path: when the amount fits within the non-virtual-fixed money,
        // those items are dropped and totalMoney is recomputed over the rest.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        BigDecimal totalMoney = getTotalMoney(basketItems,discountModel,null);
        //整单优惠金额
        BigDecimal discountTotalMoney = getEntireDiscountMoney(discountContext, discountResult, basketItems);

        if(discountTotalMoney.compareTo(getMoneyExceptVirtualFix(basketItems, discountModel, null)) <= 0){
            for(int i=basketItems.size()-1;i>=0;i--){
                if(basketItems.get(i).isVirtualFixPrice()){
                    basketItems.remove(i);
                }
            }

            //设置为弥补后的数据
            totalMoney = getTotalMoney(basketItems, discountModel, null);
        }

        // The check-only exit comes before the rate is derived, so a zero totalMoney is never
        // divided when not calculating.
        if(!discountResult.getHandlerContext().isDoCal()){
            return true;
        }
        //优惠折扣
        BigDecimal discount = NumberUtil.getRateAfterRound(totalMoney.subtract(discountTotalMoney).multiply(NumberUtil.OneHundred).divide(totalMoney,NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

        // The rate above is (total − amount) × 100 / total, so 40 off 200 gives 80. Besides being
        // stored on each composite, it sets every item's share except the remainder item's.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        discountCompositeGroup.addUseCount(1);

        //不享受促销
        BigDecimal noEnjoyMoney = getTotalMoney(basketItems, discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);
        // No-enjoy-promotion money gets its proportional share first. With total 200, no-enjoy 50
        // and amount 40, round(40 × 50 / 200) = 10 goes out under No_Enjoy_Promotion, then the
        // remaining 30 over the remaining 150 under Enjoy_Promotion. Subtracting keeps the two
        // splits summing to the whole amount.
        if(noEnjoyMoney.compareTo(BigDecimal.ZERO) != 0){
            BigDecimal noEnjoyDiscountMoney = NumberUtil.getMoneyAfterRound(discountTotalMoney.multiply(noEnjoyMoney).divide(totalMoney,NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP));
            addByEntirePrice(basketItems, discountCompositeGroup, noEnjoyMoney, noEnjoyDiscountMoney, discount, DiscountMode.No_Enjoy_Promotion);
            discountTotalMoney = discountTotalMoney.subtract(noEnjoyDiscountMoney);
            totalMoney = totalMoney.subtract(noEnjoyMoney);
        }

        // If nothing is left after the no-enjoy part, no enjoy-promotion split is made, but the
        // group is still added to the result.
        if(totalMoney.compareTo(BigDecimal.ZERO) != 0){
            addByEntirePrice(basketItems, discountCompositeGroup, totalMoney, discountTotalMoney, discount, DiscountMode.Enjoy_Promotion);
        }

        discountResult.addDiscountCompositeGroup(discountCompositeGroup);

        return true;
    }

    /**
     * 整单折扣计算
     * @param basketItems
     * @param discountCompositeGroup
     * @param totalMoney
     * @param discountMoney
     * @param discount
     * @param discountMode
     */
    private void addByEntirePrice(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup, BigDecimal totalMoney, BigDecimal discountMoney, BigDecimal discount,DiscountMode discountMode){
        // Splits discountMoney across items for one discount mode, last item first, skipping items
        // with zero money in that mode. The rate gives each item money − round(money × rate /
        // 100). The item that makes the running sum equal totalMoney gets discountMoney minus what
        // was already handed out, so the rounding residue lands there and the parts add up to the
        // amount.
        BigDecimal cumulativeMoney = BigDecimal.ZERO;
        BigDecimal cumulativeDiscountMoney = BigDecimal.ZERO;
        for(int i=basketItems.size()-1; i>=0;i--){
            BasketItem basketItem = basketItems.get(i);
            BigDecimal consumeMoney = getTotalMoney(basketItem, discountCompositeGroup.getDiscountModel(),discountMode);
            if(consumeMoney.compareTo(BigDecimal.ZERO) == 0){
                continue;
            }
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup,basketItem);
            //设置基础属性
            discountComposite.setDiscountMode(discountMode);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(discount);
            discountComposite.setCredentialPrice(getTotalPrice(basketItem, discountCompositeGroup.getDiscountModel(),discountMode));
            discountComposite.setCredentialMoney(getTotalMoney(basketItem, discountCompositeGroup.getDiscountModel(), discountMode));

            cumulativeMoney = cumulativeMoney.add(consumeMoney);
            if(cumulativeMoney.compareTo(totalMoney) == 0){
                discountComposite.setDiscountMoney(discountMoney.subtract(cumulativeDiscountMoney));
            }else{
                discountComposite.setDiscountMoney(discountComposite.getCredentialMoney().subtract(NumberUtil.getMoneyAfterRound(discountComposite.getCredentialMoney().multiply(discountComposite.getDiscount()).divide(NumberUtil.OneHundred,NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP))));
            }

            cumulativeDiscountMoney = cumulativeDiscountMoney.add(discountComposite.getDiscountMoney());
            discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(NumberUtil.getPriceAfterRound(discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney()).divide(discountComposite.getQuantity(),NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
            basketItem.addDiscountComposite(discountComposite);
        }
    }

    /**
     * Zero-money path for target price or deduction. The amount can be negative here. The
     * non-virtual-fixed money is zero, so the removal test passes whenever the amount is zero or
     * negative. The split is weighted by original money because current money is zero. For
     * example, original total 100 with 20 no-enjoy and amount −10 gives −2 to no-enjoy and −8 to
     * the rest.
     */
    private boolean addByZeroEntirePrice(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems){
        //优惠金额
        BigDecimal discountMoney = getEntireDiscountMoney(discountContext, discountResult, basketItems);

        if(discountMoney.compareTo(getMoneyExceptVirtualFix(basketItems, new DiscountModel(getDiscountModelType()), null)) <= 0){
            for(int i=basketItems.size()-1;i>=0;i--){
                if(basketItems.get(i).isVirtualFixPrice()){
                    basketItems.remove(i);
                }
            }
        }

        if(!discountResult.getHandlerContext().isDoCal()){
            return true;
        }

        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        discountCompositeGroup.addUseCount(1);

        //原价总金额
        BigDecimal totalOriginalEnjoyMoney = getTotalOriginalMoney(basketItems, discountCompositeGroup.getDiscountModel(), null);
        BigDecimal noEnjoyMoney = getTotalOriginalMoney(basketItems, discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);

        if(noEnjoyMoney.compareTo(BigDecimal.ZERO) != 0){
            BigDecimal noEnjoyDiscountMoney = NumberUtil.getMoneyAfterRound(discountMoney.multiply(noEnjoyMoney).divide(totalOriginalEnjoyMoney, NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP));
            addByZeroEntirePrice(basketItems, discountCompositeGroup, noEnjoyMoney, noEnjoyDiscountMoney, DiscountMode.No_Enjoy_Promotion);
            discountMoney = discountMoney.subtract(noEnjoyDiscountMoney);
            totalOriginalEnjoyMoney = totalOriginalEnjoyMoney.subtract(noEnjoyMoney);
        }

        // The enjoy-promotion split runs unconditionally here, unlike the ratio path, which skips
        // it when nothing is left.
        addByZeroEntirePrice(basketItems, discountCompositeGroup, totalOriginalEnjoyMoney, discountMoney, DiscountMode.Enjoy_Promotion);

        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
        return true;
    }

    /**
     * 折扣为零的金额情况
     * @param basketItems
     * @param discountCompositeGroup
     * @param originalMoney
     * @param discountMoney
     * @param discountMode
     */
    private void addByZeroEntirePrice(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup, BigDecimal originalMoney, BigDecimal discountMoney,DiscountMode discountMode){
        // Each item's share is round(discountMoney × original / originalMoney), and the item that
        // completes originalMoney takes the remainder: amount −10 over originals 70 (last) and 30
        // gives −7, then −3. Items with zero weight are not skipped. The loop stops once the
        // handed-out sum reaches discountMoney, which for an amount of zero is after the first
        // item. The rate recorded is zero.
        BigDecimal cumulativeCredential = BigDecimal.ZERO;
        BigDecimal cumulativeDiscountMoney = BigDecimal.ZERO;
        for(int i=basketItems.size() - 1; i>=0; i--){
            BasketItem basketItem = basketItems.get(i);
            BigDecimal credential = getTotalOriginalMoney(basketItem, discountCompositeGroup.getDiscountModel(), discountMode);
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup,basketItem);
            //设置基础属性
            discountComposite.setDiscountMode(discountMode);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
            if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
                discountComposite.setSubjectType(SubjectType.Additional);
            }
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(getTotalPrice(basketItem, discountCompositeGroup.getDiscountModel(),discountMode));
            discountComposite.setCredentialMoney(getTotalMoney(basketItem, discountCompositeGroup.getDiscountModel(),discountMode));

            cumulativeCredential = cumulativeCredential.add(credential);
            if(cumulativeCredential.compareTo(originalMoney) == 0){
                discountComposite.setDiscountMoney(discountMoney.subtract(cumulativeDiscountMoney));
            }else{
                discountComposite.setDiscountMoney(NumberUtil.getMoneyAfterRound(discountMoney.multiply(credential).divide(originalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
            }

            cumulativeDiscountMoney = cumulativeDiscountMoney.add(discountComposite.getDiscountMoney());

            BigDecimal discountPrice = NumberUtil.getPriceAfterRound(discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney()).divide(discountComposite.getQuantity(),NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP));

            discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(discountPrice));

            basketItem.addDiscountComposite(discountComposite);

            if(cumulativeDiscountMoney.compareTo(discountMoney) == 0){
                break;
            }
        }
    }

    /**
     * Target price wins over deduction; this is reached only when the percentage switch is off.
     */
    private BigDecimal getEntireDiscountMoney(DiscountContext discountContext, DiscountResult discountResult,List<BasketItem> basketItems){
        if(discountContext.isOpenEntirePrice()){
            return getEntireDiscountMoneyByPrice(discountContext, discountResult, basketItems);
        }

        //固定金额
        return getEntireDiscountMoneyByDeductAmount(discountContext, discountResult, basketItems);
    }

    /**
     * 获得固定的折扣金额
     * @param discountContext
     * @param discountResult
     * @param basketItems
     * @return
     */
    private BigDecimal getEntireDiscountMoneyByDeductAmount(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems){
        // The deduction is capped at the money (null mode) of all the result's discount basket
        // items, not just the working list: deducting 50 against 30 returns 30.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        BigDecimal discountTotalMoney = getTotalMoney(discountResult.getDiscountBasketItems(),discountModel, null);
        if(discountContext.getEntireDeductAmount().compareTo(discountTotalMoney) > 0){
            return discountTotalMoney;
        }

        return discountContext.getEntireDeductAmount();
    }

    /**
     * 获得总的折扣总金额
     * @param discountContext
     * @param discountResult
     * @param basketItems
     * @return
     */
    private BigDecimal getEntireDiscountMoneyByPrice(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems){
        // Turns a tax- and service-inclusive target price into a pre-tax discount amount. The
        // target first loses the pass-product discount amount. Then the result's unrounded total
        // and the target both lose the excluded service fee and the excluded items' tax-inclusive
        // money, so only the participating part is compared. The pre-tax participating money is
        // scaled by target / inclusive total: pre-tax 100, inclusive 115, target 92 gives 100 −
        // round(92 × 100 / 115) = 20.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        //需要排除的实体
        List<BasketItem> disableEntireBasketItems = getDisableEntireBasketItems(discountResult, basketItems);

        //所有商品的金额(这里不含税)
        BigDecimal totalMoney = getTotalMoney(discountResult.getDiscountBasketItems(), discountModel, null);
        //参加整单折扣的金额
        BigDecimal entireDiscountMoneyWithTax = totalMoney.subtract(getDisableEntireMoney(discountModel, null, disableEntireBasketItems));

        //参加整单折扣计算税费的金额
        BigDecimal canEntireDiscountPriceWithTax = discountResult.getTotalAmountWithoutRounding();
        //含有服务费的目标价格
        BigDecimal targetPriceIncludeService = discountContext.getEntirePrice().subtract(discountResult.getPassProductDiscountTotalAmountWithTax());

        //去除不参加折扣的服务费
        BigDecimal canNotEntireDiscountServiceMoneyWithTax = getDisableEntireServiceWithTax(discountContext, discountResult, disableEntireBasketItems, totalMoney);

        //参加整单折扣后的总金额
        canEntireDiscountPriceWithTax = canEntireDiscountPriceWithTax.subtract(canNotEntireDiscountServiceMoneyWithTax);
        //含有税服务费的目标价格
        targetPriceIncludeService = targetPriceIncludeService.subtract(canNotEntireDiscountServiceMoneyWithTax);

        //去除不参加整单折扣的总含税金额
        BigDecimal canNotEntireDiscountMoneyWithTaxAndService = getDisableEntireMoneyWithTax(discountModel,null,disableEntireBasketItems);
        //最终参加整单折扣金额的含税金额
        BigDecimal canEntireDiscountPriceDelDisableEntireMoneyWithTax = canEntireDiscountPriceWithTax.subtract(canNotEntireDiscountMoneyWithTaxAndService);
        //最终参加整单折扣的含服务费的目标价格
        BigDecimal targetPriceIncludeServiceDelDisableEntireMoneyWithTax = targetPriceIncludeService.subtract(canNotEntireDiscountMoneyWithTaxAndService);
        // A target below what is excluded is clamped to zero, so at most the whole participating
        // money is discounted.
        if(targetPriceIncludeServiceDelDisableEntireMoneyWithTax.compareTo(BigDecimal.ZERO) < 0){
            targetPriceIncludeServiceDelDisableEntireMoneyWithTax = BigDecimal.ZERO;
        }
        // With no inclusive total to scale against, the target is negated and divided by one plus
        // the combined rate, giving a negative discount: target 11 at rate 0.1 gives −10.
        if(canEntireDiscountPriceDelDisableEntireMoneyWithTax.compareTo(BigDecimal.ZERO) == 0){
            //按含税服务费的比例折算
            return NumberUtil.getMoneyAfterRound(BigDecimal.ZERO.subtract(targetPriceIncludeServiceDelDisableEntireMoneyWithTax).divide(BigDecimal.ONE.add(getTaxRateByZeroMoney(discountContext,discountResult)),NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
        }

        //按比例计算优惠金额
        return entireDiscountMoneyWithTax.subtract(NumberUtil.getMoneyAfterRound(targetPriceIncludeServiceDelDisableEntireMoneyWithTax.multiply(entireDiscountMoneyWithTax).divide(canEntireDiscountPriceDelDisableEntireMoneyWithTax,NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
    }

    /**
     * 获取整单折扣的税率
     * @param discountContext
     * @param discountResult
     * @return
     */
    private BigDecimal getTaxRateByZeroMoney(DiscountContext discountContext, DiscountResult discountResult){
        // Builds a combined fraction. It adds tax rate / 100 only if the first discount basket
        // item collects tax, and service rate / 100 when the service fee is based on the discount
        // result. It adds service × tax when that fee is also taxed, whatever the first item's
        // flag. 10% tax and 5% taxed service give 0.10 + 0.05 + 0.005 = 0.155. An empty item list
        // throws at get(0).
        BigDecimal taxRate = BigDecimal.ZERO;
        //配置的税费率
        BigDecimal configTaxRate = discountContext.getTaxFeeRate();
        if (configTaxRate != null) {
            List<BasketItem> discountBasketItems = discountResult.getDiscountBasketItems();
            if (discountBasketItems.get(0).needCollectTax()) {
                taxRate = taxRate.add(configTaxRate.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            }
        }

        //配置的服务费率
        BigDecimal configServiceFeeRate = discountContext.getServiceFeeRate();
        if(configServiceFeeRate != null && DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId())){
            BigDecimal temporaryServiceRate = configServiceFeeRate.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
            taxRate = taxRate.add(temporaryServiceRate);
            if(DiscountSwitch.serviceFeeLevyTax(discountContext.getUserId()) && discountContext.getTaxFeeRate() != null){
                taxRate = taxRate.add(temporaryServiceRate.multiply(discountContext.getTaxFeeRate().divide(NumberUtil.OneHundred,NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP)));
            }
        }

        return taxRate;
    }

    /**
     * 获得不参加整单折扣的商品
     * @param discountResult
     * @param basketItems
     * @return
     */
    private List<BasketItem> getDisableEntireBasketItems(DiscountResult discountResult, List<BasketItem> basketItems){
        // Excluded items are result items that neither enjoy ENTIRE_DISCOUNT according to
        // DiscountModelTypeUtil nor appear in the working list; the membership test uses
        // BasketItem.equals through List.contains.
        List<BasketItem> disableEntireBasketItems =new ArrayList<>();
        for(BasketItem basketItem : discountResult.getDiscountBasketItems()){
            if(DiscountModelTypeUtil.enjoyDiscount(basketItem, DiscountModelType.ENTIRE_DISCOUNT)){
                continue;
            }
            if(basketItems.contains(basketItem)){
                continue;
            }
            disableEntireBasketItems.add(basketItem);
        }

        return disableEntireBasketItems;
    }

    /**
     * When the service fee does not follow the discount result, the whole tax-inclusive service
     * fee is taken out. Otherwise only the excluded items' fee is taken out, and nothing when the
     * all-items total is zero.
     */
    private BigDecimal getDisableEntireServiceWithTax(DiscountContext discountContext,DiscountResult discountResult,List<BasketItem> disableEntireBasketItems,BigDecimal totalMoney){
        if(!DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId())){
            return discountResult.getServiceFeeWithTax();
        }

        //只有含优惠的金额不为零时，进来计算，否则服务费为零
        if(totalMoney.compareTo(BigDecimal.ZERO) != 0){
            return discountResult.getServiceFeeWithTax(disableEntireBasketItems);
        }

        return BigDecimal.ZERO;
    }

    /**
     * 剔除了虚拟固定价商品的消费金额
     * @param basketItems
     * @param discountModel
     * @param discountMode
     * @return
     */
    private  BigDecimal getMoneyExceptVirtualFix(List<BasketItem> basketItems, DiscountModel discountModel,DiscountMode discountMode){
        // This sum skips virtual-fixed-price items. In all three paths the amount must fit within
        // it before those items are dropped, and calculate uses it to choose the zero path.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
            if(basketItem.isVirtualFixPrice()){
                continue;
            }
            totalMoney = totalMoney.add(getTotalMoney(basketItem, discountModel, discountMode));
        }

        return totalMoney;
    }

    /**
     * 获取不参加折扣的总金额
     * @param discountModel
     * @param discountMode
     * @param basketItems
     * @return
     */
    private BigDecimal getDisableEntireMoney(DiscountModel discountModel, DiscountMode discountMode, List<BasketItem> basketItems){
        // Pre-tax money of the excluded items, taken off the all-items total to get the
        // participating pre-tax money.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
            totalMoney = totalMoney.add(getTotalMoney(basketItem,discountModel,discountMode));
        }

        return totalMoney;
    }

    /**
     * 获取不参加折扣的总金额(含税)
     * @param discountModel
     * @param discountMode
     * @param basketItems
     * @return
     */
    private BigDecimal getDisableEntireMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, List<BasketItem> basketItems){
        // Tax-inclusive money of the excluded items, subtracted from both the inclusive total and
        // the target in the price conversion.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
            totalMoney = totalMoney.add(getTotalMoneyWithTax(basketItem,discountModel,discountMode));
        }

        return totalMoney;
    }

    /**
     * 获取总金额（含税）
     * @param basketItems
     * @param discountModel
     * @param discountMode
     * @return
     */
    private BigDecimal getTotalMoneyWithTax(List<BasketItem> basketItems,DiscountModel discountModel,DiscountMode discountMode){
        // List form of the tax-inclusive sum, adding the per-item helper below for each item.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
           totalMoney = totalMoney.add(getTotalMoneyWithTax(basketItem,discountModel,discountMode));
        }
        return totalMoney;
    }

    /**
     * 获取总金额
     * @param basketItems
     * @param discountModel
     * @param discountMode
     * @return
     */
    private BigDecimal getTotalMoney(List<BasketItem> basketItems,DiscountModel discountModel,DiscountMode discountMode){
        // Adds the per-item helper for each item, so pass-product items are measured with subject
        // type Others in every total.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
            totalMoney = totalMoney.add(getTotalMoney(basketItem,discountModel,discountMode));
        }
        return totalMoney;
    }

    /**
     * Original-money sum, which the zero path uses as its split weights because current money
     * there is zero.
     */
    private BigDecimal getTotalOriginalMoney(List<BasketItem> basketItems,DiscountModel discountModel,DiscountMode discountMode){
        BigDecimal totalMoney = BigDecimal.ZERO;
        for(BasketItem basketItem : basketItems){
            totalMoney = totalMoney.add(getTotalOriginalMoney(basketItem,discountModel,discountMode));
        }
        return totalMoney;
    }

    /**
     * Each per-item helper below makes the same choice: subject type Others for items with a
     * customer pass product discount, otherwise null.
     */
    private BigDecimal getTotalMoneyWithTax(BasketItem basketItem,DiscountModel discountModel,DiscountMode discountMode){
        if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
            return basketItem.getTotalMoneyWithTax(discountModel,discountMode, SubjectType.Others);
        }
        return basketItem.getTotalMoneyWithTax(discountModel,discountMode, null);
    }

    /**
     * Current money per item. The allocation loops compare its running sum with the total to find
     * the remainder item.
     */
    private BigDecimal getTotalMoney(BasketItem basketItem, DiscountModel discountModel, DiscountMode discountMode){
        if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
            return basketItem.getTotalMoney(discountModel,discountMode, SubjectType.Others);
        }
        return basketItem.getTotalMoney(discountModel,discountMode, null);
    }

    /**
     * Original money per item, the weight for the zero-money split.
     */
    private BigDecimal getTotalOriginalMoney(BasketItem basketItem,DiscountModel discountModel,DiscountMode discountMode){
        if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
            return basketItem.getTotalOriginalMoney(discountModel,discountMode, SubjectType.Others);
        }
        return basketItem.getTotalOriginalMoney(discountModel,discountMode, null);
    }

    /**
     * Unit price per item, used as the credential price and as the base that the discount price is
     * taken from.
     */
    private BigDecimal getTotalPrice(BasketItem basketItem, DiscountModel discountModel, DiscountMode discountMode){
        if(basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)){
            return basketItem.getTotalPrice(discountModel,discountMode, SubjectType.Others);
        }
        return basketItem.getTotalPrice(discountModel,discountMode, null);
    }
}
