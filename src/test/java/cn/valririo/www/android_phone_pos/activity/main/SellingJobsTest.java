package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.checkout.PopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleBarcodeTypeActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPopCustomerLoginActivity;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.setting.PreferenceStore;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkUser;

/**
 * Selling on the main screen of the seed store (shop001): the stock-clearing state left again, a cart
 * line edited from the cart popup, required tastes, scale barcodes, a declined pass card, a client's
 * 快捷结账, the batch chosen in scan mode, a paid hang order, the flow screens' shared mode and a
 * member's login on the kiosk.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingJobsTest extends ServerStandInCase {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        signIn("shop001", "pass001");
        sync();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setName("店长");
        cashier.setJobNumber("1001");
        AppGlobals.cashierData = new CashierData(cashier);
        AppGlobals.reloadRamData(true);
        // a store account (not head office) sells, as the login sets it
        AppConfig.applyAccountSwitches();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // off the bus, as the next test's screen is the one selling
        BusProvider.getInstance().unregister(main);
        // and the scan mode's screen with its quick cart, which the next test's sync refresh would reach
        if (main.currentFragment instanceof MainScanFragment) {
            BusProvider.getInstance().unregister(main.currentFragment);
        }
    }

    /** A code as the scanner hands it to the screen, then the cart's recalculation. */
    private void scan(String code) throws InterruptedException {
        InputEvent event = new InputEvent();
        event.setType(0);
        event.setData(code);
        // straight to this screen: screens other tests left on the bus would take it too
        main.onInputEvent(event);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private List<Product> lines() {
        return AppGlobals.sellingState.sellingData.allProducts;
    }

    @Test
    public void stockClearingIsLeftForSellingAgain() throws Exception {
        main.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("menu", 7));
        idle();
        assertEquals(3, AppGlobals.sellingState.sellMode);
        // the title's back, then 确定 on "清零单还未提交，确定退出吗？"
        main.onTitleLeftClick(null);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, AppGlobals.sellingState.sellMode);
    }

    @Test
    public void aCartLineIsEditedInPlaceFromTheCartPopup() throws Exception {
        scan("6900000000011");
        PopShoppingCarListActivity popup = Robolectric.buildActivity(PopShoppingCarListActivity.class).setup().get();
        ListView rows = popup.findViewById(R.id.data_ls);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals(ProductDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(0, edit.intent.getIntExtra("position", -1));

        Product line = (Product) edit.intent.getSerializableExtra("product");
        line.setQty(new BigDecimal(3));
        shadowOf(popup).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("product", line).putExtra("position", 0));
        assertEquals(1, lines().size());
        assertEquals(0, new BigDecimal(3).compareTo(lines().get(0).getQty()));
    }

    @Test
    public void theDetailOfAPlainProductShowsItsDiscountRow() {
        Product water = new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product", water)).setup().windowFocusChanged(true).get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_discount_ll).getVisibility());
    }

    @Test
    public void aRequiredTasteIsAskedForBeforeTheTeaIsSold() throws Exception {
        shadowOf(main).clearNextStartedActivities();
        scan("6900000000042");
        assertEquals(PopProductSelectActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, lines().size());

        Product tea = new Product(ProductDao.getInstance().findProductByUid(1005L), BigDecimal.ONE);
        assertTrue(tea.tagHas2Select());
        SdkProductAttribute lessSugar = tea.getSdkProduct().getAttributes().get(0);
        tea.setTags(new ArrayList<>(Arrays.asList(lessSugar)));
        assertFalse(tea.tagHas2Select());
    }

    @Test
    public void aScaleBarcodeIsReadInTheTypeChosenInTheSettings() throws Exception {
        ScaleBarcodeTypeActivity types = Robolectric.buildActivity(ScaleBarcodeTypeActivity.class).setup().get();
        ListView list = types.findViewById(R.id.list);
        // FFWWWWWNNNNNC: product code 00004 (苹果), 00750 g
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        shadowOf(main).clearNextStartedActivities();
        scan("2000004007505");
        // code 00004 is also part of 奶茶's barcode: the person picks 苹果 from the two
        assertEquals(PopProductSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("chooseProduct", ProductDao.getInstance().findProductByUid(1004L)).putExtra("target", 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, lines().size());
        assertEquals("苹果", lines().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("0.75").compareTo(lines().get(0).getQty()));
        assertEquals(0, new BigDecimal("6.00").compareTo(AppGlobals.sellingState.sellingData.amount));
    }

    /** Lets the cart's recalculation run (the screens price in the background). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** 张三 holds card 9211 for 矿泉水; 取消 on 确定使用次卡吗？ leaves the two waters to be paid. */
    @Test
    public void decliningThePassCardLeavesTheWaterToPay() throws Exception {
        // the store's user and options, as initAfterLogin loads them (the detail's queries name them)
        AppGlobals.sdkUser = new SdkUser();
        AppGlobals.sdkUser.setId(5001);
        AppConfig.loadUserOption();
        CustomerRequests.fetchCustomerByUid("801", "zhang");
        // the member detail as the keypad search opens it for one hit: it loads his cards and attaches him
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class,
                new Intent().putExtra("sdkCustomer", (SdkCustomer) await("zhang").getResult()).putExtra("target", 2)).setup().windowFocusChanged(true).get();
        for (int i = 0; i < 500 && !detail.isFinishing(); i++) {
            idle();
        }
        scan("6900000000011");
        scan("6900000000011");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        settle();
        assertEquals(0, new BigDecimal("4.00").compareTo(AppGlobals.sellingState.sellingData.amount));
        assertNull(lines().get(0).getSdkCustomerPassProductCost());
    }

    /** A client (设置 › 功能 › 客户端) with 分机可结账 ticked goes from 快捷结账 to the checkout. */
    @Test
    public void aClientAllowedToCheckOutGoesFromQuickCheckoutToTheCheckout() throws Exception {
        AppSettings.setFunInfo(1);
        AppSettings.setClientCheckout(true);
        AppConfig.refreshConfig();
        // cashier 1001 sells at the front without asking (authFrontend 1 in the seed)
        AppGlobals.cashierData.getLoginCashier().setAuthFrontend(1);
        scan("6900000000011");
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.checkout_tv).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // the next tests sell on a standard device (AppConfig outlives the test)
        AppSettings.setFunInfo(0);
        AppConfig.refreshConfig();
        assertEquals(CheckoutNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Scan mode: 鲜牛奶's 选择或添加批次 in the quick cart, B20260201 × 1 chosen, is the line's batch. */
    @Test
    public void theBatchChosenInScanModeIsTheLinesBatch() throws Exception {
        main.findViewById(R.id.scan_mode_iv).performClick();
        idle();
        scan("6901500000022");
        ListView rows = main.currentFragment.getView().findViewById(R.id.data_ls);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.select_batch_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(283, pick.requestCode);
        // the batch screen gets its own copy of the line, as Android parcels the intent
        Parcel parcel = Parcel.obtain();
        pick.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PopProductBatchActivity batches = Robolectric.buildActivity(PopProductBatchActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        androidx.recyclerview.widget.RecyclerView list = batches.findViewById(R.id.batch_rv);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView batchNo = list.getChildAt(i).findViewById(R.id.batch_tv);
            String no = batchNo == null ? "" : batchNo.getText().toString();
            // the line came with the oldest batch: B20260101 down to 0, B20260201 up to 1
            if (no.equals("B20260101")) {
                list.getChildAt(i).findViewById(R.id.subtract_iv).performClick();
            } else if (no.equals("B20260201")) {
                list.getChildAt(i).findViewById(R.id.add_iv).performClick();
            }
        }
        batches.findViewById(R.id.ok_btn).performClick();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(batches).getResultIntent());
        assertEquals("B20260201", lines().get(0).getProductBatches().get(0).getProductBatch().getBatchNo());
    }

    /** A fresh install reads scale barcodes in the settings' default layout FFWWWWWEEEEEC: 00750 is 7.50 元 of 苹果. */
    @Test
    public void aFreshInstallReadsScaleBarcodesInTheDefaultLayout() throws Exception {
        shadowOf(main).clearNextStartedActivities();
        scan("2000004007505");
        assertEquals(PopProductSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("chooseProduct", ProductDao.getInstance().findProductByUid(1004L)).putExtra("target", 0));
        settle();
        assertEquals("苹果", lines().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("7.50").compareTo(AppGlobals.sellingState.sellingData.amount));
    }

    @Test
    public void aRecalledHangOrderLeavesTheListOncePaid() throws Exception {
        scan("6900000000011");
        main.onActivityResult(49, Activity.RESULT_OK, new Intent().putExtra("markNo", "8").putExtra("remark", ""));
        idle();
        assertEquals(1, AppGlobals.countTables());
        // 订单结账 puts the order into the sale; the checkout's payment then ends it
        AppGlobals.sellingState.hangReceipts = new ArrayList<>(Arrays.asList(HangReceiptHelper.combineReceipts(AppGlobals.hangReceipts)));
        HangReceiptHelper.onHangOrderPaid();
        assertEquals(0, AppGlobals.countTables());
    }

    @Test
    public void theStockInScreensModeLeavesTheMainScreenAlone() throws Exception {
        // FlowListNewActivity sells in the shared mode 9 while the main screen stays on the bus
        AppGlobals.sellingState.sellMode = 9;
        BusProvider.getInstance().post(new CaculateEvent(lines()));
        idle();
        AppGlobals.sellingState.sellMode = 1;
    }

    /** The kiosk (edition tyro, 自助点餐): 张三, who holds coupons, logs in by phone and the cart is priced for him. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the kiosk's state and threads stay out of the next tests
    public void aKioskMemberWithCouponsLogsInByPhone() throws Exception {
        PreferenceStore.putString("edition", "tyro");
        AppSettings.setFunInfo(3);
        AppConfig.refreshConfig();
        ActivityController<HysMainActivity> kioskScreen = Robolectric.buildActivity(HysMainActivity.class).setup();
        HysMainActivity kiosk = kioskScreen.get();
        ActivityController<HysPopCustomerLoginActivity> loginScreen = Robolectric.buildActivity(HysPopCustomerLoginActivity.class, new Intent().putExtra("intentType", 1)).setup();
        Activity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.hys_et)).setText("13700000001");
        ((EditText) login.findViewById(R.id.hys_et_password)).setText("123456");
        login.findViewById(R.id.key_pay).performClick();
        // the login's recalculation reaches the kiosk, which lets the coupons go as none is used
        for (int i = 0; i < 500 && AppGlobals.sellingState.sellingData.customerCoupons == null; i++) {
            idle();
        }
        for (int i = 0; i < 500 && AppGlobals.sellingState.sellingData.customerCoupons != null; i++) {
            idle();
        }
        // both closed as Android closes them (off the bus, the card reader stopped) for the next tests
        loginScreen.pause().stop().destroy();
        kioskScreen.pause().stop().destroy();
        idle();
        assertEquals("张三", ((TextView) kiosk.findViewById(R.id.customer_name_tv)).getText().toString());
        assertNull(AppGlobals.sellingState.sellingData.customerCoupons);
        // the next tests sell in the standard edition and function (AppConfig outlives the test)
        PreferenceStore.remove("edition");
        AppSettings.setFunInfo(0);
        AppConfig.refreshConfig();
    }

    /** The kiosk: 张三's 次卡 limited per period is checked with the server, and his login brings both his 次卡. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the login screen's reader threads stay out of the next tests
    public void aKioskMembersLimitedPassCardIsCheckedBeforeHisLoginEnds() throws Exception {
        ValririoDatabase.getDatabase().execSQL("UPDATE passproduct SET usageLimitType=1, usageLimitTimes=2 WHERE uid=902");
        AppGlobals.pproducts = cn.valririo.www.db.PassProductDao2.getInstance().listAllWithNames();
        ActivityController<HysPopCustomerLoginActivity> loginScreen = Robolectric.buildActivity(HysPopCustomerLoginActivity.class, new Intent().putExtra("intentType", 1)).setup();
        Activity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.hys_et)).setText("C0001");
        ((EditText) login.findViewById(R.id.hys_et_password)).setText("123456");
        login.findViewById(R.id.key_pay).performClick();
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            idle();
        }
        loginScreen.pause().stop().destroy();
        idle();
        assertEquals(2, AppGlobals.sellingState.sellingData.checkedPassProducts.size());
    }

    /** The kiosk: 矿泉水 scanned once, then its + in the order list, is two waters. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKiosksPlusAddsAWater() throws Exception {
        PreferenceStore.putString("edition", "tyro");
        AppSettings.setFunInfo(3);
        AppConfig.refreshConfig();
        ActivityController<HysMainActivity> kioskScreen = Robolectric.buildActivity(HysMainActivity.class).setup();
        HysMainActivity kiosk = kioskScreen.get();
        InputEvent event = new InputEvent();
        event.setType(0);
        event.setData("6900000000011");
        kiosk.onInputEvent(event);
        settle();
        androidx.recyclerview.widget.RecyclerView order = kiosk.findViewById(R.id.order_list_rv);
        order.measure(0, 0);
        order.layout(0, 0, 720, 1280);
        order.getChildAt(0).findViewById(R.id.add_iv).performClick();
        settle();
        kioskScreen.pause().stop().destroy();
        idle();
        // the next tests sell in the standard edition and function (AppConfig outlives the test)
        PreferenceStore.remove("edition");
        AppSettings.setFunInfo(0);
        AppConfig.refreshConfig();
        assertEquals(0, new BigDecimal(2).compareTo(lines().get(0).getQty()));
    }

    /** The kiosk's choice of payment in the seed store, which takes 微信 and not 支付宝: 微信 is offered, 支付宝 is not. */
    @Test
    public void theKiosksPayChoiceOffersTheStoresWalletOnly() throws Exception {
        Activity choose = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.newHys.HysPayChooseActivity.class,
                new Intent().putExtra("HysPayChooseActivityTag", "")).setup().get();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_choose_weixin).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.tv_choose_alipay).getVisibility());
    }

    /** The kiosk's 支付成功, covered for a moment (paused, resumed), still closes by itself. */
    @Test
    public void theKiosksPaySuccessClosesByItselfAfterAPause() throws Exception {
        ActivityController<cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity> success =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity.class).setup();
        success.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(success.get().isFinishing());
        success.pause().stop().destroy();
    }

    /** A serial number whose product has since been disabled: the scan is refused, the cart stays empty. */
    @Test
    public void theSerialOfADisabledProductIsRefused() throws Exception {
        SdkProduct old = new SdkProduct();
        old.setUid(9101L);
        old.setName("旧款");
        old.setBarcode("6909101");
        old.setSellPrice(BigDecimal.ONE);
        old.setBuyPrice(BigDecimal.ONE);
        old.setStock(BigDecimal.TEN);
        old.setEnable(0);
        ProductDao.getInstance().insertProduct(old, 0, false);
        ProductCommonAttributeDao.getInstance();
        ContentValues attribute = new ContentValues();
        attribute.put("userId", 1);
        attribute.put("productUid", 9101L);
        attribute.put("enableSN", 1);
        ValririoDatabase.getDatabase().insert("productcommonattribute", null, attribute);
        ProductSnDao.getInstance();
        ContentValues sn = new ContentValues();
        sn.put("productUid", 9101L);
        sn.put("sn", "SN9101");
        sn.put("state", 1);
        ValririoDatabase.getDatabase().insert("productSn", null, sn);
        scan("SN9101");
        assertEquals(0, lines().size());
    }

    /** The kiosk's taste popup on a cart line (HysMainOrderListAdapter): confirming keeps the line's remark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the popup's state stays out of the next tests
    public void confirmingTheTastesOfALineKeepsItsRemark() {
        Product water = new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE);
        water.setRemarks("少冰");
        ActivityController<PopProductTagsActivity> controller = Robolectric.buildActivity(PopProductTagsActivity.class,
                new Intent().putExtra("product", water).putExtra("groupPosition", -1).putExtra("position", 0)).setup();
        PopProductTagsActivity tags = controller.get();
        tags.findViewById(R.id.choose_btn).performClick();
        Product back = (Product) shadowOf(tags).getResultIntent().getSerializableExtra("product");
        controller.pause().stop().destroy();
        assertEquals("少冰", back.getRemarks());
    }

    /** The pass-product tiles: after the list is reordered, a row that shows the same product at another position answers for that position. */
    @Test
    public void aProductTileMovedToAnotherPositionIsTappedThere() {
        Product water = new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE);
        Product cola = new Product(ProductDao.getInstance().findProductByUid(1002L), BigDecimal.ONE);
        water.setShowMinPrice(BigDecimal.ONE);
        water.setShowMaxPrice(BigDecimal.ONE);
        water.setShowBarcode(water.getSdkProduct().getBarcode());
        cola.setShowMinPrice(BigDecimal.ONE);
        cola.setShowMaxPrice(BigDecimal.ONE);
        cola.setShowBarcode(cola.getSdkProduct().getBarcode());
        List<Product> tiles = new ArrayList<>(Arrays.asList(water, cola));
        final int[] tapped = {-1};
        MainProductAdapter adapter = new MainProductAdapter(main, tiles, new PositionActionListener() {
            @Override
            public void onItemClick(int position) {}

            @Override
            public void onItemLongClick(int position) {}

            @Override
            public void setIcons(int position, android.widget.ImageView orderTag, android.widget.ImageView periodTag) {
                tapped[0] = position;
            }
        });
        ListView list = new ListView(main);
        View row = adapter.getView(0, null, list);
        // 矿泉水 moves from the first to the second place; its row is the one recycled for it
        tiles.set(0, cola);
        tiles.set(1, water);
        row = adapter.getView(1, row, list);
        row.performClick();
        assertEquals(1, tapped[0]);
    }

    /** A cart line raised past its stock where the store sells none below zero: once the refused edit's screen is closed, no stock checker of it stays on the app's bus. */
    @Test
    public void aRefusedStockEditLeavesNoCheckerOnTheBus() throws Exception {
        cn.garravan.valririo.sync.entity.SyncUserOption before = AppGlobals.userOption;
        // the synced store option, as the login loads it, set to sell no stock below zero
        AppConfig.loadUserOption();
        AppGlobals.userOption.setStockBelowZero(1);
        scan("6900000000011");
        PopShoppingCarListActivity popup = Robolectric.buildActivity(PopShoppingCarListActivity.class).setup().get();
        ListView rows = popup.findViewById(R.id.data_ls);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(popup).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true);
        ProductDetailActivity detail = controller.get();
        // 矿泉水 has 100 in stock
        ((EditText) detail.findViewById(R.id.qty_et)).setText("200");
        detail.findViewById(R.id.choose_btn).performClick();
        idle();
        assertEquals(detail.getString(R.string.stock_not_enough), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        AppGlobals.userOption = before;

        java.lang.reflect.Field byType = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        byType.setAccessible(true);
        java.lang.reflect.Field target = Class.forName("com.squareup.otto.EventHandler").getDeclaredField("target");
        target.setAccessible(true);
        for (Object handlers : ((java.util.Map<?, ?>) byType.get(BusProvider.getInstance())).values()) {
            for (Object handler : (java.util.Set<?>) handlers) {
                assertFalse("a stock checker on the bus", target.get(handler) instanceof cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker);
            }
        }
    }

    @Test
    public void aTapGuardedTwiceIsOneTapEvenWhenAMillisecondPasses() throws Exception {
        // the main screen's onClick guards every button, then its QR pay button guards itself again
        shadowOf(Looper.getMainLooper()).idle();
        cn.valririo.www.util.ClickGuard.reset();
        assertFalse(cn.valririo.www.util.ClickGuard.isFastClick());
        Thread.sleep(2);
        assertFalse(cn.valririo.www.util.ClickGuard.isFastClick());
        // a second tap, handled after the first, is still refused
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2);
        assertTrue(cn.valririo.www.util.ClickGuard.isFastClick());
    }
}
