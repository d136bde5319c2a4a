/*
 * Turns a list of cart products into a DiscountContext for the discount engine, runs it, and
 * returns the engine's result. buildContext gives each product a batch uid unique in the list,
 * writes it back onto the product, and copies the product's own data into the basket item's
 * property bag, so each result line can be matched to its product. It also fills the customer and
 * member discount, coupons, and for the default type the shared selling session's pay methods,
 * pass cards, point exchange, shopping card, expected combos and whole-order discount.
 * applyPayAmount updates that shared session, so the next default calculation sees the new amount.
 */
package cn.valririo.www.ticket;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins the cart to the discount engine: cart lines become basket items of a DiscountContext, and
 * the engine's DiscountResult is read back by SellingManager.productFromBasketItem through the
 * batch uid and the property bag keys filled here.
 */
public class DiscountCalculator {

    /**
     * Only this value turns on the session-based part of buildContext; any other value passed to
     * ofType gets the member discount only.
     */
    private static final int TYPE_DEFAULT = 0;

    /**
     * The default calculator prices the cart on the selling screen and also takes the session's
     * expected rules, whole-order discount and chosen pay methods. Other types price a detached
     * product list (table, self-service and web orders) with the member discount only.
     */
    private final int type;

    private DiscountCalculator(int type) {
        this.type = type;
    }

    public static DiscountCalculator createDefault() {
        return new DiscountCalculator(TYPE_DEFAULT);
    }

    public static DiscountCalculator ofType(int type) {
        return new DiscountCalculator(type);
    }

    /**
     * Same as the four-argument form with no promotion coupons.
     */
    public DiscountResult calculate(List<Product> products, SdkCustomer member, boolean delayBill) {
        return calculate(products, member, null, delayBill);
    }

    public DiscountResult calculate(List<Product> products, SdkCustomer member, List<CustomerPromotionCoupon> promotionCoupons, boolean delayBill) {
        // The context is built anew on each call, so the session state is read at the moment of
        // the call.
        return DiscountService.getInstance().calculateDiscount(buildContext(products, member, promotionCoupons, delayBill));
    }

    /**
     * Records the amount paid with one pay method for the payment discount rules; the next
     * calculation of the selling state uses it.
     */
    public static void applyPayAmount(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        // This is the same list buildContext copies into the context, so a change here shows in
        // the next default calculation.
        List<Paymethod> paymethods = AppGlobals.sellingState.sellingData.selectedPaymethods;
        int code = payMethod.getCode();
        // One entry per pay method code: a code already there has its amount replaced, and a new
        // code is appended. For example, paying 30 then 50 with the same code leaves one entry of
        // 50.
        for (Paymethod paymethod : paymethods) {
            if (paymethod.getCode() == code) {
                paymethod.setAmount(amount);
                return;
            }
        }
        Paymethod paymethod = new Paymethod();
        paymethod.setCode(code);
        paymethod.setAmount(amount);
        paymethods.add(paymethod);
    }

