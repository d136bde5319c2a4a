/*
 * Matches combo-group promotions against the basket and turns each match into discount composites
 * on the matched items. A group holds option packages: a package with zero option quantity is
 * fixed, so every combo in it must match, and any other package needs that many combo matches
 * picked from its list. tryDoPromotion drives the process. It sorts and groups the basket by
 * product uid, then builds one match per loop pass, up to the stackable-times limit, steered by
 * expected bind items when given. Each successful match gets a pass product or privilege card item
 * and a model key, is merged into an identical earlier match, and has its quantities taken out of
 * the shared product map. Each merged match then splits off its basket items and orders them, and
 * doPromotion shares its discount out by money, first to packages and then to items.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.util.StringUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionComboGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboPackageMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectPassProduct;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rule for the PROMOTION_COMBO model type; the overrides below filter promotions and items by
 * combo products, cap how often a group may apply, and run the matching itself.
 */
public class PromotionComboRule extends PromotionDSLRule {

    public PromotionComboRule() {
        // Each instance built registers itself with the registrator singleton, so every new
        // instance adds one more registered rule.
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_COMBO;
    }

    @Override
    public List<PromotionComboGroup> loadPromotions(Integer enable, Date date, Long merchantUid) {
        return DataProviderManager.getDataProvider().getPromotionComboGroups(enable, date, merchantUid);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration promotionRuleConfiguration, boolean isClone) {
        // With isClone true the model gets its own copy of the configuration, which lets
        // doPromotion write the pass-product uid and card uid onto it without touching the loaded
        // promotion.
        DiscountModel discountModel = new DiscountModel(this.getDiscountModelType(), isClone ? promotionRuleConfiguration.clone() : promotionRuleConfiguration);
        DiscountCompositeGroup group = new DiscountCompositeGroup(discountModel);
        // 未开启超级促销且开启组合单品折扣时，叠加单品折扣
        if (!DiscountSwitch.openSuperPromotion(context.getUserId())
                && DiscountSwitch.comboSuperProductDiscount(context.getUserId())) {
            DiscountModel sunModel = new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT);
            group.addCombinedDiscountModel(sunModel);
        }
        // A customer discount model is added only when the rule allows it to be enjoyed alongside
        // the combo.
        if (promotionRuleConfiguration.getPromotionRule().isEnjoyCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return group;
    }

    @Override
    public boolean checkCalculate(DiscountContext context, DiscountResult result, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        // Without an expected rule item the auto-match switch decides; with one, any bind item is
        // enough to calculate, and only an empty bind list falls back to the switch.
        return expectedRuleItem == null ? isAutoMatch(context, promotion) : !expectedRuleItem.getBindItems().isEmpty() || isAutoMatch(context, promotion);
    }

    private boolean isAutoMatch(DiscountContext context, PromotionRuleConfiguration promotion) {
        // Promotions opened by card or coupon always auto-match; only plain promotions depend on
        // the per-user combo switch.
        return (!promotion.isOpenCard() && !promotion.isOpenCoupon()) ? DiscountSwitch.comboShallAutoMatch(context.getUserId()) : true;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext) {
        DiscountContext context = pretreatorContext.getDiscountContext();
        DiscountResult result = pretreatorContext.getDiscountResult();
        PromotionComboGroup promotion = (PromotionComboGroup) pretreatorContext.getPromotionRule();
        List<BasketItem> basketItems = pretreatorContext.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = pretreatorContext.getExpectedRuleItem();
        int stackableTimes = pretreatorContext.getStackableTimes();
        DiscountHandlerContext handContext = result.getHandlerContext();
        // Matching walks each product's list front to back, so this ascending order decides which
        // basket items are consumed first.
        handContext.getSortCalculator().sort(basketItems, BasketItemSortType.ASC);//购物篮项目升序排序
        // This map is shared state for the whole loop: handleUsableQuantity shrinks it after each
        // real match, and matching stops once it is empty.
        Map<Long, List<BasketItem>> map = BasketItemUtil.groupItemsByProductUid(basketItems);
        boolean isAutoMatch = isAutoMatch(context, promotion);//是否开启自动组合优惠匹配
        List<ExpectedMatchingBindItem> bindItems = new ArrayList<>();//匹配失败的期望绑定项
        // Holds the pass products and privilege card items loaded on first use, so their remaining
        // use counts carry over from one match to the next.
        ComboGroupContext contextEx = new ComboGroupContext(context, result, promotion, expectedRuleItem);
        List<PromotionComboGroupMatch> groupMatchs = new ArrayList<>();//已匹配的组合优惠
        boolean doPromotion = false;
        // Each pass tries to match the group once more; the stackable-times value caps the number
        // of passes, and every pass that ends without a break adds a match or a failed bind item.
        for (int i = 0; i < stackableTimes; i++) {
            ExpectedMatchingBindItem bindItem = matchOneExpectBindItem(groupMatchs, expectedRuleItem, bindItems);//获取一个期望绑定项
            if (bindItem == null && !isAutoMatch) {//没有期望绑定项，并且没有开启自动匹配，即退出，不做匹配。
                break;
            }
            // Every fresh match starts at quantity 1; quantities only grow when mergeMatch folds
            // later matches into an earlier one.
            PromotionComboGroupMatch groupMatch = new PromotionComboGroupMatch(promotion, 1, bindItem);//匹配一次组合优惠
            if (tryMatchPromotionOptionPackages(context, groupMatch, map, bindItem)) { // 匹配一次组合优惠是否成功
                // When only probing, one success is enough: nothing is assigned, merged or
                // deducted, so the basket stays untouched.
                if (pretreatorContext.isDoPromotion()) {
                    // handleMatch must run before mergeMatch, because merging compares the model
                    // key that handleMatch sets from the chosen pass product and card item.
                    handleMatch(contextEx, groupMatch);
                    // Besides merging, this deducts the matched quantities from the basket items,
                    // which is what lets the next pass find different units.
                    mergeMatch(groupMatchs, groupMatch, map);
                } else {
                    groupMatchs.add(groupMatch);
                    break;
                }
            } else {
                // A bind item that fails is remembered so matchOneExpectBindItem skips it; the
                // next pass tries another expected item, or auto matching once none is left.
                if (bindItem == null) {//没有期望绑定项，购物篮的菜也匹配不了，结束匹配。
                    break;
                } else {
                    bindItems.add(bindItem);
                }
            }
        }
        if (groupMatchs.size() > 0) {
            doPromotion = true;
        }
        if (doPromotion) {
            // Split happens before positioning and doPromotion, because the composites must attach
            // to the split-off items that hold exactly the matched quantity.
            if (pretreatorContext.isDoPromotion()) {
                for (PromotionComboGroupMatch groupMatch : groupMatchs) {
                    splitAvailableBasketItems(pretreatorContext, groupMatch);//拆分组合优惠里面可用 的购物篮项目
                    setComboBasketItemPosition(pretreatorContext, groupMatch);
                    doPromotion(context, result, groupMatch, expectedRuleItem);
                }
            }
        } else {
            handContext.addPromotionReason(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));//购物篮无法匹配组合优惠的原因
        }


