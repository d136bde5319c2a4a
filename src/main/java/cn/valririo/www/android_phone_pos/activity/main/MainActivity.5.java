package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentApi;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.NotificationDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductStockDao;
import cn.valririo.www.http.ShopRequests;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.MyShopSignInResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    //商品列表
    ListView productLs;
    ImageView rightIv;
    ImageView leftIv;
    private CheckZeroState flowOutState;
    private FlowOutState hangState;
    private FlowInState flowInMode;
    private AdjustPriceState adjustPriceMode;
    ProductStockDao checkZeroManager;
    TextView hangTv;
    ImageView scan_mode_iv;
    private boolean flagP;
    private boolean flagZ;
    // 库存分页查询时最后一条记录的ID
    private int clickCount;
    //普通模式
    private SellingMode normalMode;
    private CheckProductMode categoryState;

    private MainActionCallback currentState;
    //类别商品列表数据
    private Cursor productCursor;
    //当前选中的类别
    private SdkCategoryOption selectedCategory;
    private HangController checkoutFragment;

    private long categoryUid;

    private boolean featureEnabled;

    private AppointmentMode appointmentModeRef;
    private DiscardState discardMode;

    LinearLayout ntfLl;
    LinearLayout selfOrderNtfLl;
    LinearLayout takeoutNtfLl;

    class FlowInState extends BaseState {
        @Override
        public void enter() {
            // sellMode is set before super.enter(), so the base enter runs with mode 9 already in
            // place. The title and button text are applied after it.
            AppGlobals.sellingState.sellMode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            refreshFlowSummary();
        }

    }

    class DiscardState extends ProductListState {
        @Override
        public void enter() {
            // These resources are set before super.enter(), which runs with them already assigned.
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;

            AppGlobals.sellingState.sellMode = 7;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            // The discard screen opens only after the base class has handled the chosen product.
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    class AppointmentMode extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            // Here sellMode is set after super.enter(). The pass-product choice is reset to -1
            // with a zero amount.
            AppGlobals.sellingState.sellMode = 13;
            //清空
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);

        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    private void requestMyShopToken() {
        showDefaultLoading();
        // This suffix must match the one checked in onHttpRespond, or the reply is never handled.
        String tagId = tag + "my-shop-oauth-token";
        ShopRequests.requestMyShopSignIn(tagId);
        addTag(tagId);
    }

    private void requestEnterpriseManagerToken() {
        showDefaultLoading();
        // This suffix must match the one checked in onHttpRespond, or the reply is never handled.
        String tagId = tag + "enterprise_manager-token";
        ShopRequests.requestStoreSso(tagId);
        addTag(tagId);
    }

    private void enterAppointmentMode() {

        showDefaultLoading();
        //查询KDS设置
        AppointmentApi.queryKdsBakeSettings(currentActivity, new ApiCallback() {
            @Override
            public void success(final ApiRespondData apiRespondData) {

                if (apiRespondData.getResult() != null) {
                    KdsBakeResult[] kdsBakeResults = (KdsBakeResult[]) apiRespondData.getResult();
                    if (kdsBakeResults != null && kdsBakeResults.length > 0) {
                        List<KdsBakeResult> kdsBakeResultList = Arrays.asList(kdsBakeResults);
                        // The list is rebuilt with a leading "disable bake KDS" entry, followed by
                        // the server entries. A server entry at index i is therefore at index i +
                        // 1 here.
                        AppGlobals.kdsBakeResults = new ArrayList<>();
                        KdsBakeResult kdsBakeResult = new KdsBakeResult();
                        kdsBakeResult.setClientNo(UiHelper.getString(R.string.disable_bake_kds));
                        kdsBakeResult.setStoreCompany(getString(R.string.null_str));

                        AppGlobals.kdsBakeResults.add(kdsBakeResult);
                        AppGlobals.kdsBakeResults.addAll(kdsBakeResultList);

                        // 尚未选择时默认选择第一个
                        if (AppSettings.loadKdsBake() == null) {
                            AppSettings.saveKdsBake(kdsBakeResults[0]);
                        }
                    }
                    // The switch to appointment mode happens only when the result is non-null. A
                    // success with a null result leaves the current state as it is, while an error
                    // still switches.
                    currentState.exit();
                    currentState = appointmentModeRef;
                    currentState.enter();
                }
            }

            @Override
            public void error(ApiRespondData respond) {
                currentState.exit();
                currentState = appointmentModeRef;
                currentState.enter();
            }
        });
    }

    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            super.addProduct(product);
            // The "+1" toast is shown once for the next added product, and then the flag is
            // cleared.
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    private void addProducts(List<Product> products) {
        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
            openProductCheck(products.get(0));
        } else {
            for (Product product : products) {
                addProductToCart(product);
            }
        }
    }

    private void handleCheckoutResult(int resultCode) {
        // Result code 1 clears the selling list and resets the checkout state. RESULT_OK keeps the
        // list and only resets pass-product. Both log the clear and leave any mode other than
        // sellMode 1 through the back button.
        if (resultCode == 1 || resultCode == RESULT_OK) {
            HangOrderLogger.logClearSellingList();
            if (resultCode == 1) {
                AppGlobals.sellingState.clearSellingList(false);
                checkoutFragment.updateCheckoutState(false);
            } else {
                //重置传菜
                checkoutFragment.enablePassProduct();
            }
            if (AppGlobals.sellingState.sellMode != 1) {
                leftIv.performClick();
            }
        } else if (resultCode == 998) {
            onTitleRightClick(rightIv);
        } else {
            refreshMemberDiscount();
        }
    }

    private void refreshMemberDiscount() {
        // memberChanged is set before the discount changes, and the recalculation is only
        // scheduled at the end, after customerDiscount has its final value.
        AppGlobals.sellingState.sellingData.memberChanged = true;
        //修改会员状态
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            rightIv.setSelected(true);
            checkExProductWarning();
            SdkCustomerCategory sdkCustomerCategory = AppGlobals.sellingState.sellingData.loginMember.getSdkCustomerCategory();
            // A member category with a non-zero uid supplies the discount. Otherwise the member's
            // own discount is used, and with no member the default discount applies.
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                AppGlobals.sellingState.sellingData.customerDiscount = sdkCustomerCategory.getDiscount();
            } else {
                AppGlobals.sellingState.sellingData.customerDiscount = AppGlobals.sellingState.sellingData.loginMember.getDiscount();
            }
        } else {
            rightIv.setSelected(false);
            AppGlobals.sellingState.sellingData.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT;
        }
        AppGlobals.sellingState.delayRecalculateDiscount();
    }

    private void requestStockUpdate() {
        StockTakingApi.pullStockUpdates(tag, clickCount);
        String tagId = tag + "update-stock";
        addTag(tagId);
        AppLog.printLong("onHttpRespond 00 data = " + tagId);
    }

    public void onClick(View v) {
        // All clicks are ignored while a recalculation runs or when the click follows too closely
        // on the last one.
        if (SellingManager.recalculating || ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.serving_ll:
            case R.id.ntf_ll:
                ActivityLauncher.openServing(MainActivity.this);
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.message_ll:
                ActivityLauncher.openMessageCenter(MainActivity.this);
                break;
            case R.id.takeout_ntf_ll: {
                ActivityLauncher.openTakeOut(MainActivity.this);
                takeoutNtfLl.setVisibility(View.GONE);
            }
            break;
            case R.id.ntf_close_iv:
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.self_order_ntf_ll:
                selfOrderNtfLl.setVisibility(View.GONE);
                // The notification is hidden before the auto-hang check, so it is dismissed even
                // when no screen is opened.
                if (AppSettings.isSelfOrderAutoHang()) {
                    return;
                }
                ActivityLauncher.openSelfOrderGet(MainActivity.this, false);
                break;
            case R.id.self_order_ntf_close_iv:
                selfOrderNtfLl.setVisibility(View.GONE);
                break;
            case R.id.takeout_ntf_close_iv:
                takeoutNtfLl.setVisibility(View.GONE);
                break;
            case R.id.scan_mode_iv:
                showFragment(MainScanFragment.newInstance());
                break;
            case R.id.net_status_iv:
                ActivityLauncher.openNetWarning(MainActivity.this);
                break;
            case R.id.rl_bottom:
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    ActivityLauncher.openShoppingCarList(MainActivity.this);
                } else {
                    showToastResShort(R.string.car_empty);
                }
                break;
            case R.id.search_iv:
                // Category and flow-out states limit search to the current categoryUid. Other
                // states pass -999L, and each group gets its own request code (1003, 1008, 1000).
                if (currentState == categoryState || currentState == flowOutState) {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, categoryUid, 1003);
                } else if (currentState == hangState) {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, -999L, 1008);
                } else {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, -999L, 1000);
                }
                break;
            case R.id.right_tv_clear:
                //传菜清空
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    checkoutFragment.enablePassProduct();
                }
                break;
            case R.id.hang_tv://挂单
                if (AppGlobals.sellingState.sellingData.selfOrder != null) {
                    hangSelfOrderTable();
                } else {
                    ActivityLauncher.openTableOrNoCommitMark(this, null);
                }

                break;
            case R.id.hang_get_iv://取单
                // Taking a hung order is refused while the cart holds any item.
                if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                    showToastResShort(R.string.selling_warning);
                    return;
                }

                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                    ActivityLauncher.openHangTableGet(MainActivity.this);
                } else {
                    ActivityLauncher.openHangGet(MainActivity.this);
                }
                break;
            case R.id.fun1_btn:
                if (AppGlobals.sellingState.sellMode == 7 || AppGlobals.sellingState.sellMode == 12) {
                    ActivityLauncher.openDiscardProductList(MainActivity.this);
                } else if (AppGlobals.sellingState.sellMode == 4
                        || AppGlobals.sellingState.sellMode == 9) {
                    ActivityLauncher.openFlowList(this);
                }
                break;
            case R.id.checkout_tv:
                checkout();
                break;
            case R.id.more_iv:
                showMoreMenu();
                break;
            case R.id.hys_setting:
                goBackState();
                break;
            case R.id.no_code_iv:
                // Appointment mode never allows no-code products.
                if (currentState == appointmentModeRef) {
                    showToastResShort(R.string.appointment_can_not_add_no_code_product);
                    break;
                }
                if (!AppGlobals.sellingState.checkAccountCanSell()) {
                    //需要授权时先验证权限
                    if (AppGlobals.checkAuth(1369635735297559806L)) {
                        AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(new long[]{1369635735297559806L});
                        dialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                ActivityLauncher.openNoCodeProduct(MainActivity.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialogFragment.showFromActivity(this);
                        return;
                    }

                    ActivityLauncher.openNoCodeProduct(this);
                }
                break;
            case R.id.right_tv:
            case R.id.shopping_card_ll:
                currentState.confirm();
                break;
            case R.id.ll_checkout_btn:
                //先检查商品
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    // The QR payment page opens only when at least one route exists: a client-scan
                    // method, custom pay, or an in-store method.
                    if (AppGlobals.clientScanSortedMethods.size() == 0 && !AppConfig.customPayEnabled && AppGlobals.inStorePayMethods.size() == 0) {
                        showToastResShort(R.string.hys_no_payments);
                        return;
                    }

                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    //生成外部订单号
                    AppGlobals.sellingState.externalOrderNo = NumberUtil2.createOrderNo();
                    //跳转二维码页面
                    Intent intent = new Intent(this, PopHysPayQrcodeActivity.class);
                    startActivityForResult(intent, 1065);
                } else {
                    showToastResShort(R.string.car_empty);
                }
                break;
            case R.id.car_ll:
                currentState.confirm();
                break;
            default:
                break;
        }
    }

    public void checkout() {
        // In checkoutMode 1 without directCheckout, checkout does not pay. It routes through the
        // hang button's click handling, and only when the cart has items.
        if (AppConfig.checkoutMode == 1 && !AppConfig.directCheckout) {
            //先检查商品
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                //HYS直接挂单
                onClick(hangTv);
            } else {
                showToastResShort(R.string.car_empty);
            }

            return;
        } else if (AppGlobals.sellingState.sellingData.selfOrder != null && ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            hangSelfOrderTable();
        } else {
            // When findLargeSnProduct returns a product, checkout is blocked and that product's
            // name goes into the warning. Otherwise it continues to the pass-product check.
            final Product largeSnProduct = SellingManager.findLargeSnProduct();
            if (largeSnProduct == null) {
                //先检查传菜商品
                if (!checkoutFragment.checkPassProductCustomer()) {
                    checkoutFragment.checkCartAndRoute();
                }
            } else {
                WarningDialogFragment.createWithHintMessage(getString(R.string.product_sn_qty_error, largeSnProduct.getSdkProduct().getName()))
                        .showFromActivity(MainActivity.this);
            }
        }
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        String tag = respond.getTag();
        AppLog.printLong("respondTag = " + tag + ", isSuccess = " + respond.isSuccess());
        // Responses whose tag was never registered with addTag are dropped. Every request method
        // here adds its tag right after sending, and a tag added later would miss its own reply.
        if (!tags.contains(tag)) {
            return;
        }
        flagZ = false;

        // The stock tag is matched with contains, ahead of the success check, so its failure is
        // handled here and not in the general failure branch below.
        if (tag.contains("update-stock")) {
            if (respond.isSuccess()) {

                // The stock inserts and the follow-up requests run on a new thread, off the UI
                // thread. UI work that follows is posted back through runOnUiThread in
                // onStockSyncFinished.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respond.getResult();
                        AppLog.printLong("productStocks.size = " + productStocks.length);
                        checkZeroManager.insertStocks(productStocks);
                        //满一页时继续拉取下一页
                        if (productStocks.length == 1000) {
                            clickCount = productStocks[productStocks.length - 1].getId();
                            requestStockUpdate();
                        } else {
                            checkZeroManager.syncProductStocks();
                            //查询下一批待同步的商品
                            if (StockTakingApi.syncNextStockBatch(MainActivity.this.tag)) {
                                addTag(MainActivity.this.tag + "queryProductsByUids");
                            } else {
                                StockTakingApi.clearStockCache();
                                onStockSyncFinished();
                            }

                        }
                    }
                }).start();
            } else {
                showRespondError(respond);
            }
        } else if (respond.isSuccess()) {
            if (tag.endsWith("queryProductsByUids")) {
                SdkProduct[] sdkProducts = (SdkProduct[]) respond.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);
                if (!StockTakingApi.syncNextStockBatch(MainActivity.this.tag)) {
                    StockTakingApi.clearStockCache();
                    onStockSyncFinished();
                }
            } else if (tag.equals(this.tag + "searchMessage")) {
                MessageResult result = (MessageResult) respond.getResult();
                List<SyncNotification> syncNotifications = result.getSyncNotifications();
                if (ListUtils.isNotEmpty(syncNotifications)) {
                    for (SyncNotification syncNotification : syncNotifications) {
                        NotificationDao.getInstance().insert(syncNotification);
                    }
                    //更新通知列表
                    updateMessageVisibility();
                }


            } else if (tag.equals(this.tag + "acceptance-notice-oauth-token")
                    || tag.equals(this.tag + "partner-oauth-token")
                    || tag.equals(this.tag + "template-flow-request-oauth-token")) {

                dismissLoading();
                //单点登录
                String token = (String) respond.getResult();
                String oauthUrl;
                if (tag.equals(this.tag + "acceptance-notice-oauth-token")) {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ChainStoreSupplyH5/Order/ReceiveSheetList");
                } else if (tag.equals(this.tag + "partner-oauth-token")) {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ClientFrame/Distributer/Manage");
                } else {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ProductRequestH5/Order/OrderMode");
                }

                AppLog.printAll("mainlog", "===oauthUrl==", oauthUrl);

                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                // All three token replies open the same web page activity through the same
                // launcher. Only the path differs.
                ActivityLauncher.startActivityForResult135(MainActivity.this, intent);

            } else if (tag.equals(this.tag + "my-shop-oauth-token")) {

                dismissLoading();
                //MyShop单点登录
                MyShopSignInResult result = (MyShopSignInResult) respond.getResult();
                String oauthUrl = ShopRequests.buildProductOrdersUrl(result.getUserToken());
                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                ActivityLauncher.startActivityForResult135(MainActivity.this, intent);

            } else if (tag.equals(this.tag + "enterprise_manager-token")) {
                dismissLoading();
                String token = (String) respond.getResult();
                String oauthUrl = ShopRequests.buildEnterpriseUrl(token);
                AppLog.printAll("mainlog", "===oauthUrl==", oauthUrl);

                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                ActivityLauncher.startActivityForResult135(MainActivity.this, intent);
            }
        } else {
            dismissLoading();
            // Only these two token requests show an error. A failed template-flow token or any
            // other tag only dismisses the loading indicator.
            if (tag.equals(this.tag + "acceptance-notice-oauth-token") || tag.equals(this.tag + "partner-oauth-token")) {
                showRespondError(respond);
                return;
            }
            // A failed product batch clears the stock cache and shows the error. No next batch is
            // requested, so the chain stops here without onStockSyncFinished.
            if (tag.endsWith("queryProductsByUids")) {
                StockTakingApi.clearStockCache();
                showRespondError(respond);
            }
        }
    }

    private void showRespondError(ApiRespondData respond) {
        // A response without a Volley error shows the server's message. A network error shows the
        // dialog only while active, and a toast otherwise.
        if (respond.getVolleyError() == null) {
            showToastTextShort(respond.getAllErrorMessage());
        } else {
            if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(MainActivity.this);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        }
    }

    private void onStockSyncFinished() {
        //重新加载商品列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInitialList();
                // The loading indicator is dismissed only while the activity is active. The toast
                // is shown either way.
                if (isActive) {
                    dismissLoading();
                }
                showToastResShort(R.string.get_stock_ok);
                // The stamp is the finish time in milliseconds, taken after the list has been
                // reloaded.
                StockTakingApi.lastQueriedUid = System.currentTimeMillis();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even when finishing or no cashier is logged in. An open
        // fragment is closed first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing() && AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
                if (currentFragment != null) {
                    onBackPressed();
                    currentFragment = null;
                    return true;
                } else if (currentState == normalMode) {
                    // Handover starts only if exit() agrees. With featureEnabled, goBackState is
                    // used and exit() is not called.
                    if (featureEnabled) {
                        goBackState();
                    } else if (currentState.exit()) {
                        goToHandover(AppGlobals.cashierData.getLoginCashier());
                    }

                } else if (currentState == categoryState) {
                    // Leaving category state reopens the category chooser under request 21 rather
                    // than returning to normal mode.
                    currentState.exit();
                    ActivityLauncher.startForResult21(MainActivity.this, new Intent(MainActivity.this, ChooseProductCategoryActivity.class));
                } else if (currentState == flowOutState || currentState == discardMode || currentState == adjustPriceMode) {
                    currentState.exit();

                } else if (currentState == hangState || currentState == flowInMode) {
                    currentState.exit();
                } else if (currentState.exit()) {
                    currentState = normalMode;
                    currentState.enter();
                }

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean isScanEnabled() {
        return flagP;
    }

    private void clearProductList() {
        //清除现有的产品列表并释放资源
        productLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    /**
     * selectedCategory must be set. The query runs for that one category uid.
     */
    private void queryCategoryProducts() {
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(selectedCategory.getSdkCategory().getUid());
        int sellMode = AppGlobals.sellingState.sellMode;

        // Sell modes 1, 2, 6 and 13 share the same category query with 200 as its second argument.
        // Mode 3 uses the plan query, and every other mode gets the plain cursor query.
        if (sellMode == 1 || sellMode == 2) {
            productCursor = ProductDao.getInstance().queryByCategoryList(categoryUids, 200);
        } else if (sellMode == 3) {
            // In category state the plan query gets null bounds; in other states it gets -1L for
            // both.
            if (currentState == categoryState) {
                productCursor = ProductDao.getInstance()
                        .queryByPlanCategories(null, null
                                , false, categoryUids);
            } else {
                productCursor = ProductDao.getInstance()
                        .queryByPlanCategories(-1L, -1L, false, categoryUids);
            }
        } else if (sellMode == 6 || sellMode == 13) {
            productCursor = ProductDao.getInstance().queryByCategoryList(categoryUids, 200);
        } else {
            productCursor = ProductDao.getInstance().queryByCategoryListCursor(categoryUids);
        }
    }

}