    public DiscountContext buildContext(List<Product> products, SdkCustomer member, List<CustomerPromotionCoupon> promotionCoupons, boolean delayBill) {
        CheckoutSession session = AppGlobals.sellingState.sellingData;
        DiscountContext context = new DiscountContext();
        // Without a logged-in account the user id is left unset.
        if (AppGlobals.valririoAccount != null) {
            context.setUserId(AppGlobals.valririoAccount.getUserId());
        }
        // The whole-bill rounding is left to the final calculation; the cart preview stays exact.
        context.setRoundingType(delayBill ? RoundingType.NONE : AppGlobals.roundingType);

        // Null when no member discount applies; toCustomer and toBasketItem then leave every
        // member discount off.
        BigDecimal memberDiscount = memberDiscount(member, session);
        context.setCustomer(toCustomer(member, memberDiscount));

        Set<Long> batchUids = new HashSet<>();
        for (Product product : products) {
            // A line gets a fresh uid when it has none (0) or when its uid was already used
            // earlier in this list. For example, two lines both carrying uid 5: the first adds 5
            // to the set, the add fails for the second, so the second gets a new uid. The new uid
            // is written onto the product itself, so it stays with the line for later
            // calculations.
            if (product.getBatchAddUid() == 0 || !batchUids.add(product.getBatchAddUid())) {
                // Each line needs its own batch uid: the results are matched back by it.
                product.setBatchAddUid(NumberUtil2.generateUid());
                // The new uid is recorded too, so a later line carrying the same value is
                // renumbered as well.
                batchUids.add(product.getBatchAddUid());
            }
            context.getBasket().getBasketItems().add(toBasketItem(product, member, memberDiscount));
        }

        if (promotionCoupons != null) {
            // Only the code and the promotion coupon uid of each coupon reach the engine.
            for (CustomerPromotionCoupon promotionCoupon : promotionCoupons) {
                Coupon coupon = new Coupon();
                coupon.setCode(promotionCoupon.getCode());
                coupon.setPromotionCouponUid(promotionCoupon.getPromotionCouponUid());
                context.getDiscountCredential().getCoupons().add(coupon);
            }
        }

        if (type == TYPE_DEFAULT) {
            if (session.expectedRule != null) {
                // The parked combos are merged into the expected rule once and then cleared, so a
                // later calculation does not bind them a second time.
                if (session.expectPromotions != null && !session.expectPromotions.isEmpty()) {
                    addExpectedCombos(session.expectedRule, session.expectPromotions);
                    session.expectPromotions.clear();
                }
                context.setExpectedRule(session.expectedRule);
            }
            // The amounts recorded by applyPayAmount go into the context here.
            context.getPaymethods().addAll(session.selectedPaymethods);
            // The pass cards the cashier chose (SellingManager.addPassProductUid) are used first.
            for (Long uid : session.selectedUids) {
                ExpectedCustomerPassProduct expected = new ExpectedCustomerPassProduct();
                expected.setCustomerPassProductUid(uid);
                context.getExpectedCustomerPassProducts().add(expected);
            }
            // Declining the pass cards (HangController.showPassProductDialog sets -1) prices the lines in money.
            context.setApplyPassProduct(session.usePassProductOption != -1);
            // the shopping card the cashier chose to pay with (CheckoutNewActivity.useShoppingCard)
            if (session.shoppingCard != null) {
                context.getDiscountCredential().getShoppingCards().add(session.shoppingCard);
            }
            // The legacy point screen marks the exchange with usePointEx only. The point mall sets it
            // with pointExchangeEnabled: there the member's points are applied to buy the product
            // (the exchange rules run only with them applied), not money.
            boolean mallExchange = session.usePointEx == 1 && session.pointExchangeEnabled;
            // Cases: with usePointEx 1 and pointExchangeEnabled false, the money exchange is on
            // and customer points are off; with both set, customer points are on and the money
            // exchange is on only if applyPointExchangeMoney is set; with usePointEx not 1, only
            // applyPointExchangeMoney decides.
            context.setApplyPointExchangeMoney(session.applyPointExchangeMoney || (session.usePointEx == 1 && !mallExchange));
            context.setApplyCustomerPoint(mallExchange);
            // A null, zero or negative payPoint leaves the member's points as loaded by
            // toCustomer.
            if (session.usePointEx == 1 && session.payPoint != null && session.payPoint.signum() > 0) {
                // The points the cashier chose to exchange, at most what the member holds.
                context.getCustomer().setPoint(context.getCustomer().getPoint().min(session.payPoint));
            }
            context.setApplyPointExchangeProductAndMoneyRule(session.pointExchangeEnabled);
            // A discount equal to FULL_DISCOUNT counts as none, so the whole-order discount stays
            // off.
            if (session.entireDiscount != null && session.entireDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                context.setOpenEntireDiscount(true);
                context.setEntireDiscount(session.entireDiscount);
            }
        }
        return context;
    }

