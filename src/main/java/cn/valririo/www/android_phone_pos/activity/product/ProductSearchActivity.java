/*
 * Search screen that filters the local product catalogue by keyword and sends the chosen product
 * on according to the "target" intent extra: into the current sale through ProductCheckChain, back
 * to the caller as a result, or on to label printing and product pickers. Typed text, scanner
 * input events and keyboard actions all land in keywordEt, and a short timer then calls
 * searchProduct. That method fills the shared cursor, and showResults picks a list adapter and
 * clicks a lone hit automatically. With no match it tries a serial number, then a scale barcode,
 * then offers to add the product. Results of launched screens return through onActivityResult and
 * update the sale state in AppGlobals.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.activity.main.LabelPrintProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.MainProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.outbound.PriceType;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductSearchActivity extends BaseActivity {
    /**
     * Created in onCreate; every path that adds a product to the running sale goes through its
     * sell method.
     */
    private ProductCheckChain orderCart;
    private MainProductCursorAdapter productAdapter;
    private OutboundProductCursorAdapter outboundAdapter;
    private LabelPrintProductCursorAdapter labelPrintAdapter;
    private NumberKeyboardFragment keyboardFragment;

    ImageView mainCarIv;
    TextView amountSymbolTv;
    TextView amountTv;
    LinearLayout shoppingCardLl;

    EditText keywordEt;
    ListView listView;
    ImageView clearIv;
    ImageView rightIv;
    LinearLayout titleBar;
    LinearLayout systemKeyboardLl;
    TextView cntTv;
    View cntDv;
    private Cursor cursor;

    private long categoryUid = -999;
    /**
     * Read from the "target" extra with default 1000; handleSelectedProduct, showResults,
     * searchProduct and tryBarcodeSearch all branch on this value.
     */
    private int targetType = 1000;
    /**
     * When true, the label-print target starts the print count at the product's stock instead of
     * one.
     */
    private boolean stockLimited = false;

    /**
     * Set by tryBarcodeSearch; read and cleared either at once for a single match or when request
     * 8 returns from the product picker.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult barcodeResult;
    /**
     * Set when the keyword matches a serial number; the next product added in the default branch
     * of handleSelectedProduct, or in addToCart under sellMode 1, takes this serial and the field
     * is cleared.
     */
    private SyncProductSN serialNumber = null;
    private int priceType = PriceType.SELL_PRICE.ordinal();
    /**
     * When the text becomes empty, searchProduct runs only while this is true; the refresh event
     * sets it false before clearing the field, and the watcher sets it back to true, so that one
     * clearing causes no search.
     */
    private boolean skipNextSearch = true;

    /**
     * True only when quick sell is enabled and sellMode is 1 or 14; in handleSelectedProduct it is
     * checked after targets 1001, 1002, 1004, 1006, 1007 and 1008, so those targets keep their own
     * handling.
     */
    private boolean sellSearchMode = false;

    public ProductSearchActivity() {
        // The permission is read once at construction, so a change to it takes effect the next
        // time the screen is created.
        stockLimited = AppGlobals.checkAuth(1369619075620456481L);
    }

    /**
     * Only called for target 1000 or sellSearchMode; for other targets productListener stays null
     * and the adapters receive a null listener.
     */
    private void initProductListener() {
        productListener = new ItemActionListener() {
            @Override
            public void onItemClick2(long id) {
                // A tap on a list row's action opens the detail screen for one unit of the
                // product; a missing or disabled product only shows a toast.
                SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(id);
                if (sdkProduct == null) {
                    showToastResShort(R.string.product_not_found);
                    return;
                }

                String showBarcode = sdkProduct.getFirstPartBarcode();
                Product simpleProduct = new Product(sdkProduct, BigDecimal.ONE);
                simpleProduct.setShowBarcode(showBarcode);

                // Position of the first sale line with the same uid, or -1 when the product is not
                // yet in the sale; onActivityResult reads a "position" extra back for requests 9
                // and 295.
                int position = -1;
                for (int i = 0; i < AppGlobals.sellingState.sellingData.allProducts.size(); i++) {
                    if (AppGlobals.sellingState.sellingData.allProducts.get(i).getSdkProduct().getUid() == id) {
                        position = i;
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(ProductSearchActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", simpleProduct);
                intent.putExtra("position", position);
                ActivityLauncher.openProductSelectForResult(ProductSearchActivity.this, intent);
            }

            @Override
            public void onItemLongClick2(long id) {
                // A long press toggles the product: it is removed from the sale when already
                // there, otherwise added by uid, and a failed add shows the product-changed toast.
                Product p = AppGlobals.sellingState.findPassProductByUid(id);
                if (p != null) {
                    AppGlobals.sellingState.removeSellingProduct(p.getSdkProduct());
                } else {
                    boolean addSuccess = AppGlobals.sellingState.addProductByUid(id);
                    if (!addSuccess) {
                        showToastResShort(R.string.product_has_changed);
                    }
                }
            }

            @Override
            public void setIcons(long productUid, ImageView icon, ImageView feature) {

            }

            @Override
            public void onItemDelete(long productUid) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening for the edit text while the in-app number keyboard
        // is used; the flag is cleared again when the system keyboard is chosen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_product_search);
        ButterKnife.bind(this);
        registerBus();
        // Computed before the listener and target checks below, which depend on it.
        sellSearchMode = FeatureFlags.isQuickSellEnabled()
                && (AppGlobals.sellingState.sellMode == 1 || AppGlobals.sellingState.sellMode == 14)
        ;
        if (getIntent() != null) {
            targetType = getIntent().getIntExtra("target", 1000);
            priceType = getIntent().getIntExtra("priceType", PriceType.SELL_PRICE.ordinal());
        }

        // supplierType is read only for target 1002 and stays 0 otherwise, yet it is passed to the
        // product picker for targets 1002, 1007, 1008 and sellSearchMode.
        if (targetType == 1002) {
            supplierType = getIntent().getIntExtra("typeSupplier", 0);
        }

        if (targetType == 1000 || sellSearchMode) {
            initProductListener();
        } else if (targetType == 1001) {
            rightIv.setVisibility(View.VISIBLE);
        }

        orderCart = ProductCheckChain.create(this);

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        // Only target 1005 uses keyboard style 1.
        if (targetType == 1005) {
            keyboardFragment.setStyle(1);
        }

        // With the enter key disabled, the keyboard's done action goes to onKeyboardDone, which
        // closes the screen with a cancelled result.
        keyboardFragment.setEnterKeyDisabled(true);
        keyboardFragment.setActionListener(this::onKeyboardDone);
        keyboardFragment.setInputView(keywordEt);
        // With the system keyboard, the number keyboard fragment is configured but not added, and
        // the row that switches to the system keyboard is hidden; otherwise the fragment is placed
        // in keyboard_fl.
        if (FeatureFlags.useSystemKeyboard()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            systemKeyboardLl.setVisibility(View.GONE);
        } else {
            keyboardFragment.setInputType(1);
            startFragment(keyboardFragment, R.id.keyboard_fl, false);
            keywordEt.setOnTouchListener(ProductSearchActivity::onKeyboardTouch);
        }

        keywordEt.setOnKeyListener(this::onSearchKey);
        keywordEt.setOnEditorActionListener(this::onSearchAction);

        // The timer must exist before the watcher is added, because every text change cancels the
        // current timer.
        timer = new Timer("timer-search");
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                AppLog.printLong("afterTextChanged = " + s);
                timer.cancel();
                // A cancelled java.util.Timer cannot schedule new tasks, so a fresh one replaces
                // it on every change.
                timer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
                    // Keeps the caret at the end so text appended by scanner input or the keyboard
                    // goes after the existing keyword.
                    keywordEt.setSelection(keywordEt.length());
                    if (keywordEt.length() > 1) {
                        timer.schedule(new TimerTask() {
                            public void run() {
                                // The TimerTask runs on the timer's own thread, and searchProduct
                                // touches views, so the call is moved to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        searchProduct();
                                    }
                                });
                            }
                        }, 200);
                    }
                } else {
                    if (skipNextSearch) {
                        searchProduct();
                    } else {
                        skipNextSearch = true;
                    }
                }
            }
        });

        UiHelper.addFooter(listView, 60);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                AppLog.printLong("productLs onItemClick id = " + id);

                // Hides the keyboard before handling the row so it does not stay open over any
                // screen the selection opens.
                ClickGuard.hideKeyboard(keywordEt);

                // The row id is the product uid from the cursor's _id column; showResults passes
                // the same id when it clicks a lone hit.
                selectProductById(id);
            }
        });

        focusKeyEnabled = true;
        // INVISIBLE hides the right icon while keeping its space in the title bar.
        if (AppGlobals.sellingState.sellMode == 4) {
            rightIv.setVisibility(View.INVISIBLE);
        }

        if (FeatureFlags.isConvenienceStore()) {
            keywordEt.setHint(R.string.product_name_query_convenient_store);
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the edit text still takes focus and places
     * its caret.
     */
    private static boolean onKeyboardTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The entered content is ignored; finishing the number keyboard simply closes this screen as
     * cancelled.
     */
    private void onKeyboardDone(String content) {
        onTitleLeftClick(null);
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN starts a search, so one key press searches once; the matching key-up
        // events for DPAD center, enter and keycode 160 are not consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 160)) {
            searchProduct();
            return true;
        }
        return false;
    }

    /**
     * The search action runs the query at once instead of waiting for the timer; an empty field
     * clears the list and forgets the last auto-selected keyword and product.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywordEt.requestFocus();
            String keyword2 = keywordEt.getText().toString();
            if (TextUtils.isEmpty(keyword2)) {
                listView.setAdapter(null);
                lastKeyword = null;
                lastProduct = null;
            } else {
                searchProduct();
            }
            return true;
        }
        return false;
    }

    private ItemActionListener productListener;

    /**
     * Routes a chosen product by targetType, and the first matching branch wins. A null product
     * does nothing in most branches. Depending on the branch the product goes to label printing,
     * back to the caller with its base unit, on to the product picker, or into the sale through
     * orderCart.
     */
    private void handleSelectedProduct(SdkProduct sdkProduct) {
        if (targetType == 1001) {
            if (sdkProduct != null) {
                Intent printIntent = new Intent(this, PopProductLabelPrintActivity.class);
                BigDecimal cnt = BigDecimal.ONE;
                BigDecimal stify = sdkProduct.getStock();

                // Example: with stockLimited and stock 5 the print count is 5; with stock 0.5 or
                // no stock value it stays 1.
                if (stockLimited && stify != null && stify.compareTo(BigDecimal.ONE) >= 0) {
                    cnt = stify;
                }

                Product p = new Product(sdkProduct, cnt);
                printIntent.putExtra("product", p);
                printIntent.putExtra("intentType", 1);
                ActivityLauncher.openScanCheckFunction3(this, printIntent);
            }
        } else if (targetType == 1004 || targetType == 1006) {
            if (sdkProduct != null) {
                Intent intent = new Intent();
                Product p = new Product(sdkProduct, BigDecimal.ONE);

                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null) {
                    SyncProductUnit syncProductUnit = baseUnit.getSyncProductUnit();
                    if (syncProductUnit != null) {
                        p.setProductUnitName(syncProductUnit.getName());
                        p.setProductUnitUid(syncProductUnit.getUid());
                    }
                }

                intent.putExtra("product", p);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (targetType == 1002 || targetType == 1007 || targetType == 1008) {
            if (sdkProduct != null) {
                String attribute5 = sdkProduct.getAttribute5();
                // A non-empty attribute5 sends the product to the picker with the target and
                // supplier type instead of returning it; otherwise one unit with its base unit
                // name and uid goes back to the caller.
                if (!TextUtils.isEmpty(attribute5)) {
                    Product p = new Product(sdkProduct, BigDecimal.ONE);
                    ActivityLauncher.openProductSelectNewWithTarget(currentActivity, p, targetType, supplierType);
                } else {
                    Intent intent = new Intent();
                    Product p = new Product(sdkProduct, BigDecimal.ONE);

                    SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                    if (baseUnit != null) {
                        SyncProductUnit syncProductUnit = baseUnit.getSyncProductUnit();
                        if (syncProductUnit != null) {
                            p.setProductUnitName(syncProductUnit.getName());
                            p.setProductUnitUid(syncProductUnit.getUid());
                        }
                    }

                    intent.putExtra("product", p);
                    // fromProductAdd is set in the request 20 result just before
                    // handleSelectedProduct is called with the newly added product.
                    intent.putExtra("fromProductAddResult", fromProductAdd);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (sellSearchMode) {
            if (sdkProduct != null) {
                String barcode = StringUtil2.normalizeKeyword(keywordEt.getText().toString().trim());
                String attribute5 = sdkProduct.getAttribute5();
                // The picker is skipped when the normalized keyword equals the product's barcode.
                // Example: scanning the exact barcode of a product with attribute5 set goes
                // straight to prepareProduct, while a partial keyword opens the picker.
                if (!TextUtils.isEmpty(attribute5) && !TextUtils.equals(sdkProduct.getBarcode(), barcode)) {
                    Product p = new Product(sdkProduct, BigDecimal.ONE);
                    ActivityLauncher.openProductSelectNewWithTarget(currentActivity, p, targetType, supplierType);
                } else {
                    prepareProduct(sdkProduct);
                }
            }
        } else if (targetType == 1005) {
            Product p = new Product(sdkProduct, BigDecimal.ONE);
            // In this branch a stock shortfall only shows a toast; the product is still returned
            // to the caller.
            if (!AppGlobals.sellingState.hasEnoughStock(p)) {
                showToastResShort(R.string.stock_below_zero_not_allow_outbound);
            }

            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null) {
                SyncProductUnit svu = baseUnit.getSyncProductUnit();
                if (svu != null) {
                    p.setProductUnitName(svu.getName());
                    p.setProductUnitUid(svu.getUid());
                }
            }

            Intent intent = new Intent();
            intent.putExtra("product", p);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (sdkProduct != null) {
                SyncProductCommonAttribute spa = sdkProduct.getTimeAttribute();
                BigDecimal qty = BigDecimal.ONE;
                if (spa != null) {
                    // A time attribute turns its minimum amount into a quantity by dividing by the
                    // sell price at 9 decimals, rounding half-even. Example: minimum 10.00 at
                    // price 4.00 gives quantity 2.500000000.
                    qty = spa.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
                }

                Product p = new Product(sdkProduct, qty);

                if (serialNumber != null) {
                    p.setEnableSn(1);
                    p.setProductSn(serialNumber.getSn());
                    serialNumber = null;
                }

                //选中之后的逻辑判断
                if (AppGlobals.sellingState.sellMode == 3
                        || AppGlobals.sellingState.sellMode == 7
                        || AppGlobals.sellingState.sellMode == 8
                        || AppGlobals.sellingState.sellMode == 4
                        || AppGlobals.sellingState.sellMode == 9
                        || AppGlobals.sellingState.sellMode == 12
                ) {
                    // These sell modes hand the product back to the caller and close; the
                    // remaining modes sell it directly and keep the screen open for more searches.
                    ClickGuard.hideKeyboard(systemKeyboardLl);
                    Intent intent = new Intent();
                    intent.putExtra("product", p);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    orderCart.sell(p);
                    // lastProduct is remembered only while lastKeyword is set, that is after a
                    // lone hit was clicked automatically; searchProduct uses it to take one unit
                    // back off.
                    if (lastKeyword != null) {
                        lastProduct = p;
                    }
                }
            } else {
                Product productPass = AppGlobals.sellingState.findPassProductByUid(sdkProduct.getUid());
                if (productPass != null) {
                    orderCart.sell(productPass);
                }
            }
        }
    }

    /**
     * Quick-sell preparation: the time-attribute quantity applies only in sellMode 1 and the base
     * unit only in sellMode 14, then addToCart decides what happens.
     */
    private void prepareProduct(SdkProduct sdkProduct) {
        if (sdkProduct == null) {
            return;
        }

        BigDecimal qty = BigDecimal.ONE;
        if (AppGlobals.sellingState.sellMode == 1) {
            SyncProductCommonAttribute spa = sdkProduct.getTimeAttribute();
            if (spa != null) {
                qty = spa.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
            }
        }

        Product product = new Product(sdkProduct, qty);

        if (AppGlobals.sellingState.sellMode == 14) {
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null) {
                SyncProductUnit syncProductUnit = baseUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                }
            }
        }

        addToCart(product);
    }

    /**
     * A stock shortfall always shows a toast but blocks only sellMode 1. In sellMode 1 the product
     * gets any pending serial, is sold, and the screen closes; in sellMode 14 the product is
     * returned to the caller. Other modes do nothing after the stock check.
     */
    private void addToCart(Product product) {
        if (!AppGlobals.sellingState.hasEnoughStock(product)) {
            showToastResShort(R.string.stock_below_zero_not_allow_outbound);

            if (AppGlobals.sellingState.sellMode == 1) {
                return;
            }
        }


        if (AppGlobals.sellingState.sellMode == 1) {
            if (serialNumber != null) {
                product.setEnableSn(1);
                product.setProductSn(serialNumber.getSn());
                serialNumber = null;
            }
            orderCart.sell(product);
            // onTitleLeftClick sets RESULT_CANCELED even though the product was already sold
            // through orderCart.
            onTitleLeftClick(null);
        } else if (AppGlobals.sellingState.sellMode == 14) {
            Intent intent = new Intent();
            intent.putExtra("product", product);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (FeatureFlags.useSystemKeyboard()) {
            // With the system keyboard the field is refocused on every resume, so typing can
            // continue after a returned sub-screen.
            keywordEt.requestFocus();
        }
    }

    private void selectProductById(long id) {
        // A product missing from the catalogue or disabled only shows a toast.
        SdkProduct sdkProduct = productDataManager.findEnabledProduct(id);
        if (sdkProduct == null) {
            showToastResShort(R.string.product_not_exist);
            return;
        }

        handleSelectedProduct(sdkProduct);
    }

    /**
     * Finds the first product in AppGlobals.products with the price's product uid and sets its
     * sell price and its shown minimum and maximum price to the new current price. The list
     * adapter is refreshed only when a product matched.
     */
    public void updateCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        int updatePosition = -1;
        for (int i = 0; i < AppGlobals.products.size(); i++) {
            Product p = AppGlobals.products.get(i);
            SdkProduct sdkProduct = p.getSdkProduct();
            if (sdkProduct.getUid() == sdkCurrentPrice.getProductUid()) {
                updatePosition = i;
                BigDecimal currentPrice = sdkCurrentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(currentPrice);
                p.setShowMinPrice(currentPrice);
                p.setShowMaxPrice(currentPrice);
                break;
            }
        }
        AppLog.printLong("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Every exit through here reports RESULT_CANCELED, including the keyboard done action and
        // a completed sale in sellMode 1.
        setResult(RESULT_CANCELED);
        ClickGuard.hideKeyboard(v);
        finish();
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);

        OrientationHelper.applyDefaultOrientation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Each case handles one request code of a screen launched from here; most act only on
        // RESULT_OK.
        switch (requestCode) {
            case 58:
                if (resultCode == RESULT_OK) {
                    // The scanned code is written into the keyword field, and the text watcher
                    // then schedules the search.
                    String qrCode = intent.getStringExtra("qrCode");
                    if (!StringUtil2.isNullOrEmpty(qrCode)) {
                        keywordEt.setText(qrCode);
                        keywordEt.setSelection(keywordEt.length());
                    }
                }
                break;
            case 9:
            case 295:
                if (resultCode == RESULT_OK) {
                    // In retail mode the returned product goes into the sale here; otherwise the
                    // whole result is passed on to this screen's caller.
                    if (SellingManager.isRetailMode()) {
                        boolean isBatch = intent.getBooleanExtra("colorSizeBatchSelect", false);
                        if (isBatch) {
                            // A batch result sells each product and returns, so the single-product
                            // handling below is skipped.
                            List<Product> products = (List<Product>) intent.getSerializableExtra("colorSizeBatchProducts");

                            for (Product p : products) {
                                orderCart.sell(p);
                            }
                            return;
                        }

                        int position = intent.getIntExtra("position", -1);
                        Product product = (Product) intent.getSerializableExtra("product");

                        if (sellSearchMode) {
                            addToCart(product);
                            return;
                        }

                        // With a position, the first sale line that isAllSameProduct matches is
                        // replaced when the returned quantity is above zero and removed when it is
                        // zero or below. Example: quantity 0 returned for an existing line removes
                        // that line. With no matching line the product is sold as new.
                        if (position != -1) {
                            int updatePosition = -1;
                            for (int i = 0; i < AppGlobals.sellingState.sellingData.allProducts.size(); i++) {
                                Product p = AppGlobals.sellingState.sellingData.allProducts.get(i);
                                if (p.isAllSameProduct(product)) {
                                    updatePosition = i;
                                    break;
                                }
                            }

                            if (updatePosition == -1) {
                                orderCart.sell(product);
                            } else {
                                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                                    AppGlobals.sellingState.replaceOrAddProduct(product, updatePosition);
                                } else {
                                    AppGlobals.sellingState.removeProductAt(updatePosition);
                                }
                            }
                        } else {
                            orderCart.sell(product);
                        }
                    } else {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    // The picked product is built at one unit, raised to its minimum quantity when
                    // that is larger (minimum 2 gives 2), but it is only sold as a weighed product
                    // while a scale barcode result is pending.
                    SdkProduct selectProduct = (SdkProduct) intent.getSerializableExtra("chooseProduct");
                    Product cartProduct = new Product(selectProduct, BigDecimal.ONE);
                    cartProduct.setDisableMergeAndSplit(cartProduct.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);

                    BigDecimal miniQty = cartProduct.getSdkProduct().getMiniQty();
                    if (cartProduct.getQty().compareTo(miniQty) < 0) {
                        cartProduct.setQty(miniQty);
                    }

                    if (barcodeResult != null) {
                        // The pending scale result is cleared here, so a later pick from the same
                        // screen does not reuse the weight and amount.
                        Product product = ScaleUtil.buildWeighedProduct(cartProduct.getSdkProduct(), barcodeResult.weight, barcodeResult.amount);
                        barcodeResult = null;
                        if (product != null) {
                            // Target 1005 returns the weighed product to the caller; every other
                            // target sells it.
                            if (targetType == 1005) {
                                Intent outboundIntent = new Intent();
                                outboundIntent.putExtra("product", product);
                                setResult(RESULT_OK, outboundIntent);
                                finish();
                            } else {
                                orderCart.sell(product);
                            }
                        }
                    }
                }
                break;
            case 14:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) intent.getSerializableExtra("product");
                    orderCart.sell(product);
                }
                break;
            case 84: {
                if (resultCode == RESULT_OK) {
                    // The single returned product becomes the shared label-print list before the
                    // template screen opens, and the result list is emptied.
                    Product product = (Product) intent.getSerializableExtra("product");
                    List<Product> products = new ArrayList<>(1);
                    products.add(product);
                    AppGlobals.sellingState.funProducts = products;
                    ActivityLauncher.openLabelPrintTemplateSelect(this, false);
                    cursor = null;
                    listView.setAdapter(null);
                }
            }
            break;
            case 162: {
                // The shared label-print list is cleared whatever the template screen returned;
                // only OK is passed on to this screen's caller.
                AppGlobals.sellingState.funProducts.clear();
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
            case 20:
                if (resultCode == RESULT_OK) {
                    // Marks the product as coming from the add-product screen before handing it to
                    // the normal selection routing.
                    fromProductAdd = true;
                    handleSelectedProduct((SdkProduct) intent.getSerializableExtra("sdkProduct"));
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) intent.getSerializableExtra("sdkProduct");
                    BigDecimal currentPrice = (BigDecimal) intent.getSerializableExtra("currentPrice");
                    AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);

                    SdkProduct sdkProduct = product.getSdkProduct();
                    // The old price is read before the new one is set, so the recorded
                    // SdkCurrentPrice holds both; the product is saved through ProductDao, added
                    // to the sale's current prices, applied to AppGlobals.products and then sold.
                    BigDecimal oldPrice = sdkProduct.getSellPrice();
                    sdkProduct.setSellPrice(currentPrice);
                    ProductDao.getInstance().updateProduct(sdkProduct, 0);

                    SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                    sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                    sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                    sdkCurrentPrice.setOldPrice(oldPrice);
                    sdkCurrentPrice.setCurrentPrice(currentPrice);
                    AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);

                    updateCurrentPrice(sdkCurrentPrice);

                    orderCart.sell(product);
                }
                break;
        }
    }

    private boolean fromProductAdd;

    /**
     * The system keyboard switch clears the flag that blocks the soft keyboard, empties and hides
     * the number keyboard fragment, hides the switch row and opens the soft keyboard.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.clear_iv) {
            keyboardFragment.clear();
        } else if (vId == R.id.right_iv) {
            ClickGuard.hideKeyboard(keywordEt);
            OrientationHelper.applyDefaultOrientation(this);
        } else if (vId == R.id.system_keyboard_ll) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            keyboardFragment.clear();

            systemKeyboardLl.setVisibility(View.INVISIBLE);
            getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commitAllowingStateLoss();
            ClickGuard.showKeyboard(keywordEt);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closing the cursor and cancelling the timer stops a pending search from running against
        // views after destruction.
        closeCursor();

        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    private void closeCursor() {
        // The adapter is detached first so the list does not read from a cursor that is about to
        // close; the cursor reference is dropped only when it was still open.
        listView.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    private ProductDao productDataManager = ProductDao.getInstance();
    private Timer timer;
    /**
     * Keyword whose lone hit was clicked automatically; null whenever the last result list had
     * zero or several rows.
     */
    private String lastKeyword;
    private FlowNewProductCursorAdapter mShoppingCardCursorAdapter;
    private Product lastProduct;
    /**
     * Time of the last accepted input event, used for the 500 ms guard in onKeyboardEvent.
     */
    private long lastKeyTime = 0;
    private int supplierType = 0;

    /**
     * Chooses the adapter for the current cursor in the same target order used for selection, then
     * handles a lone hit. Example: keyword "6901" with one row clicks it and remembers "6901";
     * growing to "69012" with one row is not clicked again, because it contains the remembered
     * keyword. Zero or several rows clear the remembered keyword and product.
     */
    private void showResults(String keyword) {
        if (targetType == 1001) {
            labelPrintAdapter = new LabelPrintProductCursorAdapter(this, cursor, false);
            listView.setAdapter(labelPrintAdapter);
        } else if (targetType == 1007 || targetType == 1008 || sellSearchMode) {
            mShoppingCardCursorAdapter = new FlowNewProductCursorAdapter(this, cursor, false, targetType);
            if (sellSearchMode) {
                mShoppingCardCursorAdapter.setListener(productListener);
            }
            listView.setAdapter(mShoppingCardCursorAdapter);
        } else if (targetType == 1005) {
            outboundAdapter = new OutboundProductCursorAdapter(this, cursor, priceType);
            listView.setAdapter(outboundAdapter);
        } else {
            productAdapter = new MainProductCursorAdapter(this, cursor, false);
            productAdapter.setExactMatch(true);
            productAdapter.setListener(productListener);
            listView.setAdapter(productAdapter);
        }

        if (cursor.getCount() == 1) {
            // a single hit is selected automatically unless it continues the previous keyword
            if (lastKeyword == null || !keyword.contains(lastKeyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastKeyword = keyword;
                        cursor.moveToFirst();
                        // The click goes through the list's item listener into selectProductById,
                        // using the row's _id as the product uid.
                        listView.performItemClick(null, 0, cursor.getLong(cursor.getColumnIndex("_id")));
                    }
                });
            }
        } else {
            lastKeyword = null;
            lastProduct = null;
        }
    }

    /**
     * Runs a query for the normalized keyword and shows the rows. With no rows it tries a serial
     * number, then a scale barcode, and finally shows the not-found dialog.
     */
    private void searchProduct() {
        String keyword2 = keywordEt.getText().toString().trim();
        AppLog.printLong("searchProduct keyword = " + keyword2);
        String keyword = StringUtil2.normalizeKeyword(keyword2);
        // An empty keyword hides the clear icon, empties the list, forgets the auto-selection and
        // hides the count for the targets that show one.
        if (StringUtil2.isNullOrEmpty(keyword)) {
            clearIv.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
            listView.setVisibility(View.VISIBLE);
            lastKeyword = null;
            lastProduct = null;
            if (targetType == 1007 || targetType == 1008 || sellSearchMode) {
                cntTv.setVisibility(View.GONE);
                cntDv.setVisibility(View.GONE);
            }
            return;
        }

        clearIv.setVisibility(View.VISIBLE);
        // The old adapter and cursor are released before a new query replaces the shared cursor
        // field.
        listView.setAdapter(null);
        closeCursor();

        if (FeatureFlags.isConvenienceStore()) {
            // Convenience stores first search with mode 11 and fall back to the general query only
            // when that returns no rows.
            cursor = productDataManager.searchProductCursor(keyword, false, 11, 0, AppGlobals.sellingState.sellMode);
            if (cursor == null || cursor.getCount() == 0) {
                closeCursor();
                queryProducts(keyword);
            }
        } else {
            queryProducts(keyword);
        }

        if (targetType == 1007 || targetType == 1008 || sellSearchMode) {
            cntTv.setVisibility(View.VISIBLE);
            cntDv.setVisibility(View.VISIBLE);
            // The count label shows the number of rows found, including zero.
            cntTv.setText(getString(R.string.search_cnt, cursor.getCount()));
        }

        if (cursor == null || cursor.getCount() == 0) {
            if (FeatureFlags.isSnEnabled()) {
                // A keyword that matches a stored serial number reruns the search by that serial's
                // product uid with mode 9; the serial stays in serialNumber for the next product
                // added.
                serialNumber = ProductSnDao.getInstance().findBySn(keyword);
                if (serialNumber != null) {
                    cursor = productDataManager.searchProductCursor("" + serialNumber.getProductUid(), false,
                            9, 0, AppGlobals.sellingState.sellMode);
                }
            }

            if (cursor == null || cursor.getCount() == 0) {
                // A handled scale barcode has already sold, returned or opened the picker, so
                // nothing else is shown.
                if (tryBarcodeSearch(keyword)) {
                    return;
                }

                // Target 1005 only shows a toast and never offers to add the product.
                if (targetType == 1005) {
                    showToastResShort(R.string.product_not_exist);
                    return;
                }

                showNotFoundDialog(keyword);

                // When the grown keyword no longer matches but extends the one that auto-added
                // lastProduct, that product's first sale line loses one unit, never going below
                // zero. Example: "123" added product X; "1234" finds nothing, so X goes from 3 to
                // 2, or from 1 to 0. Discounts are then recalculated.
                if (lastKeyword != null && keyword.contains(lastKeyword) && lastProduct != null) {
                    for (Product p : AppGlobals.sellingState.sellingData.allProducts) {
                        if (p.getSdkProduct().equals(lastProduct.getSdkProduct())) {
                            if (p.getQty().compareTo(BigDecimal.ONE) > 0) {
                                p.setQty(p.getQty().subtract(BigDecimal.ONE));
                            } else {
                                p.setQty(BigDecimal.ZERO);
                            }

                            AppGlobals.sellingState.delayRecalculateDiscount();
                            break;
                        }
                    }
                }
            } else {
                showResults(keyword);
            }
        } else {
            showResults(keyword);
        }
    }

    private void queryProducts(String keyword) {
        // The filtered search queries with the default print mode; otherwise the plain search runs
        // with mode 0. Both use the current sellMode.
        if (FeatureFlags.useFilteredSearch()) {
            cursor = productDataManager.queryProductCursor(keyword, false,
                    AppGlobals.getDefaultPrintMode(), AppGlobals.sellingState.sellMode);
        } else {
            cursor = productDataManager.searchProductCursor(keyword, false,
                    0, 0, AppGlobals.sellingState.sellMode);
        }
    }

    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }

                    if (FeatureFlags.useSystemKeyboard() && keywordEt != null) {
                        skipNextSearch = false;
                        keywordEt.setText("");
                        keywordEt.requestFocus();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // isActive is false while the not-found dialog is open, so scanner input is ignored then.
        if (!isActive) {
            return;
        }

        String data = event.getData();
        int type = event.getType();

        if (type == 1
                || type == 5
                || type == 0) {
            // input repeated within 500 ms is ignored
            if (cardReaderStopped || (System.currentTimeMillis() - lastKeyTime < 500)) {
                return;
            }

            lastKeyTime = System.currentTimeMillis();
            if (data != null && !data.equals("")) {
                // Writing the data into the field starts the text watcher, which schedules the
                // search.
                keywordEt.setText(data);
            }
        }
    }

    public boolean tryBarcodeSearch(final String keyword) {
        // Scale barcodes are tried only for target 1005, or for target 1000 in retail mode; every
        // other case returns false at once.
        if (targetType != 1005 && (!SellingManager.isRetailMode() || targetType != 1000)) {
            return false;
        }

        barcodeResult = ScaleBarcodeParser.parseScaleBarcode(keyword, this);

        closeCursor();

        // The parse result's cursor replaces the shared cursor; without a result or cursor the
        // caller goes on to the not-found dialog.
        if (barcodeResult == null || (cursor = barcodeResult.cursor) == null) {
            return false;
        }

        // One matching row becomes a weighed product that is sold, or returned to the caller for
        // target 1005. Zero or several rows open the picker with the parsed barcode, and
        // barcodeResult is kept for the request 8 result.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            SdkProduct product = ProductDao.getInstance().buildFullProduct(cursor);
            Product resultProduct = ScaleUtil.buildWeighedProduct(product, barcodeResult.weight, barcodeResult.amount);
            barcodeResult = null;

            // When no weighed product can be built, false is returned and the not-found dialog
            // follows; barcodeResult has already been cleared.
            if (resultProduct == null) {
                return false;
            }

            if (targetType != 1005) {
                orderCart.sell(resultProduct);
            } else {
                Intent intent = new Intent();
                intent.putExtra("product", resultProduct);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("preBarcode", barcodeResult.barcode);
            intent.putExtra("searchType", 1);
            ActivityLauncher.openProductSelect(this, intent);
        }

        // The barcode rows are shown in the product list in every handled case, whatever the
        // target.
        productAdapter = new MainProductCursorAdapter(this, cursor, false);
        productAdapter.setExactMatch(true);
        productAdapter.setListener(productListener);
        listView.setAdapter(productAdapter);

        return true;
    }

    /**
     * Offers to skip or to add the unmatched keyword as a new product. Adding needs
     * AppConfig.canAddProduct; a cashier holding the add permission opens the add screen directly,
     * otherwise an authorization dialog must succeed first. Either way the keyword is passed on as
     * the barcode.
     */
    private void showNotFoundDialog(final String showBarcode) {
        if (!isActive) {
            return;
        }

        SimpleWarningDialogFragment sf = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, showBarcode));
        sf.setCancelText(getString(R.string.skip));
        sf.setOkText(getString(R.string.menu_product_add));

        sf.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onDialogCancel() {
                // Every way the dialog closes sets isActive back to true, so input events and
                // later dialogs are accepted again.
                isActive = true;
            }

            @Override
            public void onDialogConfirm(Intent resultIntent) {
                isActive = true;
                if (!AppConfig.canAddProduct) {
                    showToastTextShort(getString(R.string.has_no_auth));
                    return;
                }

                if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                    ActivityLauncher.openProductAdd((Context) ProductSearchActivity.this, showBarcode);
                } else {
                    AuthDialogFragment f = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                    f.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            ActivityLauncher.openProductAdd((Context) ProductSearchActivity.this, showBarcode);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    f.showFromActivity(ProductSearchActivity.this);
                }
            }

            @Override
            public void onDialogDismiss() {
                isActive = true;
            }
        });
        sf.showFromActivity(this);
        // Set after showing, so further scans and not-found results are ignored until the dialog
        // closes.
        isActive = false;
    }
}
