/*
 * Tests of how MainActivity turns activity results into screens and cart changes. setUp gives
 * every test a current schema, a fresh account, reloaded RAM data, a named cashier and a built
 * main screen with its started intents cleared. The helper menu delivers a menu code as the result
 * of request 7 and returns whatever the screen started next. The remaining tests deliver other
 * request codes directly, drive MenuNewActivity's stock menu, clear all tables after a main screen
 * is destroyed, or tap a category that has children.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.activity.message.MessageCenterActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.product.CaseProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WebOrderH5Activity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's result codes as MainActivity turns them into areas, the cart after a sale ends, the sub-category pop-up. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Rebuilt in setUp for each test; categoryWithSubcategoriesOpensTheirPopup replaces it after
     * adding categories.
     */
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        ValririoDatabase.upgradeSchema();
        AppGlobals.valririoAccount = new ValririoAccount();
        AppGlobals.reloadRamData(true);
        SdkCashier cashier = new SdkCashier();
        cashier.setName("店长");
        cashier.setJobNumber("1001");
        AppGlobals.cashierData = new CashierData(cashier);
        // Built after the globals are set, since its setup runs against them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
        // Empties the queue of started intents, so each test reads only what its own action
        // started.
        shadow.clearNextStartedActivities();
    }

    private Intent menu(int code) {
        // The menu's result comes back as request 7 with RESULT_OK and the chosen code in the
        // "menu" extra.
        main.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("menu", code));
        // Returns null when nothing was started, so a caller's getComponent fails on a code that
        // opens nothing.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void eachMenuCodeOpensTheAreaItsLabelNames() {
        // Each row pairs a menu code with the activity class it must start.
        Object[][] areas = {
                {15, MessageCenterActivity.class}, {17, ServingActivity.class}, {18, LabelPrintMainActivity.class},
                {22, CashIncomeExpenseActivity.class}, {25, BillingActivity.class}, {26, WebOrderH5Activity.class},
                {27, WholeSaleStockSearchActivity.class}, {13, FlowSyncListActivity.class},
                {31, PrepaidCardBuyActivity.class}, {32, CaseProductActivity.class}, {40, StoreDailyActivity.class}};
        for (Object[] area : areas) {
            Intent started = menu((Integer) area[0]);
            // The message carries the code, so a failure names the menu code that opened the wrong
            // screen.
            assertEquals("menu " + area[0], ((Class<?>) area[1]).getName(), started.getComponent().getClassName());
        }
    }

    /** 盘点计划 in the stock menu opens the WK stock-take home, whose result (194) the menu takes. */
    @Test
    public void stockTakePlansOpenTheWkHome() {
        // User, industry and login time are set before MenuNewActivity is built, so its setup
        // finds them.
        AppGlobals.sdkUser = new cn.valririo.www.vo.SdkUser();
        AppGlobals.sdkUser.setIndustry("零售行业");
        AppGlobals.cashierData.setLoginDatetime("2026-01-01 09:00:00");
        MenuNewActivity menu = Robolectric.buildActivity(MenuNewActivity.class).setup().get();
        android.widget.AbsListView stock = menu.findViewById(cn.valririo.www.android_phone_pos.R.id.stock_menu_sgv);
        int position = 0;
        // A linear search for the item whose text equals the 盘点计划 string; without such an item the
        // index runs past the adapter's end and the test errors.
        while (!menu.getString(cn.valririo.www.android_phone_pos.R.string.menu_wk_check).equals(stock.getAdapter().getItem(position))) {
            position++;
        }
        stock.performItemClick(stock.getAdapter().getView(position, null, stock), position, 0);
        // Read as a started-for-result intent, so the request code can be checked too.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(WkMainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(194, started.requestCode);
    }

    /** 商品盘点 on category 5: back from its commit (23), the counted category is kept in the check history. */
    @Test
    public void committedCheckKeepsItsCategoryInTheCheckHistory() {
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(new SdkCategory(5L));
        // Request 21 with category 5 precedes the commit, so the screen holds the category that is
        // being counted.
        main.onActivityResult(21, Activity.RESULT_OK, new Intent().putExtra("category", option));
        android.content.ContentValues counted = new android.content.ContentValues();
        counted.put("syncUid", 5L);
        counted.put("uid", 1001L);
        // A product_check row exists before the commit result arrives.
        ValririoDatabase.getDatabase().insert("product_check", null, counted);
        // The commit result carries no data intent, only RESULT_OK.
        main.onActivityResult(23, Activity.RESULT_OK, null);
        assertEquals(5L, AppGlobals.productCheckHistories.get(0).getCategoryUid());
    }

    /** 交班 › 切换门店账号: the main screen closes, then the store login empties the tables before it syncs the new store. */
    @Test
    public void storeLoginAfterTheMainScreenClosedEmptiesTheTables() {
        // The whole lifecycle, ending in destroy, runs before the tables are emptied.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ValririoDatabase.deleteAllTableData();
        // countRows with null selection counts the whole table.
        assertEquals(0, ValririoDatabase.countRows("product_check", null, null));
    }

    /** 商品编辑: the category chosen for request 10086 opens the edit list of that category. */
    @Test
    public void productEditOpensAfterTheCategoryChoice() {
        // Menu code 29 first opens the category chooser, and only its result leads on.
        assertEquals(ChooseProductCategoryActivity.class.getName(), menu(29).getComponent().getClassName());
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(new SdkCategory(5L));
        // The category comes back as request 10086, which then starts the edit list.
        main.onActivityResult(10086, Activity.RESULT_OK, new Intent().putExtra("category", option));
        assertEquals(EditProductSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartEmptiesAfterPaidSaleAndAfterClearing() {
        // One empty intent serves as the data for both results.
        Intent checkout = new Intent();
        // Each pass first puts a line in the cart, so the emptiness checked afterwards comes from
        // that pass's result alone.
        for (int requestCode : new int[]{16, 91}) {
            SdkProduct sdkProduct = new SdkProduct(1L);
            sdkProduct.setSellPrice(BigDecimal.ONE);
            AppGlobals.sellingState.addProductWithRecalc(new Product(sdkProduct, BigDecimal.ONE));
            // Confirms the line is in the cart before the result arrives.
            assertTrue(AppGlobals.sellingState.sellingData.allProducts.size() > 0);
            // 16: the checkout is paid; 91 with result 1: 清空 in the cart popup
            main.onActivityResult(requestCode, requestCode == 16 ? Activity.RESULT_OK : 1, checkout);
            // The message carries the request code, so a failure names which of the two left lines
            // behind.
            assertEquals("request " + requestCode, 0, AppGlobals.sellingState.sellingData.allProducts.size());
        }
    }

    /** 服装 holds 上衣: tapping it opens the pop-up of its sub-categories. */
    @Test
    public void categoryWithSubcategoriesOpensTheirPopup() {
        // 服装 is top level (parentUid 0); 上衣 below has parentUid 41, which gives 服装 a sub-category.
        ValririoDatabase.getDatabase().execSQL("INSERT INTO category(uid, name, enable, parentUid) VALUES(?, ?, 1, ?)", new Object[]{41L, "服装", 0L});
        ValririoDatabase.getDatabase().execSQL("INSERT INTO category(uid, name, enable, parentUid) VALUES(?, ?, 1, ?)", new Object[]{42L, "上衣", 41L});
        // The categories are reloaded after the inserts and the screen is rebuilt, so the new
        // screen's list holds 服装.
        AppGlobals.sellingState.loadCategory(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = 0;
        // Finds 服装 by its uid in categoryOptions and uses that index in ctgLs; the tap lands on 服装
        // only if the list's adapter keeps the same order.
        while (AppGlobals.categoryOptions.get(position).getCategoryUid() != 41L) {
            position++;
        }
        main.ctgLs.performItemClick(main.ctgLs.getAdapter().getView(position, null, main.ctgLs), position, 0);
        // The sub-categories show as a popup window, so the check is on the application's latest
        // popup rather than on a started activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