    /**
     * Combos matched before the cart was parked (hang receipts) are bound again to the same lines,
     * found by their batch uids, so the engine keeps them together.
     */
    private static void addExpectedCombos(ExpectedMatchingRule rule, List<PromotionMatchResult> matches) {
        for (PromotionMatchResult match : matches) {
            // An existing rule item for this combo rule is reused, so matches of the same rule
            // share one item.
            ExpectedMatchingRuleItem ruleItem = rule.matchRuleItem(DiscountModelType.PROMOTION_COMBO, match.getPromotionRuleUid());
            if (ruleItem == null) {
                ruleItem = new ExpectedMatchingRuleItem();
                ruleItem.setDiscountType(DiscountModelType.PROMOTION_COMBO);
                ruleItem.setRuleUid(match.getPromotionRuleUid());
                // A rule item added here starts selected.
                ruleItem.setSelected(true);
                rule.getExpectedRuleItems().add(ruleItem);
            }
            ExpectedMatchingBindItem bindItem = new ExpectedMatchingBindItem();
            bindItem.setExpectRuleItem(ruleItem);
            // Each match becomes its own bind item with its match count and the batch uids and
            // quantities of its lines.
            bindItem.setMatchCount(match.getMatchCount());
            for (BasketItem basketItem : match.getBasketItems()) {
                ExpectedMatchingBasketItem expectedItem = new ExpectedMatchingBasketItem();
                expectedItem.setBatchUid(basketItem.getBatchUid());
                expectedItem.setQuantity(basketItem.getQuantity());
                // Keyed by batch uid; these must be the uids the lines still carry, since
                // buildContext renumbers only missing or repeated ones.
                bindItem.getBasketItems().addData(basketItem.getBatchUid(), expectedItem);
            }
            ruleItem.getBindItems().add(bindItem);
        }
    }

    /**
     * The rate applyMemberDiscount or the checkout put into maxDiscount; without it the member's
     * category discount, else the member's own. Null when no member discount applies.
     */
    private static BigDecimal memberDiscount(SdkCustomer member, CheckoutSession session) {
        // No member, a member with uid 0, or a session with autoApply off gives no member
        // discount.
        if (member == null || member.getUid() == 0 || !session.autoApply) {
            return null;
        }
        BigDecimal discount = session.maxDiscount;
        if (discount == null) {
            SdkCustomerCategory category = member.getSdkCustomerCategory();
            // For example, with no maxDiscount and a category of uid 3, the category's discount is
            // used; with no category or a category uid of 0, the member's own discount is used.
            discount = category != null && category.getUid() != 0 ? category.getDiscount() : member.getDiscount();
        }
        return discount;
    }

    private static Customer toCustomer(SdkCustomer member, BigDecimal memberDiscount) {
        Customer customer = new Customer();
        // Without a member the engine gets an empty customer.
        if (member == null) {
            return customer;
        }
        customer.setUid(member.getUid());
        // With no member discount, the rate is FULL_DISCOUNT and the discount is switched off.
        customer.setDiscount(memberDiscount == null ? NumberUtil2.FULL_DISCOUNT : memberDiscount);
        customer.setEnableDiscount(memberDiscount != null);
        // The point is set only when the member has one; otherwise the Customer keeps its own
        // default.
        if (member.getPoint() != null) {
            customer.setPoint(member.getPoint());
        }
        SdkCustomerCategory category = member.getSdkCustomerCategory();
        // The category's uid wins over the member's own category uid field when the category
        // object is loaded.
        customer.setCustomerCategoryUid(category != null ? category.getUid() : member.getCustomerCategoryUid());
        return customer;
    }

