/*
 * Builds DiscountContext objects from Product lines through DiscountCalculator, created with
 * createDefault() or ofType(n). The member, the points and the whole-order discount are read from
 * AppGlobals.sellingState.sellingData, so each test sets those fields before it calls
 * buildContext.
 */
package cn.valririo.www.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How cart lines and the member reach the engine's context.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountCalculatorTest {

    @Before
    public void setUp() {
        // A new SellingManager for each test keeps one test's selling flags and discounts out of
        // the next.
        AppGlobals.sellingState = new SellingManager();
    }

    /**
     * A line of 2 units at 10.00, with the product's member-discount flag set to the given value.
     */
    private static Product line(long uid, int customerDiscount) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(uid);
        sdkProduct.setSellPrice(new BigDecimal("10.00"));
        sdkProduct.setIsCustomerDiscount(customerDiscount);
        return new Product(sdkProduct, new BigDecimal(2));
    }

    private static NormalBasketItem item(DiscountContext context, int index) {
        // Every line built here becomes a NormalBasketItem, so the cast holds in these tests.
        return (NormalBasketItem) context.getBasket().getBasketItems().get(index);
    }

    @Test
    public void copiedLinesGetTheirOwnBatchUidsToMatchResultsBack() {
        Product first = line(1L, 0);
        Product copy = first.deepCopy();
        first.setBatchAddUid(5L);
        copy.setBatchAddUid(5L);

        DiscountContext context = DiscountCalculator.createDefault().buildContext(Arrays.asList(first, copy), null, null, true);

        // Both lines enter with batch uid 5. The first keeps it, and the copy gets a new uid,
        // written back to the product, which its basket item carries.
        assertEquals(5L, item(context, 0).getBatchUid());
        assertNotEquals(5L, copy.getBatchAddUid());
        assertEquals(copy.getBatchAddUid(), item(context, 1).getBatchUid());
    }

    @Test
    public void memberDiscountOnlyForDiscountableProductsAndOnlyWhenApplied() {
        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        member.setDiscount(new BigDecimal(90));
        AppGlobals.sellingState.sellingData.loginMember = member;
        // A member discount of 90 is applied before the context is built, and autoApply is not
        // changed until later.
        AppGlobals.sellingState.applyCustomerDiscount();
        List<Product> lines = Arrays.asList(line(1L, 1), line(2L, 0));

        DiscountContext context = DiscountCalculator.ofType(2).buildContext(lines, member, null, false);
        // Only the line whose product flag is 1 gets the member discount of 90; the line with flag
        // 0 stays closed.
        assertTrue(item(context, 0).isOpenCustomerDiscount());
        assertEquals(0, new BigDecimal(90).compareTo(item(context, 0).getCustomerDiscount()));
        assertFalse(item(context, 1).isOpenCustomerDiscount());
        assertEquals(7L, context.getCustomer().getUid());

        // Turning autoApply off closes the member discount on every line and on the context's
        // customer.
        AppGlobals.sellingState.sellingData.autoApply = false;
        context = DiscountCalculator.ofType(2).buildContext(lines, member, null, false);
        assertFalse(item(context, 0).isOpenCustomerDiscount());
        assertFalse(context.getCustomer().isEnableDiscount());
    }

    @Test
    public void manualDiscountTagsAndWholeOrderDiscountAreHandedOn() {
        Product product = line(1L, 0);
        product.setManualDiscount(new BigDecimal(80));
        SdkProductAttribute tag = new SdkProductAttribute();
        tag.setUid(31L);
        tag.setAttributeValue("1.50");
        tag.setSelectedQty(2);
        product.setTags(new ArrayList<>(Arrays.asList(tag)));
        AppGlobals.sellingState.sellingData.entireDiscount = new BigDecimal(95);

        DiscountContext cart = DiscountCalculator.createDefault().buildContext(Arrays.asList(product), null, null, true);
        NormalBasketItem item = item(cart, 0);
        // A manual discount of 80 opens the line's manual discount.
        assertTrue(item.isOpenManualDiscount());
        // One tag with a selected quantity of 2 gives two extra price items, each keyed by the tag
        // uid as text.
        assertEquals(2, item.getAdditionalPriceItems().size());
        assertEquals("31", item.getAdditionalPriceItems().get(0).getKey());
        // The cart's whole-order discount of 95 is switched on in the default calculation.
        assertTrue(cart.isOpenEntireDiscount());

        // A detached calculation (tables, web orders) leaves the cart's whole-order discount out.
        assertFalse(DiscountCalculator.ofType(1).buildContext(Arrays.asList(product), null, null, true).isOpenEntireDiscount());
    }

    @Test
    public void pointsChosenOnThePointScreenTurnOnTheExchangeForAtMostThoseChosen() {
        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        member.setPoint(new BigDecimal(30));
        AppGlobals.sellingState.sellingData.usePointEx = 1;
        AppGlobals.sellingState.sellingData.payPoint = BigDecimal.TEN;

        DiscountContext context = DiscountCalculator.createDefault().buildContext(Arrays.asList(line(1L, 0)), member, null, false);
        // With the exchange chosen and 10 points to pay, the exchange is on.
        assertTrue(context.isApplyPointExchangeMoney());
        // The context's customer carries the 10 points chosen, not the member's 30.
        assertEquals(0, BigDecimal.TEN.compareTo(context.getCustomer().getPoint()));

        AppGlobals.sellingState.sellingData.usePointEx = 0;
        // Setting the exchange choice to 0 turns the exchange off, even though 10 points are still
        // set.
        assertFalse(DiscountCalculator.createDefault().buildContext(Arrays.asList(line(1L, 0)), member, null, false).isApplyPointExchangeMoney());
    }
}