        return doPromotion;
    }

    private ExpectedMatchingBindItem matchOneExpectBindItem(List<PromotionComboGroupMatch> groupMatches, ExpectedMatchingRuleItem expectedRuleItem, List<ExpectedMatchingBindItem> bindItems) {
        // Returns the next expected bind item that still has uses left, or null when there is no
        // expected rule item or every bind item is used up or has failed.
        if (expectedRuleItem == null) {
            return null;
        }
        // Uses are summed across all matches so far; for example, a bind item with match count 2
        // that one merged match has used once is handed out again, and after a second use it is
        // skipped.
        Map<ExpectedMatchingBindItem, Integer> expectItemQuantity = new HashMap<>();
        for (PromotionComboGroupMatch groupMatch : groupMatches) {
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : groupMatch.getExpectedItemDict().entrySet()) {
                Integer tempValue = expectItemQuantity.get(entry.getKey());
                if (tempValue == null) {
                    tempValue = 0;
                }
                expectItemQuantity.put(entry.getKey(), tempValue + entry.getValue());
            }
        }
        for (ExpectedMatchingBindItem expectedItem : expectedRuleItem.getBindItems()) {
            if (bindItems.contains(expectedItem)) {
                continue;
            }
            Integer useQuantity = expectItemQuantity.get(expectedItem);
            if (useQuantity == null) {
                return expectedItem;
            }
            if (expectedItem.getMatchCount() > useQuantity) {
                return expectedItem;
            }
        }
        return null;
    }

    /**
     * Gives the match the first available pass product and the first privilege card item, each
     * charged by the match quantity, which is 1 here because this runs before merging.
     */
    private void handleMatch(ComboGroupContext context, PromotionComboGroupMatch groupMatch) {
        List<SelectPassProduct> passProducts = context.getPassProducts();
        // Null means the list has not been loaded yet, while an empty list means nothing is
        // available, so the provider is asked only once per tryDoPromotion call.
        if (passProducts == null) {
            passProducts = getAvailablePassProduct(context.getContext(), context.getResult(), context.getPromotion(), context.getExpectedRuleItem());
            context.setPassProducts(passProducts);
        }
        if (passProducts.size() > 0) {
            SelectPassProduct selectPassProduct = passProducts.get(0);
            groupMatch.setPassProduct(selectPassProduct.getPassProduct());
            selectPassProduct.setUseTimes(selectPassProduct.getUseTimes() - groupMatch.getQuantity());
            // An entry with no uses left is dropped, so the following match takes the next pass
            // product in the list.
            if (selectPassProduct.getUseTimes() <= 0) {
                passProducts.remove(0);
            }
        }
        List<SelectPrivilegeCardItem> selectPrivilegeCardItems = context.getPrivilegeCardItems();
        if (selectPrivilegeCardItems == null) {
            selectPrivilegeCardItems = getAvailablePrivilegeCardItems(context);
            context.setPrivilegeCardItems(selectPrivilegeCardItems);
        }
        if (selectPrivilegeCardItems.size() > 0) {
            SelectPrivilegeCardItem selectPrivilegeCardItem = selectPrivilegeCardItems.get(0);
            groupMatch.setPrivilegeCardItem(selectPrivilegeCardItem.getCardItem());
            selectPrivilegeCardItem.setUseTimes(selectPrivilegeCardItem.getUseTimes() - groupMatch.getQuantity());
            if (selectPrivilegeCardItem.getUseTimes() <= 0) {
                selectPrivilegeCardItems.remove(0);
            }
        }
        // The key is computed last because it includes the pass product and card item just
        // assigned.
        groupMatch.setModelKey(getModelKey(groupMatch));
    }

    /**
     * Folds the new match into the first existing match with the same key and the same basket
     * items per combo, or else appends it; in both cases the matched units are then consumed.
     */
    private void mergeMatch(List<PromotionComboGroupMatch> groupMatches, PromotionComboGroupMatch groupMatch, Map<Long, List<BasketItem>> dict) {
        boolean isMerge = false;// 组合优惠是否被合并
        for (PromotionComboGroupMatch matchPromotionCombo : groupMatches) {
            if (isMergeMatch(matchPromotionCombo, groupMatch)) {
                doMergeMatch(matchPromotionCombo, groupMatch);
                isMerge = true;
                break;
            }
        }
        if (!isMerge) {
            groupMatches.add(groupMatch);
        }
        handleUsableQuantity(groupMatch, dict);
    }

    /**
     * Lowers each matched item's usable quantity by the matched amount; for example, usable 3 with
     * 2 matched leaves 1, and the item stays in the map.
     */
    private void handleUsableQuantity(PromotionComboGroupMatch promotionCombo, Map<Long, List<BasketItem>> dict) {
        for (PromotionComboPackageMatch packageMatch : promotionCombo.getPackageMatchs()) {
            for (PromotionComboMatch item : packageMatch.getComboMatchs()) {
                BasketItem basketItem = item.getBasketItem();
                basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(item.getQuantity()));
                // Only an item used up exactly to zero is taken out of its product list, and the
                // product key goes once its list is empty.
                if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    continue;
                }
                List<BasketItem> promotionUselessItems = dict.get(basketItem.getProductUid());
                if (promotionUselessItems != null) {
                    promotionUselessItems.remove(basketItem);
                }
                if (promotionUselessItems.isEmpty()) {
                    dict.remove(basketItem.getProductUid());
                }
            }
        }
    }

    /**
     * 进行组合优惠合并匹配，两组优惠规则的匹配的主要内容相同时，仅需要更新数量和绑定项
     */
    private void doMergeMatch(PromotionComboGroupMatch groupMatch1, PromotionComboGroupMatch groupMatch2) {
        groupMatch1.addQuantity(groupMatch2.getQuantity());
        Map<PromotionCombo, PromotionComboMatch> comboDict = groupMatch1.getComboDict();
        for (PromotionComboPackageMatch packageMatch : groupMatch2.getPackageMatchs()) {
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                // Combos missing from the first match are skipped here, but isMergeMatch has
                // already required every combo to be present.
                PromotionComboMatch promotionComboMatch = comboDict.get(comboMatch.getCombo());
                if (promotionComboMatch != null) {
                    promotionComboMatch.addQuantity(comboMatch.getQuantity());
                }
            }
        }
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : groupMatch2.getExpectedItemDict().entrySet()) {
            groupMatch1.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 判断两个PromotionComboGroupMatch实例是否可以进行合并
     */
    private boolean isMergeMatch(PromotionComboGroupMatch groupMatch1, PromotionComboGroupMatch groupMatch2) {
        // An equal key already covers the promotion, pass product, card item and per-unit
        // quantities; the loop below also requires the same basket item instance for every combo.
        if (!groupMatch1.getModelKey().equals(groupMatch2.getModelKey())) {
            return false;
        }
        Map<PromotionCombo, PromotionComboMatch> comboDict = groupMatch1.getComboDict();
        for (PromotionComboPackageMatch packageMatch : groupMatch2.getPackageMatchs()) {
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                PromotionComboMatch promotionComboMatch = comboDict.get(comboMatch.getCombo());
                if (promotionComboMatch == null) {
                    return false;
                } else {
                    // This is an identity check, not equals: two matches merge only if they
                    // consumed the very same basket item objects.
                    if (promotionComboMatch.getBasketItem() != comboMatch.getBasketItem()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Splits exactly the matched quantity off each combo's basket item, points the combo match at
     * the returned item, and passes it to moveToTrg.
     */
    private void splitAvailableBasketItems(DiscountPretreatorContext context, PromotionComboGroupMatch groupMatch) {
        DiscountResult result = context.getDiscountResult();
        for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                BasketItem basketItem = BasketItemUtil.splitBasketItem(result, comboMatch.getBasketItem(), comboMatch.getQuantity());
                comboMatch.setBasketItem(basketItem);
                context.moveToTrg(basketItem);
            }
        }
    }

    /**
     * Keeps one match's items next to each other in the result's discount list: position tracks
     * the highest index seen, and an item found earlier than that is moved to sit right after it.
     */
    private void setComboBasketItemPosition(DiscountPretreatorContext context, PromotionComboGroupMatch groupMatch) {
        List<BasketItem> discountBasketItems = context.getDiscountResult().getDiscountBasketItems();
        int position = -1, index;
        for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                BasketItem basketItem = comboMatch.getBasketItem();
                index = discountBasketItems.indexOf(basketItem);
                // Trace with list [A,B,C,D] and match order C then A: C at 2 sets position 2; A at
                // 0 is removed, giving [B,C,D], then inserted at 2, giving [B,C,A,D].
                if (position > index) {
                    discountBasketItems.remove(index);
                    if (discountBasketItems.size() <= position) {
                        discountBasketItems.add(basketItem);
                    } else {
                        discountBasketItems.add(position, basketItem);
                    }
                }
                if (position < index) {
                    position = index;
                }
            }
        }
    }

    /**
     * Every package must match, in the group's order; the first failure returns false, and the
     * caller then drops the whole half-built group match.
     */
    private boolean tryMatchPromotionOptionPackages(DiscountContext context, PromotionComboGroupMatch groupMatch, Map<Long, List<BasketItem>> dict, ExpectedMatchingBindItem bindItem) {
        if (dict.isEmpty()) {
            return false;
        }
        for (PromotionOptionPackage optionPackage : groupMatch.getPromotion().getPromotionOptionPackages()) {
            PromotionComboPackageMatch packageMatch = new PromotionComboPackageMatch(optionPackage);
            // A zero option quantity marks a fixed package, where every combo must match once; any
            // other value is the number of combo matches a select package needs.
            if (BigDecimal.ZERO.compareTo(optionPackage.getOptionQuantity()) == 0) {
                if (!tryMatchFixedPromotionOptionPackage(groupMatch, packageMatch, dict, bindItem)) {
                    return false;
                }
            } else {
                if (!tryMatchSelectPromotionOptionPackage(groupMatch, packageMatch, dict, bindItem)) {
                    return false;
                }
            }
            // Adding the package only after it fully matches means later packages see its units as
            // used through groupMatch.getUseQuantity.
            groupMatch.getPackageMatchs().add(packageMatch);
        }
        return true;
    }

    /**
     * Walks the combos in order, and a single combo may match again and again until the count
     * reaches the option quantity, so one product can fill the whole pick.
     */
    private boolean tryMatchSelectPromotionOptionPackage(PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch, Map<Long, List<BasketItem>> dict, ExpectedMatchingBindItem bindItem) {
        PromotionOptionPackage optionPackage = packageMatch.getComboPackage();
        BigDecimal quantity = BigDecimal.ZERO;
        boolean matchSuccess = false;
        for (PromotionCombo promotionCombo : optionPackage.getPromotionCombos()) {
            // Repeats work because each success adds to packageMatch, whose used quantity the next
            // attempt subtracts; for example, option quantity 2 with three units of the first
            // combo's product succeeds without trying the second combo.
            while (tryMatchPromotionCombo(groupMatch, packageMatch, promotionCombo, dict, bindItem)) {
                quantity = quantity.add(BigDecimal.ONE);
                if (quantity.compareTo(optionPackage.getOptionQuantity()) == 0) {
                    break;
                }
            }
            if (quantity.compareTo(optionPackage.getOptionQuantity()) == 0) {
                matchSuccess = true;
                break;
            }
        }
        return matchSuccess;
    }

    /**
     * A fixed package succeeds only if every combo matches once, and it stops at the first combo
     * that does not.
     */
    private boolean tryMatchFixedPromotionOptionPackage(PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch, Map<Long, List<BasketItem>> dict, ExpectedMatchingBindItem bindItem) {
        boolean matchSuccess = true;
        for (PromotionCombo promotionCombo : packageMatch.getComboPackage().getPromotionCombos()) {
            if (!tryMatchPromotionCombo(groupMatch, packageMatch, promotionCombo, dict, bindItem)) {
                matchSuccess = false;
                break;
            }
        }
        return matchSuccess;
    }

    /**
     * All or nothing: units of the combo's product are gathered from the items in list order until
     * productQuantity is reached, and they are added to packageMatch only if the full quantity was
     * found.
     */
    private boolean tryMatchPromotionCombo(PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch, PromotionCombo promotionCombo, Map<Long, List<BasketItem>> dict, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> items = dict.get(promotionCombo.getProductUid());
        if (items == null) {
            return false;
        }
        boolean matchSuccess = false;
        List<PromotionComboMatch> comboMatchs = new ArrayList<>();
        BigDecimal surplusQuantity = promotionCombo.getProductQuantity();
        for (BasketItem item : items) {
            // The pending list is passed in so that limits set by the bind item count units
            // already taken earlier in this same scan.
            BigDecimal usableQuantity = getUsableQuantity(item, groupMatch, packageMatch, comboMatchs, bindItem);
            if (usableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Each take is capped at the amount still needed; for example, a need of 3 with items
            // that have 2 and 5 free takes 2, then 1.
            if (surplusQuantity.compareTo(usableQuantity) < 0) {
                usableQuantity = surplusQuantity;
            }
            comboMatchs.add(new PromotionComboMatch(promotionCombo, item, usableQuantity));
            surplusQuantity = surplusQuantity.subtract(usableQuantity);
            if (surplusQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
        if (surplusQuantity.compareTo(BigDecimal.ZERO) <= 0) {
            matchSuccess = true;
        }
        if (matchSuccess) {
            for (PromotionComboMatch promotionComboMatch : comboMatchs) {
                packageMatch.addComboMatch(promotionComboMatch);
            }
        }
        return matchSuccess;
    }

    private BigDecimal getUsableQuantity(BasketItem item, PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch, List<PromotionComboMatch> comboMatchs, ExpectedMatchingBindItem bindItem) {
        // When the bind item names specific basket items, only items whose batch uid is listed are
        // usable, and at most the listed quantity left after the group, the package and this scan.
        if (bindItem != null && bindItem.getBasketItems().getDatas().size() > 0) {
            ExpectedMatchingBasketItem expectedItem = bindItem.getBasketItems().getData(item.getBatchUid());
            if (expectedItem == null) {
                return BigDecimal.ZERO;
            }
            BigDecimal quantity = expectedItem.getQuantity();
            quantity = quantity.subtract(groupMatch.getUseQuantity(expectedItem.getBatchUid())); // 减去已消耗数量
            quantity = quantity.subtract(packageMatch.getUseQuantity(expectedItem.getBatchUid())); // 减去当前已消耗数量
            for (PromotionComboMatch comboMatch : comboMatchs) {
                if (comboMatch.getBasketItem().getBatchUid() == expectedItem.getBatchUid()) {
                    quantity = quantity.subtract(comboMatch.getQuantity()); //  减去匹配消耗数量
                }
            }
            BigDecimal usableQuantity = getUsableQuantity(item, groupMatch, packageMatch);
            // The result is also capped by the item's own free quantity; for example, listed 2
            // with 1 already used gives 1, even if the item has 3 free.
            return (quantity.compareTo(usableQuantity) > 0 ? usableQuantity : quantity);
        }
        return getUsableQuantity(item, groupMatch, packageMatch);
    }

    private BigDecimal getUsableQuantity(BasketItem item, PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch) {
        // Free units are the item's usable quantity minus what this group match and the package
        // being built have already claimed.
        return item.getUsableQuantity().subtract(getUseQuantity(item, groupMatch, packageMatch)); // 可用数量 - 使用数量
    }

    private BigDecimal getUseQuantity(BasketItem item, PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch) {
        // Both are counted because a package is not added to the group match until all of its
        // combos succeed.
        return BigDecimal.ZERO.add(groupMatch.getUseQuantity(item)).add(packageMatch.getUseQuantity(item));
    }

    private void doPromotion(DiscountContext context, DiscountResult result, PromotionComboGroupMatch groupMatch, ExpectedMatchingRuleItem expectedRuleItem) {
        // A cloned configuration is used so the pass-product uid and card uid below belong only to
        // this group's model.
        DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(context, groupMatch.getPromotion(), true);
        PassProduct passProduct = groupMatch.getPassProduct();
        if (passProduct != null) {
            compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().setUid(passProduct.getCustomerPassProductUid());
        }
        CustomerPrivilegeCardItem privilegeCardItem = groupMatch.getPrivilegeCardItem();
        if (privilegeCardItem != null) {
            compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPrivilegeRule().setCardUid(privilegeCardItem.getCardUid());
        }
        compositeGroup.getDiscountModel().setModelKey(groupMatch.getModelKey());
        // The use count equals the merged quantity, so one composite group stands for every
        // application folded into this match.
        compositeGroup.addUseCount(groupMatch.getQuantity());
        if (expectedRuleItem != null) {
            compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, groupMatch.getQuantity()));
        }
        compositeGroup.setExeLowerCustomerPrice(false);
        BigDecimal totalMoney = groupMatch.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal comboMoney = getComboMoney(result, context, compositeGroup, groupMatch);
        // The discount is the original money of the matched goods minus what the combo costs for
        // this quantity.
        BigDecimal discountMoney = groupMatch.getTotalOriginalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods).subtract(comboMoney);
        // Capped so the discount never exceeds the goods' current total money.
        if (discountMoney.compareTo(totalMoney) > 0) {
            discountMoney = totalMoney;
        }

        BigDecimal finalTotalMoney = totalMoney, finalDiscountMoney = discountMoney;
        // The discount is shared across packages in proportion to their money; the package that
        // brings the remaining total to exactly zero takes whatever is left, so rounding loses
        // nothing.
        for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
            BigDecimal optionMoney = packageMatch.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
            finalTotalMoney = finalTotalMoney.subtract(optionMoney);
            if (finalTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                doPromotionOptionPackageSelect(context, result, compositeGroup, groupMatch, packageMatch, finalDiscountMoney);
                finalDiscountMoney = BigDecimal.ZERO;
            } else {
                // Example: total 100, discount 30, packages worth 60 and 40; the first gets
                // 30*60/100 = 18, and the second empties the total and receives 30-18 = 12.
                BigDecimal currentDiscountMoney = (totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : NumberUtil.getMoneyAfterRound(discountMoney.multiply(optionMoney).divide(totalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
                doPromotionOptionPackageSelect(context, result, compositeGroup, groupMatch, packageMatch, currentDiscountMoney);
                finalDiscountMoney = finalDiscountMoney.subtract(currentDiscountMoney);
            }
        }
        result.addDiscountCompositeGroup(compositeGroup);
    }

    /**
     * Builds an MD5 key from the promotion uid, the pass-product uid, the card item id and, for
     * each package, its uid with the per-unit quantity for each match key; matches with equal keys
     * may be merged.
     */
    private String getModelKey(PromotionComboGroupMatch groupMatch) {
        PromotionComboGroup promotion = groupMatch.getPromotion();
        StringBuilder sb = new StringBuilder();
        sb.append(promotion.getUid());
        PassProduct passProduct = groupMatch.getPassProduct();
        if (passProduct != null) {
            sb.append(passProduct.getCustomerPassProductUid());
        }
        CustomerPrivilegeCardItem privilegeCardItem = groupMatch.getPrivilegeCardItem();
        if (privilegeCardItem != null) {
            sb.append(privilegeCardItem.getId());
        }
        for (PromotionComboPackageMatch packageMatch : groupMatch.getPackageMatchs()) {
            sb.append(packageMatch.getComboPackage().getUid());
            // A TreeMap sorts the match keys, so the order of the combo matches does not change
            // the key.
            Map<String, BigDecimal> dict = new TreeMap<>();
            for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
                BasketItem basketItem = comboMatch.getBasketItem();
                String matchKey = basketItem.getMatchKey();
                // Items flagged with 1 here add their batch uid to the key, so they merge only
                // with matches on the same batch.
                if (basketItem.getDisableMergeAndSplit() == 1) {
                    matchKey += basketItem.getBatchUid();
                }
                BigDecimal quantity = dict.get(matchKey);
                if (quantity == null) {
                    quantity = BigDecimal.ZERO;
                }
                quantity = quantity.add(comboMatch.getQuantity());
                dict.put(matchKey, quantity);
            }
            for (Map.Entry<String, BigDecimal> entry : dict.entrySet()) {
                // Quantities are divided by the match quantity so the key describes one
                // application; for example, 2 units in a match of quantity 1 give 2 at the default
                // scale, then the match key.
                sb.append(entry.getValue().divide(new BigDecimal(groupMatch.getQuantity()), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                sb.append(entry.getKey());
            }
        }
        return StringUtil.stringToMD5(sb.toString());
    }

    /**
     * Shares a package's discount across its combo matches in proportion to their money, using the
     * same rule as doPromotion: the match that empties the remaining total absorbs the rounding
     * rest.
     */
    private void doPromotionOptionPackageSelect(DiscountContext context, DiscountResult result, DiscountCompositeGroup compositeGroup, PromotionComboGroupMatch groupMatch, PromotionComboPackageMatch packageMatch, BigDecimal discountMoney) {
        BigDecimal totalMoney = packageMatch.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal finalDiscountMoney = discountMoney;
        BigDecimal finalTotalMoney = totalMoney;
        for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
            BigDecimal comboMoney = comboMatch.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
            finalTotalMoney = finalTotalMoney.subtract(comboMoney);
            if (finalTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
                addDiscountComposites(result, compositeGroup, groupMatch, comboMatch, finalDiscountMoney);
                finalDiscountMoney = BigDecimal.ZERO;
            } else {
                BigDecimal currentDiscountMoney = (totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : NumberUtil.getMoneyAfterRound(discountMoney.multiply(comboMoney).divide(totalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
                addDiscountComposites(result, compositeGroup, groupMatch, comboMatch, currentDiscountMoney);
                finalDiscountMoney = finalDiscountMoney.subtract(currentDiscountMoney);
            }
        }
    }

    /**
     * Writes the composites for one matched item; the discount rate is (origin minus discount) /
     * origin × 100, and the discount price is the original price minus the rounded remaining money
     * per unit.
     */
    private void addDiscountComposites(DiscountResult result, DiscountCompositeGroup compositeGroup, PromotionComboGroupMatch groupMatch, PromotionComboMatch comboMatch, BigDecimal discountMoney) {
        BasketItem basketItem = comboMatch.getBasketItem();
        BigDecimal originMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal originPrice = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
        // With a customer pass product, the combo composite carries no discount at a rate of 100,
        // and the whole share goes on a second pass-product composite.
        if (compositeGroup.getDiscountModel().getPromotionRuleConfiguration().isOpenCustomerPassProduct()) {//使用顾客计次产品时，计次优惠单独产出一条
            DiscountComposite discountComposite = new DiscountComposite(compositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setSubjectType(SubjectType.Goods);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.PROMOTION_COMBO);
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            discountComposite.setDiscount(NumberUtil.OneHundred);
            discountComposite.setDiscountMoney(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(originPrice);
            discountComposite.setCredentialMoney(originMoney);
            basketItem.addDiscountComposite(discountComposite);
            DiscountComposite passProductCompositeItem = new DiscountComposite(compositeGroup, basketItem);
            passProductCompositeItem.setDiscountMode(DiscountMode.Enjoy_Promotion);
            passProductCompositeItem.setSubjectType(SubjectType.Goods);
            passProductCompositeItem.setCalculateType(CalculateType.Money);
            passProductCompositeItem.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
            passProductCompositeItem.setQuantity(basketItem.getQuantity());
            passProductCompositeItem.setDiscount(originMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil.getRateAfterRound(originMoney.subtract(discountMoney).divide(originMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
            passProductCompositeItem.setDiscountMoney(discountMoney);
            passProductCompositeItem.setDiscountPrice(originPrice.subtract(NumberUtil.getPriceAfterRound(originMoney.subtract(discountMoney).divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
            passProductCompositeItem.setCredentialPrice(originPrice);
            passProductCompositeItem.setCredentialMoney(originMoney);
            basketItem.addDiscountComposite(passProductCompositeItem);
        } else {
            // Example: share 8, addition money 1 per unit and 2 units gives a real discount of 6;
            // on origin money 20 the rate is (20-6)/20×100 = 70.
            BigDecimal realDiscountMoney = discountMoney.subtract(NumberUtil.getMoneyAfterRound(comboMatch.getCombo().getAdditionMoney().multiply(basketItem.getQuantity()))); // 加价金额直接在discountMoney中去掉
            DiscountComposite discountComposite = new DiscountComposite(compositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setSubjectType(SubjectType.Goods);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.PROMOTION_COMBO);
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscount(originMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil.getRateAfterRound(originMoney.subtract(realDiscountMoney).divide(originMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
            discountComposite.setDiscountMoney(realDiscountMoney);
            discountComposite.setDiscountPrice(originPrice.subtract(NumberUtil.getPriceAfterRound(originMoney.subtract(realDiscountMoney).divide(basketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))));
            discountComposite.setCredentialPrice(originPrice);
            discountComposite.setCredentialMoney(originMoney);
            CustomerPrivilegeCardItem privilegeCardItem = groupMatch.getPrivilegeCardItem();
            if (privilegeCardItem != null) {
                discountComposite.setCustomerPrivilegeCardItemId(privilegeCardItem.getId());
            }
            basketItem.addDiscountComposite(discountComposite);
        }
    }

    @Override
    public int getStackableTimes(DiscountContext context, DiscountResult result, PromotionRuleConfiguration rule, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionComboGroup promotion = (PromotionComboGroup) rule;
        int defaultMax = 0;
        int allCount = Integer.MAX_VALUE;
        if (promotion.isOpenPromotionCoupon()) {//优惠劵个数
            int quantity = context.getDiscountCredential().getCouponSize(promotion.getPromotionCoupon().getUid());
            if (quantity > 0) {
                Integer couponUsageNum = promotion.getCouponUsageNum();//每一张优惠劵可以匹配组合优惠的使用次数
                // With no usage number set, owning at least one coupon leaves the count unlimited.
                if (couponUsageNum != null) {
                    allCount = couponUsageNum * quantity;
                }
            } else {
                allCount = 0;
            }
        }
        if (promotion.getPromotionRule().getUseType() == 3) {//计次规则的组合优惠，次数受顾客可用计次次数限制
            Integer count = getPassProductTimeCount(result, promotion);
            // A missing count maps to defaultMax, which is 0; for example, 2 coupons × 3 uses = 6
            // against 4 pass uses gives 4.
            allCount = Math.min(allCount, count != null ? count : defaultMax);
        } else if (context.isOnlyPassProduct()) {//仅使用计次产品时，次数同样受顾客可用计次次数限制
            Integer count = getPassProductTimeCount(result, promotion);
            allCount = Math.min(allCount, count != null ? count : defaultMax);
        }
        return allCount;
    }

    /**
     * Adds up the uses left on pass products tied to this rule's uid, after subtracting uses
     * already taken in this result; returns null when there is no customer, pass products are not
     * applied, or none matches.
     */
    private Integer getPassProductTimeCount(DiscountResult result, PromotionComboGroup promotion) {
        DiscountContext context = result.getDiscountContext();
        long customerUid = context.getCustomer().getUid();
        Integer allCount = null;
        if (customerUid > 0 && context.getApplyPassProduct()) {//设置了顾客和使用计次产品
            List<PassProduct> passProducts = DiscountService.getInstance().getAvailablePassProducts(result.getDiscountContext());
            if (passProducts == null) {
                return null;
            }
            for (PassProduct passProduct : passProducts) {
                // A missing or non-positive rule uid means the pass product is tied to no rule, so
                // it is skipped.
                if ((passProduct.getPromotionRuleUid() == null ? 0L : passProduct.getPromotionRuleUid()) <= 0) {
                    continue;
                }
                if (passProduct.getPromotionRuleUid() != promotion.getPromotionRule().getUid()) {
                    continue;
                }
                int availableTimes = passProduct.getAvailableTimes() - result.getPassProductCount(passProduct);
                allCount = (allCount == null ? availableTimes : allCount + availableTimes);
            }
        }
        return allCount;
    }

    /**
     * 根据promotion获取顾客可选的计次产品
     */
    private List<SelectPassProduct> getAvailablePassProduct(DiscountContext context, DiscountResult result, PromotionComboGroup promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        List<SelectPassProduct> selectPassProducts = new ArrayList<>();
        if (context.getCustomer().getUid() > 0 && context.getApplyPassProduct()) {//设置了顾客和使用计次产品
            List<PassProduct> passProducts = DiscountService.getInstance().getAvailablePassProducts(result.getDiscountContext());
            if (passProducts == null) {
                return selectPassProducts;
            }
            for (PassProduct passProduct : passProducts) {
                if ((passProduct.getPromotionRuleUid() == null ? 0L : passProduct.getPromotionRuleUid()) <= 0) {
                    continue;
                }
                if (passProduct.getPromotionRuleUid() != promotion.getPromotionRule().getUid()) {
                    continue;
                }
                // Same filter as the count above, but only entries with uses left that the
                // expected rule item allows are kept, each with its remaining uses, and
                // handleMatch consumes them in this order.
                int availableTimes = passProduct.getAvailableTimes() - result.getPassProductCount(passProduct);
                if (availableTimes > 0) {
                    if (isMatchExpectedRuleItem(getExpectedCustomerPassProduct(context, passProduct), expectedRuleItem)) {
                        selectPassProducts.add(new SelectPassProduct(passProduct, availableTimes));
                    }
                }
            }
        }
        return selectPassProducts;
    }

    /**
     * Collects the customer's privilege card items aimed at this rule, with usable times worked
     * out from the limit whose card item id matches; the limit is null if none matches, and only
     * items with positive times are kept.
     */
    private List<SelectPrivilegeCardItem> getAvailablePrivilegeCardItems(ComboGroupContext context) {
        List<SelectPrivilegeCardItem> selectPrivilegeCardItems = new ArrayList<>();
        long ruleUid = context.getPromotion().getPromotionRule().getUid();
        for (CustomerPrivilegeCard card : context.getContext().getDiscountCredential().getCustomerPrivilegeCards()) {
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                if (item.getTargetRuleUid() != ruleUid) {
                    continue;
                }
                CustomerPrivilegeLimit limit = null;
                for (CustomerPrivilegeLimit tempLimit : context.getContext().getCustomerPrivilegeLimits()) {
                    if (tempLimit.getCardItemId() == item.getId()) {
                        limit = tempLimit;
                        break;
                    }
                }
                int times = item.getEnableTimes(limit);
                if (times > 0) {
                    selectPrivilegeCardItems.add(new SelectPrivilegeCardItem(item, times));
                }
            }
        }
        return selectPrivilegeCardItems;
    }

    /**
     * Permissive check: true with no expected rule item, no expected pass-product entry, or an
     * empty list; otherwise the list must contain the item, compared by equals.
     */
    private boolean isMatchExpectedRuleItem(ExpectedCustomerPassProduct customerPassProduct, ExpectedMatchingRuleItem expectedRuleItem) {
        if (expectedRuleItem == null || customerPassProduct == null) {
            return true;
        }
        List<ExpectedMatchingRuleItem> list = customerPassProduct.getExpectedRuleItems();
        if (list.size() == 0) {
            return true;
        }
        if (list.contains(expectedRuleItem)) {
            return true;
        }
        return false;
    }

    private ExpectedCustomerPassProduct getExpectedCustomerPassProduct(DiscountContext context, PassProduct passProduct) {
        // Returns the first expected entry with the pass product's uid, or null when none matches.
        for (ExpectedCustomerPassProduct customerPassProduct : context.getExpectedCustomerPassProducts()) {
            if (customerPassProduct.getCustomerPassProductUid() == passProduct.getCustomerPassProductUid()) {
                return customerPassProduct;
            }
        }
        return null;
    }

    /**
     * Works out what the matched quantity costs: the combo price, which a card item may adjust, or
     * the pass product's price spread over its uses.
     */
    private BigDecimal getComboMoney(DiscountResult result, DiscountContext context, DiscountCompositeGroup compositeGroup, PromotionComboGroupMatch groupMatch) {
        PassProduct passProduct = groupMatch.getPassProduct();
        int quantity = groupMatch.getQuantity();
        PromotionComboGroup comboGroup = (PromotionComboGroup) compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
        if (passProduct == null) {//非计次
            BigDecimal combonMoney = comboGroup.getComboPrice();
            CustomerPrivilegeCardItem privilegeCardItem = groupMatch.getPrivilegeCardItem();
            if (privilegeCardItem != null) {
                int discountType = privilegeCardItem.getDiscountType();
                // Card type 1 scales the combo price by the card's discount price over 100, and
                // type 2 replaces it; for example, price 50 at 80 gives 40, and quantity 2 gives
                // 80.
                if (discountType == 1) {
                    combonMoney = combonMoney.multiply(privilegeCardItem.getDiscountPrice()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
                } else if (discountType == 2) {
                    combonMoney = privilegeCardItem.getDiscountPrice();
                }
            }
            return NumberUtil.getMoneyAfterRound(combonMoney.multiply(new BigDecimal(quantity)));
        } else {
            BigDecimal activityPrice = passProduct.getActualPrice();
            if (activityPrice == null) {
                activityPrice = passProduct.getPrice();
            }
            int maxQuantity = passProduct.getTimes(context);
            // Each use costs the price divided by the pass product's times, rounded; for example,
            // 100 over 3 uses gives 33.33.
            BigDecimal singlePrice = NumberUtil.getMoneyAfterRound(activityPrice.divide(new BigDecimal(maxQuantity), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            // When this match uses up the last remaining times, the final unit takes what rounding
            // left, 100 - 2×33.33 = 34.34 in the example, so all uses add up to the price.
            if (passProduct.getTotalAvailableTimes() - result.getPassProductCount(passProduct) - quantity == 0) {
                return singlePrice.multiply(new BigDecimal(quantity - 1)).add((activityPrice.subtract(singlePrice.multiply(new BigDecimal(maxQuantity - 1)))));
            } else {
                return singlePrice.multiply(new BigDecimal(quantity));
            }
        }
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext context, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
        // Walks backwards so removing a promotion by index does not skip the next one.
        if (promotions.size() <= 0) {
            return;
        }
        List<Long> productUids = BasketItemUtil.getProductUids(context.getBasket().getBasketItems());
        for (int i = promotions.size() - 1; i >= 0; i--) {
            PromotionComboGroup promotion = (PromotionComboGroup) promotions.get(i);
            List<PromotionOptionPackage> optionPackages = new ArrayList<>();
            for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
                List<PromotionCombo> combos = new ArrayList<>();
                for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
                    if (productUids.contains(combo.getProductUid())) {
                        combos.add(combo);
                    } else if (BigDecimal.ZERO.compareTo(optionPackage.getOptionQuantity()) == 0) {//固定搭配时，找到一个不匹配，直接返回
                        combos.clear();
                        break;
                    }
                }
                if (combos.size() > 0) {
                    PromotionOptionPackage clone = optionPackage.clone();
                    clone.setPromotionCombos(combos);
                    optionPackages.add(clone);
                } else {//固定搭配时，规则不满足 || 选择搭配时所有组合都不满足 ==》规则都无法匹配，直接返回
                    optionPackages.clear();
                    break;
                }
            }
            if (optionPackages.size() > 0) {
                // The list slot is replaced with a clone holding cloned, trimmed packages, so this
                // method does not change the promotion object it read.
                PromotionComboGroup clone = (PromotionComboGroup) promotion.clone();
                clone.setPromotionOptionPackages(optionPackages);
                promotions.set(i, clone);
            } else {
                handlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem)); //购物篮无法匹配组合优惠的原因
                promotions.remove(i);
            }
        }

    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, PromotionRuleConfiguration rule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionComboGroup promotion = (PromotionComboGroup) rule;
        // The group is built without cloning because here it is only read, to check which items
        // may enjoy this model.
        DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(context, promotion, false);
        List<BasketItem> sourceItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, compositeGroup);
        if (sourceItems.size() <= 0) {
            return sourceItems;
        }
        List<Long> productUids = new ArrayList<>();
        for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
            for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
                productUids.add(combo.getProductUid());
            }
        }
        // Walks backwards so removing items by index stays correct; only items whose product
        // appears in some combo are kept.
        for (int i = sourceItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = sourceItems.get(i);
            if (!productUids.contains(basketItem.getProductUid())) {
                sourceItems.remove(i);
            }
        }
        return sourceItems;
    }

    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration rule, BasketItem basketItem) {
        PromotionComboGroup promotion = (PromotionComboGroup) rule;
        for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
            for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
                if (combo.getProductUid() == basketItem.getProductUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext context, PromotionRuleConfiguration rule) {
        PromotionComboGroup promotion = (PromotionComboGroup) rule;
        PromotionProductScope scope = new PromotionProductScope(promotion);
        for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
            for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
                scope.getIncludeProductUids().add(combo.getProductUid());
            }
        }
        return scope;
    }

    /**
     * Per-call state for tryDoPromotion; the pass-product and card-item lists stay null until the
     * first handleMatch loads them, and are then shared and drawn down by later matches.
     */
    private class ComboGroupContext {
        private DiscountContext context;
        private DiscountResult result;
        private PromotionComboGroup promotion;
        private ExpectedMatchingRuleItem expectedRuleItem;
        private List<SelectPassProduct> passProducts;
        private List<SelectPrivilegeCardItem> privilegeCardItems;

        public ComboGroupContext(DiscountContext context, DiscountResult result, PromotionComboGroup promotion, ExpectedMatchingRuleItem expectedRuleItem) {
            this.context = context;
            this.result = result;
            this.promotion = promotion;
            this.expectedRuleItem = expectedRuleItem;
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

        public PromotionComboGroup getPromotion() {
            return promotion;
        }

        public void setPromotion(PromotionComboGroup promotion) {
            this.promotion = promotion;
        }

        public ExpectedMatchingRuleItem getExpectedRuleItem() {
            return expectedRuleItem;
        }

        public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
            this.expectedRuleItem = expectedRuleItem;
        }

        public List<SelectPassProduct> getPassProducts() {
            return passProducts;
        }

        public void setPassProducts(List<SelectPassProduct> passProducts) {
            this.passProducts = passProducts;
        }

        public List<SelectPrivilegeCardItem> getPrivilegeCardItems() {
            return privilegeCardItems;
        }

        public void setPrivilegeCardItems(List<SelectPrivilegeCardItem> privilegeCardItems) {
            this.privilegeCardItems = privilegeCardItems;
        }
    }

}