    private static NormalBasketItem toBasketItem(Product product, SdkCustomer member, BigDecimal memberDiscount) {
        SdkProduct sdkProduct = product.getSdkProduct();
        NormalBasketItem item = new NormalBasketItem();
        item.setBatchUid(product.getBatchAddUid());
        item.setProductUid(sdkProduct.getUid());
        item.setCategoryUid(sdkProduct.getCategoryUid());
        if (sdkProduct.getBrandUid() != null) {
            item.setProductBrandUid(sdkProduct.getBrandUid());
        }
        item.setBarcode(sdkProduct.getBarcode());
        // A product with no sell price is priced at zero.
        item.setSellPrice(sdkProduct.getSellPrice() == null ? BigDecimal.ZERO : sdkProduct.getSellPrice());
        item.setQuantity(product.getQty());
        item.setIsPoint(sdkProduct.getIsPoint());
        // A product flagged as not discountable is passed as a fixed price.
        item.setFixPrice(sdkProduct.isDisableDiscountProduct());
        item.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        item.setScaleWeighing(product.isScaleWeighing());

        BigDecimal manualDiscount = product.getManualDiscount();
        // A manual discount equal to FULL_DISCOUNT is treated as none.
        if (manualDiscount != null && manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            item.setOpenManualDiscount(true);
            item.setManualDiscount(manualDiscount);
        }

        if (memberDiscount != null) {
            // A product that takes the member discount gets the rate unless it is full; any other
            // product can only get a member price, and only when a member discount applies at all.
            if (sdkProduct.getIsCustomerDiscount() == 1) {
                if (memberDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                    item.setOpenCustomerDiscount(true);
                    item.setCustomerDiscount(memberDiscount);
                }
            } else {
                // A price of the member's own, or of the member's category, stands for the discount.
                cn.garravan.valririo.sync.entity.SyncProductCustomerPrice customerPrice = AppGlobals.getCustomerProductPrice(sdkProduct, member);
                // The member price is opened only when it differs from the item's sell price; an
                // equal price changes nothing.
                if (customerPrice != null && customerPrice.getPrice() != null
                        && customerPrice.getPrice().compareTo(item.getSellPrice()) != 0) {
                    item.setOpenCustomerPrice(true);
                    item.setCustomerPrice(customerPrice.getPrice());
                }
            }
        }

        List<SdkProductAttribute> tags = product.getTags();
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // The tag's attribute value is parsed as its added price.
                BigDecimal price = NumberUtil2.parseDecimal(tag.getAttributeValue());
                // Each tag adds one price item per selected unit, and at least one: a selectedQty
                // of 0 adds one item, 3 adds three, all with the tag uid as key.
                for (int i = 0; i < Math.max(tag.getSelectedQty(), 1); i++) {
                    AdditionalPriceItem additionalPriceItem = new AdditionalPriceItem();
                    additionalPriceItem.setKey(String.valueOf(tag.getUid()));
                    additionalPriceItem.setPrice(price);
                    additionalPriceItem.setPackageUid(tag.getPackageUid());
                    item.getAdditionalPriceItems().add(additionalPriceItem);
                }
            }
        }

        fillPropertyBag(item.getPropertyBag(), product);
        return item;
    }

    /**
     * The keys SellingManager.productFromBasketItem and groupComboBasketItems read back.
     */
    private static void fillPropertyBag(PropertyBag bag, Product product) {
        bag.putProperty("uid", product.getUid());
        // Null hang, flag and order batch values are stored as 0, so every bag carries these keys
        // with a number.
        bag.putProperty("hang_item_uid", product.getHangItemUid() == null ? 0L : product.getHangItemUid());
        bag.putProperty("hang_ticket_uid", product.getHangReceiptUid() == null ? 0L : product.getHangReceiptUid());
        bag.putProperty("hang_item_flag", product.getFlag() == null ? 0 : product.getFlag());
        bag.putProperty("chinese_food_order_batch_id", product.getOrderBatchUid() == null ? 0L : product.getOrderBatchUid());
        bag.putProperty("guider", product.getSdkGuiders());
        bag.putProperty("remarks", product.getRemarks());
        bag.putProperty("tags", product.getTags());
        bag.putProperty("productBatches", product.getProductBatches());
        bag.putProperty("traceCodes", product.getTraceCodeList());
        bag.putProperty("product_sn", product.getProductSn());
        bag.putProperty("consume_reminder", product.getNextConsumptionReminder());
        bag.putProperty("consume_reminders", product.getNextConsumptionReminders());
        bag.putProperty("new_wholesale_show_price", product.getShowSellPrice());
        bag.putProperty("new_wholesale_batch_id", product.getBatchId());
        bag.putProperty("new_wholesale_mode", product.getMode());
        bag.putProperty("giftUid", product.getGiftProductUid());
        bag.putProperty("giftParentUid", product.getGiftParentProductUid());
        bag.putProperty("giftReason", product.getGiftReason());
        bag.putProperty("ai_mark_type", product.getAiMarkType());
        bag.putProperty("ai_fresh_result", product.getAiFreshTwoResults());
        bag.putProperty("ai_recommned_result", product.getAiFreshRecommend());
        bag.putProperty("ai_match_keys", product.getAiMatchKeys());
        bag.putProperty("sellingUid", product.getSellingUid());
        bag.putProperty("bakeKds", product.getBakeKds());
        bag.putProperty("productWeight", product.getProductWeight());
        bag.putProperty("bakePhotos", product.getPhotos());
        bag.putProperty("bakePhotoIds", product.getPhotoIds());
        bag.putProperty("combo_group_uid", product.getGroupUid());
        bag.putProperty("combo_group_batch_uid", product.getGroupBatchUId());
        bag.putProperty("combo_group_package", product.getTicketItemPackage());
    }
}
