/*
 * Runs the retail checkout screen, where a cashier enters keywords on a number keyboard or scans
 * with the camera, builds a sale list and moves on to payment. A search goes through ProductDao.
 * No match shows a toast, a single match goes straight to ProductCheckChain.sell, and several
 * matches open a selection screen whose result comes back through onActivityResult. The sale
 * itself lives in the global AppGlobals.sellingState, which onCreate replaces. Whenever an otto
 * CaculateEvent arrives, the list and the quantity, subtotal, benefit and amount labels are
 * rebuilt from it. Checkout, exit and product choice are delegated to currentMode; RetailSaleMode
 * is the only mode created here, and it sets sellMode to 1.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductLabelPrintActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import com.squareup.otto.Subscribe;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import hardware.my_printer.PrinterManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 零售模式主界面。
 */
public class MainRetailActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    /**
     * These view fields are assigned by the generated binder during ButterKnife.bind. They are
     * package-private so the binder can set them directly, and they are null after unbind.
     */
    ImageView leftIv;
    ImageView qrcodeIv;
    ImageView rightIv;
    ListView saleLs;
    TextView qtyTv;
    TextView subtotalTv;
    TextView benefitTv;
    TextView currencyTv;
    TextView amountTv;
    TextView hangTv;
    LinearLayout checkoutLl;
    FrameLayout keyboardFl;
    EditText keywordEt;
    ImageView clearIv;
    LinearLayout titleLl;
    MLCompoundBarcodeView barcodeV;
    RelativeLayout qrRl;
    ImageView closeIv;
    ImageView flashIv;

    /**
     * Records the decor view's system UI flags on first window focus, before the scanner panel
     * changes the status bar.
     */
    int savedSystemUiVisibility;

    private NumberKeyboardFragment keyboardFragment;
    private MainRetailAdapter saleAdapter;

    /**
     * Created in onCreate and cancelled in onDestroy so its thread does not outlive the activity.
     */
    private Timer timer;

    /**
     * Holds the hits of the most recent searchProduct call, each wrapped as a Product with
     * quantity one. It is cleared at the start of every search and when the sale is cleared.
     */
    private List<Product> searchResults = new ArrayList<>(16);
    private ProductCheckChain cartHelper;
    /**
     * Taken once from the DAO singleton and used by searchProduct.
     */
    private ProductDao productQuery = ProductDao.getInstance();

    private BeepManager beepManager;
    private CaptureManager captureManager;
    /**
     * Tracks the torch state for the flash button's toggle. Only onViewClicked changes it; the
     * TorchListener callbacks leave it alone.
     */
    private boolean torchOn = false;

    /**
     * Receives every decode from the continuous scanner and throttles them, so a code held in
     * front of the camera is not read again and again.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {

        // Starts at 0, so the first scan always passes the one-second check.
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {

            long currentTime = System.currentTimeMillis();
            // A scan is accepted only if more than 1000 ms have passed since the last accepted
            // scan, and dropped scans do not move the window. Example: accepted at 5000; a scan at
            // 5800 (800 ms later) is dropped; a scan at 6100 (1100 ms after 5000) is accepted.
            if (currentTime - lastScanTime > 1000) {
                lastScanTime = currentTime;
            } else {
                return;
            }

            // The beep and vibration happen only for accepted scans, so throttled repeats stay
            // silent.
            beepManager.playBeepSoundAndVibrate();

            final String keyword = result.getText();
            AppLog.printLong("BarcodeCallback keyword = " + keyword);
            if (keyword != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private RetailSaleMode retailMode;
    /**
     * The target of checkout, exit and product-choice actions. It is set to retailMode in onCreate
     * and again when exitRetailMode falls back to retail mode.
     */
    private MainActionCallback currentMode;

    private void createRetailMode() {
        retailMode = new RetailSaleMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be inflated before ButterKnife.bind can find views,
        // and the new SellingManager must exist before currentMode.enter writes sellMode into it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_retail);
        ButterKnife.bind(this);
        registerBus();

        // Replaces the global selling state, so a sale left from an earlier instance of this
        // screen is discarded.
        AppGlobals.sellingState = new SellingManager();
        cartHelper = ProductCheckChain.create(this);

        createRetailMode();
        currentMode = retailMode;
        currentMode.enter();

        // 货币符号
        currencyTv.setText(CurrencyConfig.currencySymbol);

        timer = new Timer("timer-search");

        // 数字键盘
        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        // The keyboard fragment is placed in the keyboard_fl container, then pointed at keywordEt
        // so its keys type into the search field.
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(keywordEt);
        // Any keyboard action, whatever its string, starts a search with the current text.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                searchProduct();
            }
        });

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.printLong("afterTextChanged = " + s);
                // Keeps the cursor at the end so that digits from the on-screen keyboard are
                // appended.
                keywordEt.setSelection(keywordEt.length());
                // The clear icon is shown only while there is text, and INVISIBLE keeps its space
                // in the layout when hidden.
                if (keywordEt.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 商品列表点击
        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes sellingData.resultPlus, which is the list the adapter
                // is built from in onCaculateEvent. The position is sent along so the returned
                // product replaces that line instead of being added.
                Intent intent = new Intent();
                intent.setClass(MainRetailActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", AppGlobals.sellingState.sellingData.resultPlus.get(position));
                intent.putExtra("position", position);
                ActivityLauncher.openProductSelectForResult(MainRetailActivity.this, intent);
            }
        });

        // 扫描
        beepManager = new BeepManager(this);

        // With no flash available, resource 0 removes the icon image.
        if (ClickGuard.hasFlash()) {
            flashIv.setImageResource(R.drawable.flash_light_bg);
        } else {
            flashIv.setImageResource(0);
        }

        barcodeV.setTorchListener(this);
        // Continuous decoding keeps calling barcodeCallback for each code read, so the callback
        // itself does the throttling.
        barcodeV.decodeContinuous(barcodeCallback);

        captureManager = new CaptureManager(this, barcodeV);
    }

    @Override
    protected boolean initOnFirstFocus() {
        ClickGuard.setupBarcodeView(barcodeV, 0, false);

        savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

        // 提示扫描键无法与摄像头同时使用
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
        }

        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) { // 产品选择
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                // In sellMode 3 the chosen product opens the check screen and in sellMode 8 the
                // label-print screen; in any other mode it is added to the sale.
                if (AppGlobals.sellingState.sellMode == 3) {
                    Intent intent = new Intent(this, PopProductCheckActivity.class);
                    // Starts from a new Product with null quantity. If funProducts already holds
                    // an entry whose SdkProduct equals the choice, that entry is used instead, so
                    // data already gathered for the item carries over.
                    Product calculateProduct = new Product(sdkProduct, null);

                    for (Product funProduct : AppGlobals.sellingState.funProducts) {
                        SdkProduct product = funProduct.getSdkProduct();
                        if (product.equals(sdkProduct)) {
                            calculateProduct = funProduct;
                            break;
                        }
                    }

                    intent.putExtra("product", calculateProduct);

                    ActivityLauncher.openScanCheckSupplierList(this, intent);
                } else if (AppGlobals.sellingState.sellMode == 8) {
                    Intent intent = new Intent(this, PopProductLabelPrintActivity.class);
                    Product calculateProduct = new Product(sdkProduct, null);
                    for (Product funProduct : AppGlobals.sellingState.funProducts) {
                        SdkProduct product = funProduct.getSdkProduct();
                        if (product.equals(sdkProduct)) {
                            calculateProduct = funProduct;
                            break;
                        }
                    }

                    intent.putExtra("product", calculateProduct);

                    ActivityLauncher.openScanCheckFunction3(this, intent);
                } else {
                    // Added with quantity one. A target of 0 (also the default when the extra is
                    // missing) adds it through the current mode. Any other target opens the detail
                    // screen first without a position, so its result arrives with position -1 and
                    // is treated as a new line.
                    Product product = new Product(sdkProduct, BigDecimal.ONE);

                    final int target = data.getIntExtra("target", 0);
                    if (target == 0) {
                        currentMode.onProductChosen(product);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.openProductSelectForResult(this, intent);
                    }
                }
            }
        } else if (requestCode == 9 || requestCode == 295) { // 商品详情
            if (resultCode == Activity.RESULT_OK) { // 在明细中修改
                // A position of -1 means the detail screen was opened for a new product: it is
                // appended with a recalculation. Any other value replaces the line at that index.
                final int position = data.getIntExtra("position", -1);
                final Product product = (Product) data.getSerializableExtra("product");
                if (position == -1) { // 添加产品
                    AppGlobals.sellingState.addProductWithRecalc(product);
                } else { // 修改产品
                    AppGlobals.sellingState.replaceOrAddProduct(product, position);
                }
            }
        } else if (requestCode == 27) // 绑定消费者后返回
        {
            if (resultCode == Activity.RESULT_OK) {
                // The right title icon's selected state shows whether a member is bound. After
                // binding, the pending point-exchange and pass-product questions are asked before
                // the delayed discount recalculation.
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    rightIv.setSelected(true);
                    promptPendingProducts();
                } else {
                    rightIv.setSelected(false);
                }
                AppGlobals.sellingState.delayRecalculateDiscount();
            }
        } else if (requestCode == CustomerDetailActivityNew.Companion.getREQUEST_CODE()) // 绑定消费者后返回
        {
            if (resultCode == Activity.RESULT_OK) {
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    rightIv.setSelected(true);
                    promptPendingProducts();
                } else {
                    rightIv.setSelected(false);
                }
                AppGlobals.sellingState.delayRecalculateDiscount();
            }
        } else if (requestCode == 15) // 结账界面返回
        {
            // A result of 1 or RESULT_OK from checkout means the sale finished, so the list and
            // labels are reset. Outside sellMode 1 the left title icon is clicked
            // programmatically.
            if (resultCode == 1 || resultCode == Activity.RESULT_OK) {
                clearSale();
                if (AppGlobals.sellingState.sellMode != 1) {
                    leftIv.performClick();
                }
            }
        }
    }

    private void openCustomerDetail() {
        // With no member bound this opens the customer search to pick and bind one; otherwise it
        // opens the current member's details.
        if (AppGlobals.sellingState.sellingData.loginMember == null) { // 选择,绑定并返回
            ActivityLauncher.openCustomerSearch(this);
        } else { // 显示详情
            Intent intent = new Intent(this, CustomerDetailActivityNew.class);
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember);
            ActivityLauncher.openCustomerSearchForResult(this, intent);
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        exitRetailMode();
    }

    private void exitRetailMode() {
        // Nothing happens while the current mode refuses to exit, which retail mode does while the
        // sale has items. Retail mode leaves to the menu with request code 7; any other mode
        // returns to retail mode.
        if (currentMode.exit()) {
            if (currentMode == retailMode) {
                Intent intent = new Intent(this, MenuActivity.class);
                startActivityForResult(intent, 7);
            } else {
                currentMode = retailMode;
                retailMode.enter();
            }
        }
    }

    @Override
    public void onTitleRightClick(View view) {
        openCustomerDetail();
    }

    @Override
    protected void backToWelcome() {
        super.backToWelcome();
        Intent intent = new Intent(this, WelcomeActivity.class);
        ActivityLauncher.open(this, intent);
    }

    /**
     * Makes the status bar translucent for the scanner panel, or restores it. The status bar
     * colour is set only on Lollipop and later, where that API exists. Fits-system-windows is
     * turned off in both cases, so the decor view never adds padding for the status bar.
     */
    protected void setFullScreenMode(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.status_bar_transparent_bg));
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
            }
        }

        getWindow().getDecorView().setFitsSystemWindows(false);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qrcode_iv:
                // The translucent status flag needs KitKat or later, so older devices just swap
                // panels.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                    setFullScreenMode(true);
                }

                // Opening the scanner hides the title and keyboard and shows the camera panel;
                // close_iv reverses all three changes.
                titleLl.setVisibility(View.GONE);
                keyboardFl.setVisibility(View.GONE);
                qrRl.setVisibility(View.VISIBLE);
                break;
            case R.id.checkout_ll:
                currentMode.confirm();
                break;
            case R.id.close_iv:
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                    setFullScreenMode(false);
                }

                qrRl.setVisibility(View.GONE);
                titleLl.setVisibility(View.VISIBLE);
                keyboardFl.setVisibility(View.VISIBLE);
                break;
            case R.id.clear_iv:
                // Clears the search text through the keyboard fragment, which owns the input, and
                // hides the clear icon because the field is now empty.
                keyboardFragment.clear();
                clearIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.flash_iv:
                // The flash button flips the torch, and torchOn records the new state for the next
                // tap.
                if (torchOn) {
                    barcodeV.setTorchOff();
                    torchOn = false;
                } else {
                    barcodeV.setTorchOn();
                    torchOn = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the scanner panel is open, Back closes it by clicking the close icon instead of
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && qrRl.getVisibility() == View.VISIBLE) {
            closeIv.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onCaculateEvent(CaculateEvent caculateEvent) {
        AppLog.printLong("MainActivity onCaculateEvent");
        if (AppGlobals.sellingState.sellMode == 3) {
            // 模式3下不刷新列表
        } else {
            List<Product> resultPlus = caculateEvent.getResultPlus();
            AppLog.printLong("resultPlus = " + resultPlus);
            if (resultPlus != null) {
                // Both allProducts and resultPlus are replaced with the new result, so later code
                // that reads either list sees the same recalculated items.
                AppGlobals.sellingState.sellingData.allProducts.clear();
                AppGlobals.sellingState.sellingData.allProducts.addAll(resultPlus);
                AppGlobals.sellingState.sellingData.resultPlus.clear();
                AppGlobals.sellingState.sellingData.resultPlus.addAll(resultPlus);
                amountTv.setText(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));

                CheckoutSession checkoutSession = AppGlobals.sellingState.sellingData;

                String amtStr = NumberUtil2.formatDecimal(checkoutSession.amount);
                amountTv.setText(amtStr);

                // The quantity label shows the session's cardAmount rather than a count of list
                // rows.
                BigDecimal cardQty = checkoutSession.cardAmount;
                String cardQtyStr = NumberUtil2.formatDecimal(cardQty);
                qtyTv.setText(cardQtyStr);

                // The subtotal is the sum of sell price times quantity, plus each tag's original
                // value times quantity. Example: price 10, quantity 2 and one tag of 1.5 give 20 +
                // 3 = 23. With an amount of 20, the benefit label shows 23 - 20 = 3.
                BigDecimal sellTotal = BigDecimal.ZERO;
                for (Product product : checkoutSession.resultPlus) {
                    BigDecimal productQty = product.getQty();
                    sellTotal = sellTotal.add(product.getSdkProduct().getSellPrice().multiply(productQty));
                    List<SdkProductAttribute> attributes = product.getTags();
                    if (attributes != null && attributes.size() > 0) {
                        for (SdkProductAttribute attribute : attributes) {
                            sellTotal = sellTotal.add(NumberUtil2.parseDecimal(attribute.getOriginalAttributeValue()).multiply(productQty));
                        }
                    }
                }

                String sellTotalStr = NumberUtil2.formatDecimal(sellTotal);
                subtotalTv.setText(sellTotalStr);

                BigDecimal benefit = sellTotal.subtract(checkoutSession.amount);
                String benefitStr = NumberUtil2.formatDecimal(benefit);
                benefitTv.setText(benefitStr);

                // Listeners are told the main screen is showing only after the labels are updated.
                RefreshEvent event = new RefreshEvent();
                event.setType(RefreshEvent.TYPE_MAIN_SHOWED);
                BusProvider.getInstance().post(event);

                // A new adapter over resultPlus is set on each event, so the list always reflects
                // the latest recalculation.
                saleAdapter = new MainRetailAdapter(this, AppGlobals.sellingState.sellingData.resultPlus);
                saleLs.setAdapter(saleAdapter);
            }

            // When the screen is active and the ticket was edited, this goes straight to payment
            // with hangCheckout set.
            if (isActive) {
                if (AppGlobals.sellingState.ticketEdited) {
                    Intent intent = new Intent(this, ShoppingCarActivity.class);
                    intent.putExtra("hangCheckout", true);
                    ActivityLauncher.openPayment(this, intent);
                }
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // Types 1 and 7 mark the left title icon as selected and type 9 clears it; other types
        // change nothing.
        final int type = customerEvent.getType();
        if (type == 1 || type == 7) {
            leftIv.setSelected(true);
        } else if (type == 1 || type == 9) {
            leftIv.setSelected(false);
        }
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent initEvent) {
        AppLog.printLong("DDDDDDDDD onSericeInitedOK");
        int type = initEvent.getType();
        // Type 0 starts the printers.
        if (type == 0) {
            PrinterManager.startPrinters();
        }

        if (type == 1) {
            initEvent.getStatus();
        }
    }

    /**
     * Logs the cashier out with handover, opens cashier login marked from 1, and finishes this
     * screen. The sync-pending flag is cleared only after that.
     */
    private void logoutToCashier() {
        CashierHandover.logoutCashier(true);
        Intent toCashierCashier = new Intent(this, CashierLoginActivity.class);
        toCashierCashier.putExtra("from", 1);
        startActivity(toCashierCashier);
        finish();
        AppGlobals.syncPending = false;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        AppLog.printLong(loadingEvent);
        String tag = loadingEvent.getTag();
        if (tags.contains(tag)) {
            int callBackCode = loadingEvent.getCallBackCode();

            if (tag.contains("handover")) {
                if (callBackCode == 1 || callBackCode == 4) {
                    logoutToCashier();
                }
            }
        }
    }

    private void searchProduct() {
        // The keyword is normalised first. If it comes out empty, the search is skipped and the
        // old results are just cleared.
        String rawKeyword = keywordEt.getText().toString();
        AppLog.printLong("searchProduct keyword = " + rawKeyword);
        final String keyword = StringUtil2.normalizeKeyword(rawKeyword);
        if (!StringUtil2.isNullOrEmpty(keyword)) {
            clearIv.setVisibility(View.INVISIBLE);

            searchResults.clear();

            // Fetches the first page of at most 100 products, filtered by the current sellMode.
            // Each hit is wrapped with quantity one, its barcode, and its sell price as both the
            // minimum and maximum shown price.
            List<SdkProduct> allProducts = productQuery.searchProductsPage(keyword, 0, 100, AppGlobals.sellingState.sellMode);
            for (SdkProduct product : allProducts) {
                Product tmpProduct = new Product(product, BigDecimal.ONE);
                tmpProduct.setShowBarcode(product.getBarcode());
                tmpProduct.setShowMinPrice(product.getSellPrice());
                tmpProduct.setShowMaxPrice(product.getSellPrice());
                searchResults.add(tmpProduct);
            }
            // The input is cleared before the results are handled, so the next keyword starts
            // empty.
            keyboardFragment.clear();

            // Called from the keyboard action on the UI thread, where runOnUiThread runs the block
            // at once. No hit fails the scan with a toast; exactly one is sold directly; several
            // open the selection screen with the keyword and searchType 1.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (searchResults.size() == 0) {
                        ClickGuard.onScanFailed();
                        showToastResShort(R.string.product_not_found);
                    } else if (searchResults.size() == 1) {
                        Product product = searchResults.get(0);
                        cartHelper.sell(product);
                    } else {
                        Intent intent = new Intent(MainRetailActivity.this, PopProductSelectActivity.class);
                        intent.putExtra("preBarcode", keyword);
                        intent.putExtra("searchType", 1);
                        ActivityLauncher.openProductSelect(MainRetailActivity.this, intent);
                    }
                }
            });
        } else {
            clearIv.setVisibility(View.INVISIBLE);
            searchResults.clear();
        }
    }

    private void clearSale() {
        // Clears the selling list, unselects the member icon, resets the labels to zero, drops the
        // search results and detaches the adapter, so the screen matches an empty sale.
        AppGlobals.sellingState.clearSellingList(true);
        rightIv.setSelected(false);
        qtyTv.setText("0");
        subtotalTv.setText("0.00");
        benefitTv.setText("0.00");
        amountTv.setText("0.00");

        searchResults.clear();
        saleLs.setAdapter(null);
    }


    /**
     * Walks the ticket's products and shows a dialog for the first one that needs a decision, then
     * returns true; it returns false when nothing is pending. Every dialog outcome sets the flag
     * to 1 or -1 and calls this method again. Because the flag is no longer 0, that question is
     * not repeated and the next pending one is asked.
     */
    public boolean promptPendingProducts() {
        List<Product> ticketProducts = AppGlobals.sellingState.sellingData.allProducts;
        for (Product product : ticketProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();

            // A usePointEx of 0 means the member has not yet decided whether items that can be
            // exchanged for points should be. Confirm sets it to 1; cancel and dismiss set it to
            // -1.
            if (AppGlobals.sellingState.sellingData.usePointEx == 0 && AppGlobals.sellingState.canExchangeByPoint(sdkProduct)) { // 有兑换商品未确认
                WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        promptPendingProducts();
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        AppGlobals.sellingState.sellingData.usePointEx = 1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        promptPendingProducts();
                    }

                    @Override
                    public void onDismiss() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        promptPendingProducts();
                    }
                });
                dialogFragment.showFromActivity(this);
                return true;
            }

            // A usePassProductOption of 0 means undecided. Cancel and dismiss set it to -1, zero
            // the pass amount and clear the pass uids. Confirm sets it to 1 and records the
            // available pass products' uids.
            if (AppGlobals.sellingState.sellingData.usePassProductOption == 0) { // 待确认是否使用的商品
                List avaidPassProdcts = AppGlobals.sellingState.getAvailablePassProducts(sdkProduct);
                if (ListUtils.isNotEmpty(avaidPassProdcts)) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_pass_product);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                            AppGlobals.sellingState.clearPassProductUids();
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            promptPendingProducts();
                        }

                        @Override
                        public void onConfirm(Intent data) {
                            AppGlobals.sellingState.sellingData.usePassProductOption = 1;
                            AppGlobals.sellingState.addPassProductUids(avaidPassProdcts);
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            promptPendingProducts();
                        }

                        @Override
                        public void onDismiss() {
                            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                            AppGlobals.sellingState.clearPassProductUids();
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            promptPendingProducts();
                        }
                    });
                    dialogFragment.showFromActivity(this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retail behaviour for currentMode: sellMode 1, a ban on leaving while the sale has items, a
     * stock check before selling, and payment only with a non-empty cart.
     */
    class RetailSaleMode implements MainActionCallback {
        @Override
        public void enter() {
            // The mode is written into the global state, which other branches such as
            // onActivityResult and onCaculateEvent read.
            AppGlobals.sellingState.sellMode = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
            }
            leftIv.setImageResource(R.drawable.main_menu);

            onEnterMode();
        }

        @Override
        public boolean exit() {
            // Leaving is refused with a toast while resultPlus has items, which stops
            // exitRetailMode from opening the menu mid-sale.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onProductChosen(Product product) {
            // Only products with enough stock reach the cart; otherwise the scan is marked failed
            // and a stock toast is shown.
            if (AppGlobals.sellingState.hasEnoughStock(product)) {
                cartHelper.sell(product);
            } else {
                ClickGuard.onScanFailed();
                showToastResShort(R.string.stock_not_enough);
            }
        }

        @Override
        public void confirm() {
            // Payment opens only when resultPlus is non-empty; an empty or missing list shows the
            // empty-cart toast.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                Intent intent = new Intent(MainRetailActivity.this, ShoppingCarActivity.class);
                ActivityLauncher.openPayment(MainRetailActivity.this, intent);
            } else {
                showToastResShort(R.string.car_empty);
            }
        }

        /**
         * Runs at the end of enter; it does nothing in this class.
         */
        protected void onEnterMode() {
        }
    }

    @Override
    public void onResume() {
        // The camera resumes before super.onResume and pauses before super.onPause, so scanning
        // runs only while the screen is in the foreground.
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Guards against a null timer if onCreate did not reach its creation.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTorchOff() {

    }

    @Override
    public void onTorchOn() {

    }
}
