/*
 * Matches gift promotions against basket lines and turns each match into discount composites on
 * those lines. Each promotion takes one of three shapes: selection rules for both gift and
 * required goods, quorum quantities for both, or fixed maps from product uid to quantity. The same
 * three-way test in buildGiftContext, filterBasketItems, isInScope and getProductScope picks the
 * shape, and GiftContext records it as type 3, 2 or 1. tryDoPromotion runs a round loop in which
 * each round builds a fresh match of quantity 1 and fills gifts before requirements; when the
 * promotion is applied, it also merges the match and lowers the usable quantities of its lines.
 * After the loop the matched quantities are split into their own basket lines, which then receive
 * the composites.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionRuleConfigurationDefaultComparator;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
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
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gift rule for the promotion engine. Its state lives on the PromotionGift objects it receives and
 * on the per-call GiftContext, not on fields of the rule.
 */
public class PromotionGiftRule extends PromotionDSLRule {

    /**
     * Creating an instance is enough to make the rule known, because the constructor adds it to
     * the singleton registrator.
     */
    public PromotionGiftRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_GIFT;
    }

    @Override
    public List<PromotionGift> loadPromotions(Integer promotionUid, Date activeBeginDate, Long accessControlRuleUid) {
        return DataProviderManager.getDataProvider().getPromotionGifts(promotionUid, activeBeginDate,accessControlRuleUid);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup( DiscountContext discountContext,PromotionRuleConfiguration promotion,boolean setByVar) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(),(setByVar?promotion.clone():promotion));
        DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
        if(promotion.getPromotionRule().isEnjoyCustomerDiscount()){
            DiscountModel customerModel = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);
            discountCompositeGroup.addCombinedDiscountModel(customerModel);
        }
        return discountCompositeGroup;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext) {
        DiscountContext discountContext = pretreatorContext.getDiscountContext();
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        PromotionGift promotion = (PromotionGift) pretreatorContext.getPromotionRule();
        List<BasketItem> basketItems = pretreatorContext.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = pretreatorContext.getExpectedRuleItem();
        int stackableTimes = pretreatorContext.getStackableTimes();
        // Sorts the context's list in place before the gift context is built, so the candidate
        // lists come from the sorted order. The option and selection matchers then take gifts from
        // the front of their lists and requirements from the back.
        discountResult.getHandlerContext().getSortCalculator().sort(basketItems, BasketItemSortType.ASC);
        GiftContext giftContext = buildGiftContext(discountContext, promotion, basketItems);
        List<ExpectedMatchingBindItem> usedBindItems = new ArrayList<>();
        boolean hasMatch = false;
        List<PromotionGiftMatch> promotionGiftMatches = new ArrayList<>();
        // At most stackableTimes rounds run. A round whose bind item fails still uses up one
        // round, even though it only marks that bind item as used.
        for (int i = 0; i < stackableTimes; i++) {
            // With no expected rule item, or once every bind item is used up, this is null and the
            // round runs without a bind limit.
            ExpectedMatchingBindItem bindItem = matchOneExpectBindItem(promotionGiftMatches, expectedRuleItem, usedBindItems);
            // A new match per round means partly filled gift or require maps from a failed attempt
            // are dropped with it.
            PromotionGiftMatch promotionGiftMatch = new PromotionGiftMatch(promotion, 1, bindItem);
            if (tryMatchPromotionGift(discountContext, promotionGiftMatch, giftContext, bindItem)) {

                // Only applied rounds merge and subtract usable quantity. The probe keeps its
                // single match and stops at once.
                if (pretreatorContext.isDoPromotion()) {
                    mergeMatch(promotionGiftMatches, promotionGiftMatch,giftContext);
                } else {
                    promotionGiftMatches.add(promotionGiftMatch);
                    break;
                }
            } else {
                // A failure with no bind item left cannot improve in later rounds, because the
                // usable quantities did not change, so the loop stops.
                if (bindItem == null) {
                    break;
                } else {
                    // Marks the bind item so matchOneExpectBindItem skips it in the next round.
                    usedBindItems.add(bindItem);
                }
            }
        }

        hasMatch = promotionGiftMatches.size() > 0;

        if (hasMatch) {
            if (pretreatorContext.isDoPromotion()) {
                for (PromotionGiftMatch match : promotionGiftMatches) {
                    // Splitting must come first: doPromotionGift attaches composites to the keys
                    // of the match maps, and after the split those keys are the split-off lines.
                    splitAvailableBasketItems(pretreatorContext,match);
                    doPromotionGift(discountContext, discountResult, match, expectedRuleItem);
                }
            }
        } else {
            // Reached when the loop never matched, for example when stackableTimes is 0 because no
            // coupon was given.
            discountResult.getHandlerContext().addPromotionReason(discountResult,new PromotionReason(promotion, PromotionReasonType.BasketItem));
        }
        return hasMatch;
    }

    /**
     * Picks the first bind item of the expected rule that is not in usedBindItems and whose
     * matchCount is still above what the gathered matches have used. Example: with matchCount 2, a
     * bind item used once is returned again, and one used twice is skipped. Returns null for a
     * null rule item or when none qualifies.
     */
    private ExpectedMatchingBindItem matchOneExpectBindItem(List<PromotionGiftMatch> promotionGiftMatches, ExpectedMatchingRuleItem expectedMatchingRuleItem, List<ExpectedMatchingBindItem> usedBindItems) {
        if(expectedMatchingRuleItem == null){
            return null;
        }
        // Sums the per-bind-item counts over all matches so far. Since mergeMatch folds everything
        // into one match, that is usually a single map.
        Map<ExpectedMatchingBindItem,Integer> usedExpectedItemDict = new HashMap<>();
        for (PromotionGiftMatch giftMatch : promotionGiftMatches) {
            Map<ExpectedMatchingBindItem, Integer> expectedItemDict = giftMatch.getExpectedItemDict();
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : expectedItemDict.entrySet()) {
                Integer usedExpectedCount = usedExpectedItemDict.get(entry.getKey());
                if (usedExpectedCount == null) {
                    usedExpectedCount = 0;
                }
                usedExpectedItemDict.put(entry.getKey(), usedExpectedCount + entry.getValue());
            }

        }

        // Walks in the rule's own bind-item order, so earlier bind items are used up before later
        // ones are tried.
        for (ExpectedMatchingBindItem bindItem : expectedMatchingRuleItem.getBindItems()) {
            if(usedBindItems.contains(bindItem)){
                continue;
            }
            Integer usedExpectedCount = usedExpectedItemDict.get(bindItem);
            if (usedExpectedCount == null) {
                return bindItem;
            }
            if (bindItem.getMatchCount() > usedExpectedCount) {
                return bindItem;
            }
        }
        return null;
    }

    /**
     * isMergeMatch returns true, so every match after the first is folded into the first one and
     * the list keeps one entry. Usable quantity is lowered by the new match only, because the
     * merged one already holds earlier rounds.
     */
    private void mergeMatch(List<PromotionGiftMatch> promotionGiftMatches, PromotionGiftMatch promotionGiftMatch, GiftContext giftContext) {
        boolean  mergeResult = false;
        for (PromotionGiftMatch giftMatch : promotionGiftMatches) {
            if (isMergeMatch(giftMatch, promotionGiftMatch)) {
                doMergeMatch(giftMatch, promotionGiftMatch);
                mergeResult = true;
                break;
            }
        }
        if(!mergeResult){
            promotionGiftMatches.add(promotionGiftMatch);
        }
        handleUsableQuantity(promotionGiftMatch,giftContext);
    }

    /**
     * Subtracts this round's gift and require quantities from each line's usable quantity. A line
     * used for both loses both amounts.
     */
    private void handleUsableQuantity(PromotionGiftMatch promotionGiftMatch, GiftContext giftContext) {
        //fix usable quantity
        for(Map.Entry<BasketItem,BigDecimal> entry : promotionGiftMatch.getGiftDict().entrySet()){
            BasketItem basketItem = entry.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
            // Only an exact zero removes the line from the candidate lists. Lines with quantity
            // left stay for the next round, and getUsableQuantity then reports the lowered amount.
            if(basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0){
                giftContext.removeItem(basketItem);
            }
        }
        // Same bookkeeping for required quantities. removeItem tolerates lines that were already
        // removed by the gift pass.
        for(Map.Entry<BasketItem,BigDecimal> entry : promotionGiftMatch.getRequireDict().entrySet()){
            BasketItem basketItem = entry.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
            if(basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0){
                giftContext.removeItem(basketItem);
            }
        }
    }

    /**
     * Adds the new round's quantity, gift and require amounts and bind-item counts onto the kept
     * match. After n applied rounds its quantity is therefore n, since each round starts at 1.
     */
    private void doMergeMatch(PromotionGiftMatch nondestructiveMatch, PromotionGiftMatch promotionGiftMatch) {
        nondestructiveMatch.addQuantity(promotionGiftMatch.getQuantity());
        for(Map.Entry<BasketItem,BigDecimal> entry : promotionGiftMatch.getGiftDict().entrySet()){
            nondestructiveMatch.addGift(entry.getKey(),entry.getValue());
        }
        for(Map.Entry<BasketItem,BigDecimal> entry : promotionGiftMatch.getRequireDict().entrySet()){
            nondestructiveMatch.addRequire(entry.getKey(),entry.getValue());
        }
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : promotionGiftMatch.getExpectedItemDict().entrySet()) {
            nondestructiveMatch.addExpectBindItem(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Replaces each key of both maps with the line that BasketItemUtil.splitBasketItem returns for
     * the matched quantity, and moves that line to the target side of the pretreator context.
     */
    private void splitAvailableBasketItems(DiscountPretreatorContext pretreatorContext,PromotionGiftMatch match) {
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        Map<BasketItem,BigDecimal> requireDict = match.getRequireDict();
        Map<BasketItem,BigDecimal> result = new HashMap<>();
        for(BasketItem item : requireDict.keySet()){
            BigDecimal quantity = requireDict.get(item);
            // A line in both maps is split once for its required amount and once for its gift
            // amount.
            BasketItem  spliteItem = BasketItemUtil.splitBasketItem(discountResult,item,quantity);
            result.put(spliteItem,quantity);
            pretreatorContext.moveToTrg(spliteItem);
        }
        // The map is rebuilt rather than updated, so every key afterwards refers to a returned
        // line.
        match.setRequireDict(result);

        Map<BasketItem,BigDecimal> giftDict = match.getGiftDict();
        result = new HashMap<>();
        for(BasketItem item : giftDict.keySet()){
            BigDecimal quantity = giftDict.get(item);
            BasketItem  spliteItem = BasketItemUtil.splitBasketItem(discountResult,item,quantity);
            result.put(spliteItem,quantity);
            pretreatorContext.moveToTrg(spliteItem);
        }
        match.setGiftDict(result);


    }


    @Override
    public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionGift promotionGift = (PromotionGift) promotion;
        Integer limitTimes = promotionGift.getLimitTimes();
        // No limit means Integer.MAX_VALUE rounds. The loop then ends only through a failed round
        // or a null bind item.
        int stackableTimes = limitTimes == null ? Integer.MAX_VALUE : limitTimes;
        // With coupons enabled the coupon count replaces limitTimes entirely.
        if (promotionGift.isOpenPromotionCoupon()) {
            int inuputTimes = discountContext.getDiscountCredential().getCouponSize(promotionGift.getPromotionCoupon().getUid());
            if(inuputTimes > 0){
                int couponToTimes =promotionGift.couponToTimes();
                // Example: 2 coupons with couponToTimes 3 give 6 rounds; a couponToTimes of
                // Integer.MAX_VALUE leaves the rounds unlimited.
                stackableTimes = (couponToTimes == Integer.MAX_VALUE ? Integer.MAX_VALUE : (inuputTimes * couponToTimes));
            }else{
                // Coupons enabled but none supplied: zero rounds, so tryDoPromotion finds no
                // match.
                stackableTimes = 0;
            }
        }
        return stackableTimes;
    }

    /**
     * Builds one composite group per match, with the merged round count as its use count, and
     * registers it on the discount result.
     */
    private void doPromotionGift(DiscountContext discountContext, DiscountResult discountResult, PromotionGiftMatch promotionGiftMatch,ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionGift promotion = promotionGiftMatch.getPromotion();
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext,promotion,true);
        // The quantity here is the number of merged rounds, so the use count matches how often the
        // promotion applied.
        discountCompositeGroup.addUseCount(promotionGiftMatch.getQuantity());
        if(expectedRuleItem != null){
            discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem,promotionGiftMatch.getQuantity()));
        }
        // Requirement lines are processed before gift lines, and both write their composites into
        // the same group.
        processNoneBasketItemDiscount(discountContext, discountResult, promotion, discountCompositeGroup, promotionGiftMatch.getRequireDict());
        processGiftBasketItemDiscount(discountContext, discountResult, promotion, discountCompositeGroup, promotionGiftMatch.getGiftDict());
        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
    }

    /**
     * Writes a PROMOTION_GIFT composite onto each gift line. The price and money come from the
     * line's own totals under this group's model, and the discount is 0.
     */
    private void processGiftBasketItemDiscount(DiscountContext discountContext, DiscountResult discountResult, PromotionGift promotion, DiscountCompositeGroup discountCompositeGroup, Map<BasketItem, BigDecimal> giftDict) {
        List<BasketItem> basketItems = new ArrayList<>();
        for (BasketItem basketItem : giftDict.keySet()) {
            basketItems.add(basketItem);
        }
        // Copies the keys into a list and walks it from the end, so the order follows the map's
        // key iteration.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);

            // The totals are read before addDiscountComposite, so they do not include the
            // composite being added.
            BigDecimal originalDiscountPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal originalDiscountMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            discountComposite.setDiscountType(DiscountType.PROMOTION_GIFT);

            // The composite covers the whole line quantity. This is correct only because
            // splitAvailableBasketItems has already cut the line down to the matched amount.
            discountComposite.setQuantity(basketItem.getQuantity());
            discountComposite.setDiscountPrice(originalDiscountPrice);
            discountComposite.setDiscount(BigDecimal.ZERO);
            discountComposite.setDiscountMoney(originalDiscountMoney);
            discountComposite.setCredentialPrice(originalDiscountPrice);
            discountComposite.setCredentialMoney(originalDiscountMoney);
            basketItem.addDiscountComposite(discountComposite);

        }
    }

    /**
     * Writes a composite of type NONE onto each requirement line. It differs from the gift version
     * only in the calculate type and in the price, discount and money values it sets.
     */
    private void processNoneBasketItemDiscount(DiscountContext discountContext, DiscountResult discountResult, PromotionGift promotion, DiscountCompositeGroup discountCompositeGroup, Map<BasketItem, BigDecimal> requireDict) {
        List<BasketItem> basketItems = new ArrayList<>();
        for (BasketItem basketItem : requireDict.keySet()) {
            basketItems.add(basketItem);
        }
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);

            BigDecimal originalDiscountPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal originalDiscountMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.NONE);

            discountComposite.setQuantity(basketItem.getQuantity());
            // Price and money are set to zero and the discount to NumberUtil.OneHundred, with the
            // Money calculate type.
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            discountComposite.setDiscount(NumberUtil.OneHundred);
            discountComposite.setDiscountMoney(BigDecimal.ZERO);
            // The credential fields still keep the line's totals as read before this composite was
            // added.
            discountComposite.setCredentialPrice(originalDiscountPrice);
            discountComposite.setCredentialMoney(originalDiscountMoney);
            basketItem.addDiscountComposite(discountComposite);

        }
    }

    @Override
    public void sortPromotions(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<PromotionRuleConfiguration> promotions) {
        Map<PromotionGift, BigDecimal> sortPromotionRuleWeight = getSortPromotionRuleWeight(promotions);
        Collections.sort(promotions, new PromotionGiftComparator(discountContext, promotions, sortPromotionRuleWeight));
    }

    /**
     * The weight is the require quorum quantity when set, otherwise the minimum require quantity,
     * otherwise Long.MAX_VALUE.
     */
    private Map<PromotionGift, BigDecimal> getSortPromotionRuleWeight(List<PromotionRuleConfiguration> promotions) {
        Map<PromotionGift, BigDecimal> result = new HashMap<PromotionGift, BigDecimal>();
        for (PromotionRuleConfiguration promotionRuleConfiguration : promotions) {
            PromotionGift promotionGift = (PromotionGift) promotionRuleConfiguration;
            BigDecimal sorPromotionRuleWeight = promotionGift.getMinRequireQuantity();
            if(sorPromotionRuleWeight == null){
                // Example: weights 2, 5 and a missing one (Long.MAX_VALUE) sort as MAX, 5, 2, so
                // promotions without a minimum come first.
                sorPromotionRuleWeight = new BigDecimal(Long.MAX_VALUE);
            }
            if(promotionGift.getRequireItemsQuorumQuantity() != null){
                sorPromotionRuleWeight = promotionGift.getRequireItemsQuorumQuantity();
            }
            result.put(promotionGift, sorPromotionRuleWeight);
        }
        return result;
    }

    /**
     * Sends the match to the matcher for the context's shape: 3 selection rules, 2 quorum options,
     * otherwise fixed products.
     */
    private boolean tryMatchPromotionGift(DiscountContext discountContext, PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        if(giftContext.getType() == 3){
            return tryMatchPromotionGiftWithSelectionRuleUid(discountContext,match,giftContext,bindItem);
        }else if(giftContext.getType() == 2) {
            return tryMatchPromotionGiftWithOptionQuantity(discountContext, match, giftContext,bindItem);
        }else{
            return tryMatchPromotionGiftQuantity(discountContext, match, giftContext,bindItem);
        }
    }

    /**
     * Fails at once if either selection list is empty. Because removeItem drops used-up lines,
     * this also ends the rounds once the stock runs out.
     */
    private boolean tryMatchPromotionGiftWithSelectionRuleUid(DiscountContext context, PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> itemGiftWithSelect = giftContext.getItemGiftWithSelect();
        List<BasketItem> itemRequireWithSelect = giftContext.getItemRequireWithSelect();
        if(itemGiftWithSelect.isEmpty() || itemRequireWithSelect.isEmpty()){
            return false;
        }
        // Gifts are filled before requirements, so getUsableQuantity already deducts what this
        // match claimed as gifts.
        if(!matchGiftSelectionAndCounts(match,giftContext,bindItem)){
            return false;
        }
        if(!matchRequireSelectionAndCounts(match,giftContext,bindItem)){
            return false;
        }
        return hasMatchQuantity(match);
    }

    private List<BasketItem> filterBasketItemsWithRequireSelectionAndCounts(DiscountContext context, PromotionGift promotion,List<BasketItem> basketItems){
        return PromotionProductSelectionFilter.filter(basketItems,getRequireSelectionRule(context,promotion));
    }

    private List<BasketItem> filterBasketItemsWithGiftSelectionAndCounts(DiscountContext context, PromotionGift promotion,List<BasketItem> basketItems){
        return PromotionProductSelectionFilter.filter(basketItems,getGiftSelectionRule(context,promotion));
    }

    /**
     * Fills the required selection quantity from the require list, walked from its end. Returns
     * true as soon as the remaining quantity reaches exactly zero, and false if both passes end
     * short.
     */
    private boolean matchRequireSelectionAndCounts(PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> itemGiftWithSelect = giftContext.getItemGiftWithSelect();
        List<BasketItem> itemRequireWithSelect = giftContext.getItemRequireWithSelect();
        BigDecimal requireSelectionQuantity = match.getPromotion().getRequireSelectionQuantity();
        List<Long> uidRecorder = new ArrayList<>();
        //优先匹配不在出售中指定条件
        for (int i = itemRequireWithSelect.size() - 1; i >= 0; i--) {
            BasketItem basketItem = itemRequireWithSelect.get(i);
            if(itemGiftWithSelect.contains(basketItem)){
                continue;
            }
            BigDecimal usebleQuantity = getUsableQuantity(basketItem,match,bindItem);

            if (usebleQuantity.compareTo(BigDecimal.ZERO) != 0) {
                // Mode 0 counts units: the take is capped at what is still needed. Example: 5
                // usable with 2 needed adds 2 and leaves 0.
                if(giftContext.getMode() == 0){
                    if (usebleQuantity.compareTo(requireSelectionQuantity) > 0) {
                        usebleQuantity = requireSelectionQuantity;
                    }
                    requireSelectionQuantity = requireSelectionQuantity.subtract(usebleQuantity);
                }else{
                    long productUid = basketItem.getProductUid();
                    if(!uidRecorder.contains(productUid)){
                        uidRecorder.add(productUid);
                        requireSelectionQuantity = requireSelectionQuantity.subtract(BigDecimal.ONE);
                    }
                }
                match.addRequire(basketItem, usebleQuantity);
                // Checked only after a line was taken. A line with nothing usable is skipped and
                // cannot end the pass.
                if (requireSelectionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    return true;
                }
            }
        }

        //然后匹配已出售中指定条件
        for (int i = itemRequireWithSelect.size() - 1; i >= 0; i--) {
            BasketItem basketItem = itemRequireWithSelect.get(i);
            if(!itemGiftWithSelect.contains(basketItem)){
                continue;
            }
            BigDecimal usebleQuantity = getUsableQuantity(basketItem,match,bindItem);

            if (usebleQuantity.compareTo(BigDecimal.ZERO) != 0) {
                if(giftContext.getMode() == 0){
                    if (usebleQuantity.compareTo(requireSelectionQuantity) > 0) {
                        usebleQuantity = requireSelectionQuantity;
                    }
                    requireSelectionQuantity = requireSelectionQuantity.subtract(usebleQuantity);
                }else{
                    long productUid = basketItem.getProductUid();
                    if(!uidRecorder.contains(productUid)){
                        uidRecorder.add(productUid);
                        requireSelectionQuantity = requireSelectionQuantity.subtract(BigDecimal.ONE);
                    }
                }
                match.addRequire(basketItem, usebleQuantity);
                if (requireSelectionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    return true;
                }
            }
        }


        // Both passes ended without reaching zero; tryDoPromotion drops the partly filled match.
        return false;
    }

    /**
     * Mirror of the require matcher for gifts, walking the gift list from its start with the same
     * mode rules. It returns true only when the gift selection quantity reaches exactly zero.
     */
    private boolean matchGiftSelectionAndCounts(PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        //优先出售指定条件
        List<BasketItem> itemGiftWithSelect = giftContext.getItemGiftWithSelect();
        List<BasketItem> itemRequireWithSelect = giftContext.getItemRequireWithSelect();
        BigDecimal giftSelectionQuantity = match.getPromotion().getGiftSelectionQuantity();
        List<Long> uidRecorder = new ArrayList<>();
        //优先匹配不在指定条件中
        for (BasketItem basketItem : itemGiftWithSelect) {
            if(itemRequireWithSelect.contains(basketItem)){
                continue;
            }
            BigDecimal usebleQuantity = getUsableQuantity(basketItem,match,bindItem);
            if (usebleQuantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            // Example in mode 0: a need of 3 with lines of 2 and 4 usable takes 2, then 1, and
            // stops.
            if(giftContext.getMode() == 0){
                if (usebleQuantity.compareTo(giftSelectionQuantity) > 0) {
                    usebleQuantity = giftSelectionQuantity;
                }
                giftSelectionQuantity = giftSelectionQuantity.subtract(usebleQuantity);
            }else{
                long productUid = basketItem.getProductUid();
                if(!uidRecorder.contains(productUid)){
                    uidRecorder.add(productUid);
                    giftSelectionQuantity = giftSelectionQuantity.subtract(BigDecimal.ONE);
                }
            }
            match.addGift(basketItem, usebleQuantity);
            if (giftSelectionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }

        //再从指定条件中出售
        for (BasketItem basketItem : itemGiftWithSelect) {
            if(!itemRequireWithSelect.contains(basketItem)){
                continue;
            }
            BigDecimal usebleQuantity = getUsableQuantity(basketItem,match,bindItem);
            if (usebleQuantity.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            if(giftContext.getMode() == 0){
                if (usebleQuantity.compareTo(giftSelectionQuantity) > 0) {
                    usebleQuantity = giftSelectionQuantity;
                }
                giftSelectionQuantity = giftSelectionQuantity.subtract(usebleQuantity);
            }else{
                long productUid = basketItem.getProductUid();
                if(!uidRecorder.contains(productUid)){
                    uidRecorder.add(productUid);
                    giftSelectionQuantity = giftSelectionQuantity.subtract(BigDecimal.ONE);
                }
            }
            match.addGift(basketItem, usebleQuantity);
            if (giftSelectionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Usable quantity of a line for this match, optionally limited by a bind item. When the bind
     * item lists basket items, a line whose batch uid is not among them gives zero. Otherwise the
     * bind quantity left for that batch is capped by the line's own usable quantity.
     */
    private BigDecimal getUsableQuantity(BasketItem basketItem, PromotionGiftMatch match, ExpectedMatchingBindItem bindItem) {
        if(bindItem != null && bindItem.getBasketItems().getDatas().size() > 0) {
            ExpectedMatchingBasketItem data = bindItem.getBasketItems().getData(basketItem.getBatchUid());
            if(data == null){
                return BigDecimal.ZERO;
            }
            // The bind quantity for the batch minus what this match already took from that batch.
            BigDecimal currentUsebleQuantity = data.getQuantity().subtract(match.getMatchQuantity(data.getBatchUid()));
            BigDecimal usebleQuantity = getUsableQuantity(basketItem, match);
            // Takes the smaller of the two. Example: a bind quantity of 2 with nothing taken, on a
            // line with 3 usable, gives 2.
            return  currentUsebleQuantity.compareTo(usebleQuantity) > 0? usebleQuantity:currentUsebleQuantity;
        }else{
            return getUsableQuantity(basketItem, match);
        }
    }

    /**
     * The line's remaining usable quantity minus what this match has already claimed from it as
     * gift or requirement. Example: 5 usable with 2 already claimed gives 3.
     */
    private BigDecimal getUsableQuantity(BasketItem basketItem, PromotionGiftMatch match) {
        return basketItem.getUsableQuantity().subtract(match.getMatchQuantity(basketItem));
    }

    /**
     * Needs only one non-empty map; every sub-matcher has already checked its own target before
     * this runs.
     */
    private boolean hasMatchQuantity(PromotionGiftMatch match) {
        return match.getRequireDict().size() > 0||match.getGiftDict().size()> 0;
    }

    /**
     * Fixed-product shape: every gift product and every required product must be fully covered. An
     * empty product map means every candidate line has been used up.
     */
    private boolean tryMatchPromotionGiftQuantity(DiscountContext discountContext, PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem){
        Map<Long, List<BasketItem>> itemWithFixed = giftContext.getItemWithFixed();
        if (itemWithFixed.isEmpty()) {
            return false;
        }
        // Gifts are matched first so they get first claim on shared product lines.
        if(!matchPromotionGiftQuantity(match,itemWithFixed,bindItem)){
            return false;
        }
        if(!matchPromotionRequireQuantity(match,itemWithFixed,bindItem)){
            return false;
        }
        return hasMatchQuantity(match);
    }

    /**
     * For each required product uid, takes units from that product's lines in list order until the
     * quantity is covered. One product left short fails the whole match.
     */
    private boolean matchPromotionRequireQuantity(PromotionGiftMatch match, Map<Long, List<BasketItem>> itemWithFixed, ExpectedMatchingBindItem bindItem) {
        PromotionGift promotion = match.getPromotion();
        promotion.getRequireItems();
        for (Map.Entry<Long, BigDecimal> entry : promotion.getRequireItems().entrySet()) {
            long requireProductUid = entry.getKey();
            BigDecimal requireQuantity = entry.getValue();
            List<BasketItem> fixedBasketItems = itemWithFixed.get(requireProductUid);
            if (fixedBasketItems != null) {
                for (BasketItem basketItem : fixedBasketItems) {
                    // The map is grouped by product uid, so this guard only skips lines grouped
                    // under another uid.
                    if (basketItem.getProductUid() != requireProductUid) {
                        continue;
                    }
                    BigDecimal usableQuantity = getUsableQuantity(basketItem, match,bindItem);
                    if (usableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    // Takes no more than is still needed. Example: 3 needed from lines of 2 and 5
                    // takes 2, then 1.
                    if (requireQuantity.compareTo(usableQuantity) < 0) {
                        usableQuantity = requireQuantity;
                    }
                    match.addRequire(basketItem, usableQuantity);
                    requireQuantity = requireQuantity.subtract(usableQuantity);
                    if (requireQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
            // Any required product left short fails the match, even if others were covered.
            if (requireQuantity.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same walk for the gift products and their quantities. Gift quantities are taken before
     * requirements, and the first product left short ends the match with false.
     */
    private boolean matchPromotionGiftQuantity(PromotionGiftMatch match, Map<Long, List<BasketItem>> itemWithFixed, ExpectedMatchingBindItem bindItem) {
        for (Map.Entry<Long, BigDecimal> entry : match.getPromotion().getGiftItems().entrySet()) {
            long giftProductUid = entry.getKey();
            BigDecimal giftQuantity = entry.getValue();
            List<BasketItem> fixedBasketItems = itemWithFixed.get(giftProductUid);
            if (fixedBasketItems != null) {
                for (BasketItem basketItem : fixedBasketItems) {
                    if (basketItem.getProductUid() != giftProductUid) {
                        continue;
                    }
                    BigDecimal usableQuantity = getUsableQuantity(basketItem, match,bindItem);
                    if (usableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    if (giftQuantity.compareTo(usableQuantity) < 0) {
                        usableQuantity = giftQuantity;
                    }
                    match.addGift(basketItem, usableQuantity);
                    giftQuantity = giftQuantity.subtract(usableQuantity);
                    if (giftQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        break;
                    }
                }
            }
            if (giftQuantity.compareTo(BigDecimal.ZERO) > 0) {//不够直接返回
                return false;
            }

        }
        return true;
    }

    /**
     * Option shape: gifts and requirements are both drawn from the one list built by
     * getPromotionWithOptionBasketItems.
     */
    private boolean tryMatchPromotionGiftWithOptionQuantity(DiscountContext discountContext, PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        if(giftContext.getItemWithLowest().isEmpty()){
            return false;
        }
        if(!matchPromotionGiftWithOptionQuantity(match,giftContext,bindItem)){
            return false;
        }
        if(!matchPromotionRequireWithOptionQuantity(match,giftContext,bindItem)){
            return false;
        }
        return hasMatchQuantity(match);

    }

    /**
     * Candidate lines for the option shape: the require selection rule when its uid is set and not
     * 0, else lines whose product uid is a key of requireItems. If neither applies the list is
     * empty, and the promotion can never match.
     */
    private List<BasketItem> getPromotionWithOptionBasketItems(DiscountContext context, PromotionGift promotion,List<BasketItem> basketItems) {
        Map<Long, BigDecimal> requireItems = promotion.getRequireItems();
        // The selection rule takes precedence over requireItems when both are present.
        if(promotion.getRequireSelectionRuleUid() != null && promotion.getRequireSelectionRuleUid() != 0L){
            return PromotionProductSelectionFilter.filter(basketItems,getRequireSelectionRule(context,promotion));
        }else if (requireItems.size() > 0) {

            List<BasketItem> result = new ArrayList<>();
            for (BasketItem basketItem : basketItems) {
                if (requireItems.containsKey(basketItem.getProductUid())) {
                    result.add(basketItem);
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Needs the require quorum minus the gift quorum, taken from the end of the shared list. Gifts
     * have already claimed from the front, so getUsableQuantity excludes those units.
     */
    private boolean matchPromotionRequireWithOptionQuantity(PromotionGiftMatch match, GiftContext giftContext,ExpectedMatchingBindItem bindItem) {
        List<BasketItem> itemWithLowest = giftContext.getItemWithLowest();
        List<Long> uidRecorder = new ArrayList<>();
        PromotionGift promotion = match.getPromotion();
        // Example: a require quorum of 3 and a gift quorum of 1 leave 2 to match here.
        BigDecimal totalRequireQuantity = promotion.getRequireItemsQuorumQuantity().subtract(promotion.getGiftItemsQuorumQuantity());
        // Walking from the end keeps requirements away from the front lines the gift matcher used
        // first.
        for (int i = itemWithLowest.size() - 1; i >= 0; i--) {
            BasketItem basketItem = itemWithLowest.get(i);
            BigDecimal usableQuantity = getUsableQuantity(basketItem,match,bindItem);
            if(usableQuantity.compareTo(BigDecimal.ZERO) > 0){
                if(giftContext.getMode() == 0){
                    if(totalRequireQuantity.compareTo(usableQuantity) < 0){
                        usableQuantity = totalRequireQuantity;
                    }
                    totalRequireQuantity = totalRequireQuantity.subtract(usableQuantity);
                }else{
                    // Outside mode 0, each distinct product counts once toward the need, while the
                    // full usable amount is recorded.
                    long productUid = basketItem.getProductUid();
                    if(!uidRecorder.contains(productUid)){
                        uidRecorder.add(productUid);
                        totalRequireQuantity = totalRequireQuantity.subtract(BigDecimal.ONE);
                    }
                }
            }else{
                continue;
            }
            match.addRequire(basketItem,usableQuantity);
            if (totalRequireQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
        return totalRequireQuantity.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * Fills the gift quorum from the start of the shared list, with the same mode 0 versus
     * distinct-product counting as the requirement side.
     */
    private boolean matchPromotionGiftWithOptionQuantity(PromotionGiftMatch match, GiftContext giftContext, ExpectedMatchingBindItem bindItem) {
        List<BasketItem> itemWithLowest = giftContext.getItemWithLowest();
        List<Long> uidRecorder = new ArrayList<>();
        BigDecimal totalGiftQuantity = match.getPromotion().getGiftItemsQuorumQuantity();
        // Front-first order, the opposite of the requirement walk.
        for (int i = 0; i < itemWithLowest.size(); i++) {
            BasketItem basketItem = itemWithLowest.get(i);
            BigDecimal usableQuantity = getUsableQuantity(basketItem,match,bindItem);
            if(usableQuantity.compareTo(BigDecimal.ZERO) > 0){
                if(giftContext.getMode() == 0){
                    if(totalGiftQuantity.compareTo(usableQuantity) < 0){
                        usableQuantity = totalGiftQuantity;
                    }
                    totalGiftQuantity = totalGiftQuantity.subtract(usableQuantity);
                }else{
                    long productUid = basketItem.getProductUid();
                    if(!uidRecorder.contains(productUid)){
                        uidRecorder.add(productUid);
                        totalGiftQuantity = totalGiftQuantity.subtract(BigDecimal.ONE);
                    }
                }
            }else{
                continue;
            }
            match.addGift(basketItem,usableQuantity);
            if(totalGiftQuantity.compareTo(BigDecimal.ZERO) <= 0){
                break;
            }
        }
        return totalGiftQuantity.compareTo(BigDecimal.ZERO) <= 0;
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<PromotionRuleConfiguration> promotions) {
        // Walking backwards keeps the indices of unvisited entries valid after remove(i).
        for (int i = promotions.size() - 1; i >= 0; i--) {
            PromotionGift promotion = (PromotionGift) promotions.get(i);
            List<BasketItem> promotionBasketItems = filterBasketItems(discountContext, discountHandlerContext, promotion, discountContext.getBasket().getBasketItems(), null);
            if (promotionBasketItems.size() == 0) {
                discountHandlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                promotions.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, PromotionRuleConfiguration promotion, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionGift promotionGift = (PromotionGift) promotion;
        // A group without cloning is enough here; it is used only to ask the rule filter which
        // lines may take this model.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotionGift,false);
        List<BasketItem> result = discountHandlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, discountCompositeGroup);
        if (result.size() == 0) {
            return result;
        }
        // Selection shape: keeps every line whose product uid passed either selection rule. Other
        // lines of the same product are kept too.
        if (promotionGift.getBasketSelectionAndCount() != null && promotionGift.getGiftSelectionAndCount() != null) {
            List<Long> requireList = new ArrayList<>();
            for (BasketItem basketItem : filterBasketItemsWithGiftSelectionAndCounts(discountContext, promotionGift, result)) {
                requireList.add(basketItem.getProductUid());
            }
            for (BasketItem basketItem : filterBasketItemsWithRequireSelectionAndCounts(discountContext, promotionGift, result)) {
                requireList.add(basketItem.getProductUid());
            }
            // Removal from the end, so the indices still to visit stay valid.
            for (int i = result.size() - 1; i >= 0; i--) {
                BasketItem basketItem = result.get(i);
                if(!requireList.contains(basketItem.getProductUid())){
                    result.remove(i);
                }
            }
            return result;
        } else if (promotionGift.getGiftItemsQuorumQuantity() != null && promotionGift.getRequireItemsQuorumQuantity() != null) {
            return getPromotionWithOptionBasketItems( discountContext,promotionGift,result);
        }else {
            // Fixed shape: keeps lines whose product uid is a key of either the gift map or the
            // require map.
            List<Long> requireList = new ArrayList<>();
            requireList.addAll(promotionGift.getGiftItems().keySet());
            requireList.addAll(promotionGift.getRequireItems().keySet());
            for (int i = result.size() - 1; i >= 0; i--) {
                BasketItem basketItem = result.get(i);
                if(!requireList.contains(basketItem.getProductUid())){
                    result.remove(i);
                }
            }
            return result;
        }
    }

    @Override
    public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration, BasketItem basketItem) {
        PromotionGift promotionGift = (PromotionGift) promotionRuleConfiguration;
        if (promotionGift.getBasketSelectionAndCount() != null && promotionGift.getGiftSelectionAndCount() != null) {
            List<BasketItem> result = filterBasketItemsWithGiftSelectionAndCounts(discountContext, promotionGift, Collections.singletonList(basketItem));
            if( result.size() > 0){
                return true;
            }
            result = filterBasketItemsWithRequireSelectionAndCounts( discountContext,promotionGift,Collections.singletonList(basketItem));
            if( result.size() > 0){
                return true;
            }
        } else if (promotionGift.getGiftItemsQuorumQuantity() != null && promotionGift.getRequireItemsQuorumQuantity() != null) {
            List<BasketItem> result = getPromotionWithOptionBasketItems(discountContext,promotionGift,Collections.singletonList(basketItem));
            if( result.size() > 0){
                return true;
            }
        }else {
            if(promotionGift.getGiftItems().containsKey(basketItem.getProductUid())){
                return true;
            }
            if(promotionGift.getRequireItems().containsKey(basketItem.getProductUid())){
                return true;
            }
        }
        return false;
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRuleConfiguration) {
        PromotionGift promotionGift = (PromotionGift) promotionRuleConfiguration;
        PromotionProductScope scope = new PromotionProductScope(promotionGift);
        if (promotionGift.getBasketSelectionAndCount() != null && promotionGift.getGiftSelectionAndCount() != null) {
            PromotionProductSelectionFilter.buildProductScope(scope,getGiftSelectionRule(discountContext,promotionGift));
            PromotionProductSelectionFilter.buildProductScope(scope,getRequireSelectionRule(discountContext,promotionGift));
        } else if (promotionGift.getGiftItemsQuorumQuantity() != null && promotionGift.getRequireItemsQuorumQuantity() != null) {
           Map<Long, BigDecimal> requireItems = promotionGift.getRequireItems();
            if (promotionGift.getRequireSelectionRuleUid() != null && promotionGift.getRequireSelectionRuleUid() != 0L) {
                PromotionProductSelectionFilter.buildProductScope(scope,getRequireSelectionRule(discountContext,promotionGift));
            } else if (requireItems.size() > 0) {
                scope.getIncludeProductUids().addAll(requireItems.keySet());
            }
        }else {
            scope.getIncludeProductUids().addAll(promotionGift.getGiftItems().keySet());
            scope.getIncludeProductUids().addAll(promotionGift.getRequireItems().keySet());
        }
        return scope;
    }

    /**
     * Loads the rule from the data provider by uid and user id on first use and stores it on the
     * promotion. A null answer is fetched again on every later call.
     */
    private PromotionProductSelectionRule getRequireSelectionRule(DiscountContext discountContext, PromotionGift promotion) {
        if (promotion.getRequireSelectionRule() == null) {
            promotion.setRequireSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getRequireSelectionRuleUid(),discountContext.getUserId()));
        }
        return promotion.getRequireSelectionRule();
    }

    /**
     * Gift-side counterpart of getRequireSelectionRule, cached on the same promotion object.
     */
    private PromotionProductSelectionRule getGiftSelectionRule(DiscountContext discountContext, PromotionGift promotion) {
        if (promotion.getGiftSelectionRule() == null) {
            promotion.setGiftSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getGiftSelectionRuleUid(),discountContext.getUserId()));
        }
        return promotion.getGiftSelectionRule();
    }

    /**
     * Chooses the promotion shape in the same order as the other shape tests and fills only the
     * candidate lists that shape uses. The others stay null, and removeItem reads only the lists
     * of the stored type.
     */
    private GiftContext buildGiftContext( DiscountContext discountContext,PromotionGift promotionGift, List<BasketItem> basketItems) {
        GiftContext giftContext = new GiftContext();
        if (promotionGift.getBasketSelectionAndCount() != null && promotionGift.getGiftSelectionAndCount() != null) {
            giftContext.setType(3);
            giftContext.setItemGiftWithSelect(filterBasketItemsWithGiftSelectionAndCounts(discountContext, promotionGift, basketItems));
            giftContext.setItemRequireWithSelect(filterBasketItemsWithRequireSelectionAndCounts(discountContext, promotionGift, basketItems));
        } else if (promotionGift.getGiftItemsQuorumQuantity() != null && promotionGift.getRequireItemsQuorumQuantity() != null) {
            giftContext.setType(2);
            giftContext.setItemWithLowest(getPromotionWithOptionBasketItems(discountContext,promotionGift, basketItems));
        }else{
            giftContext.setType(1);
            giftContext.setItemWithFixed(BasketItemUtil.groupItemsByProductUid(basketItems));
        }
        // The mode is copied so the matchers need not read it from the promotion.
        giftContext.setMode(promotionGift.getMode());
        return giftContext;
    }
    /**
     * The arguments are never read, so every pair counts as mergeable.
     */
    private boolean isMergeMatch(PromotionGiftMatch promotionGiftMatch, PromotionGiftMatch promotionGiftMatch2) {
        return true;
    }

    /**
     * Per-call candidate store for one tryDoPromotion run. The matchers read it, and
     * handleUsableQuantity shrinks it as lines run out.
     */
    private class GiftContext {
        /**
         * Type 1 lines grouped by product uid; entries are dropped once their list is empty.
         */
        private Map<Long, List<BasketItem>> itemWithFixed;
        /**
         * Type 2 candidate list, shared by the gift and requirement sides.
         */
        private List<BasketItem> itemWithLowest;
        private List<BasketItem> itemGiftWithSelect;
        private List<BasketItem> itemRequireWithSelect;
        /**
         * 3 selection rules, 2 quorum options, anything else fixed products, as set by
         * buildGiftContext.
         */
        private int type;
        private int mode;//0累加；1唯独计算

        /**
         * Removes a used-up line from the structures of the current type only. In type 3 it leaves
         * both selection lists, so it is no longer offered as gift or requirement.
         */
        public void removeItem(BasketItem basketItem) {
            if(type == 3){
                itemGiftWithSelect.remove(basketItem);
                itemRequireWithSelect.remove(basketItem);
            }else if(type == 2){
                itemWithLowest.remove(basketItem);
            }else{
                List<BasketItem> basketItems = itemWithFixed.get(basketItem.getProductUid());
                if(basketItems != null){
                    basketItems.remove(basketItem);
                    // Dropping the empty entry makes itemWithFixed.isEmpty() signal that no
                    // fixed-product line is left.
                    if(basketItems.isEmpty()){
                        itemWithFixed.remove(basketItem.getProductUid());
                    }
                }
            }
        }

        public Map<Long, List<BasketItem>> getItemWithFixed() {
            return itemWithFixed;
        }

        public void setItemWithFixed(Map<Long, List<BasketItem>> itemWithFixed) {
            this.itemWithFixed = itemWithFixed;
        }

        public List<BasketItem> getItemWithLowest() {
            return itemWithLowest;
        }

        public void setItemWithLowest(List<BasketItem> itemWithLowest) {
            this.itemWithLowest = itemWithLowest;
        }

        public List<BasketItem> getItemGiftWithSelect() {
            return itemGiftWithSelect;
        }

        public void setItemGiftWithSelect(List<BasketItem> itemGiftWithSelect) {
            this.itemGiftWithSelect = itemGiftWithSelect;
        }

        public List<BasketItem> getItemRequireWithSelect() {
            return itemRequireWithSelect;
        }

        public void setItemRequireWithSelect(List<BasketItem> itemRequireWithSelect) {
            this.itemRequireWithSelect = itemRequireWithSelect;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Comparator over the weights from getSortPromotionRuleWeight. Its compare ignores the base
     * comparator and looks only at the weights.
     */
    private class PromotionGiftComparator<T extends PromotionRuleConfiguration> extends PromotionRuleConfigurationDefaultComparator<T> {
        private Map<T, BigDecimal> weights;

        public PromotionGiftComparator(DiscountContext discountContext,List<T> promotions, Map<T, BigDecimal> weights) {
            super(discountContext,promotions);
            this.weights = weights;
        }

        @Override
        public int compare(T o1, T o2) {
            // Negating the comparison puts larger weights first. Every promotion being sorted must
            // have an entry, or weights.get yields null.
            return  weights.get(o1).compareTo(weights.get(o2)) * -1;
        }
    }
}
