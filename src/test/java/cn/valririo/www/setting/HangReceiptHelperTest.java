package cn.valririo.www.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.HangProductDao;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.SellingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A cart parked under a mark number is listed, recalled into a new cart and, once deleted, gone.
 */
@RunWith(RobolectricTestRunner.class)
public class HangReceiptHelperTest {

    @Before
    public void setUp() {
        HangReceiptDao.getInstance().createTable();
        HangProductDao.getInstance().createTable();
        AppGlobals.sdkRestaurantAreas = new ArrayList<>();
        AppGlobals.sellingState = new SellingManager();
    }

    @Test
    public void parkRecallAndDelete() {
        CheckoutSession cart = new CheckoutSession();
        cart.resultPlus.add(HangReceiptHelper.buildSeatingFeeProduct(new BigDecimal("3"), 2));
        cart.amount = new BigDecimal("6");
        cart.remark = "no ice";

        HangReceipt parked = HangReceiptHelper.hangByMarkNo("A12", cart, 2);
        assertEquals(1, AppGlobals.hangReceipts.size());
        HangReceipt listed = AppGlobals.hangReceipts.get(0);
        assertEquals("A12", listed.getMarkNO());
        assertEquals(0, new BigDecimal("6").compareTo(listed.getAmount()));
        assertEquals(1, HangReceiptHelper.getValidHangReceipts(AppGlobals.hangReceipts).size());

        CheckoutSession recalled = new CheckoutSession();
        HangReceiptHelper.restoreToSelling(listed, recalled, true);
        assertEquals(1, recalled.allProducts.size());
        Product line = recalled.allProducts.get(0);
        assertEquals(HangReceiptHelper.SEATING_FEE_UID, line.getSdkProduct().getUid());
        assertEquals("no ice", recalled.remark);
        assertSame(listed, AppGlobals.sellingState.hangReceipt);

        HangReceiptHelper.deleteReceipts(Collections.singletonList(parked), true);
        assertTrue(AppGlobals.hangReceipts.isEmpty());
    }
}
