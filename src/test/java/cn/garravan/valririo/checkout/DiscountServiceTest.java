/*
 * Drives DiscountService.calculateDiscount through one scenario for each promotion kind or basket
 * option. Each scenario's rows go into the in-memory tables that EngineTestBase recreates before
 * every test. A test builds a basket and may set discount, fee or rounding switches on the context
 * or items. It then runs the calculation and checks the total. Where a promotion moves money
 * between products, it also sums the result lines for each product. Expected amounts carry two
 * decimals because BigDecimal equality compares scale as well as value.
 */
package cn.garravan.valririo.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.AdditionalRatePriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * calculateDiscount for each kind of promotion read from the promotion tables. The basket is
 * product 11 at 10 x 2 and product 12 at 5 x 1 (25.00).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountServiceTest extends EngineTestBase {

    /**
     * Product 11 at 10 × 2 = 20.00 and product 12 at 5 × 1 = 5.00 give 25.00 before any discount;
     * every call builds new items and a new context, so a test that changes switches on one basket
     * leaves the next one untouched.
     */
    private DiscountContext basket() {
        return context(item(1, 11, "10", "2"), item(2, 12, "5", "1"));
    }

    /**
     * Totals are compared with equals, so an expected "25.00" fails against 25.0 or 25; the result
     * is returned so the caller can check lines or fees further.
     */
    private DiscountResult assertTotal(String expected, DiscountContext context) {
        DiscountResult result = calculate(context);
        assertEquals(new BigDecimal(expected), result.getTotalAmount());
        return result;
    }

    /**
     * A promotion can split one product into several result lines, so this sums getTotalMoney over
     * every line of the product; the three null arguments are passed as they stand.
     */
    private static BigDecimal money(DiscountResult result, long productUid) {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : result.getDiscountBasketItems()) {
            if (item.getProductUid() == productUid) {
                money = money.add(item.getTotalMoney(null, null, null));
            }
        }
        return money;
    }

    @Test
    public void basketNoRuleMatchesKeepsItsPrices() {
        // Rule 1 covers product 11, but its end time is already past, so it must not apply.
        rule(1, "PromotionProductDiscount", START, "2021-01-01 00:00:00");
        insert("promotionproductdiscount", 11, "80", null, 1, 1, null, null);
        // Rule 2 is active but targets product 99, which is not in the basket; with neither rule
        // matching, the total stays 25.00 and no basket-item discount is flagged.
        rule(2, "PromotionProductDiscount", START, END);
        insert("promotionproductdiscount", 99, "50", null, 1, 2, null, null);
        DiscountResult result = assertTotal("25.00", basket());
        assertFalse(result.getBasketItemDiscountApplied());
    }

    @Test(expected = StopCalculateException.class)
    public void stoppedCalculationIsAbandoned() {
        // A context flagged to stop makes calculateDiscount throw StopCalculateException instead
        // of returning a result.
        DiscountContext context = basket();
        context.setStopCalculate(true);
        calculate(context);
    }

    @Test
    public void productDiscountPromotion() {
        rule(1, "PromotionProductDiscount", START, END);
        // A discount of 80 prices product 11 at 80%: 20.00 × 0.8 = 16.00, plus 5.00 for product 12
        // gives 21.00; the first result line carries the product-discount type.
        insert("promotionproductdiscount", 11, "80", null, 1, 1, null, null);
        DiscountResult result = assertTotal("21.00", basket());
        assertEquals(new BigDecimal("16.00"), money(result, 11));
        assertTrue(result.getDiscountBasketItems().get(0).hasDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT));
    }

    @Test
    public void productDiscountWaitsForItsRequiredAmount() {
        rule(1, "PromotionProductDiscount", START, END);
        // The last column, requireAmount, is 30, which is above the basket's 25.00, so the 80%
        // discount is withheld and the total stays 25.00.
        insert("promotionproductdiscount", 11, "80", null, 1, 1, null, "30");
        assertTotal("25.00", basket());
    }

    @Test
    public void gradientDiscountTakesMoneyOffAboveTheThreshold() {
        rule(1, "PromotionGradientDiscount", START, END);
        // The header row links gradient 1 to rule 1; its item row gives deductAmount 5, with 20 in
        // the requireQuantity column.
        insert("PromotionGradientDiscount", 1, 1, 1, 1, 0, 0, 0, 0);
        insert("promotionGradientDiscountItem", 1, 1, null, "5", "20", null);
        // With 20 as the threshold, 25.00 reaches it and loses 5.00, giving 20.00; a basket of
        // only product 12 at 5.00 stays unchanged.
        assertTotal("20.00", basket());
        assertTotal("5.00", context(item(2, 12, "5", "1")));
    }

    @Test
    public void secondItemHalfPrice() {
        rule(1, "PromotionSecondProductHalfPrice", START, END);
        // Group 1 sets the second unit to 50%, and product 11 is its only member: the two units
        // cost 10.00 + 5.00 = 15.00, so the total is 20.00.
        insert("promotionsecondproducthalfpricegroup", 1, 1, "50", 1, null);
        insert("promotionsecondproducthalfprice", 11, 1);
        // Without a merge type, product 11 comes back as two lines (full price and half price), so
        // the result has three lines in all.
        assertEquals(3, assertTotal("20.00", basket()).getDiscountBasketItems().size());
        // merged back into one line per product
        DiscountContext context = basket();
        // MERGE joins product 11's lines again, leaving two lines, and product 11's money is still
        // 15.00.
        context.setMergeOrSplitType(BasketItemDiscountMergeType.MERGE);
        DiscountResult result = assertTotal("20.00", context);
        assertEquals(2, result.getDiscountBasketItems().size());
        assertEquals(new BigDecimal("15.00"), money(result, 11));
    }

    @Test
    public void giftPromotionMakesTheGiftFree() {
        rule(1, "PromotionGift", START, END);
        // Buying two of product 11 (11:2) earns one of product 12 (12:1) free, so product 12's
        // 5.00 is removed: 25.00 − 5.00 = 20.00.
        insert("promotiongift", 1, "12:1", "11:2", null, null, null, null, 1, 0);
        DiscountResult result = assertTotal("20.00", basket());
        assertEquals(new BigDecimal("0.00"), money(result, 12));
    }

    @Test
    public void comboSellsItsProductsAtTheComboPrice() {
        rule(1, "PromotionCombo", START, END);
        // Combo group 1 costs 12 for one unit each of products 11 and 12, which are worth 15.00;
        // the second unit of 11 stays at 10.00, so 12.00 + 10.00 = 22.00.
        insert("promotionComboGroup", 1, 1, "12", "set", null, null);
        insert("promotioncombo", 11, "1", null, 1, 0, 1);
        insert("promotioncombo", 12, "1", null, 1, 0, 2);
        assertTotal("22.00", basket());
    }

    @Test
    public void redemptionAddsAProductAtTheRedemptionPrice() {
        rule(1, "PromotionProductRedemption", START, END);
        // Spending 20 lets product 12 be redeemed at 1 through option package 7, so the total is
        // 20.00 + 1.00 = 21.00.
        insert("promotionproductredemptiongroup", 1, 1, "20", "1", null, 1, 0, 0);
        insert("promotionoptionpackage", 7, "1", 1);
        insert("promotionproductredemptionnew", 1, 1, 12, 7);
        DiscountResult result = assertTotal("21.00", basket());
        assertEquals(new BigDecimal("1.00"), money(result, 12));
    }

    @Test
    public void cashBackIsSharedOverTheItems() {
        rule(1, "PromotionCashBack", START, END);
        // Reaching 20 gives 3 back, so 25.00 becomes 22.00; product 11's share of the 3.00 is 3 ×
        // 20 / 25 = 2.40, which leaves 17.60.
        insert("promotionCashBack", 1, 1, "20", "3", null, 1);
        DiscountResult result = assertTotal("22.00", basket());
        assertEquals(new BigDecimal("17.60"), money(result, 11));
    }

    @Test
    public void manualEntireAndMemberDiscounts() {
        NormalBasketItem manual = item(1, 11, "10", "2");
        // A manual 50% on product 11 alone gives 20.00 × 0.5 + 5.00 = 15.00.
        manual.setOpenManualDiscount(true);
        manual.setManualDiscount(new BigDecimal("50"));
        assertTotal("15.00", context(manual, item(2, 12, "5", "1")));

        DiscountContext entire = basket();
        // An entire discount of 90 scales the whole basket: 25.00 × 0.9 = 22.50.
        entire.setOpenEntireDiscount(true);
        entire.setEntireDiscount(new BigDecimal("90"));
        assertTotal("22.50", entire);

        NormalBasketItem member = item(1, 11, "10", "2");
        member.setOpenCustomerDiscount(true);
        member.setCustomerDiscount(new BigDecimal("90"));
        DiscountContext context = context(member, item(2, 12, "5", "1"));
        // The member discount on product 11 is ignored while the context's customer has no uid, so
        // the total stays 25.00; after uid 5 is set it applies: 18.00 + 5.00 = 23.00.
        assertTotal("25.00", context);
        context.getCustomer().setUid(5);
        assertTotal("23.00", context);
    }

    @Test
    public void batchPriceAndPaymentFee() {
        // Batch B1 of product 11 sells at 8, so the item marked with that batch costs 16.00 and
        // the basket 21.00.
        insert("productBatchPrice", 1, 11, "B1", "8", null);
        NormalBasketItem batch = item(1, 11, "10", "2");
        batch.setProductBatchNo("B1");
        assertTotal("21.00", context(batch, item(2, 12, "5", "1")));

        DiscountContext context = basket();
        AdditionalRatePriceItem fee = new AdditionalRatePriceItem();
        fee.setName("card");
        fee.setRate(new BigDecimal("2"));
        // A payment fee at rate 2 on 25.00 adds 0.50, giving 25.50.
        context.getAdditionalRatePriceItems().add(fee);
        assertTotal("25.50", context);
    }

    @Test
    public void taxServiceFeeAndRounding() {
        NormalBasketItem first = item(1, 11, "10", "2");
        first.setSellPriceContainsTaxFee(false);
        DiscountContext context = context(first, item(2, 12, "5", "1"));
        context.setContainsTaxFee(false);
        context.setTaxFeeRate(new BigDecimal("10"));
        context.setServiceFeeRate(new BigDecimal("10"));
        // Prices here exclude tax; the expected 30.00 equals 25.00 plus 2.50 tax plus 2.50 service
        // fee, each at rate 10.
        DiscountResult result = assertTotal("30.00", context);
        assertEquals(new BigDecimal("2.50"), result.getTaxFee());

        context = context(item(1, 11, "10", "2"), item(2, 12, "5.55", "1"));
        // 10.00 × 2 + 5.55 = 25.55; this rounding type brings the total down to 25.00 and reports
        // the 0.55 taken off as rounding.
        context.setRoundingType(RoundingType.WIPE_ZERO_JIAO);
        result = assertTotal("25.00", context);
        assertEquals(new BigDecimal("0.55"), result.getRounding());
    }

    @Test
    public void entireDeductAmountKeepsTheUnitPriceOfEachItem() {
        DiscountContext context = basket();
        context.setOpenEntireDeductAmount(true);
        // A deduction of 5.00 from the whole basket gives 20.00; product 11's line bears 5 × 20 /
        // 25 = 4.00 of it, which leaves 16.00 and a unit price of 8.
        context.setEntireDeductAmount(new BigDecimal("5"));
        DiscountResult result = assertTotal("20.00", context);
        BasketItem first = result.getDiscountBasketItems().get(0);
        assertEquals(new BigDecimal("16.00"), first.getTotalMoney(null, null, null));
        // compareTo ignores scale, so a unit price of 8 passes whatever number of decimals it
        // carries.
        assertEquals(0, new BigDecimal("8").compareTo(first.getTotalPrice(null, null, null)));
    }

    @Test
    public void customerPriceAboveThePromotionPriceIsNotApplied() {
        rule(1, "PromotionProductDiscount", START, END);
        // The row written by rule leaves enjoyCustomerDiscount empty, so it is set here on rule 1
        // before the customer price is tried.
        db.execSQL("update promotionrule set enjoyCustomerDiscount = 1 where uid = 1");
        insert("promotionproductdiscount", 11, "80", null, 1, 1, null, null);
        NormalBasketItem member = item(1, 11, "10", "2");
        member.setOpenCustomerPrice(true);
        member.setCustomerPrice(new BigDecimal("9"));
        DiscountContext context = context(member, item(2, 12, "5", "1"));
        context.getCustomer().setUid(5);
        // For the customer with uid 5, the customer price of 9 is above the promotion's 10 × 0.8 =
        // 8, so 8 is kept: 16.00 + 5.00 = 21.00.
        assertTotal("21.00", context);
    }
}
