/*
 * Tests the selling cart that the selling screens reach through AppGlobals.sellingState, against a
 * database rebuilt for each test and seeded with three products. Each test fills the cart with
 * addProduct, optionally seeds promotion, point, pass-card or member rows, then calls price(),
 * which runs the two pricing steps by hand because automatic recalculation is switched off. The
 * resulting total is read from sellingData.amount and the lines from the list price() returns.
 * TicketUtilTest reuses setUp, price() and the product uids, so the priced cart it checks out is
 * built the same way.
 */
package cn.valririo.www.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ValririoDatabaseTest;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cart as the selling screens drive it through AppGlobals.sellingState, priced by the discount
 * engine from the promotions in the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class SellingManagerTest {
    /**
     * Product uids shared with TicketUtilTest. Cola sells at 3.00, Apple at 10.00 per weighed
     * unit, and Chips at 2.50; only Chips accepts the member discount.
     */
    static final long COLA = 101L;
    static final long APPLE = 102L;
    static final long CHIPS = 103L;

    /**
     * Recreated in each setUp and also installed as AppGlobals.sellingState, so the tests and the
     * code under test share one cart.
     */
    SellingManager cart;

    @Before
    public void setUp() {
        // Dropping and re-creating the schema gives each test empty promotion, hang and ticket
        // tables, so rows inserted by one test cannot price another.
        ValririoDatabaseTest.dropTables();
        ValririoDatabase.upgradeSchema();
        seedProducts();

        ValririoAccount account = new ValririoAccount();
        // User id 1 matches the userId column written by insertRule and the point rows, which ties
        // those rows to this account.
        account.setUserId(1);
        AppGlobals.valririoAccount = account;
        cart = new SellingManager();
        // The screens price through an AsyncTask; the tests run its two steps themselves.
        cart.setRecalcEnabled(false);
        // The cart is published before the promotion data provider is initialised, which matches
        // the order the app is shown using here.
        AppGlobals.sellingState = cart;
        AppGlobals.initPromotionDataProvider();
    }

    static void seedProducts() {
        SQLiteDatabase db = ValririoDatabase.getDatabase();
        // Category uid 1 is the category that insertProduct assigns to every seeded product.
        db.execSQL("INSERT INTO category(uid, name, enable) VALUES(?, ?, ?)", new Object[]{1L, "Drinks", 1});
        insertProduct(COLA, "Cola", "6900001", "3.00", false, 0);
        insertProduct(APPLE, "Apple", "2000102", "10.00", true, 0);
        insertProduct(CHIPS, "Chips", "6900003", "2.50", false, 1);
    }

    /**
     * Every product gets stock 5, buy price 1 and category 1; only the sell price, barcode,
     * weighing flag and customer-discount flag vary.
     */
    static void insertProduct(long uid, String name, String barcode, String price, boolean weighed, int customerDiscount) {
        SdkProduct product = new SdkProduct();
        product.setUid(uid);
        product.setName(name);
        product.setBarcode(barcode);
        product.setSellPrice(new BigDecimal(price));
        product.setBuyPrice(BigDecimal.ONE);
        product.setStock(new BigDecimal(5));
        product.setCategoryUid(1L);
        product.setEnable(1);
        // A value of 1 lets a member's discount reach this product;
        // productDiscountPromotionAndMemberDiscountLowerTheTotal shows the discount skipping a
        // product that has 0.
        product.setIsCustomerDiscount(customerDiscount);
        ProductDao.getInstance().insertProduct(product, 0, false);
        // Weighing is a product's selling setting (its cate row), as the sync stores it.
        if (weighed) {
            SyncCate cate = new SyncCate();
            cate.setProductUid(uid);
            cate.setIsWeighing(1);
            CateDao.getInstance().insertIfAbsent(cate);
        }
    }

    /**
     * The validity window runs from 2020 to 2099 and the rule is enabled, so it applies whenever
     * the tests run. Its type string selects the kind of promotion, and the caller adds the detail
     * rows that point back to this uid.
     */
    static void insertRule(long uid, String type) {
        ContentValues rule = new ContentValues();
        rule.put("uid", uid);
        rule.put("type", type);
        rule.put("name", type);
        rule.put("enable", 1);
        rule.put("userId", 1);
        rule.put("startDatetime", "2020-01-01 00:00:00");
        rule.put("endDatetime", "2099-12-31 23:59:59");
        ValririoDatabase.getDatabase().insert("promotionrule", null, rule);
    }

    /** The two steps of delayRecalculateDiscount, as its task runs them. */
    static List<Product> price(SellingManager cart) {
        // Discounts are computed first and the selling list is built from them; reversing these
        // two steps would build the list from stale discounts.
        cart.computeDiscounts(true);
        List<Product> lines = cart.buildSellingList();
        // Storing the lines in resultPlus copies what the task does, and TicketUtilTest's checkout
        // reads resultPlus to get the ticket lines.
        cart.sellingData.resultPlus = lines;
        return lines;
    }

    Product byUid(long uid, String qty) {
        // The SdkProduct comes from the cart's own lookup, so the line refers to the product the
        // cart loaded from the database.
        return new Product(cart.getSdkProductByUid(uid), new BigDecimal(qty));
    }

    @Test
    public void productsAddedByIdAndBarcodeAreTotalledAndFollowLineChanges() {
        // 2 Cola at 3.00 plus 0.512 of Apple at 10.00 gives 6.00 + 5.12 = 11.12.
        cart.addProduct(byUid(COLA, "2"), false, false);
        // The barcode search returns Apple flagged as weighed because of the cate row written in
        // insertProduct.
        SdkProduct apple = cart.searchProducts("2000102", 4).get(0);
        assertTrue(apple.isWeighting());
        cart.addProduct(new Product(apple, new BigDecimal("0.512")), false, false);
        price(cart);
        assertEquals(0, new BigDecimal("11.12").compareTo(cart.sellingData.amount));

        // The line is deep-copied, changed and written back at index 0, as a line editor would, so
        // the stored line is not changed in place.
        Product cola = cart.sellingData.allProducts.get(0).deepCopy();
        cola.setQty(new BigDecimal(3));
        cart.putProductAt(cola, 0, false, false);
        Product cheaperApple = cart.sellingData.allProducts.get(1);
        // The price is changed directly on the line's product without putProductAt; the next
        // price() still applies it.
        cheaperApple.getSdkProduct().setSellPrice(new BigDecimal("8.00"));
        price(cart);
        // 3 Cola is 9.00, and 0.512 × 8.00 = 4.096, which rounds to 4.10, giving 13.10.
        assertEquals(0, new BigDecimal("13.10").compareTo(cart.sellingData.amount));

        // Once the Apple line is removed, only 3 Cola = 9.00 remains.
        cart.removeProductAt(1);
        List<Product> lines = price(cart);
        assertEquals(1, lines.size());
        assertEquals(0, new BigDecimal("9.00").compareTo(cart.sellingData.amount));
    }

    @Test
    public void theSameProductTwiceAddsToItsLineOnlyWhenTheCartCombines() {
        // This is a static setting, so the finally block restores it; otherwise later tests would
        // run with combining switched on.
        AppConfig.shoppingCartCombined = true;
        try {
            cart.addProduct(byUid(COLA, "1"), false, false);
            // The same product added a second time, found by barcode, merges into the first line
            // and raises its quantity to 2 instead of adding a line.
            cart.addProduct(new Product(cart.searchProducts("6900001", 4).get(0), BigDecimal.ONE), false, false);
            assertEquals(1, cart.sellingData.allProducts.size());
            assertEquals(0, new BigDecimal(2).compareTo(cart.sellingData.allProducts.get(0).getQty()));
        } finally {
            AppConfig.shoppingCartCombined = false;
        }
        // With combining off again, the same product opens a second line next to the existing
        // quantity-2 line.
        cart.addProduct(byUid(COLA, "1"), false, false);
        assertEquals(2, cart.sellingData.allProducts.size());
    }

    /** A line edited to its own discount (the detail screen's 折扣) is not folded into an equal line. */
    @Test
    public void aLineWithItsOwnDiscountStaysApartFromTheSameProduct() {
        AppConfig.shoppingCartCombined = true;
        try {
            cart.addProduct(byUid(COLA, "1"), false, false);
            Product discounted = byUid(COLA, "1");
            // A manual discount of 80 prices this line at 2.40. Because of that discount it is not
            // merged, so the total is 3.00 + 2.40 = 5.40 across 2 lines.
            discounted.setManualDiscount(new BigDecimal(80));
            cart.addProduct(discounted, false, false);
            assertEquals(2, price(cart).size());
            assertEquals(0, new BigDecimal("5.40").compareTo(cart.sellingData.amount));
        } finally {
            AppConfig.shoppingCartCombined = false;
        }
    }

    @Test
    public void productDiscountPromotionAndMemberDiscountLowerTheTotal() {
        // Discount type 1 with a value of 80 prices Cola at 2.40 under rule 501, so 2 × 2.40 +
        // 2.50 = 7.30.
        insertRule(501L, "PromotionProductDiscount");
        ContentValues discount = new ContentValues();
        discount.put("promotionRuleUid", 501L);
        discount.put("productUid", COLA);
        discount.put("discount", 80);
        discount.put("discountType", 1);
        ValririoDatabase.getDatabase().insert("promotionproductdiscount", null, discount);
        cart.addProduct(byUid(COLA, "2"), false, false);
        cart.addProduct(byUid(CHIPS, "1"), false, false);

        price(cart);
        assertEquals(0, new BigDecimal("7.30").compareTo(cart.sellingData.amount));

        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        member.setDiscount(new BigDecimal(90));
        member.setPoint(BigDecimal.ZERO);
        cart.sellingData.loginMember = member;
        // The member discount of 90 is applied to the cart and then repriced; only the Chips line,
        // which has the customer-discount flag, changes to 2.25.
        cart.applyCustomerDiscount();
        List<Product> lines = price(cart);
        // Only Chips takes the member discount: 2 x 2.40 + 2.25.
        assertEquals(0, new BigDecimal("7.05").compareTo(cart.sellingData.amount));
        // The Cola line still carries the product-discount rule's uid after the member discount is
        // applied.
        assertEquals(501L, lines.get(0).getPromotionUid());
    }

    @Test
    public void comboIsPricedAsOneGroup() {
        // Group 601 sells one Cola and one Chips together for 5.00, replacing 3.00 + 2.50 = 5.50.
        insertRule(502L, "PromotionCombo");
        ContentValues group = new ContentValues();
        group.put("uid", 601L);
        group.put("promotionRuleUid", 502L);
        group.put("comboName", "Snack set");
        group.put("comboPrice", "5.00");
        ValririoDatabase.getDatabase().insert("promotionComboGroup", null, group);
        for (long productUid : new long[]{COLA, CHIPS}) {
            ContentValues item = new ContentValues();
            item.put("uid", 700L + productUid);
            item.put("promotionComboGroupUid", 601L);
            item.put("productUid", productUid);
            item.put("productQuantity", 1);
            ValririoDatabase.getDatabase().insert("promotioncombo", null, item);
        }
        cart.addProduct(byUid(COLA, "1"), false, false);
        cart.addProduct(byUid(CHIPS, "1"), false, false);

        List<Product> lines = price(cart);

        assertEquals(0, new BigDecimal("5.00").compareTo(cart.sellingData.amount));
        // The combo is recorded once in groupProducts, but it still returns as two lines, and the
        // second line carries the group uid.
        assertEquals(1, cart.groupProducts.size());
        assertEquals(2, lines.size());
        assertEquals(601L, lines.get(1).getGroupUid());
    }

    @Test
    public void stockIsCheckedAgainstTheCartAndBatchesAreConsumed() {
        // This is a static flag, reset in finally so the other tests see its default.
        AppConfig.allowBelowStockSell = true;
        try {
            cart.addProduct(byUid(COLA, "3"), false, false);
            SdkProduct cola = cart.getSdkProductByUid(COLA);
            // The cart already holds 3 Cola against a stock of 5, so 2 more fits exactly and 3
            // more would need 6.
            assertTrue(cart.hasEnoughStockFor(cola, new BigDecimal(2)));
            assertFalse(cart.hasEnoughStockFor(cola, new BigDecimal(3)));
        } finally {
            AppConfig.allowBelowStockSell = false;
        }

        Product line = byUid(CHIPS, "5");
        List<SdkProductBatch> batches = new ArrayList<>();
        for (String qty : new String[]{"3", "4", "2"}) {
            SdkProductBatch batch = new SdkProductBatch();
            batch.setQty(new BigDecimal(qty));
            batches.add(batch);
        }
        line.setProductBatches(batches);
        // The 5 pieces are covered by 3 from the first batch and 2 from the second batch of 4. The
        // assertions expect two batch entries on the line, the second holding 2.
        SellingManager.consumeBatches(line);
        assertEquals(2, line.getProductBatches().size());
        assertEquals(0, new BigDecimal(2).compareTo(line.getProductBatches().get(1).getQty()));
    }

    @Test
    public void parkedCartComesBackWithItsMember() {
        cart.addProduct(byUid(COLA, "2"), false, false);
        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        cart.sellingData.loginMember = member;
        price(cart);

        // Parking the cart empties its lines. The member is then cleared by hand so that the
        // restore can be seen to bring it back.
        cart.saveSellingState();
        assertTrue(cart.sellingData.allProducts.isEmpty());
        cart.sellingData.loginMember = null;

        cart.restoreSellingState();
        assertEquals(member, cart.sellingData.loginMember);
        price(cart);
        // After the restore, the two Cola lines price to 6.00 again.
        assertEquals(0, new BigDecimal("6.00").compareTo(cart.sellingData.amount));
    }

    @Test
    public void aTwoLineCartHungUnderAMarkNumberEmptiesTheCartAndComesBack() {
        cart.addProduct(byUid(COLA, "1"), false, false);
        cart.addProduct(byUid(CHIPS, "2"), false, false);
        price(cart);

        // Hanging under mark number 8 moves both lines into one stored receipt and clears the
        // cart.
        HangReceiptHelper.hangWithMarkNo("8", cart.sellingData, 0);

        assertTrue(cart.sellingData.allProducts.isEmpty());
        List<HangReceipt> receipts = HangOrderApi.queryHangReceipts(null);
        assertEquals(1, receipts.size());
        assertEquals(2, receipts.get(0).getProducts().size());
    }

    @Test
    public void thePointMallsExchangeBuysTheProductWithPointsNotMoney() {
        ContentValues pointRule = new ContentValues();
        pointRule.put("uid", 971L);
        pointRule.put("userId", 1);
        pointRule.put("enablePointExchange", 1);
        pointRule.put("pointExchangeType", 1);
        // The customer point rule enables point exchange; the tests do not check what its amounts
        // mean.
        pointRule.put("pointExchangeAmount", 10);
        pointRule.put("amountToExchange", 1);
        ValririoDatabase.getDatabase().insert("customerpointrule", null, pointRule);
        ContentValues exchange = new ContentValues();
        exchange.put("uid", 982L);
        exchange.put("userId", 1);
        exchange.put("giftType", 0);
        exchange.put("giftUserId", 1);
        exchange.put("giftUid", COLA);
        exchange.put("giftQuantity", 1);
        // The exchange rule gives one Cola for 8 points, and the member holds 10, so the exchange
        // can be afforded.
        exchange.put("pointToExchange", 8);
        exchange.put("createdDateTime", "2020-01-01 00:00:00");
        exchange.put("enable", 1);
        ValririoDatabase.getDatabase().insert("CustomerPointExchangeRule", null, exchange);
        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        member.setPoint(BigDecimal.TEN);
        cart.sellingData.loginMember = member;
        // as the point mall's exchange sets the cart
        cart.sellingData.usePointEx = 1;
        cart.sellingData.pointExchangeEnabled = true;
        cart.addProduct(byUid(COLA, "1"), false, false);

        price(cart);
        // The exchanged Cola costs nothing in money; the 8 points appear as the point deduction.
        assertEquals(0, BigDecimal.ZERO.compareTo(cart.sellingData.amount));
        assertEquals(0, new BigDecimal(8).compareTo(cart.sellingData.pointDeduction));
    }

    @Test
    public void theChosenPassCardIsTheOneCountedDown() {
        SQLiteDatabase db = ValririoDatabase.getDatabase();
        // Pass product 901 counts down Cola and allows 10 uses; both cards inserted below belong
        // to member 7 and each has 10 uses left.
        db.execSQL("INSERT INTO passproduct(uid, description, productUid, times, price, enable) VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{901L, "Cola x10", COLA, 10, "15.00", 1});
        for (long card : new long[]{9211L, 9300L}) {
            db.execSQL("INSERT INTO customerPassProduct(uid, customerUid, passProductUid, availableTimes, buyAvailableTimes) VALUES(?, ?, ?, ?, ?)",
                    new Object[]{card, 7L, 901L, 10, 10});
        }
        SdkCustomer member = new SdkCustomer(7L);
        member.setUid(7L);
        cart.sellingData.loginMember = member;
        // as the pass card's 使用 picks the newer card
        cart.addPassProductUid(9300L);
        cart.addProduct(byUid(COLA, "2"), false, false);

        // Both cards could cover Cola, but the line's pass cost is charged to the card chosen
        // through addPassProductUid.
        assertEquals(9300L, price(cart).get(0).getSdkCustomerPassProductCost().getUid());
    }

    @Test
    public void emptyCartKeepsNoGroupsAndOtherModesAreNotPriced() {
        // Pricing an empty cart gives no lines and no combo groups.
        assertTrue(price(cart).isEmpty());
        assertTrue(cart.groupProducts.isEmpty());

        // In sell mode 3 the cart does no discounting: no discount result is produced and the
        // discounted list is just the cart's lines.
        cart.sellMode = 3;
        cart.addProduct(byUid(COLA, "2"), false, false);
        cart.computeDiscounts(true);
        assertNull(cart.sellingData.discountResult);
        assertEquals(Arrays.asList(cart.sellingData.allProducts.get(0)), cart.sellingData.discountedProducts);
    }
}
