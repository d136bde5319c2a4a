package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.android_phone_pos.activity.product.ProductPriceHelper;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.http.ResponseCallback;
import cn.valririo.www.http.ShopRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.printer.PrintQueue;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

/**
 * 正常销售
 *
 */
public class MainActivity extends BaseActivity {

    private Cursor productCursor;
    private CategoryAdapter categoryAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    private ItemActionListener checkProductListener;

    private MainActionCallback currentState;
    private SellingMode normalMode;
    private CheckZeroState checkZeroState;
    private HangAddMode hangAddMode;
    private CheckProductMode categoryState;
    private CloseMode closeState;
    private RefundMode refundMode;
    private DiscardState discardMode;
    private FlowOutState flowOutState;
    private AdjustPriceState adjustPriceMode;
    private AppointmentMode appointmentModeRef;

    /**
     * 商品数据整合
     **/
    private ProductCheckChain loadingHelper;

    private SdkCategoryOption selectedCategory;
    private ScaleBarcodeParser.ScaleBarcodeResult pendingPriceOption;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private ChineseFoodMainView chineseFoodHandler;
    LinearLayout ctgLl;
    private LoadingDialog loadingDialog;
    ImageView hangGetIv;
    private HangController checkoutFragment;
    ListView productLs;
    RelativeLayout servingLl;
    TextView servingQtyTv;
    AutofitTextView titleTv;
    private boolean addClicked = false;
    private long categoryUid;
    private boolean featureEnabled;
    private boolean resultConfirmed;
    private boolean productPicked;

    /**
     * Flow-in state. Mode 9 marks flow-in, and the handlers treat mode 9 as a
     * selectedProductList-based flow.
     */
    class FlowInState extends FlowState {
        FlowInState() {
            super();
        }

        @Override
        public void enter() {
            // The mode is set before super.enter(), so the shared flow setup runs with it in
            // place.
            AppGlobals.sellingState.mode = 9;

            super.enter();

            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));

