/*
 * Product search screen: text entered through an in-app keyboard fragment is debounced, queried
 * against the product database, and shown in a cursor-backed list. Tapping a result either returns
 * the product to the caller or passes it through shelf-life and stock checks before handing it to
 * the checkout chain. When a plain query finds nothing, the keyword is also tried as a scale
 * barcode, which can sell a weighed product directly or open a selection screen. The fields
 * cursor, productAdapter, searchResult and timer are shared by the search, display and
 * result-handling methods. Results from launched screens come back through onActivityResult and
 * are routed by request code.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.activity.main.MainProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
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
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class CodeSearchActivity extends BaseActivity {

    EditText keywordEt;
    ImageView clearIv;
    ListView listView;
    LinearLayout systemKeyboardLl;
    FrameLayout keyboardFl;
    ImageView topHintIv;
    ImageView bottomHintIv;

    /**
     * Takes each product that is ready to sell; every sale path on this screen ends in
     * cartHelper.sell.
     */
    private ProductCheckChain cartHelper;

    private NumberKeyboardFragment keyboardFragment;

    private Cursor cursor;
    private MainProductCursorAdapter productAdapter;
    /**
     * Set by searchByBarcode and read later when a chosen product is weighed; it is cleared once a
     * weighed product has been built from it.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult searchResult;

    /**
     * Both are copied from the launching intent in onCreate and default to 0 when the extra is
     * missing.
     */
    private int fromType = 0;
    private int toQrCode = 0;

    /**
     * Used as the category filter for every query; -999 is also the default when the intent has no
     * underCategory extra.
     */
    private long categoryUid = -999;

    /**
     * Holds the pending debounced search. A new Timer replaces it on each text change because a
     * cancelled java.util.Timer cannot schedule further tasks.
     */
    private Timer timer;
    private ProductDao productManager = ProductDao.getInstance();

    private ItemActionListener productItemListener;

    /**
     * The list adapter calls this listener. A click opens the product detail screen, and a long
     * click toggles whether the product is in the current sale.
     */
    private void initProductListener() {
        productItemListener = new ItemActionListener() {
            @Override
            public void onItemClick2(long productUid) {
                // Only enabled products are opened; a null lookup shows a not-found toast instead.
                SdkProduct sp = ProductDao.getInstance().findEnabledProduct(productUid);

                if (sp == null) {
                    showToastResShort(R.string.product_not_found);
                } else {
                    String barcode = sp.getFirstPartBarcode();
                    // The product starts at the sale step quantity for this product and displays
                    // only the first part of its barcode.
                    Product product = new Product(sp, AppGlobals.getSaleStep(sp));
                    product.setShowBarcode(barcode);

                    Intent intent2 = new Intent();
                    intent2.setClass(CodeSearchActivity.this, ProductDetailActivity.class);
                    intent2.putExtra("product", product);
                    ActivityLauncher.openProductSelectForResult(CodeSearchActivity.this, intent2);
                }
            }

            @Override
            public void onItemLongClick2(long productUid) {
                // A product already in the sale is removed. Otherwise it is added by uid, and a
                // failed add shows the product-has-changed toast.
                Product p = AppGlobals.sellingState.findPassProductByUid(productUid);
                if (p != null) {
                    // 已经添加了，取消它
                    AppGlobals.sellingState.removeSellingProduct(p.getSdkProduct());
                } else {
                    // 还不存在，那么就添加吧
                    if (!AppGlobals.sellingState.addProductByUid(productUid)) {
                        showToastResShort(R.string.product_has_changed);
                    }
                }
            }

            @Override
            public void setIcons(long id, ImageView selectedIv, ImageView specIv) {

            }

            @Override
            public void onItemDelete(long productId) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_search);
        ButterKnife.bind(this);

        registerBus();
        focusKeyEnabled = true;
        initProductListener();
        cartHelper = ProductCheckChain.create(this);

        fromType = getIntent().getIntExtra("from", 0);
        toQrCode = getIntent().getIntExtra("toQrCode", 0);
        categoryUid = getIntent().getLongExtra("underCategory", -999L);

        // Created before the text watcher is attached, because afterTextChanged cancels it
        // unconditionally.
        timer = new Timer("timer-search");

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(InputType.TYPE_CLASS_TEXT);
        // Every action string from the keyboard is handled the same way, by calling
        // onTitleLeftClick.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                onTitleLeftClick(null);
            }
        });
        // The fragment writes into keywordEt, so all typing reaches the watcher below through this
        // keyboard.
        startFragment(keyboardFragment, R.id.keyboard_fl, false);

        keyboardFragment.setInputType(InputType.TYPE_CLASS_TEXT);
        keyboardFragment.setInputView(keywordEt);

        // Returning true consumes every touch, so the EditText's default touch handling never runs
        // and text arrives only through the keyboard fragment or setText.
        keywordEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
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
                // The list is emptied as soon as the text becomes empty, before the timer is
                // touched.
                if (s.length() == 0) {
                    listView.setAdapter(null);
                }

                // Cancels any search still waiting, which gives a 500 ms debounce. Typing three
                // characters 100 ms apart runs one search, 500 ms after the third character.
                timer.cancel();
                timer = new Timer("timer-search");

                if (keywordEt.length() > 0) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's background thread, so the search,
                            // which touches views and cursors, is moved to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchProduct();
                                }
                            });
                        }
                    }, 500);
                    topHintIv.setVisibility(View.GONE);
                    bottomHintIv.setVisibility(View.GONE);
                } else {
                    // On empty text the old cursor is closed, the list is hidden and the two hint
                    // images are shown again.
                    clearSearch();
                    listView.setVisibility(View.GONE);
                    topHintIv.setVisibility(View.VISIBLE);
                    bottomHintIv.setVisibility(View.VISIBLE);
                }
            }
        });

        // The listener below ignores rows with a non-positive id.
        UiHelper.addFooter(listView, 60);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long productUid) {
                if (productUid > 0) {
                    AppLog.printLong("productLs onItemClick id = " + productUid);

                    // Looked up again by uid so the database's enabled state decides the path
                    // taken.
                    SdkProduct p = productManager.findEnabledProduct(productUid);
                    if (p != null) {
                        Product product = new Product(p, BigDecimal.ONE);
                        // 扫码区别处理
                        if (AppGlobals.sellingState.sellMode == 3
                                || AppGlobals.sellingState.sellMode == 7
                                || AppGlobals.sellingState.sellMode == 12
                                || AppGlobals.sellingState.sellMode == 8
                                || AppGlobals.sellingState.sellMode == 4
                                || AppGlobals.sellingState.sellMode == 9) {

                            // In these listed sell modes the product is not sold here; it is
                            // returned to the caller with quantity one and the screen closes.
                            Intent intent2 = new Intent();
                            intent2.putExtra("product", product);
                            setResult(RESULT_OK, intent2);
                            finish();
                        } else {
                            // checkShelfLife returns false when it shows a dialog; the same-day
                            // dialog may then call addProduct itself.
                            if (checkShelfLife(product)) {
                                addProduct(product);
                            }
                        }
                    } else {
                        // When the product is not enabled in the database, a product already in
                        // the current sale with that uid is used instead, if there is one.
                        Product product = AppGlobals.sellingState.findPassProductByUid(productUid);
                        if (product != null) {
                            addProduct(product);
                        }
                    }
                }
            }
        });

        // Only a toQrCode extra of exactly 1 triggers the default orientation.
        if (toQrCode == 1) {
            OrientationHelper.applyDefaultOrientation(this);
        }
    }

    /**
     * 更新正在显示的产品批量调价
     */
    public void updateCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        // Scans AppGlobals.products for the first product with the same uid. It sets the sell
        // price and both display bounds to the new price, then stops. The list is refreshed only
        // when a match was found.
        int updatePosition = -1;
        for (int i = 0; i < AppGlobals.products.size(); i++) {
            Product p = AppGlobals.products.get(i);
            SdkProduct sp = p.getSdkProduct();

            if (sp.getUid() == sdkCurrentPrice.getProductUid()) {
                BigDecimal sellPrice = sdkCurrentPrice.getCurrentPrice();
                sp.setSellPrice(sellPrice);
                p.setShowMinPrice(sellPrice);
                p.setShowMaxPrice(sellPrice);
                updatePosition = i;
                break;
            }
        }
        AppLog.printLong("setCurrentPriceProduct updatePosition = " + updatePosition);

        if (updatePosition > -1) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each request code is handled independently. Every branch except the request-code-8 branch
     * checks RESULT_OK before reading extras from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                // A non-empty code replaces the keyword and moves the caret to the end, which
                // starts the debounced search through the watcher.
                String qrCode = data.getStringExtra("qrCode");

                if (!StringUtil2.isNullOrEmpty(qrCode)) {
                    keywordEt.setText(qrCode);
                    keywordEt.setSelection(keywordEt.length());
                }
            }
        } else if (requestCode == 9 || requestCode == 295) {
            if (resultCode == RESULT_OK) {
                int index = data.getIntExtra("position", -1);
                Product product = (Product) data.getSerializableExtra("product");
                // A position of -1 means a new product to sell; any other value is the index of an
                // existing line to replace.
                if (index == -1) {
                    // 加到订单中
                    cartHelper.sell(product);
                } else {
                    // 修改订单中的内容
                    AppGlobals.sellingState.replaceOrAddProduct(product, index);
                }
            }
        } else if (requestCode == 11) {
            // 批量调价
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");

                AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sp = product.getSdkProduct();
                // The old price is read before it is overwritten so that both prices can be
                // recorded in the SdkCurrentPrice entry.
                BigDecimal oldPrice = sp.getSellPrice();
                sp.setSellPrice(currentPrice);
                // 持久化数据
                ProductDao.getInstance().updateProduct(sp, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sp.getUid());
                sdkCurrentPrice.setProductBarcode(sp.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);

                // The change is recorded in the selling state and applied to the displayed
                // products before the product is sold at the new price.
                AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);
                updateCurrentPrice(sdkCurrentPrice);

                cartHelper.sell(product);
            }
        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartHelper.sell(product);
            }
        } else if (requestCode == 19) {
            // The selected product is passed back to this activity's caller unchanged, and the
            // screen closes.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                Intent intent2 = new Intent();
                intent2.putExtra("product", product);
                setResult(RESULT_OK, intent2);
                finish();
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // 选择产品返回
            SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

            Product searchProduct = new Product(sdkProduct, BigDecimal.ONE);
            searchProduct.setDisableMergeAndSplit(searchProduct.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);

            // The quantity of one is raised to the product's minimum when it is lower. For
            // example, a minimum of 2 gives a quantity of 2.
            BigDecimal miniQty = searchProduct.getSdkProduct().getMiniQty();
            if (searchProduct.getQty().compareTo(miniQty) < 0) {
                searchProduct.setQty(miniQty);
            }

            // Only runs when a scale barcode result is still pending. That result is cleared after
            // use, so it weighs at most one chosen product.
            if (searchResult != null) {
                Product product = ScaleUtil.buildWeighedProduct(searchProduct.getSdkProduct(), searchResult.weight, searchResult.amount);
                searchResult = null;

                if (product != null) {
                    // 加到订单中
                    cartHelper.sell(product);
                }
            }
        }

    }

    /**
     * 开始搜索
     */
    public boolean searchByBarcode(String preBarcode) {
        // Scale barcodes are parsed only in retail mode; in any other mode the caller falls
        // through to its not-found handling.
        if (!SellingManager.isRetailMode()) {
            return false;
        }

        // 先通过分析是否时电子秤条码
        searchResult = ScaleBarcodeParser.parseScaleBarcode(preBarcode, this);
        // Closes the cursor from the previous query before this method stores the parser's cursor
        // in the same field.
        clearSearch();

        if (searchResult != null) {
            cursor = searchResult.cursor;

            if (cursor != null) {
                // With exactly one match, the product is weighed from the barcode's weight and
                // amount and sold at once. A null weighed product makes the method return false.
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().buildFullProduct(cursor);
                    Product product = ScaleUtil.buildWeighedProduct(sdkProduct, searchResult.weight, searchResult.amount);
                    searchResult = null;

                    if (product != null) {
                        // 加到订单中
                        cartHelper.sell(product);
                    } else {
                        return false;
                    }

                } else {
                    // With several matches, a selection screen opens. searchResult is not cleared
                    // on this path, so the request-code-8 branch of onActivityResult can still
                    // read its weight and amount.
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", searchResult.barcode);
                    intent.putExtra("searchType", 1);
                    ActivityLauncher.openProductSelect(this, intent);
                }

                // In both cases the matched rows are shown, and the method returns true, meaning
                // the keyword was handled as a scale barcode.
                productAdapter = new MainProductCursorAdapter(this, cursor, false);
                productAdapter.setExactMatch(true);
                productAdapter.setListener(productItemListener);
                listView.setAdapter(productAdapter);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed and the timer cancelled so that no queued search runs against this
        // activity after it is destroyed.
        clearSearch();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    /**
     * The adapter is detached first so the list no longer reads from the cursor that is about to
     * be closed.
     */
    private void clearSearch() {
        listView.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * The caller must have stored a non-null cursor in the field; a result with a single row is
     * clicked automatically.
     */
    private void showSearchResult() {
        productAdapter = new MainProductCursorAdapter(this, cursor, false);
        productAdapter.setExactMatch(true);
        productAdapter.setListener(productItemListener);
        listView.setAdapter(productAdapter);
        if (cursor.getCount() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cursor.moveToFirst();
                    // Clicking row 0 with its _id runs the same onItemClick path as a user tap, so
                    // a unique match goes straight to return or sale.
                    listView.performItemClick(null, 0, cursor.getLong(cursor.getColumnIndex("_id")));
                }
            });

        }
    }

    // 开始搜索
    private void searchProduct() {
        // Runs on the UI thread once the debounce delay after the last edit has passed.
        String keyword = keywordEt.getText().toString();
        AppLog.printLong("searchProduct keyword = " + keyword);

        if (!StringUtil2.isNullOrEmpty(keyword)) {
            // Under one configured company value, a 19-character keyword is cut to its first 13
            // characters for the query. The full text stays in keywordEt, where checkShelfLife
            // later reads the date part.
            if (AppConfig.company.equals("ump")) {
                if (keyword.length() == 19) {
                    keyword = keyword.substring(0, 13);
                }
            }

            clearIv.setVisibility(View.VISIBLE);
            listView.setAdapter(null);

            clearSearch();
            // The first query is limited to the current category and sell mode, and its cursor
            // becomes the shared field.
            Cursor cursor = productManager.queryCategoryIdCursor(keyword, 1, categoryUid, AppGlobals.sellingState.sellMode);
            this.cursor = cursor;
            if (cursor == null || cursor.getCount() == 0) {
                // The keyword is tried as a scale barcode only when the first query found nothing;
                // the cursor checks below run only if that also fails.
                if (!searchByBarcode(keyword)) {
                    // If this query now returns rows, the case-product message is shown and the
                    // search stops without showing a result list.
                    cursor = productManager.queryCategoryIdCursor(keyword, 1, categoryUid, AppGlobals.sellingState.sellMode);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            showToastResShort(R.string.case_product_can_not_check);
                            cursor.close();
                            return;
                        } else {
                            cursor.close();
                            // 或者该产品是否在其他分类
                            if (categoryUid != -999) {
                                // Repeats the query with -999 to see whether the keyword matches a
                                // product outside the current category, and shows a distinct
                                // message if it does.
                                cursor = productManager.queryCategoryIdCursor(keyword, 1, -999, AppGlobals.sellingState.sellMode);
                                if (cursor != null) {
                                    count = cursor.getCount();
                                    if (count > 0) {
                                        // 该产品在其他分类
                                        showToastResShort(R.string.product_under_other_category);
                                        cursor.close();
                                        return;
                                    } else {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                    }

                    // Reached when no query matched, including when the category checks were
                    // skipped because categoryUid is -999.
                    showToastResShort(R.string.product_not_found);
                }
            } else {
                // The first query found rows, so they are shown; a single row is selected
                // automatically.
                showSearchResult();
            }
        } else {
            // Empty text hides the clear button and empties the list.
            clearIv.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
        }

        // The list is made visible on every path that does not return early, including when
        // nothing was found.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked through the bus registered in onCreate. A refresh is posted to the UI thread because
     * adapter changes must happen there, and it is skipped when no search has built an adapter
     * yet.
     */
    @Subscribe
    public void onRefrushEvent(RefreshEvent e) {
        if (e.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Called by the bound click listeners. Clearing the keyboard fragment's input also empties
     * keywordEt, which resets the list and hints through the watcher.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv:
                keyboardFragment.clear();
                break;
            case R.id.system_keyboard_ll:
                keyboardFragment.clear();
                // Opens the category-based product search with the current category, passing 1000
                // as its last argument.
                ActivityLauncher.openProductSearchByCategory(this, categoryUid, 1000);
                break;
        }
    }

    /**
     * The default orientation is applied after the base class has handled the click.
     */
    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        OrientationHelper.applyDefaultOrientation(this);
    }

    /**
     * The quantity is first reset to the product's sale step, and stock is checked for exactly
     * that quantity.
     */
    private void addProduct(final Product product) {
        BigDecimal qty = AppGlobals.getSaleStep(product.getSdkProduct());
        product.setQty(qty);
        ProductStockCheckResult check = AppGlobals.sellingState.checkStock(product.getSdkProduct(), product.getQty());

        if (check.isResult()) {
            cartHelper.sell(product);
        } else {
            // When stock is short, the product may be sold as a case product instead; the callback
            // sells whatever product the checker supplies.
            CaseProductChecker caseProductChecker = new CaseProductChecker(this, new CaseProductChecker.CaseProductCallback() {
                @Override
                public void caseProductSuccess(Product product) {
                    cartHelper.sell(product);
                }
            });

            // If no case product could be used, the toast lists the case products' names when the
            // stock check returned any, and otherwise shows a generic stock message.
            if (!caseProductChecker.tryCaseProduct(product, qty)) {
                if (check.getCaseProducts().size() > 0) {
                    String productsNames = check.getCaseProductNames();
                    productsNames = getString(R.string.product_stock_not_enough, productsNames);
                    showToastTextShort(productsNames);
                } else {
                    showToastResShort(R.string.stock_not_enough);
                }
            }
        }
    }

    /**
     * 商品保质期
     */
    private boolean checkShelfLife(final Product product) {
        // Applies only under that company value, in retail mode, and only when the typed keyword
        // is exactly 19 characters; in every other case it returns true.
        if (AppConfig.company.equals("ump") && SellingManager.isRetailMode()) {
            String keyword = keywordEt.getText().toString();
            if (keyword.length() == 19) {
                String barcode = keyword.substring(0, 13);
                // Characters 13 to 18 hold a six-digit YYMMDD date. Because both dates are
                // fixed-width digit strings, comparing them as strings orders them like dates.
                String dueDate = keyword.substring(13, 19);
                AppLog.error("dev", "barcode == " + barcode);
                AppLog.error("dev", "dueDate == " + dueDate);
                String curDate = DateUtil.getDateYYMMDD();
                AppLog.error("dev", "curDate === " + curDate);
                // On the last valid day a confirm dialog opens. Confirming calls addProduct
                // directly, so the date is not checked a second time.
                if (curDate.equals(dueDate)) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage("今天是保质期最后一天，是否继续销售？");
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onNegative() {
                            AppLog.error("dev", "取消销售");
                        }

                        @Override
                        public void onPositive(Intent data) {
                            AppLog.error("dev", "确定销售");
                            addProduct(product);
                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
                    warningDialogFragment.showFromActivity(CodeSearchActivity.this);
                    return false;
                } else if (curDate.compareTo(dueDate) > 0) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage("商品已过期，无法销售！");
                    warningDialogFragment.setUseSingleButton(true);
                    warningDialogFragment.setConfirmText("关闭");
                    warningDialogFragment.showFromActivity(CodeSearchActivity.this);
                    return false;
                }
            }
        }
        // True means no date applied or the date is still valid, and the caller adds the product
        // itself.
        return true;
    }

    @Subscribe
    public void onInputEvent(InputEvent e) {
        String input = e.getData();
        // Only type-0 events with non-empty data are used. The text replaces the keyword, and the
        // caret moves to the end, which starts the debounced search.
        if (e.getType() == 0 && !StringUtil2.isNullOrEmpty(input)) {
            keywordEt.setText(input);
            keywordEt.setSelection(keywordEt.length());
        }
    }
}
