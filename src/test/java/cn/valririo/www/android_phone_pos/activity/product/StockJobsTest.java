/*
 * Runs the store app's product, stock, label, transfer and stock-taking flows under Robolectric
 * against the test server inherited from ServerStandInCase, which also supplies signIn, sync,
 * idle, await, replies and server. setUp signs the first store in, syncs its data and installs a
 * cashier with uid 201 and a fresh sale, all in static AppGlobals fields that every test then
 * reads. Most tests start a screen or an API request, call idle() up to a fixed number of rounds
 * until a condition holds, and then check the outcome in the local DAOs or in the server's stored
 * rows through reflection. The assertions take product 1001 as starting at 100, 1002 at 50 and
 * 1003 at 30 in every test.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanStockItem;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCropActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceFlowOutActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.LabelTemplateDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.SyncDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hardware.device.BaseDevice;
import cn.valririo.www.hardware.device.ZeroCountDevice;
import cn.valririo.www.hardware.receipt.LabelPrintJob;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.handler.ProductFinishListener;
import cn.valririo.www.ticket.handler.ProductRemoveListener;
import cn.valririo.www.ticket.handler.SaleChainHandler;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ImageCache;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.CloudServer;

/**
 * Products and stock through the app's own screens and requests against the server stand-in: a
 * product posted comes back with the next sync, stock in, discard and a transfer that the other
 * store receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest extends ServerStandInCase {

    /**
     * Sign-in comes first so the sync runs for store 5001, and only then are the cashier and the
     * sale put in place. The same SdkCashier serves as both login and auth cashier, and its uid
     * 201 is the cashier uid that the stock-taking tests join and complete plans with.
     */
    @Before
    public void setUp() throws Exception {
        signIn("shop001", "pass001", 5001);
        sync();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        CashierData cashierData = new CashierData();
        cashierData.setLoginCashier(cashier);
        cashierData.setAuthCashier(cashier);
        AppGlobals.cashierData = cashierData;
        // as the main screen starts its sale
        AppGlobals.sellingState = new SellingManager();
    }

    /**
     * AppGlobals is static, so a printer provider that one test replaces, as the trace-code test
     * does with its own BaseDevice, would otherwise stay set for the next test; a ZeroCountDevice
     * is put back after each test.
     */
    @After
    public void noScannerDevice() {
        AppGlobals.printerProvider = new ZeroCountDevice();
    }

    /** The store sign-in, with the account's user as the login's sync stores it. */
    private void signIn(String account, String password, int userId) throws Exception {
        // The inherited sign-in makes the request. The account is then added to the shared request
        // parameters and an SdkUser with the given id is set. A later sign-in, as the transfer
        // test does for store 5002, therefore switches every following request and screen to that
        // store.
        signIn(account, password);
        ApiConfig.baseParams.put("account", account);
        SdkUser user = new SdkUser();
        user.setId(userId);
        user.setAccount(account);
        AppGlobals.sdkUser = user;
    }

    /**
     * Reads the server's own stored SyncProduct row through its private findRow(table, column,
     * value) by reflection, so the stock checked is what the server holds and not the device's
     * copy. The value is parsed from its string form. Callers compare it with assertEquals, which
     * uses BigDecimal.equals and so counts scale: a stored 56.00 would not equal 56.
     */
    private BigDecimal serverStock(String uid) throws Exception {
        Method findRow = CloudServer.class.getDeclaredMethod("findRow", String.class, String.class, String.class);
        findRow.setAccessible(true);
        return new BigDecimal(((com.google.gson.JsonObject) findRow.invoke(server, "SyncProduct", "uid", uid)).get("stock").getAsString());
    }

    /**
     * Adds a product from the local database to the sale's selected list with the given quantity.
     * The stock screens built after it get no intent, so they are expected to take their lines
     * from this list. The uid must exist locally, as it does for the synced products used here.
     */
    private void pick(long uid, String qty) {
        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(uid);
        AppGlobals.sellingState.selectedProductList.add(new Product(sdkProduct, new BigDecimal(qty)));
    }

    @Test
    public void productPostedComesBackWithItsCategoryOnTheNextSync() throws Exception {
        // The new product has a uid the synced data does not hold. It borrows product 1001's
        // category, which the last assertion expects to be category 101.
        SdkProduct product = new SdkProduct(77001L);
        product.setName("绿茶");
        product.setBarcode("6900000000097");
        product.setSdkCategory(ProductDao.getInstance().findProductByUid(1001L).getSdkCategory());
        product.setSellPrice(new BigDecimal("3"));
        product.setBuyPrice(new BigDecimal("2"));
        product.setStock(new BigDecimal("10"));
        product.setEnable(1);
        // The same "add" string passed here is the name its reply is awaited under on the next
        // line.
        ProductRequests.Companion.insertOrUpdateProducts(new ArrayList<>(Arrays.asList(product)), "add");
        assertTrue(await("add").isSuccess());

        // The sync runs on its own thread while this thread keeps calling idle(), so any work the
        // sync hands to the main looper can still run. Once it is done, the product is looked up
        // by barcode in the local database that the sync wrote.
        Future<Boolean> sync = Executors.newSingleThreadExecutor().submit(() -> DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, null));
        while (!sync.isDone()) {
            idle();
        }
        SdkProduct synced = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"6900000000097"});
        assertEquals("绿茶", synced.getName());
        assertEquals(101L, synced.getSdkCategory().getUid());
    }

    @Test
    public void categoryAddedFromTheCategoryListComesBackWithTheNextSync() throws Exception {
        // the store's switches as the cashier login sets them
        AppConfig.applyAccountSwitches();
        // The controller is kept, not just the activity, so the last line can take the list screen
        // through pause, stop and destroy after the check.
        org.robolectric.android.controller.ActivityController<ProductCategoryActivity> screen = Robolectric.buildActivity(ProductCategoryActivity.class).setup();
        Activity list = screen.get();
        // The add icon is expected to start the name input screen. Robolectric records started
        // activities without launching them, so the recorded intent is used to build the input
        // screen by hand.
        list.findViewById(R.id.right_iv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        Activity input = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.comm.CategoryNameInputActivity.class, started).setup().get();
        ((android.widget.EditText) input.findViewById(R.id.input_et)).setText("饮品");
        // The name is added first and right_tv is pressed after it. The loop stops after 500
        // rounds, so a screen that never finishes makes the later assertion fail instead of
        // hanging.
        input.findViewById(R.id.add_btn).performClick();
        idle();
        input.findViewById(R.id.right_tv).performClick();
        for (int i = 0; i < 500 && !input.isFinishing(); i++) {
            idle();
        }

        Future<Boolean> sync = Executors.newSingleThreadExecutor().submit(() -> DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, null));
        while (!sync.isDone()) {
            idle();
        }
        idle();
        // the list on the screen reloads on the sync's refresh
        android.widget.ListView rows = list.findViewById(R.id.ctg_ls);
        // Only the last row is built, with no recycled view, and its name is read: the new
        // category is expected at the end of the reloaded list.
        TextView last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.name_tv);
        assertEquals("饮品", last.getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void stockInOfTwoLinesRaisesTheirStock() throws Exception {
        // Stocking in 6 and 4 on products that hold 50 and 30 gives 56 and 34 on the server.
        pick(1002L, "6");
        pick(1003L, "4");
        PopAdvanceCheckActivity activity = Robolectric.buildActivity(PopAdvanceCheckActivity.class).setup().get();
        // The submit method is called directly with BigDecimal.ZERO and false, skipping the
        // screen's own buttons. The loop then waits for the screen to finish, which it is expected
        // to do once the request has gone through.
        activity.submitStockFlowIn(BigDecimal.ZERO, false);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            idle();
        }
        assertEquals(new BigDecimal("56"), serverStock("1002"));
        assertEquals(new BigDecimal("34"), serverStock("1003"));
    }

    @Test
    public void stockInRecordsTheChosenSupplier() throws Exception {
        pick(1002L, "1");
        // The picked line's product gets the supplier named 饮料供应商 from the local supplier table;
        // the query must find it, or get(0) throws.
        AppGlobals.sellingState.selectedProductList.get(0).getSdkProduct().setSdkSupplier(
                cn.valririo.www.db.SupplierDao.getInstance().querySuppliers("name=?", new String[]{"饮料供应商"}).get(0));
        PopAdvanceCheckActivity activity = Robolectric.buildActivity(PopAdvanceCheckActivity.class).setup().get();
        activity.submitStockFlowIn(BigDecimal.ZERO, false);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            idle();
        }
        // The server keeps its request areas in a private list. The area whose class is named
        // StockArea holds the posted stock flows as a JsonArray, read here by reflection. The
        // first flow's first item must carry supplier uid 901, the uid the chosen supplier is
        // expected to have.
        java.lang.reflect.Field areas = CloudServer.class.getDeclaredField("areas");
        areas.setAccessible(true);
        Object stockArea = ((List<?>) areas.get(server)).stream().filter(a -> a.getClass().getSimpleName().equals("StockArea")).findFirst().get();
        java.lang.reflect.Field flows = stockArea.getClass().getDeclaredField("flows");
        flows.setAccessible(true);
        com.google.gson.JsonArray held = (com.google.gson.JsonArray) flows.get(stockArea);
        assertEquals(901L, held.get(0).getAsJsonObject().getAsJsonArray("stockFlowItems").get(0).getAsJsonObject().get("supplierUid").getAsLong());
    }

    @Test
    public void discardTakesStockOutOnServerAndLocally() throws Exception {
        // sellMode is set on the shared sale before the line is picked and before the discard
        // screen is built, so the screen finds it already in place.
        AppGlobals.sellingState.sellMode = 7;
        pick(1001L, "2");
        DiscardProductListActivity activity = Robolectric.buildActivity(DiscardProductListActivity.class).setup().get();
        // The loop ends as soon as the local stock of 1001 leaves 100, so by itself it only shows
        // that something changed. The assertion then fixes the result at 98, which is 100 less the
        // 2 picked.
        activity.uploadDiscard(201, "过期", "2026-01-01 10:00:00", new ArrayList<>(), null);
        for (int i = 0; i < 500 && ProductDao.getInstance().findProductByUid(1001L).getStock().intValue() == 100; i++) {
            idle();
        }
        assertEquals(98, ProductDao.getInstance().findProductByUid(1001L).getStock().intValue());
    }

    /** 退货 of 矿泉水 paid back in cash: the refund ticket puts it back into the server's stock. */
    @Test
    public void refundPutsItsItemBackIntoTheServersStock() throws Exception {
        AppGlobals.reloadPayMethods();
        cn.valririo.www.vo.SdkTicketPayment cash = new cn.valririo.www.vo.SdkTicketPayment();
        cash.setPayMethodCode(1);
        cash.setPayMethod("现金");
        cash.setAmount(new BigDecimal("2"));
        SellingManager cart = AppGlobals.sellingState;
        // One unit of product 1001 goes into the sale through its own addProduct and is priced
        // with computeDiscounts. Only then does buildSellingList turn the cart into the ticket's
        // product list.
        cart.addProduct(new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE), false, false);
        cart.computeDiscounts(true);
        // The ticket reuses the cart's external order number. Its amounts of 2 and its one cash
        // payment of 2 are all the money it carries.
        cn.valririo.www.ticket.TicketUtil refund = new cn.valririo.www.ticket.TicketUtil(cart.externalOrderNo,
                new BigDecimal("2"), BigDecimal.ZERO, new BigDecimal("2"), BigDecimal.ZERO, new ArrayList<>(Arrays.asList(cash)));
        refund.setProducts(cart.buildSellingList());
        refund.setMarkNO("0");
        // as the checkout sets it in refund mode
        refund.setRefund(true);
        // Saving the local order sends the refund. The loop waits for 1001's server stock to move
        // off 100, and 100 plus the one unit returned gives 101.
        refund.saveLocalOrder();
        for (int i = 0; i < 500 && serverStock("1001").intValue() == 100; i++) {
            idle();
        }
        assertEquals(new BigDecimal("101"), serverStock("1001"));
    }

    @Test
    public void transferShowsInTheOtherStoresReceiveList() throws Exception {
        // The sellMode and the 3 of product 1001 picked here become the transfer's line. The
        // receiving store is placed in AppGlobals.syncUser before the list screen opens.
        AppGlobals.sellingState.sellMode = 4;
        pick(1001L, "3");
        SyncUser toStore = new SyncUser();
        toStore.setId(5002);
        toStore.setAccount("shop002");
        toStore.setCompany("测试二店");
        // as the store picker leaves it
        AppGlobals.syncUser = toStore;
        FlowListActivity activity = Robolectric.buildActivity(FlowListActivity.class).setup().get();
        // submit, a remark, confirm
        activity.findViewById(R.id.fun1_btn).performClick();
        idle();
        // The remark screen is started for a result, and its answer is delivered straight back, so
        // no remark screen is ever built.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("remark", "调给二店"));
        idle();
        // the confirm names the store the goods go to
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString().contains("调往 测试二店"));
        // Confirming the latest dialog sends the transfer; 100 less the 3 sent leaves 97 on the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        for (int i = 0; i < 500 && serverStock("1001").intValue() == 100; i++) {
            idle();
        }
        assertEquals(new BigDecimal("97"), serverStock("1001"));
        // the sender's 调出对账 lists it (it asks up to before the second it opens, excludeEndTime)
        Thread.sleep(1100);
        // The log screen sets its list adapter only once its reply arrives. Each round advances
        // the main looper's clock by 100 ms and sleeps 20 ms of real time, so the request's own
        // thread can also make progress.
        android.widget.ListView log = Robolectric.buildActivity(FlowOutLogActivity.class).setup().get().findViewById(R.id.log_lv);
        for (int i = 0; i < 500 && log.getAdapter() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, log.getAdapter().getCount());

        // Signing in as the second store with id 5002, the id toStore carried, and then refreshing
        // the config makes every later request and local query act for the receiving store.
        signIn("shop002", "pass002", 5002);
        AppConfig.refreshConfig();
        // the receive list fetches the transfers sent to this store as it opens
        Robolectric.buildActivity(FlowSyncListActivity.class).setup().windowFocusChanged(true);
        // Waits until the local sync table holds a row. Exactly one row is expected, and it must
        // name the sending store as its from-user.
        for (int i = 0; i < 500 && SyncDao.getInstance().querySyncs(null, null).isEmpty(); i++) {
            idle();
        }
        assertEquals(1, SyncDao.getInstance().querySyncs(null, null).size());
        assertNotNull(SyncDao.getInstance().querySyncs(null, null).get(0).getFromSdkUser());
        // its detail shows the line and 调入 on the screen
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("sdkSync", SyncDao.getInstance().querySyncs(null, null).get(0));
        Activity detail = Robolectric.buildActivity(FlowSyncDetialActivity.class, new Intent().putExtra("mybundle", bundle)).setup().windowFocusChanged(true).get();
        // the lines are listed once the screen has loaded them, as a person waits for them before scanning
        android.widget.ListView lines = detail.findViewById(R.id.product_ls);
        for (int i = 0; i < 500 && (lines.getAdapter() == null || lines.getAdapter().getCount() == 0); i++) {
            idle();
        }
        // The decor view is measured and laid out at 720 by 1280 so that views get real sizes. The
        // top of next_btn in the window plus its height must stay within the 1280 height, and the
        // product list must keep some height next to it.
        android.view.View root = detail.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        int[] at = new int[2];
        detail.findViewById(R.id.next_btn).getLocationInWindow(at);
        assertTrue(at[1] + detail.findViewById(R.id.next_btn).getHeight() <= 1280);
        assertTrue(detail.findViewById(R.id.product_ls).getHeight() > 0);
        // ⋮ opens the transfer settings, where 扫码核对 is switched on
        detail.findViewById(R.id.right_iv).performClick();
        // The settings screen is built from the intent the detail started for a result. Its result
        // code and result intent are then handed back to the detail by hand.
        Intent settings = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity operate = Robolectric.buildActivity(FlowSyncOperateActivity.class, settings).setup().get();
        operate.findViewById(R.id.scan_check_cb).performClick();
        operate.findViewById(R.id.ok_btn).performClick();
        shadowOf(detail).receiveResult(settings, shadowOf(operate).getResultCode(), shadowOf(operate).getResultIntent());
        idle();
        // its delivery note (JXM000001), scanned, fills the lines' counts
        cn.valririo.www.otto.InputEvent scanned = new cn.valririo.www.otto.InputEvent();
        scanned.setType(cn.valririo.www.otto.InputEvent.TYPE_SCANNER);
        scanned.setData("JXM000001");
        // The scan arrives as a scanner-typed InputEvent posted on the bus. The first line's
        // actual quantity is then polled until it is set and not zero.
        cn.valririo.www.otto.BusProvider.getInstance().post(scanned);
        cn.valririo.www.mo.SdkProductCK line = (cn.valririo.www.mo.SdkProductCK) lines.getAdapter().getItem(0);
        for (int i = 0; i < 500 && (line.getActualQuantity() == null || line.getActualQuantity().signum() == 0); i++) {
            idle();
        }
        // compareTo is used so that 3 matches whatever scale the quantity holds, which
        // BigDecimal.equals would not.
        assertEquals(0, new BigDecimal(3).compareTo(line.getActualQuantity()));
    }

    @Test
    public void labelOfSyncedTemplateFillsItsFieldsOnTheLabelPrinterOfTheSettings() throws Exception {
        // The label printer setting is in place and the service hub started before anything else,
        // and the tag receipt must report as available before any label is built.
        AppSettings.setLabelPrinterIpInfo("127.0.0.1");
        ServiceHub.getInstance().start();
        assertTrue(ServiceHub.getInstance().isAvailable(ProductTagReceipt.class, 0L));

        AppGlobals.sdkUser.setCompany("测试门店");
        // the template the template screen picks from the synced ones
        AppConfig.labelTemplate = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null).get(0);
        // A label job for one unit of product 1002 is built and prepared. Its print lines are
        // joined so a single contains check covers them all. The assert message is the label text
        // itself, so a failure shows what was printed. The absence of "#{" means no template field
        // was left unfilled.
        LabelPrintJob job = new LabelPrintJob(new LabelPrintProduct(new Product(ProductDao.getInstance().findProductByUid(1002L), BigDecimal.ONE)), false);
        job.prepare();
        String label = String.join("\n", job.toPrintStrings(null));
        assertTrue(label, label.contains("测试门店") && label.contains("可乐") && label.contains("售价：3.5") && label.contains("6900000000028") && !label.contains("#{"));
    }

    @Test
    public void labelsOfATopCategoryListTheProductsOfItsSubcategories() throws Exception {
        Activity main = Robolectric.buildActivity(LabelPrintMainActivity.class).setup().get();
        // The product print entry starts the category chooser for a result, and that intent is
        // used to build the chooser.
        main.findViewById(R.id.product_print_ll).performClick();
        Activity chooser = Robolectric.buildActivity(ChooseProductCategoryActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // 服装, whose T恤 sit in its subcategory 上衣
        android.widget.ListView categories = chooser.findViewById(R.id.ctg_ls);
        // clothes starts at -1 and takes the index of the row whose category is named 服装; if more
        // than one row had that name, the last one found would win.
        int clothes = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("服装".equals(((cn.valririo.www.vo.SdkCategoryOption) categories.getAdapter().getItem(i)).getSdkCategory().getName())) {
                clothes = i;
            }
        }
        // Clicking that row starts the product select screen for a result. Its list is expected to
        // load after the window gains focus, and up to 1000 idle rounds are allowed for that.
        categories.performItemClick(null, clothes, 0);
        Activity select = Robolectric.buildActivity(LabelPrintProductSelectActivity.class, shadowOf(chooser).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true).get();
        androidx.recyclerview.widget.RecyclerView products = select.findViewById(R.id.product_ls);
        for (int i = 0; i < 1000 && (products.getAdapter() == null || products.getAdapter().getItemCount() == 0); i++) {
            idle();
        }
        // Four products are expected, and they come from the chosen top category's subcategory
        // rather than from the category itself.
        assertEquals(4, products.getAdapter().getItemCount());
    }

    @Test
    public void stockFlowLabelListWaitsForItsDatesBeforeAskingForAPage() throws Exception {
        // replies records what the server has answered. Its size before and after opening the
        // screen must match, so the screen must send no request while its dates are unset, and it
        // must not finish itself either.
        int before = replies.size();
        Activity list = Robolectric.buildActivity(LabelPrintStockFlowListActivity.class).setup().get();
        idle();
        assertFalse(list.isFinishing());
        assertEquals(before, replies.size());
    }

    @Test
    public void flowInTicketPhotoPickedFromTheAlbumOpensInTheCropper() throws Exception {
        // A real 30 by 40 PNG is written into the app's image directory so the cropper gets an
        // existing file under INPUT_PATH. Try-with-resources closes the stream before the screen
        // opens.
        File photo = new File(ImageCache.getImageDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrCropActivity.class).putExtra("INPUT_PATH", photo.getPath());
        // the picture goes to the cropper as a content uri of the app's file provider
        Activity crop = Robolectric.buildActivity(OcrCropActivity.class, intent).setup().get();
        assertNotNull(crop.findViewById(R.id.confirm_tv));
    }

    @Test
    public void producedProductsOpenInTheFlowOutWithTheirQuantity() throws Exception {
        // Two of product 1003 are queued in AppGlobals.produceProducts. The flow-out screen is
        // expected to take them as one line of 2 and to empty the queue, so they are not added
        // again the next time it opens.
        SdkProduct chips = ProductDao.getInstance().findEnabledProduct(1003L);
        AppGlobals.produceProducts.add(new ProduceProductVo(1003L, new BigDecimal("2"), chips));
        Activity flowOut = Robolectric.buildActivity(ProduceFlowOutActivity.class).setup().windowFocusChanged(true).get();
        idle();
        assertEquals(flowOut.getString(R.string.outbound_cnt, "1", "2"), ((TextView) flowOut.findViewById(R.id.cnt_tv)).getText().toString());
        assertTrue(AppGlobals.produceProducts.isEmpty());
    }

    @Test
    public void traceCodeMenuOpensWhereASyncedProductCollectsTraceCodes() {
        // The flag is true with the synced data and false once every row's enableTraceabilityCode
        // is set to 0, so the check is expected to read the table each time it is called.
        assertTrue(FeatureFlags.hasTraceCodeCollect());
        ValririoDatabase.getDatabase().execSQL("UPDATE productcommonattribute SET enableTraceabilityCode=0");
        assertFalse(FeatureFlags.hasTraceCodeCollect());
    }

    @Test
    public void traceCodeScannedAfterTryingTheCameraReachesTheServer() throws Exception {
        // This test's own device, with both queue sizes at 0, replaces the provider; the After
        // method puts a ZeroCountDevice back.
        AppGlobals.printerProvider = new BaseDevice() {
            public int getMinQueueSize() { return 0; }
            public int getMaxQueueSize() { return 0; }
        };
        // The trace-code list screen reads its data from the ProductTraceCodeData extra, with the
        // signed-in store as the chosen associated store.
        ProductTraceCodeData data = new ProductTraceCodeData();
        data.setAssociatedStoreSelected(AppGlobals.sdkUser);
        Activity list = Robolectric.buildActivity(ProductTraceCodeCollectListActivity.class, new Intent().putExtra("ProductTraceCodeData", data)).setup().get();
        // The menu is opened twice, choosing the camera entry and then the scan entry, so scan is
        // the mode chosen last. Each time, the most recently shown popup is the one clicked.
        for (int mode : new int[]{R.id.camera_ll, R.id.scan_ll}) {
            list.findViewById(R.id.right_iv).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(mode).performClick();
        }
        // A picked product is handed to the list as a screen result. After idle() its row exists,
        // so the view holder at position 0 can be found and its collect button pressed, which
        // starts the collect screen.
        shadowOf(list).callOnActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE)));
        idle();
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.product_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collect_btn).performClick();
        Intent scanner = shadowOf(list).getNextStartedActivity();
        Activity collect = Robolectric.buildActivity(ProductTraceCodeCollectActivity.class, scanner).setup().get();
        // Each character becomes a key press: a digit maps to KEYCODE_0 plus that digit, so '8'
        // gives KEYCODE_8. The final newline becomes Enter, which ends the 20-digit code. Only
        // ACTION_DOWN events are sent.
        for (char ch : "81234567890123456789\n".toCharArray()) {
            int key = ch == '\n' ? android.view.KeyEvent.KEYCODE_ENTER : android.view.KeyEvent.KEYCODE_0 + ch - '0';
            collect.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        }
        // The back icon closes the collect screen. Its result intent is handed to the list as the
        // answer, and then commit plus the dialog's ok button send the codes.
        collect.findViewById(R.id.left_iv).performClick();
        shadowOf(list).receiveResult(scanner, Activity.RESULT_OK, shadowOf(collect).getResultIntent());
        list.findViewById(R.id.commit_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // getKept holds the bodies posted to that path. Its items must list product 1001 with
        // exactly the one code that was typed.
        for (int i = 0; i < 500 && server.getKept("pos/v1/productTraceAbilityCode/addProductTraceAbilityCodes").size() == 0; i++) {
            idle();
        }
        assertEquals("[{\"productUid\":1001,\"codes\":[\"81234567890123456789\"]}]",
                server.getKept("pos/v1/productTraceAbilityCode/addProductTraceAbilityCodes").get(0).getAsJsonObject().get("items").toString());
    }

    @Test
    public void productAddedOnTheDeviceIsFoundThereAtOnce() throws Exception {
        Activity add = Robolectric.buildActivity(ProductAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.name_et)).setText("柠檬茶");
        ((TextView) add.findViewById(R.id.sell_price_et)).setText("4.5");
        ((TextView) add.findViewById(R.id.buy_price_et)).setText("2");
        ((TextView) add.findViewById(R.id.stock_et)).setText("20");
        ((TextView) add.findViewById(R.id.barcode_et)).setText("6909990000011");
        // The fields are typed directly, and the first top category option is delivered to the add
        // screen as a screen result instead of being picked on its own screen.
        shadowOf(add).callOnActivityResult(24, Activity.RESULT_OK,
                new Intent().putExtra("categoryOption", cn.valririo.www.db.CategoryDao.getInstance().queryTopCategoryOptions().get(0)));
        // Saving is expected to put the product into the local database at once, without a sync;
        // the loop polls by barcode until the row appears.
        add.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 500 && ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"6909990000011"}) == null; i++) {
            idle();
        }
        assertEquals("柠檬茶", ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"6909990000011"}).getName());
    }

    @Test
    public void caseTakenApartMovesStockOnServerAndDevice() throws Exception {
        // The first case row gets a quantity of 2 before unpack is pressed, and its view is built
        // straight from the adapter.
        Activity cases = Robolectric.buildActivity(CaseProductActivity.class).setup().get();
        android.widget.ListView list = cases.findViewById(R.id.case_product_lv);
        android.view.View row = list.getAdapter().getView(0, null, list);
        ((TextView) row.findViewById(R.id.qty_et)).setText("2");
        row.findViewById(R.id.unpack_btn).performClick();
        // Two cases of 1008 are taken apart. The server stock of 1008 loses 2 and ends at 8, while
        // product 1001 goes from 100 to 148, a gain of 24 per case. The device's own stock must
        // show the same 148.
        for (int i = 0; i < 500 && ProductDao.getInstance().findProductByUid(1001L).getStock().intValue() == 100; i++) {
            idle();
        }
        assertEquals(new BigDecimal("8"), serverStock("1008"));
        assertEquals(new BigDecimal("148"), serverStock("1001"));
        assertEquals(148, ProductDao.getInstance().findProductByUid(1001L).getStock().intValue());
    }

    @Test
    public void planStockTakeSetsTheCountedStockWhenCompleted() throws Exception {
        // A plan of type 1 with uid 88001 is created and joined by cashier 201. The join answers
        // with the participant, and that participant's own uid, not 201, is what the commit is
        // made under.
        StockTakingApi.createPlan("wk", StockTakingManager.createPlan(88001L, "全店盘点", 1, null));
        assertTrue(await("wkcreatePlan").isSuccess());
        StockTakingApi.joinPlan("wk", 88001L, 201L);
        SyncStockTakingPlanParticipant me = (SyncStockTakingPlanParticipant) await("wkcashierJoinPlan").getResult();

        SyncStockTakingPlanStockItem counted = new SyncStockTakingPlanStockItem();
        counted.setProductUid(1003L);
        counted.setTakingStock(new BigDecimal("27"));
        // One counted line, product 1003 at 27, is committed with 0 as the last argument.
        StockTakingApi.commitStockTakingData("wk", 88001L, me.getUid(), new ArrayList<>(Arrays.asList(counted)), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        // the progress screen's 下一步 waits for every participant to be committed (15): here only the cashier who joined
        StockTakingApi.queryUncompletePlans("wk");
        SyncStockTakingPlan plan = ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult())[0];
        assertEquals(1, plan.getParticipants().size());
        assertEquals(201L, plan.getParticipants().get(0).getParticipantUid());
        assertEquals(15, plan.getParticipants().get(0).getStatus());
        // Completion is asked for by cashier 201. Afterwards product 1003's server stock is the
        // counted 27 instead of its 30.
        StockTakingApi.completeStockTakingPlan("wk", 201L, 88001L, 1, null);
        assertTrue(await("wkcompleteStockTakingPlan").isSuccess());
        assertEquals(new BigDecimal("27"), serverStock("1003"));
        // A fresh tag ensures the awaited reply can only be this query's, and no open plan may
        // remain.
        StockTakingApi.queryUncompletePlans("wk2");
        assertEquals(0, ((SyncStockTakingPlan[]) await("wk2queryUnCompletePlan").getResult()).length);
    }

    /**
     * 分组盘点: 继续盘点 joins the cashier's sub-plan before its checking opens; once its counts are
     * committed the group's progress shows it committed and 下一步 opens the finish step, and completing
     * the group sets the sub-plan's counts as stock.
     */
    @Test
    public void groupPlanIsFinishedWithItsSubPlansCounts() throws Exception {
        // The group plan is also made the current plan, which the progress screen's continue
        // button is expected to work from. The sub-plan is created separately, with an empty list
        // as its last argument.
        StockTakingManager.currentPlan = StockTakingManager.createPlan(88002L, "分组盘点", 2, null);
        StockTakingApi.createPlan("wk", StockTakingManager.currentPlan);
        assertTrue(await("wkcreatePlan").isSuccess());
        StockTakingApi.createPlan("wk", StockTakingManager.createPlan(88003L, "饮料", 3, new ArrayList<>()));
        assertTrue(await("wkcreatePlan").isSuccess());
        ProgressActivity progress = openPlan();
        progress.findViewById(R.id.continue_check_btn).performClick();
        // peekNextStartedActivity only looks without taking, so the loop can poll with it.
        // getNextStartedActivity then takes the started intent, which must open the checking mode
        // screen.
        for (int i = 0; i < 500 && shadowOf(progress).peekNextStartedActivity() == null; i++) {
            idle();
        }
        assertEquals(CheckingModeActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());

        SyncStockTakingPlanStockItem counted = new SyncStockTakingPlanStockItem();
        counted.setProductUid(1002L);
        counted.setTakingStock(new BigDecimal("40"));
        // The count of 40 for product 1002 goes into sub-plan 88003 under the participant uid that
        // continuing the plan left in StockTakingManager.
        StockTakingApi.commitStockTakingData("wk", 88003L, StockTakingManager.getParticipantUid(), new ArrayList<>(Arrays.asList(counted)), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        progress = openPlan();
        // the cashier's own sub-plan is shown on top, not again under 其他人的盘点
        assertTrue(((android.widget.TextView) progress.findViewById(R.id.status_tv)).getText().toString().contains("店长（1001） 已提交"));
        assertEquals(0, ((android.widget.ListView) progress.findViewById(R.id.progress_slv)).getAdapter().getCount());
        // Pressing next must switch to the finish step, which shows as recheck_tv becoming
        // activated.
        progress.findViewById(R.id.check_next_btn).performClick();
        assertTrue(progress.findViewById(R.id.recheck_tv).isActivated());
        // Completing the group as cashier 201 applies the sub-plan's count: 1002 goes to 40, while
        // 1001, which nobody counted, stays at 100.
        StockTakingApi.completeStockTakingPlan("wk", 201L, 88002L, 1, null);
        assertTrue(await("wkcompleteStockTakingPlan").isSuccess());
        assertEquals(new BigDecimal("40"), serverStock("1002"));
        assertEquals(new BigDecimal("100"), serverStock("1001"));
    }

    /** The store's open plan on its progress screen, as 继续上次盘点 opens it. */
    private ProgressActivity openPlan() throws Exception {
        // Takes the first open plan from the query, so callers need the plan they want to be the
        // only open one. The progress screen gets it as the "plan" extra.
        StockTakingApi.queryUncompletePlans("wk");
        SyncStockTakingPlan plan = ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult())[0];
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, new Intent().putExtra("plan", plan)).setup().get();
        idle();
        return progress;
    }

    /** 分类盘点 and 品牌盘点: the stock at the start is remembered, and the finish step gets its page of the tickets made since. */
    @Test
    public void categoryPlanGetsItsStartStockAndThePageOfTicketsSince() throws Exception {
        // The start time is taken before anything else, so the ticket query below covers
        // everything the test does.
        String start = cn.valririo.www.util.DateUtil.getDateTimeStr();
        // reply waits for the request's success. The start stock remembered for product 1002 is
        // its synced 50.
        ProductStock[] remembered = reply(StockTakingApi.rememberStockBeforeStart(88002L, new ArrayList<>(Arrays.asList(1002L)))).getResult();
        assertEquals(new BigDecimal("50"), remembered[0].getStock());

        // no ticket made since: an empty page the finish step keeps
        TicketSimpleInfoForStockTakingResult sold = reply(StockTakingApi.queryTicketSimpleInfoPages(start, cn.valririo.www.util.DateUtil.getDateTimeStr(), 1)).getResult();
        assertEquals(0, sold.getTotalSize());
        // The empty page is saved anyway, and saving it must not throw.
        cn.valririo.www.db.SimpleTicketStockTakingTable.INSTANCE.saveAll(sold.getResult());
    }

    /** 分类盘点: a person who leaves the confirm screen while its start stock still loads gets no crash and no plan. */
    @Test
    public void categoryPlanLeftWhileItsStartStockLoadsCreatesNoPlan() throws Exception {
        // The current plan is kept so it can be compared by reference at the end.
        SyncStockTakingPlan before = StockTakingManager.currentPlan;
        Activity select = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity.class,
                new Intent().putExtra("PLAN_NAME", "分类盘点")).setup().get();
        // The tree is measured and laid out because a RecyclerView has no child views before a
        // layout pass. findViewByPosition(0) then returns the first category row to select.
        androidx.recyclerview.widget.RecyclerView tree = select.findViewById(R.id.lv);
        tree.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 720, 1280);
        tree.getLayoutManager().findViewByPosition(0).performClick();
        select.findViewById(R.id.create_btn).performClick();
        // The confirm screen is built from the intent the select screen started. Create is pressed
        // and the screen is destroyed right after, while its start stock is still loading, and 200
        // idle rounds let any late reply arrive.
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity> confirm =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity.class,
                        shadowOf(select).getNextStartedActivity()).setup();
        Thread.sleep(1000);
        confirm.get().findViewById(R.id.create_btn).performClick();
        confirm.pause().stop().destroy();
        for (int i = 0; i < 200; i++) {
            idle();
        }
        // Reference equality: no new plan object may have been set as current.
        assertTrue(StockTakingManager.currentPlan == before);
    }

    /** 盘点调整 in the recheck step: the adjusted count replaces the counted one, and the plan shows its adjustment. */
    @Test
    public void adjustedCountIsTheStockWhenTheStorePlanCompletes() throws Exception {
        // Product 1002 is counted at 48 and 1001 at 97, and then 1002 alone is adjusted to 47. The
        // adjust reply is awaited under the same name as a commit.
        SyncStockTakingPlanParticipant me = joinedPlan(88003L, 201L);
        StockTakingApi.commitStockTakingData("wk", 88003L, me.getUid(), new ArrayList<>(Arrays.asList(counted(1002L, "48"), counted(1001L, "97"))), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        StockTakingApi.adjustStockTakingData("wk", 88003L, me.getUid(), new ArrayList<>(Arrays.asList(counted(1002L, "47"))), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        StockTakingApi.queryUncompletePlans("wk");
        // One adjusted line gives an adjust count of 1.
        assertEquals(Long.valueOf(1), ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult())[0].getAdjustDataCount());
        StockTakingApi.completeStockTakingPlan("wk", 201L, 88003L, 1, null);
        assertTrue(await("wkcompleteStockTakingPlan").isSuccess());
        // The adjusted 47 takes the place of the counted 48, and 1001 keeps its counted 97.
        assertEquals(new BigDecimal("47"), serverStock("1002"));
        assertEquals(new BigDecimal("97"), serverStock("1001"));
    }

    /** 退出计划: the cashier is no longer a participant and his counts leave the plan. */
    @Test
    public void participantWhoLeavesThePlanTakesHisCountsWithHim() throws Exception {
        // Cashier 201 creates and joins the plan. Cashier 202 then joins and commits 29 for
        // product 1003 under his own participant uid.
        joinedPlan(88004L, 201L);
        StockTakingApi.joinPlan("wk", 88004L, 202L);
        SyncStockTakingPlanParticipant him = (SyncStockTakingPlanParticipant) await("wkcashierJoinPlan").getResult();
        StockTakingApi.commitStockTakingData("wk", 88004L, him.getUid(), new ArrayList<>(Arrays.asList(counted(1003L, "29"))), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        // The exit is asked for with the participant uid, not the cashier uid.
        StockTakingApi.participantExitPlan("wk", 88004L, him.getUid());
        assertTrue(await("wkPARTICIPANT_EXIT_PLAN").isSuccess());
        StockTakingApi.queryUncompletePlans("wk");
        SyncStockTakingPlan plan = ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult())[0];
        // Only 201 must remain as a participant. After completion, 1003 is still at its synced 30,
        // because the 29 left the plan with 202.
        assertEquals(1, plan.getParticipants().size());
        assertEquals(201L, plan.getParticipants().get(0).getParticipantUid());
        StockTakingApi.completeStockTakingPlan("wk", 201L, 88004L, 1, null);
        assertTrue(await("wkcompleteStockTakingPlan").isSuccess());
        assertEquals(new BigDecimal("30"), serverStock("1003"));
    }

    /** 删除 by the creator: the plan is gone from the open plans. */
    @Test
    public void deletedPlanIsNoLongerOpen() throws Exception {
        joinedPlan(88005L, 201L);
        // The plan is deleted by cashier 201, its creator, after which the open plan query must
        // come back empty.
        StockTakingApi.deletePlan("wk", 88005L, 201L);
        assertTrue(await("wkDEL_CHECK_PLAN").isSuccess());
        StockTakingApi.queryUncompletePlans("wk");
        assertEquals(0, ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult()).length);
    }

    /** A 全店盘点 created and joined by the cashier, as the plan screens do. */
    private SyncStockTakingPlanParticipant joinedPlan(long planUid, long cashierUid) throws Exception {
        // Creates a type 1 plan with no scope and joins it. The returned participant carries the
        // uid that commits, adjustments and exits use.
        StockTakingApi.createPlan("wk", StockTakingManager.createPlan(planUid, "全店盘点", 1, null));
        assertTrue(await("wkcreatePlan").isSuccess());
        StockTakingApi.joinPlan("wk", planUid, cashierUid);
        return (SyncStockTakingPlanParticipant) await("wkcashierJoinPlan").getResult();
    }

    private static SyncStockTakingPlanStockItem counted(long productUid, String qty) {
        // Only the product uid and the counted stock are set. The quantity is given as a string so
        // the BigDecimal keeps its exact scale.
        SyncStockTakingPlanStockItem item = new SyncStockTakingPlanStockItem();
        item.setProductUid(productUid);
        item.setTakingStock(new BigDecimal(qty));
        return item;
    }

    /** The reply to a request the app hands its listener to. */
    private <T> cn.valririo.www.http.vo.ApiRespondData<T> reply(cn.valririo.www.http.ApiRequest<T> request) throws Exception {
        // The listener is attached after the request is built, so this helper relies on the reply
        // arriving only while idle() runs. Up to 500 rounds are given. If no reply came, get(0)
        // throws; if one came but failed, the assertion fails.
        List<cn.valririo.www.http.vo.ApiRespondData<T>> got = new ArrayList<>();
        request.setSuccessListener(got::add);
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            idle();
        }
        assertTrue(got.get(0).isSuccess());
        return got.get(0);
    }

    /** 库存查询: the products found show the stock the server holds for them. */
    @Test
    public void stockSearchShowsTheServersStock() throws Exception {
        // The keyword is typed with no button press, so the search is expected to start from the
        // text change alone.
        WholeSaleStockSearchActivity activity = Robolectric.buildActivity(WholeSaleStockSearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.keyword_et)).setText("可乐");
        android.widget.ListView list = activity.findViewById(R.id.search_ls);
        TextView stock = null;
        // A fresh row view is built each round until the all_stock view of row 0 is visible. 可乐 is
        // product 1002, whose server stock is 50.
        for (int i = 0; i < 500 && (stock == null || stock.getVisibility() != android.view.View.VISIBLE); i++) {
            idle();
            stock = list.getAdapter() == null || list.getAdapter().isEmpty() ? null : list.getAdapter().getView(0, null, list).findViewById(R.id.all_stock);
        }
        assertEquals("库存:50", stock.getText().toString());
    }

    /** 库存查询: a row that showed 啤酒's stock position shows none once it holds 薯片, which has no attribute row. */
    @Test
    public void stockSearchRowDropsTheStockPositionOfTheProductBefore() throws Exception {
        WholeSaleStockSearchActivity activity = Robolectric.buildActivity(WholeSaleStockSearchActivity.class).setup().get();
        TextView keyword = activity.findViewById(R.id.keyword_et);
        android.widget.ListView list = activity.findViewById(R.id.search_ls);
        // row carries the first search's view into the second, so the adapter has to rebind a used
        // view.
        android.view.View row = null;
        for (String name : new String[]{"啤酒", "薯片"}) {
            keyword.setText(name);
            // The loop waits until the first result is the product just searched, so the list from
            // the previous search is not mistaken for the new one.
            for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().isEmpty()
                    || !name.equals(((SdkProduct) list.getAdapter().getItem(0)).getName())); i++) {
                idle();
            }
            // the list hands its scrolled-off row to the next product
            row = list.getAdapter().getView(0, row, list);
            if ("啤酒".equals(name)) {
                assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.stock_position_tv).getVisibility());
            }
        }
        // After the same row is rebound to 薯片, its stock position view must be GONE instead of
        // staying VISIBLE from 啤酒.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.stock_position_tv).getVisibility());
    }

    /** The sale's serial step asks for the number of a product synced with serial numbers (蓝牙耳机), not of 矿泉水. */
    @Test
    public void serialNumberedProductAsksForItsNumberWhenSold() {
        List<Product> asked = new ArrayList<>();
        List<Product> passed = new ArrayList<>();
        // The serial step's own addProduct records what it asks a number for, and the next handler
        // records what it lets through.
        ProductRemoveListener snStep = new ProductRemoveListener() {
            @Override
            public void addProduct(Product product) {
                asked.add(product);
            }
        };
        snStep.setNextHandler(new SaleChainHandler() {
            @Override
            public void addProduct(Product product) {
            }

            @Override
            public void handle(Product product) {
                passed.add(product);
            }
        });
        // Product 1501 must stop at the serial step, while 1001 must go through to the next
        // handler.
        snStep.handle(new Product(ProductDao.getInstance().findProductByUid(1501L), BigDecimal.ONE));
        snStep.handle(new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE));
        assertEquals(1, asked.size());
        assertEquals("蓝牙耳机", asked.get(0).getSdkProduct().getName());
        assertEquals(1, passed.size());
    }

    /** A batch product (鲜牛奶, batches of 10 and 20) is sold from its batches in turn: 12 takes 10 and 2. */
    @Test
    public void batchProductIsSoldFromItsBatches() {
        // The batch step's addProduct and its next handler both do nothing, so only the batches
        // the step fills in on the product are checked.
        ProductFinishListener batchStep = new ProductFinishListener() {
            @Override
            public void addProduct(Product product) {
            }
        };
        batchStep.setNextHandler(new SaleChainHandler() {
            @Override
            public void addProduct(Product product) {
            }

            @Override
            public void handle(Product product) {
            }
        });
        Product milk = new Product(ProductDao.getInstance().findProductByUid(1502L), new BigDecimal("12"));
        batchStep.handle(milk);
        assertEquals(2, milk.getProductBatches().size());
        assertEquals("B20260101", milk.getProductBatches().get(0).getProductBatch().getBatchNo());
        // The second batch takes the 2 left after the first batch's 10; compareTo ignores scale.
        assertEquals(0, new BigDecimal("2").compareTo(milk.getProductBatches().get(1).getQty()));
    }

    /** 分类盘点 盘盈 list: 11 箱 of 12 啤酒 against a stock of 120 is a surplus of 12, worth +60 at 5.00. */
    @Test
    public void countInBoxesShowsItsSurplusInBaseUnits() {
        // The store's industry is set, and the login cashier from setUp gets a list of exactly one
        // auth, both before the plan is loaded and the summary opened.
        AppGlobals.sdkUser.setIndustry("超市");
        cn.valririo.www.vo.SdkAuth stockDiff = new cn.valririo.www.vo.SdkAuth();
        stockDiff.setUid(1369619075620456481L);
        AppGlobals.cashierData.getLoginCashier().setSdkCashierAuths(java.util.Collections.singletonList(new cn.valririo.www.vo.SdkCashierAuth(1, null, stockDiff, 1, null, null)));
        // The plan's one scope has type 1 and entity key 144, and loadRootCategories is given the
        // plan built from that scope.
        cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope drinks = new cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope();
        drinks.setScopeType(1);
        drinks.setEntityKey(144L);
        StockTakingManager.loadRootCategories(StockTakingManager.createPlan(88006L, "分类盘点", -9999, new ArrayList<>(Arrays.asList(drinks))));
        // 11 of product 1407 are counted in the unit with uid 1452, named 箱. The check row is
        // stored under plan 88006 for the current participant, and that is where the summary
        // screen reads it.
        Product beer = new Product(ProductDao.getInstance().findProductByUid(1407L), new BigDecimal("11"));
        beer.setProductUnitUid(1452L);
        beer.setProductUnitName("箱");
        cn.valririo.www.db.ProductCheckDao.getInstance().replaceCheck(beer.productConvert2Ck(88006L, StockTakingManager.getParticipantUid()));

        // The summary opens with summaryType 1, and its first row is built straight from the
        // adapter to read the money difference.
        Activity summary = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity.class, new Intent().putExtra("summaryType", 1)).setup().get();
        android.widget.ListView list = summary.findViewById(R.id.lv);
        TextView diff = list.getAdapter().getView(0, null, list).findViewById(R.id.diff_money_tv);
        assertEquals("+" + cn.valririo.www.app.CurrencyConfig.currencySymbol + "60", diff.getText().toString());
    }

    /** 出库 in 手动加单: a product picked again opens its own row, so its changed quantity stays one line. */
    @Test
    public void outboundProductPickedAgainInManualModeStaysOneLine() throws Exception {
        // 手动加单, as the scan-mode choice stores it
        AppSettings.setOutboundMode(0);
        OutboundActivity outbound = Robolectric.buildActivity(OutboundActivity.class).setup().get();
        idle();
        // The same product is picked twice and checked first with 2 and then with 3. Each time,
        // the pick result makes the screen open the check page for a result. Its answer is
        // returned with the position extra the page was opened with, so the screen knows which row
        // it belongs to.
        for (String qty : new String[]{"2", "3"}) {
            outbound.findViewById(R.id.search_iv).performClick();
            shadowOf(outbound).receiveResult(shadowOf(outbound).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE)));
            // the check page answers with the quantity typed and the row it was opened for
            Intent check = shadowOf(outbound).getNextStartedActivityForResult().intent;
            Product edited = (Product) check.getSerializableExtra("product");
            edited.setQty(new BigDecimal(qty));
            shadowOf(outbound).receiveResult(check, Activity.RESULT_OK,
                    new Intent().putExtra("product", edited).putExtra("position", check.getIntExtra("position", -1)));
        }
        // A count text built from "1" and "3" means one line holding 3, not two lines or a total
        // of 5.
        assertEquals(outbound.getString(R.string.outbound_cnt, "1", "3"), ((TextView) outbound.findViewById(R.id.cnt_tv)).getText().toString());
    }

    /** 出库 of 矿泉水 submitted: once the screen is closed, the sale's cart is the one it left, without the line sent out. */
    @Test
    public void outboundSubmittedLeavesTheSaleCartAsItWas() throws Exception {
        // The sale's product list is kept by reference before the outbound screen opens.
        List<Product> cart = AppGlobals.sellingState.sellingData.allProducts;
        // 自动加单: a picked product goes straight into the list
        AppSettings.setOutboundMode(1);
        org.robolectric.android.controller.ActivityController<OutboundActivity> controller = Robolectric.buildActivity(OutboundActivity.class).setup();
        OutboundActivity outbound = controller.get();
        idle();
        // One pick of product 1001 goes straight into the list. Next then asks for a remark,
        // answered with an empty one, and that sends the outbound.
        outbound.findViewById(R.id.search_iv).performClick();
        shadowOf(outbound).receiveResult(shadowOf(outbound).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE)));
        outbound.findViewById(R.id.next_btn).performClick();
        shadowOf(outbound).receiveResult(shadowOf(outbound).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("remark", ""));
        // the server's answer, then the success shown for a moment before the screen closes
        for (int i = 0; i < 500 && !outbound.isFinishing(); i++) {
            // The main looper's clock is advanced in 100 ms steps, with short real sleeps, so both
            // the server's reply and the delayed close can happen.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(outbound.isFinishing());
        controller.pause().stop().destroy();
        // assertSame checks that the sale still holds the very same list object. It must also be
        // empty, so the outbound line never entered the sale.
        assertSame(cart, AppGlobals.sellingState.sellingData.allProducts);
        assertTrue(cart.isEmpty());
    }

    /** 出库 by a cashier who may not see buy prices: confirming the line with its price shown as *** keeps 可乐's buy price of 2.00. */
    @Test
    public void outboundLineConfirmedWithItsPriceHiddenKeepsTheBuyPrice() throws Exception {
        // The line's outbound price starts out as product 1002's buy price.
        Product cola = new Product(ProductDao.getInstance().findProductByUid(1002L), BigDecimal.ONE);
        cola.setOutboundPrice(cola.getSdkProduct().getBuyPrice());
        // as OutboundActivity.openProductCheck opens it for a new line
        Intent open = new Intent()
                .putExtra("product", cola)
                .putExtra("typeSupplier", 1)
                .putExtra("tag_from", "outboundProduct")
                .putExtra("priceType", cn.valririo.www.android_phone_pos.activity.outbound.PriceType.LAST_BUY_PRICE.ordinal())
                .putExtra("position", -1);
        // The check screen is built from this intent directly. For this cashier the current price
        // is expected to read ***.
        Activity check = Robolectric.buildActivity(PopProductCheckActivity.class, open).setup().get();
        idle();
        assertEquals("***", ((TextView) check.findViewById(R.id.current_price_tv)).getText().toString());
        check.findViewById(R.id.ok_btn).performClick();
        idle();
        Product line = (Product) shadowOf(check).getResultIntent().getSerializableExtra("product");
        // The returned product must still carry a buy price of 2, compared with compareTo so that
        // 2 and 2.00 match.
        assertEquals(0, new BigDecimal("2.00").compareTo(line.getSdkProduct().getBuyPrice()));
    }

    /** 小票标签模板 of the label printer settings: tapping the synced 小票标签 again, when it is already the chosen one, leaves it the default. */
    @Test
    public void receiptLabelTemplateChosenAgainStaysTheDefault() throws Exception {
        // Each round opens a new template screen and clicks row 0, which must finish the screen.
        // On the second round the click lands on the template that is already chosen.
        for (int tap = 0; tap < 2; tap++) {
            Activity templates = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.ReceiptLabelTemplateActivity.class).setup().get();
            android.widget.ListView rows = templates.findViewById(R.id.list);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            assertTrue(templates.isFinishing());
        }
        // Template 1302 must still be marked as default, with isDefault 1, after being chosen
        // twice.
        assertEquals(1, LabelTemplateDao.getInstance().queryTemplates("uid=?", new String[]{"1302"}).get(0).getIsDefault());
    }
    /** 批次盘点 committed with unlisted batches: B2, listed only by another participant, still counts its 7. */
    @Test
    public void aBatchListedByAnotherParticipantStillCountsForThisOne() {
        // A batch plan with no scope is created so that a participant uid exists; me + 1 serves as
        // a second participant.
        StockTakingManager.createPlan(88007L, "批次盘点", -9999, new ArrayList<>());
        long me = StockTakingManager.getParticipantUid();
        // Two batch records for product 1407: B1 with a new stock of 5 and B2 with a new stock of
        // 7.
        for (String[] row : new String[][]{{"B1", "5"}, {"B2", "7"}}) {
            cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem batch = new cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem();
            batch.setProductUid(1407L);
            batch.setProductBatchNo(row[0]);
            batch.setOldStock(BigDecimal.ZERO);
            batch.setNewStock(new BigDecimal(row[1]));
            cn.valririo.www.db.StockTakingProductBatchItemDao.getInstance().insert(batch);
        }
        // This participant lists B1 at 4, and the other participant lists B2 at 9.
        for (Object[] row : new Object[][]{{me, "B1", "4"}, {me + 1, "B2", "9"}}) {
            cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem listed = new cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem();
            listed.setStockTakingPlanUid(88007L);
            listed.setParticipantUid((Long) row[0]);
            listed.setProductUid(1407L);
            listed.setProductBatchNo((String) row[1]);
            listed.setBaseUnitStock(new BigDecimal((String) row[2]));
            cn.valririo.www.db.StockTakingPlanBatchStockItemDao.getInstance().insert(listed);
        }
        // The counted quantity must be 11, which is this participant's 4 for B1 plus B2's new
        // stock of 7. Neither B1's record of 5 nor the other participant's 9 is used.
        Product beer = cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper.buildProductFromStock(ProductDao.getInstance().findProductByUid(1407L), 1);
        assertEquals(0, new BigDecimal("11").compareTo(beer.getQty()));
    }

    /** 模板盘点: a template of a product tag plus one extra product counts both products. */
    @Test
    public void tagTemplateWithAnExtraProductCountsItsProducts() {
        com.tencent.wcdb.database.SQLiteDatabase db = cn.valririo.www.db.ValririoDatabase.getDatabase();
        // Raw SQL maps product 1001 to tag 9. Template 88100 gets a rule for that tag and a second
        // rule, marked additional 1, for product 1002. Two products are therefore expected: 1001
        // through the tag and 1002 as the extra.
        db.execSQL("INSERT INTO producttagmapping (userId, productUid, productTagUid) VALUES (5001, 1001, 9)");
        db.execSQL("INSERT INTO stocktakingTemplateSelectionRuleItem (templateUserId, templateUid, entityType, entityKey, includeType, additional) VALUES (5001, 88100, 'productTag', 9, 1, 0), (5001, 88100, 'product', 1002, 1, 1)");
        assertEquals(2, cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable.INSTANCE.countTemplateProducts(88100L));
    }

    /** 盘点进度: the own committed counts, opened while the server cannot be reached, leave no loading over the screen. */
    @Test
    public void countsThatFailToLoadLeaveNoLoadingOverTheProgress() throws Exception {
        SyncStockTakingPlanParticipant me = joinedPlan(88009L, 201L);
        StockTakingApi.commitStockTakingData("wk", 88009L, me.getUid(), new ArrayList<>(Arrays.asList(counted(1003L, "29"))), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        ProgressActivity progress = openPlan();
        // The counts are committed while the server can be reached. The server URL is then pointed
        // at an address the test expects to be unreachable, before the own counts are opened.
        ApiConfig.setServerUrl("http://127.0.0.1:1/");
        progress.findViewById(R.id.mine_ll).performClick();
        // Waits until a reply whose tag ends in queryStockTakingData has been recorded, failures
        // included. Then BaseActivity's private isLoading is read by reflection, and it must be
        // false.
        for (int i = 0; i < 500 && replies.stream().noneMatch(r -> r.getTag().endsWith("queryStockTakingData")); i++) {
            idle();
        }
        java.lang.reflect.Field loading = cn.valririo.www.android_phone_pos.base.BaseActivity.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        assertFalse((Boolean) loading.get(progress));
    }

    /** 标签盘点: a keyword typed on the tag list leaves only the tags whose name has it. */
    @Test
    public void tagSearchListsOnlyTheTagsWithTheKeyword() {
        // Two tags for store 5001 are inserted directly. No idle() runs between typing and reading
        // the count, so the list is expected to filter as soon as the text changes.
        ValririoDatabase.getDatabase().execSQL("INSERT INTO producttag (userId, uid, name, orderIndex, groupUid) VALUES (5001, 9101, '果汁', 1, 0), (5001, 9102, '零食', 2, 0)");
        Activity select = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity.class,
                new Intent().putExtra("PLAN_NAME", "标签盘点")).setup().get();
        ((TextView) select.findViewById(R.id.keyword_et)).setText("果汁");
        assertEquals(1, ((android.widget.ListView) select.findViewById(R.id.lv)).getAdapter().getCount());
    }

    /** 标签盘点 created: the tag's products keep their stock as the start stock. */
    @Test
    public void tagPlanKeepsTheStockOfTheTagsProducts() throws Exception {
        ValririoDatabase.getDatabase().execSQL("INSERT INTO producttag (userId, uid, name, orderIndex, groupUid) VALUES (5001, 9201, '饮料', 1, 0)");
        // Tag 9201 holds product 1001, and the confirm screen gets every stored tag under the
        // "brands" extra. Creating the plan must leave 1001's stock at 100.
        ValririoDatabase.getDatabase().execSQL("INSERT INTO producttagmapping (userId, productUid, productTagUid) VALUES (5001, 1001, 9201)");
        Activity confirm = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity.class,
                new Intent().putExtra("PLAN_NAME", "标签盘点").putExtra("brands", cn.valririo.www.db.ProductTagDao.getInstance().query(null, null))).setup().get();
        confirm.findViewById(R.id.create_btn).performClick();
        for (int i = 0; i < 500 && !confirm.isFinishing(); i++) {
            idle();
        }
        assertEquals(100, ProductDao.getInstance().findProductByUid(1001L).getStock().intValue());
    }

    /** 盘点 › 搜索: a code matching one product with a 货号 opens its options; after 确定 the count is kept and the options do not open again. */
    @Test
    public void aChosenOptionIsCountedAndItsOptionsDoNotOpenAgain() throws Exception {
        // A plan is made current before the search screen opens, so the counts have a plan to go
        // into.
        StockTakingManager.setCurrentPlan(StockTakingManager.createPlan(88008L, "全店盘点", 1, null));
        Activity search = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckProductSearchActivity.class, new Intent().putExtra("from", 0)).setup().get();
        ((TextView) search.findViewById(R.id.keyword_et)).setText("6901400000010");
        org.robolectric.shadows.ShadowActivity.IntentForResult options = null;
        // Polls for a screen started for a result. The options screen must come with request code
        // 295, and its result is handed back under that same code.
        for (int i = 0; i < 100 && (options = shadowOf(search).getNextStartedActivityForResult()) == null; i++) {
            idle();
        }
        assertEquals(295, options.requestCode);
        Activity select = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class, options.intent).setup().get();
        ((TextView) select.findViewById(R.id.fun_qty_et)).setText("3");
        Thread.sleep(1100);
        select.findViewById(R.id.ok_btn).performClick();
        shadowOf(search).callOnActivityResult(options.requestCode, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        // Exactly one check row for uid 1401 must exist, and no options screen may be started
        // again.
        assertEquals(1, ValririoDatabase.countRows("product_check", "uid=?", new String[]{"1401"}));
        assertEquals(null, shadowOf(search).getNextStartedActivityForResult());
    }

    /** 调出对账 when the server answers success with no result (no flows match): no list, no crash. */
    @Test
    public void flowOutLogWithANullResultShowsNoList() throws Exception {
        Field http = CloudServer.class.getDeclaredField("http");
        // The server's private JDK HttpServer gets its own context for this path. The JDK server
        // picks the context with the longest matching path, so this handler answers that path with
        // a success whose result is null.
        http.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(server)).createContext("/pos/v1/stockFlow/queryStockFlowPagesByStartOfSet", exchange -> {
            byte[] body = "{\"status\":\"success\",\"messages\":[],\"result\":null}".getBytes("UTF-8");
            // The content length is the UTF-8 byte count of the body, and close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        FlowOutLogActivity activity = Robolectric.buildActivity(FlowOutLogActivity.class).setup().get();
        // The main looper is advanced 100 ms so the screen's request goes out. The reply is
        // awaited under the activity's tag plus getFlowOutLogList, and afterwards the list must
        // have no adapter.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(await(activity.getTag() + "getFlowOutLogList").isSuccess());
        assertEquals(null, ((android.widget.ListView) activity.findViewById(R.id.log_lv)).getAdapter());
    }

    /** The flow product list shows each product's row with its name. */
    @Test
    public void flowProductAdapterShowsItsProducts() {
        // A bare Activity is enough as the context, and the row is inflated under a FrameLayout
        // parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Product> products = new ArrayList<>(List.of(new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE)));
        FlowProductAdapter adapter = new FlowProductAdapter(activity, products);
        android.view.View row = adapter.getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals(1, adapter.getCount());
        assertEquals(products.get(0).getSdkProduct().getName(), ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
    }

    /** The OCR table's cell editor, open while its screen is recreated (turned), comes back with the screen. */
    @Test
    public void bottomEditDialogComesBackWhenItsScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        new cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment().showIn(screen.get());
        // Idling the main looper lets the fragment transaction from showIn run before the screen
        // is recreated. After that, the fragment must be found again under the tag
        // CommentDialogFragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        screen.recreate();

        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("CommentDialogFragment"));
    }

    /** The input panel of the stock-in table closed with the back key: its screen hears it closed, as with 关闭. */
    @Test
    public void bottomEditDialogClosedWithBackTellsItsScreen() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment panel = new cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment();
        List<String> closed = new ArrayList<>();
        // onDismiss records each close, and pressing back on the dialog must report it exactly
        // once.
        panel.setStateListener(new cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment.StateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                closed.add("closed");
            }
        });
        panel.showIn(screen.get());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        panel.requireDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, closed.size());
    }

    /** The stock-in table's input panel shown a second time still holds its row and column buttons. */
    @Test
    public void bottomEditDialogShownAgainKeepsItsPanelButtons() {
        androidx.fragment.app.FragmentActivity screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment panel = new cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment();
        panel.setShowEmoticon(true);
        // The panel gets the table panel layout as its emotion view. After it is shown, dismissed
        // and shown again, delRow must still be found in the fragment's view.
        panel.setEmotionView(android.view.View.inflate(screen, R.layout.view_table_panel, null));
        panel.showIn(screen);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        panel.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        panel.showIn(screen);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(panel.getView().findViewById(R.id.delRow));
    }

    /** 盘点进度: the own committed counts, left while their page is still being saved, crash nothing. */
    @Test
    public void countsLeftWhileTheyAreSavedCrashNothing() throws Exception {
        SyncStockTakingPlanParticipant me = joinedPlan(88011L, 201L);
        StockTakingApi.commitStockTakingData("wk", 88011L, me.getUid(), new ArrayList<>(Arrays.asList(counted(1003L, "29"))), 0);
        assertTrue(await("wkcommitStockTakingData").isSuccess());
        StockTakingApi.queryUncompletePlans("wk");
        SyncStockTakingPlan plan = ((SyncStockTakingPlan[]) await("wkqueryUnCompletePlan").getResult())[0];
        org.robolectric.android.controller.ActivityController<ProgressActivity> screen =
                Robolectric.buildActivity(ProgressActivity.class, new Intent().putExtra("plan", plan)).setup();
        idle();
        List<Throwable> crashes = new ArrayList<>();
        // The default handler is swapped for one that collects exceptions from other threads. It
        // is put back in finally so later tests get the original handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Thread saving = null;
            // the page waits to be saved until the person has left the screen
            synchronized (cn.valririo.www.db.TempParticipantStockTakingDao.getInstance()) {
                // While this thread holds the DAO instance's monitor, the saving thread is kept
                // waiting. That thread is found by searching all threads' stack traces for
                // PlanOverviewFragment.
                screen.get().findViewById(R.id.mine_ll).performClick();
                for (int i = 0; i < 500 && saving == null; i++) {
                    idle();
                    for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                        if (Arrays.toString(thread.getValue()).contains("PlanOverviewFragment")) {
                            saving = thread.getKey();
                        }
                    }
                }
                assertNotNull(saving);
                // The screen is destroyed while the lock is still held, and leaving the block
                // releases it. The saving thread then gets up to 10 s to finish, and no exception
                // may have been caught.
                screen.pause().stop().destroy();
            }
            saving.join(10000);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    /** Category stock-in with merging off: a picked product's row shows its quantity. */
    @Test
    public void categoryFlowInRowShowsThePickedQuantity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pick(1003L, "2");
        // 2 of product 1003 are picked. The cursor lists category 102's products with merging off,
        // and the first row must show the picked 2.
        FlowProductCursorMergeAdapter adapter = new FlowProductCursorMergeAdapter(activity, ProductDao.getInstance().queryByCategoryListCursor(List.of(102L)), false);
        android.view.View row = adapter.getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals("2", ((TextView) row.findViewById(R.id.qty_tv)).getText().toString());
    }

    /** The batch screen of a stock-in line opens with its number keyboard and its batches' rows. */
    @Test
    public void batchNoInputOpensWithItsKeyboardAndBatches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopBatchNoInputActivity.class);
        // Product 1502 is the batch product with two batches. The screen must put its keyboard
        // fragment in keyboard_fl and list both batches, with the first row showing the first
        // batch's number.
        intent.putExtra("entity", new Product(ProductDao.getInstance().findProductByUid(1502L), BigDecimal.ONE));
        PopBatchNoInputActivity activity = Robolectric.buildActivity(PopBatchNoInputActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.keyboard_fl));
        android.widget.ListView list = activity.findViewById(R.id.list_view);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B20260101", ((TextView) row.findViewById(R.id.batch_no_tv)).getText().toString());
    }
}
