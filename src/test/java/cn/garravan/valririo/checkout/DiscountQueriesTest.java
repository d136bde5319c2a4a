/*
 * Each test writes table rows through the EngineTestBase helpers, builds a fresh basket context
 * and checks the results with assertEquals on BigDecimal. That check compares scale as well as
 * value, so 25.00 and 25 count as different. Rows inserted inside a test are expected to show up
 * in the next calculate call.
 */
package cn.garravan.valririo.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPointUseResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The other jobs of DiscountService: coupons, points, pass products, rule lists and cards.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountQueriesTest extends EngineTestBase {

    private final DiscountService service = DiscountService.getInstance();

    /**
     * The asserted totals treat this basket as 25.00: product 11 for 20.00 (10 × 2) and product 12
     * for 5.00. Each call returns a new context.
     */
    private DiscountContext basket() {
        return context(item(1, 11, "10", "2"), item(2, 12, "5", "1"));
    }

    /**
     * The same basket with customer uid 5, which the point and pass product tests need; basket()
     * alone does not set it.
     */
    private DiscountContext customerBasket() {
        DiscountContext context = basket();
        context.getCustomer().setUid(5);
        return context;
    }

    @Test
    public void couponPromotionAppliesOnlyWithItsCoupon() {
        rule(1, "PromotionProductDiscount", START, END);
        // Ties rule 1 to coupon 30, so without that coupon in the credential the 50 percent off
        // product 11 is not taken and the total stays 25.00.
        db.execSQL("update promotionrule set promotionCouponUid = 30 where uid = 1");
        insert("promotionproductdiscount", 11, "50", null, 1, 1, null, null);
        insert("promotionCoupon", 30, 6, "half", "2020-01-01", END, null, null, null, null, null, 0, null, null, 1, 1, 0,
                null, null, null, null, null, null, null, null, null, null, 1);
        assertEquals(new BigDecimal("25.00"), calculate(basket()).getTotalAmount());

        DiscountContext context = basket();
        Coupon coupon = new Coupon();
        coupon.setCode("C1");
        coupon.setPromotionCouponUid(30);
        context.getDiscountCredential().getCoupons().add(coupon);
        // assertSame requires the very Coupon passed in to come back. With it, half of product
        // 11's 20.00 gives 10.00 + 5.00 = 15.00.
        List<Coupon> optimal = service.getOptimalCoupons(context);
        assertEquals(1, optimal.size());
        assertSame(coupon, optimal.get(0));
        assertEquals(new BigDecimal("15.00"), calculate(context).getTotalAmount());
    }

    @Test
    public void couponPromotionWithoutAnEndTimeApplies() {
        // A null end time must not stop the rule from applying; only the coupon's own expiry is
        // set.
        rule(1, "PromotionProductDiscount", START, null);
        db.execSQL("update promotionrule set promotionCouponUid = 30 where uid = 1");
        insert("promotionproductdiscount", 11, "50", null, 1, 1, null, null);
        insert("promotionCoupon", 30, 6, "half", "2020-01-01", END, null, null, null, null, null, 0, null, null, 1, 1, 0,
                null, null, null, null, null, null, null, null, null, null, 1);
        DiscountContext context = basket();
        Coupon coupon = new Coupon();
        coupon.setCode("C1");
        coupon.setPromotionCouponUid(30);
        // 86400000 ms is 24 hours, so the coupon is still valid until this time tomorrow.
        coupon.setExpiredDate(new Date(System.currentTimeMillis() + 86400000L));
        context.getDiscountCredential().getCoupons().add(coupon);
        assertEquals(new BigDecimal("15.00"), calculate(context).getTotalAmount());
    }

    @Test
    public void customerPointsPayPartOfTheBill() {
        insert("customerpointrule", 1, 1, 1, "1", "1", 1, 1, "100", "1", null, 1, 0, 1, 0, null, 0, null, 0, null, null, null, null);
        DiscountContext context = customerBasket();
        context.getCustomer().setPoint(new BigDecimal("550"));
        context.getCustomer().setTotalPoint(new BigDecimal("550"));
        context.setApplyPointExchangeMoney(true);
        CustomerPointUseResult use = service.getCustomerPointUseResult(DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY, context);
        // The asserted numbers fit 100 points per 1.00, taken in whole hundreds: of 550 points,
        // 500 are used for 5.00, and the bill falls from 25.00 to 20.00.
        assertEquals(new BigDecimal("500.00"), use.getUsePoint());
        assertEquals(new BigDecimal("5.00"), use.getDeductMoney());
        assertEquals(new BigDecimal("20.00"), calculate(context).getTotalAmount());

        context.setApplyPointExchangeMoney(false);
        // With the flag off nothing is deducted. The expected value has scale 0, so a result of
        // 0.00 would fail this check.
        assertEquals(new BigDecimal("0"), service.getCustomerPointUseResult(DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY, context).getDeductMoney());
    }

    @Test
    public void rewardPointsFollowTheCategoryMultiples() {
        insert("customerpointrule", 1, 1, 1, "1", "1", 1, 1, "100", "1", null, 1, 0, 1, 0, null, 0, null, 0, null, null, null, null);
        DiscountContext context = customerBasket();
        context.getCustomer().setCustomerCategoryUid(8);
        // One point per 1.00 of the 25.00 bill.
        assertEquals(new BigDecimal("25.00"), calculate(context).getCustomerRewardPoint());
        insert("customercategorypointrule", 8, "2", null, 0);
        assertEquals(new BigDecimal("50.00"), calculate(context).getCustomerRewardPoint());
        insert("customercategoryfestivalpointrule", 1, 8, "3", START, END);
        // The festival multiple 3 gives 25.00 × 3 = 75.00, so it replaces category 8's multiple 2
        // rather than stacking on it, which would give 150.00.
        assertEquals(new BigDecimal("75.00"), calculate(context).getCustomerRewardPoint());
    }

    @Test
    public void passProductPaysForItsProduct() {
        insert("passproduct", 1, "ten", 11, 10, "100", 1, null, 0, null, 0, null, null, null, null);
        insert("customerPassProduct", 9, 5, 1, 3, 10, "100", null, null, null);
        insert("customerPassProductItem", 1, 9, 11, 10, 3);
        insert("passproductitem", 1, 1, 11, 10);
        insert("product", 11, "10");
        // Without the customer uid no pass product is offered. The customerPassProduct row's
        // second value, 5, matches the uid that customerBasket sets.
        assertEquals(0, service.getAvailablePassProducts(basket()).size());
        DiscountContext context = customerBasket();
        assertEquals(1, service.getAvailablePassProducts(context).size());
        DiscountResult result = calculate(context);
        assertTrue(result.getDiscountBasketItems().get(0).hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT));
        // The pass covers product 11's full 20.00, so only product 12's 5.00 is left to pay.
        assertEquals(new BigDecimal("5.00"), result.getTotalAmount());
    }

    @Test
    public void availableAndEnabledRules() {
        rule(1, "PromotionProductDiscount", START, END);
        insert("promotionproductdiscount", 11, "80", null, 1, 1, null, null);
        rule(2, "PromotionProductDiscount", START, "2021-01-01 00:00:00");
        // Rule 2's end time is already past, so only rule 1 counts as available at the current
        // time.
        assertEquals(1, service.getAvailablePromotionRules(0, new Date()).size());

        // Only rule 1 has both a live time range and a productdiscount row, so it is the single
        // expected rule.
        List<ExpectedMatchingRuleItem> items = service.getEnableDiscountRules(basket()).getExpectedRuleItems();
        assertEquals(1, items.size());
        assertEquals(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT, items.get(0).getDiscountType());
        assertEquals(1, items.get(0).getRuleUid());
    }

    @Test
    public void shoppingAndPrepaidCardsPayWhatTheyMay() {
        insert("shoppingcardrule", 7, "card", null, 1, "50");
        DiscountContext context = basket();
        context.getDiscountCredential().getShoppingCards().add(card(7, 3, "100"));
        PrepaidCard prepaid = new PrepaidCard();
        prepaid.setBalance(new BigDecimal("8"));
        context.getDiscountCredential().getPrepaidCards().add(prepaid);
        // Puts product 11 in category 3, the category of the card's basis, before calculate reads
        // the basket.
        context.getBasket().getBasketItems().get(0).setCategoryUid(3);
        DiscountResult result = calculate(context);
        // the card's rule covers category 3 (product 11, 20.00) up to half of it
        assertEquals(new BigDecimal("10.00"), result.getShoppingCardUseMoney().get(0).getRealUseAmount());
        // After the card's 10.00, 15.00 remains, so the prepaid card's whole balance of 8 is used.
        // The expected value keeps the balance's scale of 0.
        assertEquals(new BigDecimal("8"), result.getPrepaidCardUseMoney().get(0).getRealUseAmount());
    }

    /**
     * Builds a card with the fixed uid 1 and one basis that holds the given category.
     */
    private static ShoppingCard card(long ruleUid, long categoryUid, String balance) {
        ShoppingCard card = new ShoppingCard();
        card.setUid(1);
        card.setShoppingCardRuleUid(ruleUid);
        card.setBalance(new BigDecimal(balance));
        ShoppingCardBasis basis = new ShoppingCardBasis();
        basis.setCategoryUid(categoryUid);
        card.getShoppingCardBasiss().add(basis);
        return card;
    }
}
