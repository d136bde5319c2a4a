package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCursorAdapter;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.message.MessageHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.security.cipher.PasswordCipher;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.service.base.NetStatus;
import cn.valririo.www.service.base.ServiceLogger;
import cn.valririo.www.service.base.session.SessionManager;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CartAnimator;
import cn.valririo.www.util.FeatureFlags;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MainActivity extends BaseActivity {

    //界面控制器
    private NavState normalMode;
    private RefundMode discardState;
    private HangAddMode hangAddMode;
    private SellingState closeState;
    private HangController checkoutFragment;
    private boolean featureEnabled;
    SubCategoryPopup productGridCallback;

    private Cursor productCursor;

    //视图组件
    ImageView leftIv;
    ImageView rightIv;
    ImageView carIv;
    ListView ctgLs;
    GridView productGv;
    ListView productLs;
    LinearLayout operaLl;
    LinearLayout ctgLl;
    RelativeLayout carInfoRl;
    RelativeLayout bottomLl;
    LinearLayout quickCheckoutRl;
    LinearLayout hysTitleBar;
    RelativeLayout rlMain;//购物车动画图标加入区域

    View titleBarLeftDv;
    TextView productLsHeaderTv;
    TextView qtyAmountTv;
    TextView qtyTv;
    TextView rightTvClear;
    TextView amountSymbolTv;
    TextView quickCurrencyTv;

    AutofitTextView titleTv;

    private long lastItemClickTime = 0L;

    //列表适配器
    private CategoryAdapter categoryAdapter;
    private ProductCursorAdapter gridAdapter;
    private MainProductCursorAdapter productAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;

    private SdkCategoryOption selectedCategory;
    private ItemActionListener productListener;
    private ItemActionListener checkProductListener;

    private View listFooterView;
    private TextView listFooterTv;

    private SdkCategoryOption currentCategoryOption;
    private ProductCheckChain loadingHelper;
    private ChineseFoodMainView chineseFoodHandler;

    ProductDao productDao;

    //当前操作状态
    private MainActionCallback currentState;

    private long lastClickTime;

    private int idleAdDelay;

    private boolean needNetCheck;
    private boolean pendingSyncWarning;
    private boolean syncCompleted;
    private boolean clearNewCheck;
    private boolean skipSyncWarning;
    private boolean pendingApkInstall;

    // 加号视图
    private View headerView;

    /**
     * 从购物车中移除所点商品，同条码的商品有多个时打开选择界面
     */
    public void selectProductById(long productId) {
        // 添加快速点击事件拦截
        if (ClickGuard.isFastClick()) {
            return;
        }
        SdkProduct clickRestaurantProduct = AppGlobals.sellingState.getSdkProductByUid(productId);
        if (clickRestaurantProduct == null) {
            // The uid no longer resolves to a cart product, so nothing is removed.
            showToastResShort(R.string.product_has_changed);
            return;
        }
        String clickProductBarcode = clickRestaurantProduct.getBarcode();
        int index = clickProductBarcode.indexOf("-");
        //-前面条码一样则同一个商品
        if (index > -1) {
            // The prefix keeps the dash, so "123-2" becomes "123-" and every cart barcode
            // containing "123-" counts as the same product. Without a dash, the whole barcode is
            // matched with contains().
            clickProductBarcode = clickProductBarcode.substring(0, index + 1);
        }
        //收集条码相同的products
        ArrayList<Product> samePros = new ArrayList<>(4);
        for (Product product : AppGlobals.sellingState.sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getBarcode().contains(clickProductBarcode)
                    || clickRestaurantProduct.equals(sdkProduct)) {
                samePros.add(product);
            } else {
                //条码不同时按 attribute5 匹配
                String attribute5 = product.getSdkProduct().getAttribute5();
                if (!TextUtils.isEmpty(attribute5) && attribute5.equals(clickRestaurantProduct.getAttribute5())) {
                    samePros.add(product);
                }
            }
        }
        // A single match is removed directly. Several matches open a chooser seeded with the first
        // one. No match does nothing.
        if (samePros.size() == 1) {
            AppGlobals.sellingState.removeSellingProduct(samePros.get(0).getSdkProduct());
        } else if (samePros.size() > 1) {
            ActivityLauncher.openSameCartProduct(MainActivity.this, samePros.get(0));
        }
    }

    //查看客户信息
    private void showCustomerDetail() {
        // Without a logged-in member this opens member search. Otherwise the member is passed to
        // the detail page.
        if (AppGlobals.sellingState.sellingData.loginMember == null) {
            ActivityLauncher.openCustomerSearch(MainActivity.this);
        } else {
            Intent intent = new Intent(MainActivity.this, CustomerDetailActivityNew.class);
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember);
            ActivityLauncher.startForResult28(MainActivity.this, intent);
        }
    }

    /**
     * 挂单加单模式
     */
    class HangAddMode extends NavState {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            // sellMode 6 is not singled out in applyCategoryOption(), so this mode uses the normal
            // product list.
            AppGlobals.sellingState.sellMode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    /**
     * 预约的子类
     */
    class AppointmentMode extends NavState {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.sellMode = 13;
            // Entering appointment mode resets the pass-product option to -1 and its amount to
            // zero.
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

    class DiscardState extends ProductListState {
        @Override
        public void enter() {
            // Resources and sellMode are set before super.enter(), so anything the base enter()
            // reads from them already holds this state's values.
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
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    class AdjustPriceState extends ProductListState {
        @Override
        public void enter() {
            // As in DiscardState, fields are assigned before super.enter(). sellMode 12 selects
            // the discard-style list in applyCategoryOption().
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;
            AppGlobals.sellingState.sellMode = 12;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
    }

    /**
     * 添加商品后按需提示 +1
     */
    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            super.addProduct(product);
            // The flag is consumed by the first product added, so only one "+1" toast appears per
            // setting.
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    @Override
    protected void exitToWelcome() {
        super.exitToWelcome();
        ActivityLauncher.startWithIntent(this, new Intent(this, WelcomeActivity.class));
    }

    /**
     * A category uid of 0 reselects the first category through the list's own click path. Any
     * other option reloads the product cursor and picks an adapter from sellMode: 3 for checking,
     * 7 and 12 for the discard list, 4, 5 and 9 for the flow list, and otherwise a grid (appMode
     * 4) or a plain list.
     */
    private void applyCategoryOption(SdkCategoryOption option) {
        if (option.getCategoryUid().longValue() == 0L) {
            currentCategoryOption = AppGlobals.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0L);
        } else {
            currentCategoryOption = option;
            selectedCategory = option;
            // The old cursor is released before a new one is loaded, because every adapter built
            // below wraps productCursor.
            releaseProductCursor();
            loadProductCursor();
            if (AppGlobals.sellingState.sellMode == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setActionListener(checkProductListener);
                productLs.setAdapter(checkProductAdapter);
            } else if (AppGlobals.sellingState.sellMode != 7 && AppGlobals.sellingState.sellMode != 12) {
                if (AppGlobals.sellingState.sellMode != 4 && AppGlobals.sellingState.sellMode != 5
                        && AppGlobals.sellingState.sellMode != 9) {
                    if (AppConfig.appMode == 4) {
                        gridAdapter = new ProductCursorAdapter(this, productCursor, false);
                        gridAdapter.setActionListener(productListener);
                        productGv.setAdapter(gridAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        productAdapter = new MainProductCursorAdapter(this, productCursor, false);
                        productAdapter.setActionListener(productListener);
                        productLs.setAdapter(productAdapter);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }
                } else {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setActionListener(productListener);
                    productLs.setAdapter(flowProductAdapter);
                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setActionListener(productListener);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips all setup. initOnFirstFocus() returns early for the same
        // reason.
        if (restoredFromState) {
            return;
        }

        ServiceLogger.getInstance().log(tag, "onCreate()");

        setContentView(R.layout.activity_main);

        //初始化参数
        initCheckout();
        // The views must be bound before the footer is inflated against productLs and before any
        // listener is set.
        ButterKnife.bind(this);
        registerBus();
        focusKeyEnabled = true;
        focusKeyMode = 1;

        //开启扫码枪功能
        scanEnabled = BarcodeUtil.isCustomDeviceSet();
        AppGlobals.sellingState = new SellingManager();
        loadingHelper = ProductCheckChain.create(this);
        loadingHelper.addListener(new PlusOneListener());
        // 创建列表底部提示视图
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with productLs as parent only for layout parameters. refreshFooter() is what
        // attaches it to the list.
        listFooterView = inflater.inflate(R.layout.list_footer, productLs, false);
        listFooterTv = (TextView) listFooterView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This also runs from performItemClick(null, 0, 0L) calls, so view may be null. The
            // empty and range checks stop such calls when the categories have not been loaded.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("ctgLs position = " + position);
                if (ListUtils.isEmpty(AppGlobals.categoryOptions)) {
                    return;
                }
                if (position >= AppGlobals.categoryOptions.size()) {
                    return;
                }
                // A first category with uid -998 cannot be opened while checking (sellMode 3) or
                // label printing (sellMode 8).
                if (position == 0 && AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (AppGlobals.sellingState.sellMode == 3) {
                        showToastResShort(AppGlobals.sellingState.funProductMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                        return;
                    } else if (AppGlobals.sellingState.sellMode == 8) {
                        showToastResShort(R.string.combo_can_not_label_print);
                        return;
                    }
                }
                SdkCategoryOption categoryOption = AppGlobals.categoryOptions.get(position);
                long ctgUid = categoryOption.getSdkCategory().getUid();
                List<SdkCategoryOption> SubCategoryOptions = AppGlobals.categoryOptionsByUid.get(ctgUid);
                productLsHeaderTv.setVisibility(View.GONE);
                // Showing the subcategory popup does not stop the parent category from being
                // selected below.
                if (ListUtils.isNotEmpty(SubCategoryOptions)) {
                    AppLog.printLong("showSubcategoryPop");
                    productGridCallback.show(MainActivity.this, view, categoryOption, SubCategoryOptions);
                }
                categoryAdapter.setSelectedPosition(position);
                selectCategory(position);
                refreshFooter();
            }
        });

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("productLs onItemClick = " + position);
                // In appMode 4 products are picked from the grid, so taps on the list are ignored.
                // The row id is used as the product id.
                if (AppConfig.appMode != 4) {
                    selectProduct(id, null, null);
                }
            }
        });

        //判断操作按钮事件
        initListeners();

        // The modes must exist before a current state is chosen. enter() runs only after
        // currentState is assigned.
        initModes();
        if (AppConfig.appMode == 4) {
            currentState = closeState;
            currentState.enter();
        } else {
            currentState = normalMode;
            currentState.enter();
        }

        setSystemUiVisibilityListener();
        AppGlobals.syncPending = true;

        initSyncState();
        prepareCheckSyncSound();

        // Take-out polling starts only in appModes 0 and 4.
        if (AppConfig.appMode == 0 || AppConfig.appMode == 4) {
            TakeOutPollingService.startIfEnabled(this);
        }

        // 自动接单相关设置
        if (AppSettings.isAutoSetting()) {
            AutoOrderManager.getInstance().start();
        }

        SessionManager.getInstance().checkSession();
        //检查是否有新版本
        checkAppUpdate();
        MessageHelper.queryNotifications(null, null, tag);
        addTag(tag + "searchMessage");

        //测试解密
        try {
            String enPassword = "CC09F7A8B38DF2B656340792E0794613";
            AppLog.printLong("jiemiqian: " + enPassword);
            String decrypted = PasswordCipher.decrypt(enPassword);
            AppLog.printLong("jiemihou:" + (TextUtils.isEmpty(decrypted) ? "" : "******"));
            enPassword = "8B733462C86BFAEA4F391E04D36AD992";
            AppLog.printLong("jiemiqian: " + enPassword);
            decrypted = PasswordCipher.decrypt(enPassword);
            AppLog.printLong("jiemihou:" + (TextUtils.isEmpty(decrypted) ? "" : "******"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新商品列表底部提示
     */
    private void refreshFooter() {
        // Only the visible list gets a footer. The old footer is removed first so the view is
        // never attached twice.
        if (productLs.getVisibility() == View.VISIBLE) {
            productLs.removeFooterView(listFooterView);
            if (productLs.getAdapter().getCount() == 0) {
                listFooterTv.setText(R.string.category_no_product);
                UiHelper.addFooterView(productLs, 60, listFooterView, false);
            } else {
                listFooterTv.setText(R.string.list_end);
                UiHelper.addFooterView(productLs, 60, listFooterView, true);
            }
        }

    }

    private void initCheckout() {
        checkoutFragment = new HangController(this) {
            @Override
            public void onHangCompleted() {
                enablePassProduct();
                if (AppGlobals.sellingState.sellMode != 1) {
                    //买单结束后回到主页
                    leftIv.performClick();
                }
            }

            @Override
            public void updateCheckoutState(boolean hasTicket) {
                // After checkout the amount is reset to 0.00, the first category is reselected,
                // and the menu opens only when featureEnabled is set and the current state is
                // neither hang-add nor discard.
                rightIv.setSelected(!hasTicket);
                qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
                qtyTv.setVisibility(View.GONE);
                refreshAmountViews();
                categoryAdapter.notifyDataSetChanged();

                //选中第一个类别
                if (AppGlobals.categoryOptions.size() > 0) {
                    ctgLs.performItemClick(null, 0, 0L);
                }

                //display menu
                if (featureEnabled) {
                    if (currentState != hangAddMode && currentState != discardState) {
                        ActivityLauncher.openMenu(MainActivity.this);
                    }
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
            }
        };
    }

    private void initChineseFood() {
        // A ViewStub can be inflated only once, because inflating replaces it in the layout, so
        // this must run at most once.
        View view = ((ViewStub) findViewById(R.id.vs)).inflate();
        chineseFoodHandler = new ChineseFoodMainView(this, view);
        chineseFoodHandler.init();
    }

    private void addSdkProduct(SdkProduct sdkProduct) {
        // Quantity is the product's sale step, with no minimum-quantity check, unlike
        // selectProduct().
        BigDecimal step = AppGlobals.getSaleStep(sdkProduct);
        Product product = new Product(sdkProduct, step);
        currentState.onProductChosen(product);
    }

    /**
     * 选择产品，添加到购物车
     *
     * @param productId 产品ID
     */
    private void selectProduct(long productId, ImageView item, ImageView imageView) {
        // Taps less than 30 ms after the previous one are dropped, so a double tap cannot add the
        // product twice.
        if (System.currentTimeMillis() - lastItemClickTime < 30L) {
            return;
        }
        lastItemClickTime = System.currentTimeMillis();
        SdkProduct sdkProduct = productDao.findEnabledProduct(productId);
        if (sdkProduct == null) {
            showToastResShort(R.string.product_not_found);
            return;
        }
        // 添加停售提示
        if (AppConfig.stopSellingEnabled) {
            // 停售状态下不允许添加到购物车
            if (sdkProduct.getNewlyState() == 3) {
                showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                return;
            }
        }
        String barcode = sdkProduct.getFirstPartBarcode();
        Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
        //数量小于最小售卖量时使用最小售卖量
        BigDecimal multiMinQty = sdkProduct.getMiniQty();
        // Quantity starts at the sale step and is raised to the minimum sale quantity. For
        // example, a step of 1 with a minimum of 2 starts at 2.
        if (product.getQty().compareTo(multiMinQty) < 0) {
            product.setQty(multiMinQty);
        }
        //用于显示的条码
        product.setShowBarcode(barcode);
        // In retail mode the cursor counts the sale options sharing this product's attribute5, or
        // otherwise its barcode. Search method 1 is used for dash-split barcodes and 4 for the
        // rest.
        if (SellingManager.isRetailMode()) {
            //售卖模式下要考虑同条码的不同售卖选项
            Cursor cursor;
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                cursor = productDao.queryCategorySearchCursor(sdkProduct.getAttribute5(), 5, AppGlobals.sellingState.sellMode);
            } else {
                int searchMethod;
                if (AppConfig.dashSplitEnabled && barcode.contains("-")) {
                    searchMethod = 1;
                } else {
                    searchMethod = 4;
                }
                cursor = productDao.queryCategorySearchCursor(barcode, searchMethod, AppGlobals.sellingState.sellMode);
            }
            if (cursor != null) {
                // Zero rows, or a null cursor, adds nothing and shows no message.
                int count = cursor.getCount();
                if (count > 1) {
                    //此商品对应多个规格，显示列表供用户选择
                    ActivityLauncher.openProductSelectNew(this, product);
                } else if (count == 1) {
                    if (sdkProduct.isWeighting() && FeatureFlags.isWeightDetailEnabled()) {
                        //称重的商品跳转到详情页输入重量
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.startForResult9(this, intent);
                    } else {
                        //单一规格可快速售卖
                        currentState.onProductChosen(product);
                    }
                    // The fly-to-cart animation runs for any single-option product in appMode 4,
                    // including the weighing case that opens the detail page.
                    if (AppConfig.appMode == 4 && !product.tagHas2Select()) {
                        //2Select商品不做加入购物车动画
                        CartAnimator.flyToCart(item, imageView, this, rlMain, carIv);
                    }
                }
                // Closed only after the count is read. The cursor is not kept by any adapter.
                cursor.close();
            }
        } else {
            //非售卖模式仍然快速售卖
            currentState.onProductChosen(product);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        com.github.b.a.b_2.aoF().j(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean initOnFirstFocus() {
        super.initOnFirstFocus();
        if (restoredFromState) {
            return false;
        }
        // With categories, the first one is selected. Without any, the add-product stub is
        // inflated here, once.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0L);
        } else {
            // 初始化加号视图
            headerView = ((ViewStub) findViewById(R.id.product_add_vs)).inflate();
            updateAddProductView();
        }
        return true;
    }

    private void updateAddProductView() {
        // Does nothing when headerView was never inflated, that is, when categories existed at
        // first focus.
        if (headerView != null) {
            // 没有类别
            if (AppGlobals.categoryOptions.isEmpty()) {
                // 显示加号
                headerView.setVisibility(View.VISIBLE);
                operaLl.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);
                // 加号的添加点击事件
                headerView.findViewById(R.id.add_btn).setOnClickListener(this::onAddButtonClick);
            } else {
                operaLl.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            }
        }
    }

    private void onAddButtonClick(View view) {
        ActivityLauncher.openProductAdd((Context) this, (String) null);
        addClicked = true;
    }

    private boolean addClicked = false;

    @Override
    protected void onResume() {
        super.onResume();
        ServiceLogger.getInstance().log(tag, ">>onResume()");
        if (chineseFoodHandler != null) {
            chineseFoodHandler.resume();
        }
        // Currency symbols are reapplied on every resume.
        amountSymbolTv.setText(CurrencyConfig.currencySymbol);
        quickCurrencyTv.setText(CurrencyConfig.currencySymbol);

        if (AppConfig.appMode == 4) {
            applyImmersiveMode();
            hysTitleBar.setVisibility(View.VISIBLE);
            ctgLl.setVisibility(View.GONE);
            idleAdDelay = ClickGuard.getIdleDelay();
            // The idle timer is restarted from now only when the configured delay is positive.
            if (idleAdDelay > 0) {
                lastClickTime = System.currentTimeMillis();
                scheduleAdTimeout(idleAdDelay);
            }
            if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
                titleTv.setVisibility(View.INVISIBLE);
                leftIv.setVisibility(View.GONE);
                titleBarLeftDv.setVisibility(View.GONE);
                carInfoRl.setVisibility(View.VISIBLE);
                quickCheckoutRl.setVisibility(View.GONE);
            }
        } else {
            hysTitleBar.setVisibility(View.GONE);
            rightTvClear.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            if (featureEnabled) {
                leftIv.setImageResource(R.drawable.ic_page_back);
                titleBarLeftDv.setVisibility(View.GONE);
            } else {
                titleBarLeftDv.setVisibility(View.VISIBLE);
            }
            carInfoRl.setVisibility(View.GONE);
            productGv.setVisibility(View.GONE);
        }
        refreshModeViews();
        // needNetCheck is cleared only once NetStatus reports state 1. Until then, every resume
        // shows the network warning again.
        if (needNetCheck) {
            // onResume中检测是否有网络
            if (NetStatus.getState() == 1) {
                needNetCheck = false;
            } else {
                NetWarningDialogFragment.newInstance().show(this);
            }
        }
        // One sync completion is turned into one pending stock-taking clear, which is handled just
        // below.
        if (syncCompleted) {
            syncCompleted = false;
            clearNewCheck = true;
        }
        // While skipSyncWarning is set, one resume passes without showing the warning. The warning
        // stays pending for the next resume.
        if (pendingSyncWarning) {
            if (!skipSyncWarning) {
                pendingSyncWarning = false;
                showSyncWarning();
                if (clearNewCheck) {
                    clearNewCheck = false;
                    StockTakingManager.clear();
                }
            } else {
                skipSyncWarning = false;
            }
        } else if (clearNewCheck) {
            clearNewCheck = false;
            StockTakingManager.clear();
            AppGlobals.sellingState.sellMode = 1;
            onSyncFinished();
        }
        ValririoApp.instance.bindActivity(this);
        // The idle reference time restarts on every resume.
        lastClickTime = System.currentTimeMillis();
        // Hang receipts are handled only when the ticket was edited and at least one receipt
        // exists.
        if (AppGlobals.sellingState.ticketEdited
                && ListUtils.isNotEmpty(AppGlobals.sellingState.hangReceipts)) {
            handleHangReceipts();
        }

        if (pendingApkInstall) {
            // Cleared before prompting, so the install prompt appears on one resume only.
            pendingApkInstall = false;
            promptApkInstall();
        }
        updateMemberIcon();
        showPrintErrorDialog();
        updateMessageVisibility();
    }

}
