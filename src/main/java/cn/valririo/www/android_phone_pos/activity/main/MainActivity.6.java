package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCursorAdapter;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.SelfServiceOrderDao;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.tag.ProductTagCategory;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.squareup.otto.Subscribe;
import hardware.my_printer.PrinterManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MainActivity extends BaseActivity {
    ListView ctgLs;

    ListView productLs;

    GridView productGv;
    private ProductCursorAdapter gridAdapter;

    ImageView leftIv;

    LinearLayout quickCheckoutRl;

    TextView quickAmountTv;

    TextView quickCurrencyTv;

    TextView quickQtyTv;

    TextView servingQtyTv;

    TextView checkoutTv;

    TextView hangTv;

    LinearLayout ntfLl;

    AutofitTextView ntfMsgTv;

    LinearLayout takeoutNtfLl;

    AutofitTextView takeoutNtfMsgTv;

    LinearLayout selfOrderNtfLl;

    AutofitTextView selfOrderNtfMsgTv;

    TextView amountTv;

    private int errorSoundId;

    private long lastClickTime;
    private PopupWindow loadingPopup2;
    protected int kitchenMsgWhat;
    private boolean syncRefreshPending;
    private HangController checkoutFragment;
    private MainProductAdapter appointmentMode;

    private MainProductCursorAdapter productAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    private CategoryAdapter categoryAdapter;

    private ComboGroupAdapter adjustPriceAdapter;

    private boolean featureEnabled;
    private Cursor productCursor;


    private SdkCategoryOption selectedCategory;

    private ItemActionListener checkProductListener;
    private ItemActionListener productListener;
    private PositionActionListener comboListener;
    private PositionActionListener bundleListener;


    private ChineseFoodMainView chineseFoodHandler;

    Handler refreshHandler;

    class AdjustPriceState extends ProductListState {
        AdjustPriceState() {
            super();
        }

        @Override
        public void enter() {
            // The resource ids and operationMode are set before super.enter() so they are already
            // in place when the base state's enter runs.
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;
            AppGlobals.sellingState.operationMode = 12;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            // The base handling runs first, then the adjust-price screen opens for the chosen
            // product.
            super.onProductChosen(product);
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
    }

    class DiscardState extends ProductListState {
        DiscardState() {
            super();
        }

        @Override
        public void enter() {
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;
            AppGlobals.sellingState.operationMode = 7;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    class FlowInState extends BaseState {
        FlowInState() {
            super();
        }

        @Override
        public void enter() {
            // The mode is set before super.enter(). The title and button text are set after it, so
            // they replace whatever the base state shows.
            AppGlobals.sellingState.operationMode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            refreshFlowSummary();
        }
    }

    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            super.addProduct(product);

            // The "+1" toast is shown once per pending flag, which is reset right after.
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    private void selectCategory(int position) {
        selectedCategory = AppGlobals.categoryOptions.get(position);
        long categoryUid = selectedCategory.getSdkCategory().getUid();

        // These special category uids get their own list adapters and return before the product
        // cursor is closed or reloaded.
        if (categoryUid == -998L) {
            AppGlobals.sellingState.comboGroups = AppGlobals.sellingState.buildComboGroups(true, 0L);
            adjustPriceAdapter = new ComboGroupAdapter(this, AppGlobals.sellingState.comboGroups, comboListener);
            productLs.setAdapter(adjustPriceAdapter);
            return;
        } else if (categoryUid == -997L) {
            AppGlobals.sellingState.passProducts = ProductDao.getInstance().queryPassProducts();
            appointmentMode = new MainProductAdapter(this, AppGlobals.sellingState.passProducts, bundleListener);
            productLs.setAdapter(appointmentMode);
            return;
        } else if (categoryUid == -996L) {
            loadParentCategoryProducts(selectedCategory);
            return;
        }

        // The previous cursor is closed before a new one is loaded into productCursor. Every
        // adapter below is built on that new cursor.
        closeProductCursor();
        loadProductCursor();

        // The adapter type follows operationMode. Modes 7 and 12 share the discard adapter, and
        // modes 4, 5 and 9 share the flow adapter. Only the default branch switches between grid
        // and list visibility.
        if (AppGlobals.sellingState.operationMode == 3) {
            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
            checkProductAdapter.setListener(checkProductListener);
            productLs.setAdapter(checkProductAdapter);
        } else if (AppGlobals.sellingState.operationMode == 7 || AppGlobals.sellingState.operationMode == 12) {
            discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
            discardProductAdapter.setListener(productListener);
            productLs.setAdapter(discardProductAdapter);
        } else if (AppGlobals.sellingState.operationMode == 4 || AppGlobals.sellingState.operationMode == 5 || AppGlobals.sellingState.operationMode == 9) {
            flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
            flowProductAdapter.setListener(productListener);
            productLs.setAdapter(flowProductAdapter);
        } else {
            // App type 4 shows the grid and hides the list. Every other type does the reverse.
            if (AppConfig.appType == 4) {
                gridAdapter = new ProductCursorAdapter(this, productCursor, false);
                gridAdapter.setListener(productListener);
                productGv.setAdapter(gridAdapter);
                productGv.setVisibility(View.VISIBLE);
                productLs.setVisibility(View.GONE);
            } else {
                productAdapter = new MainProductCursorAdapter(this, productCursor, false);
                productAdapter.setListener(productListener);
                productLs.setAdapter(productAdapter);
                productGv.setVisibility(View.GONE);
                productLs.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadParentCategoryProducts(SdkCategoryOption selectedCategory) {
        // A category with no SdkCategory leaves the current cursor and adapter as they are.
        if (selectedCategory.getSdkCategory() == null) {
            return;
        }

        closeProductCursor();

        // When tag sync is off, the only effect of this method is closing the cursor.
        if (ProductTagCategory.INSTANCE.isSyncEnabled()) {
            productCursor = ProductDao.getInstance().queryByTag(selectedCategory.getSdkCategory().getParentUid());
            productAdapter = new MainProductCursorAdapter(this, productCursor, false);
            productAdapter.setListener(productListener);
            productLs.setAdapter(productAdapter);
            productGv.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onCaculateEvent(CaculateEvent newEvent) {
        AppLog.printLong("MainActivity onCaculateEvent");

        // The Chinese-food view takes over recalculation only in mode 1. Other modes fall through
        // to the branches below.
        if (FeatureFlags.isChineseFoodMode() && AppGlobals.sellingState.operationMode == 1) {
            chineseFoodHandler.onCaculateEvent(newEvent);
        } else if (AppGlobals.sellingState.operationMode == 4 ||
                AppGlobals.sellingState.operationMode == 5 ||
                AppGlobals.sellingState.operationMode == 9) {
            flowProductAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
            refreshFlowSummary();
        } else if (AppGlobals.sellingState.operationMode == 3) {
            // Check mode re-queries the cursor and swaps it into the existing adapter instead of
            // only notifying it.
            loadProductCursor();
            checkProductAdapter.changeCursor(productCursor);
            categoryAdapter.notifyDataSetChanged();
        } else {
            List resultPlus = null;

            if (newEvent != null) {
                resultPlus = newEvent.getResultPlus();
            }

            AppLog.printLong("resultPlus = " + resultPlus);

            if (resultPlus != null) {
                // Both lists are cleared and refilled in place rather than replaced, so anything
                // already holding these list objects sees the new contents. A null resultPlus
                // leaves both lists untouched.
                AppGlobals.sellingState.sellingData.displayProducts.clear();
                AppGlobals.sellingState.sellingData.displayProducts.addAll(resultPlus);
                AppGlobals.sellingState.sellingData.resultPlus.clear();
                AppGlobals.sellingState.sellingData.resultPlus.addAll(resultPlus);

                refreshAmountViews();
                // The kitchen message goes to refreshHandler 500 ms later instead of being handled
                // inline with this recalculation.
                refreshHandler.sendEmptyMessageDelayed(kitchenMsgWhat, 500);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
                categoryAdapter.notifyDataSetChanged();

                if (adjustPriceAdapter != null) {
                    adjustPriceAdapter.notifyDataSetChanged();
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                if (appointmentMode != null) {
                    appointmentMode.notifyDataSetChanged();
                }
            }

            // This runs whether or not the event carried a result list.
            checkoutFragment.showPassProductDialog();

            if (isActive) {
                // Auto-hang checkout opens the cart with hangCheckout set only while this screen
                // is active and checkPassProductCustomer returns false. Loading is dismissed in
                // either case.
                if (AppGlobals.sellingState.autoHangCheckout) {
                    dismissLoading();
                    if (!checkoutFragment.checkPassProductCustomer()) {
                        Intent intent = new Intent(MainActivity.this, ShoppingCarActivity.class);
                        intent.putExtra("hangCheckout", true);
                        ActivityLauncher.startForResult(this, intent);
                    }
                }
            }

            // In mode 1, once the cart is empty the scan-triggered auto-hang flag is turned off so
            // it does not carry over to the next sale.
            if (AppGlobals.sellingState.operationMode == 1 && AppGlobals.sellingState.autoHangOnScan && ListUtils.isEmpty(AppGlobals.sellingState.sellingData.displayProducts)) {
                AppGlobals.sellingState.autoHangOnScan = false;
            }
        }
    }

    private void refreshAmountViews() {
        amountTv.setText(NumberUtil.format(AppGlobals.sellingState.sellingData.amount));
        quickAmountTv.setText(NumberUtil.format(AppGlobals.sellingState.sellingData.amount));
        // A positive total quantity switches the quick-checkout bar to its bold, selected look.
        // Zero or less restores the plain look.
        if (AppGlobals.sellingState.sellingData.totalQuantity.compareTo(BigDecimal.ZERO) > 0) {
            quickQtyTv.setText(NumberUtil.format(AppGlobals.sellingState.sellingData.totalQuantity));
            quickQtyTv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setSelected(true);
            quickAmountTv.setTypeface(Typeface.DEFAULT_BOLD);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT_BOLD);
            checkoutTv.setTypeface(Typeface.DEFAULT_BOLD);

            // With app type 1 and hang disabled in config, the hang button is greyed out and
            // cannot be clicked while the cart has items.
            if (AppConfig.appType == 1 && !AppConfig.hangEnabled) {
                hangTv.setTypeface(Typeface.DEFAULT);
                hangTv.setEnabled(false);
                hangTv.setTextColor(UiHelper.getColor(R.color.cart_checkout_btn_tv));
            } else {
                hangTv.setTypeface(Typeface.DEFAULT_BOLD);
                hangTv.setEnabled(true);
                hangTv.setText(R.string.hang);
                hangTv.setTextColor(UiHelper.getColor(R.color.white));
            }
        } else {
            quickQtyTv.setVisibility(View.GONE);
            quickCheckoutRl.setSelected(false);
            quickAmountTv.setTypeface(Typeface.DEFAULT);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT);
            checkoutTv.setTypeface(Typeface.DEFAULT);
            hangTv.setTypeface(Typeface.DEFAULT);
            // With an empty cart, app type 1 leaves the hang button to refreshHangState. Other
            // types turn it into a count of tables.
            if (AppConfig.appType == 1) {
                refreshHangState();
            } else {
                int count = AppGlobals.countTables();
                hangTv.setText(getString(R.string.get_hang_ph, count));
                hangTv.setEnabled(true);
                hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        switch (event.getType()) {
            case 7:
                leftIv.setSelected(true);
                break;
            case 1:
            case 9:
                leftIv.setSelected(false);
                break;
            case 15:
                refreshCustomerInfo();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent newEvent) {
        switch (newEvent.getType()) {
            case 0:
                // Views are only updated on the UI thread. Otto delivers events on the thread that
                // posted them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int msgSize = GeTuiPushService.kitchenItemQueue.size();

                        // One queued item shows its number name and name. Several show only the
                        // count. With zero items the text is left unchanged and the banner is
                        // hidden.
                        if (msgSize == 1) {
                            SdkKitchenProductItem notifyKitchenProduct = GeTuiPushService.kitchenItemQueue.get(0);
                            String msg = notifyKitchenProduct.getNumberName() + "  " + getString(R.string.kitchenServed) + "\n" + notifyKitchenProduct.getName();
                            ntfMsgTv.setText(msg);
                        } else if (msgSize > 1) {
                            String msg = getString(R.string.ntf_kitchen_serve, msgSize);
                            ntfMsgTv.setText(msg);
                        }

                        if (msgSize > 0) {
                            ntfLl.setVisibility(View.VISIBLE);
                            // The kitchen banner and the takeout banner are never shown together,
                            // and type 37 below hides the kitchen banner in turn.
                            takeoutNtfLl.setVisibility(View.GONE);
                        } else {
                            ntfLl.setVisibility(View.GONE);
                        }

                        if (msgSize == 0) {
                            servingQtyTv.setVisibility(View.GONE);
                        } else {
                            servingQtyTv.setText(msgSize + "");
                            servingQtyTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        AppLog.printLong("DDDDDDDDD onSericeInitedOK");
        switch (event.getType()) {
            case 0:
                PrinterManager.initPrinters();
                break;
            case 1:
                event.getStatus();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        checkoutFragment.onHangEvent(event);
    }

    private void logoutToLogin() {
        // The handover is authorised only when the cashier holds that permission and handover auth
        // is enabled in config.
        CashierHandover.logoutCashier(AppGlobals.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && AppConfig.handoverAuthEnabled);
        Intent intent = new Intent(MainActivity.this, CashierLoginActivity.class);

        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        // The pending-sync flag is cleared after the login screen has been started and this
        // activity finished.
        AppGlobals.syncPending = false;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        checkoutFragment.onLoadingEvent(event);
        AppLog.printLong(event);
        String tag = event.getTag();
        if (tags.contains(tag)) {
            int callBackCode = event.getCallBackCode();

            if (tag.contains("handover")) {
                // Only callback codes 1 and 4 on a handover tag log the cashier out. Other codes
                // fall through without action.
                if (callBackCode == 1 || callBackCode == 4) {
                    logoutToLogin();
                    return;
                }
            }
        } else if (tag.equals(String.valueOf(9)) && productAdapter != null) {
            loadProductCursor();
            productAdapter.changeCursor(productCursor);
        }
    }

    public void onSyncFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingPopup2 != null && loadingPopup2.isShowing()) {
                    loadingPopup2.dismiss();
                }

                // Categories are reloaded and a fresh adapter is created on every sync completion.
                AppGlobals.sellingState.reloadCategories(true);
                categoryAdapter = new CategoryAdapter(MainActivity.this);

                // In check mode with zeroCheck the list is rebuilt in place. Otherwise the check
                // is left through onTitleLeftClick. Both cases bail out when the screen is
                // inactive.
                if (AppGlobals.sellingState.operationMode == 3) {
                    if (!isActive) {
                        return;
                    }
                    if (AppGlobals.sellingState.zeroCheck) {
                        showToastResShort(R.string.check_zero_ctg_or_product_is_updated);
                        ctgLs.setAdapter(categoryAdapter);
                        showInitialList();
                    } else {
                        showToastResShort(R.string.check_ctg_or_product_is_updated);
                        onTitleLeftClick(null);
                    }
                } else if (AppGlobals.sellingState.operationMode == 8) {
                    if (!isActive) {
                        return;
                    }
                    showToastResShort(AppGlobals.sellingState.zeroCheck ? R.string.check_zero_ctg_or_product_is_updated : R.string.check_ctg_or_product_is_updated);
                    onTitleLeftClick(null);
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    // The first category is selected automatically, and only when there is at
                    // least one.
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                    onCategoryReloaded();
                }
            }
        });
    }

    private void showSyncWarning() {
        AppLog.printLong("syncFlusher");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastResShort(R.string.main_update_warning);
                onSyncFinished();
            }
        });
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        AppLog.printLong("onRefreshEvent type = " + type);

        // Events that reach a finishing activity are dropped before they touch any view or
        // adapter.
        if (isFinishing()) {
            return;
        }

        if (type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22
                || type == 51) {
            AppLog.printLong("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + isActive);
            // The flag is set before the isActive check, so a refresh that arrives while the
            // screen is inactive is still recorded, even though nothing else happens here.
            syncRefreshPending = true;
            if (!isActive) {
                return;
            }

            long currentTime = System.currentTimeMillis();

            // Reload right away once two minutes have passed, otherwise wait for the rest of them
            if ((currentTime - lastClickTime) > 120000L) {
                showSyncWarning();
            } else {
                // Remaining wait until the two-minute mark. For example, with the last click 30000
                // ms ago this schedules 120000 - 30000 = 90000 ms.
                int cashierOperateTimeIn2 = (int) (120000L - (currentTime - lastClickTime));
                scheduleLogoutTimeout(cashierOperateTimeIn2);
            }
        } else if (type == 37) {
            playSyncDingdong();
            takeoutNtfMsgTv.setText(getString(R.string.order_cancel_deliver));
            // The takeout banner stays hidden whenever featureEnabled is set.
            takeoutNtfLl.setVisibility(featureEnabled ? View.GONE : View.VISIBLE);
            ntfLl.setVisibility(View.GONE);
        } else if (type == 38) {
            String logisticsOrderUid = event.getContent();
            // At most one order is fetched, and only that one is set to state 2 and passed on to
            // AutoOrderManager.
            List<ProductOrderAndItems> productOrderList = ProductOrderDao.getInstance().query("logisticsOrderUid=?", new String[]{"" + logisticsOrderUid}, 1);
            if (ListUtils.isNotEmpty(productOrderList)) {
                ProductOrderAndItems productOrderAndItems = productOrderList.get(0);
                productOrderAndItems.setState(2);
                ArrayList<ProductOrderAndItems> productOrderAndItemsList = new ArrayList<>();
                productOrderAndItemsList.add(productOrderAndItems);
                AutoOrderManager.getInstance().updateOrders(productOrderAndItemsList);
            }
        } else if (type == 39) {
            if (isActive) {
                chooseDeliverGoodsType(event.getContent());
            }
        } else if (type == 40) {
            if (isActive) {
                chooseDeliveryType(event.getContent());
            }
        } else if (type == 43) {
            Intent data = event.getData();
            // When the event has no Intent, or the Intent has no "id" extra, the id is 2.
            int id = 2;
            if (data != null) {
                id = data.getIntExtra("id", 2);
            }
            handlePackageDelivery(id, event.getContent());
        } else if (type == 32) {
            // The sound and banner appear only when self-service is on and the count is positive.
            if (FeatureFlags.isSelfServiceEnabled() && event.getSelfServiceOrderCnt() > 0) {
                playSyncSound(errorSoundId);
                if (chineseFoodHandler != null) {
                    chineseFoodHandler.showSelfOrderCount(event.getSelfServiceOrderCnt());
                } else {
                    if (AppSettings.isSelfOrderAutoHang()) {
                        // The order sync runs on the executor. The banner is updated afterwards on
                        // the UI thread.
                        ExecutorHolder.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                WebOrderHelper.syncSelfServiceOrders(event.getSelfServiceOrderCnt());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selfOrderNtfMsgTv.setText(getString(R.string.self_order_new_auto_hang));
                                        selfOrderNtfLl.setVisibility(featureEnabled ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The banner count is the number of self-service orders with a
                                // table name, not the count carried by the event.
                                List<SyncSelfServiceOrder> selfServiceOrderList = SelfServiceOrderDao.getInstance().query("restaurantTableName IS NOT NULL", null);
                                selfOrderNtfMsgTv.setText(getString(R.string.self_order_count_un_handler, selfServiceOrderList.size()));
                                selfOrderNtfLl.setVisibility(featureEnabled ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                }
            }
        } else if (event.getType() == 42) {
            updateMessageVisibility();
        }
    }

}
