/*
 * Robolectric tests of the combo (套餐) flow. The first test stores a combo rule, a group marked for
 * the category and two products, then taps the main screen's combo tile and checks that both
 * products reach the selling data. The other two put a combo straight into the cart through
 * comboInTheCart and drive the edit screen that openComboEdit builds. All three share state
 * through the AppGlobals statics and the database, so each runs upgradeSchema and sets the globals
 * before any screen is built. The third test saves the globals, then restores them and deletes its
 * rows in finally, so later cases start from the same state.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A combo tile of the main screen's 套餐 category opens the combo choice with the group's products. */
@RunWith(RobolectricTestRunner.class)
public class ComboTileTest {

    @Test
    public void theComboTileOpensTheChoiceOfItsGroupsProducts() {
        // Runs before any insert, so the promotion and product tables the rows below are written
        // to exist in their current form.
        ValririoDatabase.upgradeSchema();
        comboRule(9603L);
        ContentValues group = new ContentValues();
        group.put("uid", 9631L);
        group.put("promotionRuleUid", 9603L);
        group.put("comboName", "水加可乐套餐");
        group.put("comboPrice", "5.00");
        // Marks the group for the 套餐 category, which holds the tile clicked below.
        group.put("showInCategory", 1);
        ValririoDatabase.getDatabase().insert("promotionComboGroup", null, group);
        // Each product gets a combo row of quantity 1 in group 9631. Row uids are 9640 + product
        // uid, so 9001 gives 18641 and 9002 gives 18642, and the two rows never collide.
        for (long productUid : new long[]{9001L, 9002L}) {
            SdkProduct product = new SdkProduct();
            product.setUid(productUid);
            product.setName("p" + productUid);
            product.setBarcode("69" + productUid);
            product.setSellPrice(new BigDecimal("3.00"));
            product.setBuyPrice(BigDecimal.ONE);
            product.setStock(BigDecimal.TEN);
            product.setEnable(1);
            // The product row is written before its combo row, so the product uid the combo row
            // points at can be looked up when the combo is loaded.
            ProductDao.getInstance().insertProduct(product, 0, false);
            ContentValues item = new ContentValues();
            item.put("uid", 9640L + productUid);
            item.put("promotionRuleUid", 9603L);
            item.put("promotionComboGroupUid", 9631L);
            item.put("productUid", productUid);
            item.put("productQuantity", 1);
            ValririoDatabase.getDatabase().insert("promotioncombo", null, item);
        }
        // The account, RAM data and cashier are set before MainActivity is built, because its
        // setup runs against these globals; reloadRamData comes after all the inserts so it loads
        // them.
        AppGlobals.valririoAccount = new ValririoAccount();
        AppGlobals.reloadRamData(true);
        AppGlobals.cashierData = new CashierData(new SdkCashier());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever the screen started during setup, so the next started activity read below
        // is the one the tile click causes.
        shadowOf(main).clearNextStartedActivities();

        // The click handler works from this list, so it is refilled now that the group exists;
        // index 0 passed to onComboItemClick is then this group.
        AppGlobals.sellingState.comboGroups = AppGlobals.sellingState.queryComboGroups(true, 0L);
        main.onComboItemClick(0);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ComboSelectActivity.class.getName(), started.getComponent().getClassName());
        // A set counts each uid once: 2 means both 9001 and 9002 were loaded, not one product
        // twice.
        Set<Long> products = new HashSet<>();
        for (SdkPromotionCombo combo : AppGlobals.sellingState.sellingData.promotionCombos) {
            products.add(combo.getSdkProduct().getUid());
        }
        assertEquals(2, products.size());
    }

    /** Editing the cart's combo when the stock recheck refuses it: the screen stays and the combo stays in the cart. */
    @Test
    public void aComboEditRefusedForStockKeepsTheComboInTheCart() {
        ValririoDatabase.upgradeSchema();
        AppGlobals.valririoAccount = new ValririoAccount();
        AppGlobals.cashierData = new CashierData(new SdkCashier());
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        AppGlobals.userOption = new cn.garravan.valririo.sync.entity.SyncUserOption();
        // the store sells no more than its stock
        AppGlobals.userOption.setStockBelowZero(1);
        // one set of the combo in the cart; 可乐's stock has since gone to 0
        comboInTheCart(9703L, 9731L, new long[]{9701L, 9702L}, 9702L, BigDecimal.ONE);

        // The edit screen is built with the cart's combo group already set in sellingData by
        // comboInTheCart.
        cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew edit = openComboEdit().get();
        // Confirms the edit while 9702 has stock 0 and the store option forbids selling below
        // stock.
        edit.findViewById(cn.valririo.www.android_phone_pos.R.id.choose_btn).performClick();

        // comboInTheCart put in one line per product, 2 in all; both still being there shows the
        // refused edit took nothing out of the cart.
        assertEquals(2, AppGlobals.sellingState.sellingData.allProducts.size());
    }

    /** Lowering a cart combo from 3 sets to 2, cancelling the authorisation, then confirming 3 sets again: the cart holds 3 of each product. */
    @Test
    public void aCancelledComboEditLeavesItsPerSetQuantities() {
        // The globals this test replaces are saved here and put back in finally, so later tests
        // see them unchanged even if an assertion fails.
        cn.valririo.www.ticket.SellingManager sellingState = AppGlobals.sellingState;
        cn.garravan.valririo.sync.entity.SyncUserOption userOption = AppGlobals.userOption;
        CashierData cashierData = AppGlobals.cashierData;
        ValririoAccount account = AppGlobals.valririoAccount;
        // Stays null until the screen is built, so finally only tears down a screen that exists.
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew> screen = null;
        try {
            ValririoDatabase.upgradeSchema();
            comboRule(9803L);
            AppGlobals.valririoAccount = new ValririoAccount();
            // a cashier without the permission to lower a set count
            AppGlobals.cashierData = new CashierData(new SdkCashier());
            AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
            AppGlobals.sellingState.sellMode = 1;
            // no discount run in the background, which would outlive this case
            AppGlobals.sellingState.recalcEnabled = false;
            AppGlobals.userOption = new cn.garravan.valririo.sync.entity.SyncUserOption();
            // three sets of the combo in the cart, 3 of each product
            comboInTheCart(9803L, 9831L, new long[]{9801L, 9802L}, 0L, new BigDecimal(3));

            screen = openComboEdit();
            cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew edit = screen.get();
            // The set count field; lowering it from 3 to 2 needs a permission the fresh cashier
            // lacks, which brings up the authorisation dialog.
            android.widget.EditText sets = edit.findViewById(cn.valririo.www.android_phone_pos.R.id.qty_et);
            sets.setText("2");
            edit.findViewById(cn.valririo.www.android_phone_pos.R.id.choose_btn).performClick();
            // Runs the posted main-thread work, so the authorisation dialog fragment is added
            // before the fragment list is searched.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment auth = null;
            // Keeps the last AuthDialogFragment found among the screen's fragments.
            for (androidx.fragment.app.Fragment f : edit.getSupportFragmentManager().getFragments()) {
                if (f instanceof cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment) {
                    auth = (cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment) f;
                }
            }
            auth.getDialog().findViewById(cn.valririo.www.android_phone_pos.R.id.cancel_btn).performClick();
            // Lets the cancellation's posted work finish before the set count is typed again.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // Back to the cart's own 3 sets, which needs no authorisation.
            sets.setText("3");
            edit.findViewById(cn.valririo.www.android_phone_pos.R.id.choose_btn).performClick();

            assertEquals(2, AppGlobals.sellingState.sellingData.allProducts.size());
            for (cn.valririo.www.mo.Product line : AppGlobals.sellingState.sellingData.allProducts) {
                // compareTo is used because BigDecimal.equals also compares scale. Each line must
                // still hold 1 per set × 3 sets = 3.
                assertEquals(0, new BigDecimal(3).compareTo(line.getQty()));
            }
        } finally {
            if (screen != null) {
                // The screen is taken through pause, stop and destroy before the globals are
                // restored.
                screen.pause().stop().destroy();
            }
            // the combo's rule, group and rows go too: a live combo rule would take part in later sales
            ValririoDatabase.getDatabase().delete("promotionrule", "uid=?", new String[]{"9803"});
            ValririoDatabase.getDatabase().delete("promotionComboGroup", "uid=?", new String[]{"9831"});
            ValririoDatabase.getDatabase().delete("promotioncombo", "promotionComboGroupUid=?", new String[]{"9831"});
            AppGlobals.sellingState = sellingState;
            AppGlobals.userOption = userOption;
            AppGlobals.cashierData = cashierData;
            AppGlobals.valririoAccount = account;
        }
    }

    /** The combo rule {@code uid}, 水加可乐套餐, enabled for all the years the tests run. */
    private static void comboRule(long uid) {
        ContentValues rule = new ContentValues();
        rule.put("uid", uid);
        // Stored with type PromotionCombo and enable 1, with a date window wide enough to cover
        // the test run.
        rule.put("type", "PromotionCombo");
        rule.put("name", "水加可乐套餐");
        rule.put("enable", 1);
        rule.put("startDatetime", "2020-01-01 00:00:00");
        rule.put("endDatetime", "2099-12-31 23:59:59");
        ValririoDatabase.getDatabase().insert("promotionrule", null, rule);
    }

    /**
     * The combo group {@code groupUid} of rule {@code ruleUid}, one of each product a set, in the
     * cart as {@code sets} sets, as the cart groups it; the product {@code soldOut} has no stock.
     */
    private static void comboInTheCart(long ruleUid, long groupUid, long[] productUids, long soldOut, BigDecimal sets) {
        ContentValues group = new ContentValues();
        group.put("uid", groupUid);
        group.put("promotionRuleUid", ruleUid);
        group.put("comboName", "水加可乐套餐");
        group.put("comboPrice", "5.00");
        ValririoDatabase.getDatabase().insert("promotionComboGroup", null, group);
        java.util.List<cn.valririo.www.mo.Product> lines = new java.util.ArrayList<>();
        for (long productUid : productUids) {
            SdkProduct product = new SdkProduct();
            product.setUid(productUid);
            product.setName("p" + productUid);
            product.setBarcode("69" + productUid);
            product.setSellPrice(new BigDecimal("3.00"));
            // Only the uid equal to soldOut gets stock 0. Passing 0L matches none of the uids, so
            // every product keeps stock 10.
            product.setStock(productUid == soldOut ? BigDecimal.ZERO : BigDecimal.TEN);
            product.setEnable(1);
            ContentValues item = new ContentValues();
            // Row uid = groupUid + 9 + productUid. For example, 9731 + 9 + 9701 = 19441 and 9731 +
            // 9 + 9702 = 19442, so rows of different products in a group differ.
            item.put("uid", groupUid + 9L + productUid);
            item.put("promotionRuleUid", ruleUid);
            item.put("promotionComboGroupUid", groupUid);
            item.put("productUid", productUid);
            item.put("productQuantity", 1);
            ValririoDatabase.getDatabase().insert("promotioncombo", null, item);
            // Each cart line starts at quantity sets, that is 1 per set × sets.
            cn.valririo.www.mo.Product line = new cn.valririo.www.mo.Product(product, sets);
            // Group uid and index 0 tie the line to the combo group it was sold in.
            line.setGroupUid(groupUid);
            line.setGroupIndex(0);
            lines.add(line);
        }
        // The same Product objects go into both lists, so a change to a line through one list
        // shows in the other.
        AppGlobals.sellingState.sellingData.allProducts.addAll(lines);
        AppGlobals.sellingState.sellingData.discountedProducts.addAll(lines);
        // Wraps the lines as one PROMOTION_COMBO entry of sets sets, next to the plain lines added
        // above.
        cn.valririo.www.mo.GroupProduct inCart = new cn.valririo.www.mo.GroupProduct();
        inCart.setGroupType("PROMOTION_COMBO");
        inCart.setGroupQty(sets);
        inCart.setGroupProducts(lines);
        AppGlobals.sellingState.groupProducts.add(inCart);
        // Reads the group back through its DAO; get(0) depends on the group insert above having
        // stored a row with this uid.
        AppGlobals.sellingState.sellingData.promotionComboGroup = cn.valririo.www.db.PromotionComboGroupDao.getInstance().query("uid=?", new String[]{String.valueOf(groupUid)}).get(0);
    }

    /** The cart combo's edit screen, opened as the cart opens it. */
    private static org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew> openComboEdit() {
        // Both price extras equal the group's comboPrice of 5.00, and maxComboPosition 0 points at
        // the cart's single combo.
        return Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.combo.ComboSelectActivityNew.class, new Intent()
                .putExtra("minComboPrice", new BigDecimal("5.00")).putExtra("maxComboPrice", new BigDecimal("5.00"))
                .putExtra("maxComboPosition", 0)).setup();
    }
}