            refreshFlowSummary();
        }
    }

    /**
     * Discard state. The title and warning resources and mode 7 are set before super.enter(), so
     * they are in place when the shared list setup runs.
     */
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

            AppGlobals.sellingState.mode = 7;

            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    /**
     * Appointment selection reuses selling mode, then hides the serving, hang and hang-get
     * controls.
     */
    class AppointmentMode extends SellingMode {
        AppointmentMode() {
            super();
        }

        @Override
        public void enter() {
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);

            // These are assigned after super.enter(), so they replace whatever the selling setup
            // left. Pass-product option -1 with a zero amount means no pass product is used.
            AppGlobals.sellingState.mode = 13;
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

    /**
     * Adding to an existing hang receipt. The hang controls are hidden and the checkout button
     * reads "hang add".
     */
    class HangAddMode extends SellingMode {
        HangAddMode() {
            super();
        }

        @Override
        public void enter() {
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);

            AppGlobals.sellingState.mode = 6;
            titleTv.setText(R.string.hang_add);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    /**
     * plusOnePending is a one-shot flag. Only the first product added after it is set shows the
     * "+1" toast.
     */
    private class PlusOneListener extends ProductSaleCallback {

        @Override
        public void addProduct(Product product) {
            super.addProduct(product);

            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    /**
     * Results are dispatched by request code. Most branches return, and the trailing code handles
     * 9 and 295.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The checkout fragment sees every result before this method dispatches on the request
        // code, including codes handled again below.
        checkoutFragment.onActivityResult(requestCode, resultCode, data);
        // In Chinese-food builds the food view is restored for any result while the mode is 1.
        if (FeatureFlags.isChineseFood() && AppGlobals.sellingState.mode == 1) {
            setChineseFoodVisibility(View.VISIBLE);
            if (chineseFoodHandler != null) {
                chineseFoodHandler.onActivityResult(requestCode, resultCode, data);
            }
        }

        AppLog.printLong("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // Code 8 returns a product chosen from the category picker. productPicked is set whatever
        // the result.
        if (requestCode == 8) {
            productPicked = true;

            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                // Modes 3 and 8 skip the sale step and pass a quantity of one straight to the
                // current state.
                if (AppGlobals.sellingState.mode != 3 && AppGlobals.sellingState.mode != 8) {
                    Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));

                    // 称重条码商品
                    if (pendingPriceOption != null) {
                        Product weightProduct = ScaleUtil.buildWeighedProduct(product.getSdkProduct(), pendingPriceOption.weight, pendingPriceOption.amount);
                        pendingPriceOption = null;
                        if (weightProduct != null) {
                            loadingHelper.sell(weightProduct);
                        }
                        return;
                    }

                    int target = data.getIntExtra("target", 0);
                    // A target of 0 or 3 hands the product to the current state. Any other target
                    // opens the product detail screen first.
                    if (target != 0 && target != 3) {
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.startForResult9(this, intent);
                    } else {
                        currentState.onProductChosen(product);
                    }
                } else {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    currentState.onProductChosen(product);
                }
            }
            return;
        }

        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                int menuId = data.getIntExtra("menu", -1);
                // -1 means no menu item was chosen.
                if (menuId > -1) {
                    // Every menu item except settings (12) hides the Chinese-food view.
                    if (menuId != 12) {
                        setChineseFoodVisibility(View.GONE);
                    }

                    switch (menuId) {
                        case 0:
                            goToHandover(AppGlobals.cashierData.getLoginCashier());
                            break;
                        case 2:
                            // A state switch always calls exit on the old state before assigning
                            // and entering the new one. Reversing the order would exit the new
                            // state instead.
                            currentState.exit();
                            currentState = checkZeroState;
                            currentState.enter();
                            break;
                        case 3:
                            ActivityLauncher.openProductEdit(this);
                            break;
                        case 4:
                            ActivityLauncher.openCategory(this);
                            break;
                        case 5:
                            ActivityLauncher.openProductAdd((Context) this, (String) null);
                            break;
                        case 6: {
                            // With the permission, the stock flow list opens directly. Without it,
                            // an auth dialog lets another cashier authorize; success opens the
                            // same screen and cancel does nothing.
                            if (AppGlobals.checkAuth(1393235705915497972L)) {
                                ActivityLauncher.openStockFlowList(this);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1393235705915497972L});
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openStockFlowList(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.showFromActivity(this);
                            break;
                        }
                        case 7:
                            currentState.exit();
                            currentState = refundMode;
                            currentState.enter();
                            break;
                        case 9:
                            startActivityForResult(new Intent(currentActivity, FlowOutTypeSelectActivity.class), 2);
                            break;
                        case 10:
                            ActivityLauncher.openReceiptList(this);
                            break;
                        case 11:
                            currentState.exit();
                            currentState = discardMode;
                            currentState.enter();
                            break;
                        case 12: {
                            // 只有店员是老板时有权限直接进设置
                            if (AppGlobals.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityLauncher.openSetting(this);
                                break;
                            }
                            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(new long[]{222220L});
                            dialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openSetting(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialogFragment.showFromActivity(this);
                            break;
                        }
                        case 13:
                            ActivityLauncher.openTakeOut(this);
                            break;
                        case 14:
                            ActivityLauncher.openCatchingList(this);
                            break;
                        case 16:
                            ActivityLauncher.startWithAnim(this, new Intent(this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityLauncher.openProduceMain(this);
                            break;
                        case 18:
                            ActivityLauncher.openCustomerAdd(this);
                            break;
                        case 19:
                            // When the request mode is selectable and the user is not a valid
                            // VIP1800, a dialog offers the ordering screen or an SSO token
                            // request. Otherwise the ordering screen opens directly.
                            if (FeatureFlags.isFlowRequestModeSelectable() && !VipUserChecker.isValidVip1800()) {
                                PopFlowRequestModeSelectDialog dialog = new PopFlowRequestModeSelectDialog();
                                dialog.showFromActivity(this);
                                dialog.setCallback(new BaseDialogFragment.DialogListener() {
                                    @Override
                                    public void onPrimaryClick() {
                                        ActivityLauncher.openOrderGoods(MainActivity.this.currentActivity);
                                    }

                                    @Override
                                    public void onResult(Intent intent) {
                                        showDefaultLoading();
                                        // Each SSO request gets its own tag suffix, so the
                                        // flow-request, acceptance-notice and partner token flows
                                        // can be told apart.
                                        String tagRequestFlow = tag + "template-flow-request-oauth-token";
                                        ShopRequests.requestStoreSso(tagRequestFlow);
                                        addTag(tagRequestFlow);
                                    }

                                    @Override
                                    public void onSecondaryClick() {

                                    }
                                });
                                break;
                            }
                            ActivityLauncher.openOrderGoods(currentActivity);
                            break;
                        case 20:
                            startActivity(new Intent(this, FlowInTypeSelectActivity.class));
                            break;
                        case 22:
                            ActivityLauncher.openHistoryOrderList(this);
                            break;
                        case 25:
                            ActivityLauncher.openBilling(this, false);
                            break;
                        case 26:
                            ActivityLauncher.openWebOrderH5((Context) this, (String) null);
                            break;
                        case 27:
                            ActivityLauncher.openProductTraceCodeMain(this);
                            break;
                        case 28:
                            ActivityLauncher.openBilling(this, true);
                            break;
                        case 29: {
                            // Mode 16 is set before the category chooser opens. Result 10086 sets
                            // the mode back to 1 whatever the result code.
                            AppGlobals.sellingState.mode = 16;
                            Intent intent = new Intent(this, ChooseProductCategoryActivity.class);
                            intent.putExtra("target", 2);
                            startActivityForResult(intent, 10086);
                            break;
                        }
                        case 31:
                            ActivityLauncher.openFlowSyncList(this);
                            break;
                        case 32:
                            ActivityLauncher.openWkMain(this);
                            break;
                        case 33:
                            currentState.exit();
                            currentState = adjustPriceMode;
                            currentState.enter();
                            break;
                        case 34: {
                            showDefaultLoading();
                            String tagAcceptance = tag + "acceptance-notice-oauth-token";
                            ShopRequests.requestStoreSso(tagAcceptance);
                            addTag(tagAcceptance);
                            break;
                        }
                        case 35: {
                            if (AppGlobals.checkAuth(1818881192022051101L)) {
                                ActivityLauncher.openOutboundTypeSelect(currentActivity);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1818881192022051101L});
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openOutboundTypeSelect(MainActivity.this.currentActivity);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.showFromActivity(this);
                            break;
                        }
                        case 36: {
                            if (AppGlobals.checkAuth(1635845133418500281L)) {
                                showDefaultLoading();
                                String tagPartner = tag + "partner-oauth-token";
                                ShopRequests.requestStoreSso(tagPartner);
                                addTag(tagPartner);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1635845133418500281L});
                            authDialogFragment.showFromActivity(currentActivity);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    showDefaultLoading();
                                    String tagPartner = tag + "partner-oauth-token";
                                    ShopRequests.requestStoreSso(tagPartner);
                                    addTag(tagPartner);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 37:
                            ActivityLauncher.openPrepaidCardBuy(this);
                            break;
                        case 38:
                            ActivityLauncher.openStoreDaily(this);
                            break;
                        case 39:
                            // The call is posted to the list's message queue, so it runs after
                            // onActivityResult has returned.
                            productLs.post(this::openAllPromotion);
                            break;
                        case 40:
                            ActivityLauncher.openScoreQuery(this);
                            break;
                        case 41:
                            productLs.post(this::openVipFree);
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }

        if (requestCode == 59) {
            if (resultCode == RESULT_OK) {
                // Work mode 4 uses the close state and every other mode uses normal mode. exit is
                // skipped when that state is already current, but enter always runs again to
                // refresh the view.
                if (AppConfig.workMode == 4) {
                    if (currentState != closeState) {
                        currentState.exit();
                    }
                    currentState = closeState;
                    currentState.enter();
                } else {
                    if (currentState != normalMode) {
                        currentState.exit();
                    }
                    currentState = normalMode;
                    currentState.enter();
                }

                // Only work modes 0 and 1 change the serving area. Other modes leave it as it was.
                if (AppConfig.workMode == 0) {
                    servingLl.setVisibility(View.GONE);
                } else if (AppConfig.workMode == 1) {
                    servingLl.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == 1) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }

                if (refreshTask != null) {
                    refreshTask.cancel();
                }

                ValririoApp.instance.exit();
                finish();
                Intent intent = new Intent(this,
                        WelcomeActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
            }
            return;
        }

        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                refreshCustomer();
            }
            return;
        }

        if (requestCode == CustomerDetailActivityNew.Companion.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                refreshCustomer();
            }
            return;
        }

        // These codes (15, 91, 1065) do not return. Later checks still run, but none matches them,
        // and the method ends at the return after code 306.
        if (requestCode == 15) {
            handlePassProductResult(resultCode);
        }

        if (requestCode == 91 && (resultCode == 1 || resultCode == RESULT_OK)) {
            checkoutFragment.enablePassProduct();
        }

        if (requestCode == 1065) {
            if (resultCode == RESULT_OK) {
                showToastResShort(R.string.customer_pay_success);
                checkoutFragment.enablePassProduct();
            } else if (resultCode == 0) {
                showToastResShort(R.string.pay_fail);
            }
        }

        // Code 11 is a price change at sale time. The old price is read before setSellPrice
        // overwrites it; for example, a 10.00 product changed to 12.00 stores the new price and
        // records 10.00 → 12.00 in currentPrices before the product is sold.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);

                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();

                // 更新db数据
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().updateProduct(sdkProduct, 0);

                // 记录改价
                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);

                loadingHelper.sell(product);
            }
            return;
        }

        // OK switches cashier: the login screen starts, this activity finishes and syncPending is
        // cleared. Result 1 exits to the welcome screen for a fresh login. Any other result
        // reopens the menu only when featureEnabled is set.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // 去到切换员工
                Intent intent = new Intent(this, CashierLoginActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                AppGlobals.syncPending = false;
            } else if (resultCode == 1) {
                ValririoApp.instance.exit();
                finish();
                Intent intent = new Intent(this,
                        WelcomeActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
            } else if (featureEnabled) {
                ActivityLauncher.openMenu(this);
            }
            return;
        }

        // Everything inside this block returns before reaching the code for 9 and 295. Inside it,
        // 18 and 19 fall to the branch at the end, 50 and 51 to the hang branch, and the remaining
        // codes are handled first.
        if (requestCode != 9 && requestCode != 295) {
            if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    loadingHelper.sell(product);
                }
                return;
            }

            if (requestCode == 21) {
                if (resultCode == RESULT_OK) {
                    SdkCategoryOption category = (SdkCategoryOption) data.getSerializableExtra("category");
                    categoryUid = category.getSdkCategory().getUid();
                    AppLog.printLong("categoryUid = " + categoryUid);

                    // Only a target of 0 moves to the category state. For other targets the
                    // current state is entered again as it is.
                    if (data.getIntExtra("target", 0) == 0) {
                        currentState = categoryState;
                    }
                    currentState.enter();

                    // -999 selects the full view with the category strip and initial list. Code 23
                    // passes the same value whenever the strip is visible.
                    if (categoryUid == -999L) {
                        ctgLl.setVisibility(View.VISIBLE);
                        showInitialList();
                    } else {
                        ctgLl.setVisibility(View.GONE);
                        selectedCategory = category;
                        titleTv.setText(category.geteShopDisplayName());
                        hideInitialList();
                        refreshProductCursor();

                        // Mode 3 needs a new check adapter because refreshProductCursor has just
                        // replaced productCursor.
                        if (AppGlobals.sellingState.mode == 3) {
                            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                            checkProductAdapter.setItemActionListener(checkProductListener);
                            productLs.setAdapter(checkProductAdapter);
                        }
                    }
                    // Category products load only when the category state is current.
                    if (currentState == categoryState) {
                        loadCategoryProducts(categoryUid);
                    }
                } else {
                    // Cancelling the picker from the category state returns to normal mode.
                    if (currentState == categoryState) {
                        currentState.exit();
                        currentState = normalMode;
                        currentState.enter();
                    }
                    if (featureEnabled) {
                        ActivityLauncher.openMenu(this);
                    }
                }
                return;
            }

            if (requestCode == 22) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    // Modes 4 and 9 keep their picks in selectedProductList, matched by equals. A
                    // positive quantity replaces or appends the entry. A quantity of zero removes
                    // it, or does nothing when it is not there.
                    if (AppGlobals.sellingState.mode != 4 && AppGlobals.sellingState.mode != 9) {
                        if (currentState == refundMode) {
                            AppGlobals.sellingState.addRefundProduct(product);
                        } else {
                            AppGlobals.sellingState.addSellProduct(product);
                        }
                        onCaculateEvent(null);
                    } else {
                        BigDecimal qty = product.getQty();
                        int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                        if (qty.compareTo(BigDecimal.ZERO) > 0) {
                            if (index > -1) {
                                AppGlobals.sellingState.selectedProductList.set(index, product);
                            } else {
                                AppGlobals.sellingState.selectedProductList.add(product);
                            }
                            showToastResShort(R.string.flow_out_add_success);
                        } else if (index > -1) {
                            AppGlobals.sellingState.selectedProductList.remove(index);
                        }
                        onCaculateEvent(null);
                    }
                }
                return;
            }

            if (requestCode == 23) {
                if (resultCode == RESULT_OK) {
                    // The reload keeps what the user was looking at: the full view while the strip
                    // shows, otherwise the selected category. That second path needs
                    // selectedCategory to be set.
                    if (ctgLl.getVisibility() == View.VISIBLE) {
                        reloadCategory(-999L);
                    } else {
                        reloadCategory(selectedCategory.getSdkCategory().getUid());
                    }

                    currentState.exit();
                    currentState = normalMode;
                    currentState.enter();
                }
                return;
            }

            if (requestCode == 92 || requestCode == 92) {
                if (resultCode == RESULT_OK) {
                    refreshProducts();
                } else if (resultCode == 1) {
                    reloadCategory(-999L);
                    // Result 1 reloads the full view and re-enters the current state. The code
                    // then carries on to the checks below, which end without a further match.
                    currentState.enter();
                }
            }

            if (requestCode != 18 && requestCode != 19) {
                if (requestCode != 50 && requestCode != 51) {
                    if (requestCode == 244) {
                        if (resultCode == RESULT_OK) {
                            SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                            if (customer != null) {
                                AppGlobals.sellingState.sellingData.loginMember = customer;
                                refreshCustomer();
                                updateCustomerView();
                            }
                        }
                        return;
                    }

                    if (requestCode == 12) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            AppGlobals.sellingState.putProduct(product);
                        }
                        return;
                    }

                    if (requestCode == 55) {
                        // 刷新餐饮上餐数量
                        if (resultCode == RESULT_OK) {
                            // The badge shows how many kitchen items are queued. It is hidden at
                            // zero.
                            int count = GeTuiPushService.kitchenItemQueue.size();
                            if (count == 0) {
                                servingQtyTv.setVisibility(View.GONE);
                            } else {
                                servingQtyTv.setText("" + count);
                                servingQtyTv.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }

                    if (requestCode == 84) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            List<Product> products = new ArrayList<>(1);
                            products.add(product);
                            // The job gets its own copy of the printer flags and name, so later
                            // config changes do not alter a queued job.
                            ProductTagReceipt receipt = new ProductTagReceipt(products,
                                    AppConfig.labelPrinterFlags.clone(),
                                    new String(AppConfig.labelPrinterName));
                            receipt.setHaveToTrace(true);
                            PrintQueue.getInstance().addJob(receipt);
                            PrintEvent event = new PrintEvent();
                            event.setUid(product.getSdkProduct().getUid());
                            event.setClazz(ProductTagReceipt.class);
                            // intValue drops the fraction, so a quantity of 2.5 is reported as 2.
                            event.setQty(product.getQty().intValue());
                            event.setIndex(0);
                            event.setStatus(0);
                        }
                        return;
                    }

                    if (requestCode == 94) {
                        if (resultCode == RESULT_OK) {
                            BigDecimal amount = (BigDecimal) data.getSerializableExtra("amount");
                            AppLog.printWithTag("chl", "amount == " + amount);
                            String tagHandover = tag + "handover";
                            addTag(tagHandover);
                            loadingDialog = LoadingDialog.newInstance(tagHandover,
                                    UiHelper.getString(R.string.handover_ing));
                            loadingDialog.showFromActivity(this);
                            CashierHandover.submit(this, String.valueOf(amount), tagHandover);
                        }
                        return;
                    }

                    if (requestCode == 108) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            BigDecimal qty = product.getQty();
                            int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                            // Same quantity rule as codes 22 and 311. Both adapters and the
                            // summary refresh because the list backs all three.
                            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                                if (index > -1) {
                                    AppGlobals.sellingState.selectedProductList.set(index, product);
                                } else {
                                    AppGlobals.sellingState.selectedProductList.add(product);
                                }
                            } else if (index > -1) {
                                AppGlobals.sellingState.selectedProductList.remove(index);
                            }
                            categoryAdapter.notifyDataSetChanged();
                            discardProductAdapter.notifyDataSetChanged();
                            refreshFlowSummary();
                        }
                        return;
                    }

                    if (requestCode == 109) {
                        // Result 0 only refreshes the views. OK clears the whole selection before
                        // going back to category mode.
                        if (resultCode == 0) {
                            categoryAdapter.notifyDataSetChanged();
                            discardProductAdapter.notifyDataSetChanged();
                            refreshFlowSummary();
                        } else if (resultCode == RESULT_OK) {
                            AppGlobals.sellingState.selectedProductList.clear();
                            resetToCategoryMode();
                        }
                        return;
                    }

                    if (requestCode == 110) {
                        if (resultCode == 0) {
                            onCaculateEvent(null);
                            refreshFlowSummary();
                        } else if (resultCode == RESULT_OK) {
                            finishFlowAndReset();
                        }
                        return;
                    }

                    // The listed codes skip the per-code handling below. Only 194 is acted on,
                    // then the menu reopens when featureEnabled is set, or code 20 returns to
                    // normal mode.
                    if (requestCode != 29 && requestCode != 56 && requestCode != 20 && requestCode != 118
                            && requestCode != 228 && requestCode != 93 && requestCode != 87 && requestCode != 105
                            && requestCode != 147 && requestCode != 157 && requestCode != 158 && requestCode != 163
                            && requestCode != 194 && requestCode != 271) {
                        if (requestCode == 142) {
                            checkoutFragment.enablePassProduct();
                            return;
                        }

                        if (requestCode == 170) {
                            if (resultCode == RESULT_OK) {
                                int position = data.getIntExtra("choosePosition", -1);
                                if (position > -1) {
                                    // position indexes candidateProducts. The list is cleared once
                                    // the product is taken, so stale candidates cannot be chosen
                                    // later.
                                    Product product = AppGlobals.sellingState.sellingData.candidateProducts.get(position);
                                    AppGlobals.sellingState.sellingData.candidateProducts.clear();
                                    AppGlobals.sellingState.addChosenProduct(product);
                                }
                            }
                            return;
                        }

                        if (requestCode == 176) {
                            // Result 176 repeats the hang click. The click guard is reset first so
                            // the programmatic click is not dropped as a repeat.
                            if (resultCode == 176) {
                                ClickGuard.resetLastClickTime();
                                onClick(hangGetIv);
                                return;
                            }
                            handlePassProductResult(resultCode);
                            return;
                        }

                        if (requestCode == 10086) {
                            // The mode goes back to 1 for any result. Non-Chinese-food builds also
                            // reset the selling data.
                            AppGlobals.sellingState.mode = 1;
                            if (FeatureFlags.isChineseFood()) {
                                setChineseFoodVisibility(View.VISIBLE);
                            } else {
                                AppGlobals.sellingState.resetSelling();
                                if (featureEnabled) {
                                    ActivityLauncher.openMenu(this);
                                }
                            }
                            return;
                        }

                        if (requestCode == 206) {
                            onCaculateEvent(null);
                            return;
                        }

                        if (requestCode == 2) {
                            if (resultCode == RESULT_OK) {
                                currentState.exit();
                                currentState = flowOutState;
                                currentState.enter();
                            }
                            return;
                        }

                        if (requestCode == 290) {
                            if (resultCode == 1) {
                                // With the appointment page enabled, the page opens on the UI
                                // thread. Otherwise the in-place appointment mode is entered.
                                if (FeatureFlags.isAppointmentPageEnabled()) {
                                    runOnUiThread(this::openAppointment);
                                } else {
                                    currentState.exit();
                                    currentState = appointmentModeRef;
                                    currentState.enter();
                                }
                            }
                            return;
                        }

                        // Code 311 replaces an entry that compares equal, or appends a new one.
                        // Unlike 22 and 108, the quantity is not checked.
                        if (requestCode == 311) {
                            if (resultCode == RESULT_OK) {
                                Product product = (Product) data.getSerializableExtra("product");
                                int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                                if (index > -1) {
                                    AppGlobals.sellingState.selectedProductList.set(index, product);
                                } else {
                                    AppGlobals.sellingState.selectedProductList.add(product);
                                }
                                onCaculateEvent(null);
                            }
                            return;
                        }

                        if (requestCode == 306) {
                            refreshStock();
                        }
                        return;
                    }

                    if (requestCode == 194) {
                        if (resultCode == RESULT_OK) {
                            resultConfirmed = true;
                        } else {
                            // Any result other than OK abandons the selling data and returns to
                            // mode 1.
                            AppGlobals.sellingState.mode = 1;
                            AppGlobals.sellingState.resetSelling();
                            if (FeatureFlags.isChineseFood()) {
                                setChineseFoodVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // When featureEnabled is set, the menu reopens and the code 20 check is
                    // skipped.
                    if (featureEnabled) {
                        ActivityLauncher.openMenu(this);
                        return;
                    }
                    // addClicked makes the return to normal mode happen only once per add action.
                    if (requestCode == 20 && addClicked) {
                        addClicked = false;
                        currentState.exit();
                        currentState = normalMode;
                        currentState.enter();
                        refreshSellingView();
                    }
                    return;
                }

                // 挂单返回
                if (resultCode != 441) {
                    if (resultCode == 440) {
                        currentState = hangAddMode;
                        checkoutFragment.enablePassProduct();
                        // Hang-add mode is assigned without exiting the previous state, and the
                        // pass product is re-enabled before it is entered.
                        AppGlobals.sellingState.hangReceipt = (HangReceipt) data.getSerializableExtra("hangTable");
                        if (AppGlobals.sellingState.hangReceipt.getSdkCustomer() != null) {
                            AppGlobals.sellingState.sellingData.loginMember = AppGlobals.sellingState.hangReceipt.getSdkCustomer();
                        }
                        currentState.enter();
                    } else if (resultCode == 443) {
                        checkoutFragment.enablePassProduct();
                    } else if (resultCode == 0) {
                        checkoutFragment.enablePassProduct();
                    } else if (resultCode == 9875) {
                        SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                        if (customer != null) {
                            AppGlobals.sellingState.sellingData.loginMember = customer;
                            refreshCustomer();
                            updateCustomerView();
                        }
                    }
                }
                return;
            }

            // This branch handles codes 18 and 19. Result 1 hands control to the current state's
            // confirm.
            if (resultCode == 1) {
                currentState.confirm();
            } else if (resultCode == RESULT_OK) {
                // Mode 4 takes one product or a colour/size batch. Every product in the batch gets
                // its buy price set before any of them is added.
                if (AppGlobals.sellingState.mode == 4) {
                    boolean batch = data.getBooleanExtra("colorSizeBatchSelect", false);
                    List<Product> products = new ArrayList<>();
                    if (batch) {
                        products.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                    } else {
                        products.add((Product) data.getSerializableExtra("product"));
                    }
                    // With a flow-out price type configured and a user who is not
                    // VIP1800-eligible, no request is made. Products not yet selected take their
                    // buy price from the configured field: type 2 uses the sell price, type 3 uses
                    // sell price 2, and any other type keeps the buy price. Products already in
                    // selectedProductList keep the price they had.
                    if (AppConfig.flowOutPriceType != null && !VipUserChecker.isVip1800Eligible(AppGlobals.syncUser.getUserType())) {
                        for (Product product : products) {
                            ProductPriceHelper.fillEnableSn(product);
                            SdkProduct sdkProduct = product.getSdkProduct();
                            // contains() compares by equals, so a product already selected is not
                            // repriced.
                            if (!AppGlobals.sellingState.selectedProductList.contains(product)) {
                                int priceType = AppConfig.flowOutPriceType;
                                if (priceType == 2) {
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                } else if (priceType == 3) {
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                } else {
                                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                }
                            }
                        }
                        addFlowOutProducts(products);
                    } else {
                        // 加载商品成本价
                        List<Long> productUidList = new ArrayList<>();
                        for (Product product : products) {
                            SdkProduct sdkProduct = product.getSdkProduct();
                            if (AppGlobals.uidDecimalMap.get(sdkProduct.getUid()) == null) {
                                productUidList.add(sdkProduct.getUid());
                            }
                        }
                        // When every uid is already cached, the products are added straight away
                        // without a request.
                        if (productUidList.size() > 0) {
                            showLoadingRes(R.string.get_flow_out_price);
                            StockFlowApi.fetchBuyPrices(productUidList.toArray(new Long[productUidList.size()])
                                    , new ResponseCallback<ProductFlowOutPrice[]>() {
                                        @Override
                                        public void success(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                                            dismissLoading();
                                            ProductFlowOutPrice[] productFlowOutPrices = apiRespondData.getResult();
                                            // A null result still adds the products. They keep
                                            // whatever buy price they already carried.
                                            if (productFlowOutPrices != null) {
                                                for (ProductFlowOutPrice productFlowOutPrice : productFlowOutPrices) {
                                                    AppGlobals.uidDecimalMap.put(productFlowOutPrice.getProductUid(), productFlowOutPrice.getBuyPrice());
                                                }
                                            }

                                            // 加载完，遍历商品设置成本价
                                            for (Product product : products) {
                                                long productUid = product.getSdkProduct().getUid();
                                                BigDecimal buyPrice = AppGlobals.uidDecimalMap.get(productUid);
                                                // A uid the server did not return keeps its existing
                                                // buy price and is not cached.
                                                if (buyPrice != null) {
                                                    product.getSdkProduct().setBuyPrice(buyPrice);
                                                }
                                            }

                                            addFlowOutProducts(products);
                                        }

                                        @Override
                                        public void error(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                                            // On error, no product from this pick is added.
                                            dismissLoading();
                                            showToastTextShort(apiRespondData.getAllErrorMessage());
                                        }
                                    });
                        } else {
                            addFlowOutProducts(products);
                        }
                    }
                    return;
                }

                Product product = (Product) data.getSerializableExtra("product");
                // Mode 7 (discard) and mode 12 do not add the product. They look up the entry
                // already in selectedProductList that has the same SdkProduct, so the next screen
                // edits the existing quantity.
                if (AppGlobals.sellingState.mode != 7 && AppGlobals.sellingState.mode != 12) {
                    // Modes 5 and 9 go through addFlowProduct. Every other mode adds the bare
                    // SdkProduct.
                    if (AppGlobals.sellingState.mode != 5 && AppGlobals.sellingState.mode != 9) {
                        addSdkProduct(product.getSdkProduct());
                    } else {
                        addFlowProduct(product);
                    }
                } else if (product != null) {
                    for (Product p : AppGlobals.sellingState.selectedProductList) {
                        if (p.getSdkProduct().equals(product.getSdkProduct())) {
                            product = p;
                            break;
                        }
                    }
                    if (AppGlobals.sellingState.mode == 12) {
                        ActivityLauncher.openProductAdjustPrice(this, product);
                        return;
                    }
                    ActivityLauncher.openProductDiscard(this, product);
                    return;
                }
            }
            return;
        }

        // Request codes 9 and 295 reach this point; every other code has returned above.
        // productPicked is set even when the pick was cancelled.
        productPicked = true;

        if (resultCode == RESULT_OK) {
            if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                List<Product> products = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                for (Product product : products) {
                    loadingHelper.sell(product);
                }
                return;
            }

            int position = data.getIntExtra("position", -1);
            Product product = (Product) data.getSerializableExtra("product");
            // A position other than -1 means an existing cart line was edited. The line is found
            // again with isAllSameProduct, not by position. If no line matches, the product is
            // sold as a new line.
            if (position != -1) {
                int index = -1;
                for (int i = 0; i < AppGlobals.sellingState.sellingData.products.size(); i++) {
                    if (AppGlobals.sellingState.sellingData.products.get(i).isAllSameProduct(product)) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    loadingHelper.sell(product);
                    return;
                }

                // A positive quantity replaces the old line: it is removed and then put back
                // through putProduct. A quantity of zero or less removes the line.
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    AppGlobals.sellingState.sellingData.products.remove(index);
                    AppGlobals.sellingState.putProduct(product);
                    return;
                }
                AppGlobals.sellingState.removeProduct(index);
                return;
            }
            loadingHelper.sell(product);
        }
    }
}
