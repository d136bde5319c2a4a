/*
 * Wholesale order screen that builds an order in the shared AppGlobals.sellingState and submits
 * it. It has two modes: browsing, where a category list or a debounced keyword search fills
 * searchLs from a product Cursor and picks add items through productCheckChain, and the wholesale
 * list, which shows the cart in dataLs. The checkout button's label decides the mode, so the first
 * press opens the list and the next press calls commitOrder. The placement callback (success)
 * either finishes or reports stock problems and may resubmit with forceCommit. Sub-screens return
 * through onActivityResult and change the cart, prices or remarks.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.activity.main.MainProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.WholeSalePlaceOrderResponse;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

/**
 * 批发单
 */
public class WholeSaleActivity extends BaseActivity implements ApiCallback {
    /**
     * Views filled by the generated ViewBinder during ButterKnife.bind in onCreate. They are null
     * again after unbind.
     */
    ImageView scanIv;
    ImageView clearIv;
    ImageView clearShoppingcarIv;
    ListView dataLs;
    TextView amountTv;
    TextView qtyTv;
    TextView checkoutBtn;
    ListView searchLs;
    EditText keywordEt;
    TextView remarkTv;
    ImageView remarkFlagIv;
    ListView ctgLs;
    LinearLayout ctgLl;
    AutofitTextView titleTv;
    LinearLayout searchLl;

    TextView internalRemarkTv;
    ImageView internalRemarkFlagIv;
    TextView productLsHeaderTv;

    LinearLayout product_ll;

    /**
     * Rebuilt from productStocks and basketProducts whenever those change, instead of being
     * updated in place.
     */
    private WholeSaleListAdapter stockAdapter;
    private CategoryAdapter categoryAdapter;
    private ItemActionListener itemActionListener;
    /**
     * Created in showSearchResult. It stays null until a category or search result has been shown.
     */
    private MainProductCursorAdapter productAdapter;

    private Product selectedProduct;
    private ProductCheckChain productCheckChain;

    /**
     * Owned by this activity. clearSearchCursor closes it before each new query and in onDestroy,
     * so only one cursor is open at a time.
     */
    private Cursor productCursor;

    private boolean isRefund;
    /**
     * Search debounce timer. It is replaced on every text change, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * On a sub-category choice, the header shows "label > option" and products load for the option
     * passed in. That is the same loader the category list uses.
     */
    SubCategoryPopup subCategoryPopup = new SubCategoryPopup() {
        @Override
        protected void onOptionSelected(String label, SdkCategoryOption parentOption) {
            String optionLabel = getOptionLabel(parentOption);
            productLsHeaderTv.setText(label + " > " + optionLabel);
            productLsHeaderTv.setVisibility(View.VISIBLE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCategoryProducts(parentOption);
                }
            });
        }
    };
    /**
     * Set by the Enter key or an InputEvent. When it is set and a search returns exactly one
     * product, that product is added automatically. searchProduct clears it after each non-empty
     * keyword.
     */
    private boolean enterPressed = false;
    private ProductDao productDao = ProductDao.getInstance();
    /**
     * Index of the selected product in sellingData.allProducts, or -1 when the product is not yet
     * in the cart.
     */
    private int selectedPosition = -1;
    private String remark;
    /**
     * remark starts null and internalRemark starts empty. Both count as absent, because
     * updateRemarkFlags checks them with isNullOrEmpty.
     */
    private String internalRemark = "";

    /**
     * Read from the intent with a default of 1. It is only passed through to order placement and
     * the scan screen.
     */
    private int stockFlowType;
    private SdkGuider selectedGuider;

    /**
     * Both stay null until a failed placement response fills them. Until then the wholesale
     * adapter is built with nulls.
     */
    List<ProductStock> productStocks = null;
    List<Product> basketProducts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredFromState is set, none of the setup below runs: no layout, binding or bus
        // registration.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_wholesale);

        ButterKnife.bind(this);
        // Needed so the @Subscribe handlers below receive InputEvent and RefreshEvent.
        registerBus();
        stockFlowType = getIntent().getIntExtra("stockFlowType", 1);

        selectedGuider = (SdkGuider) getIntent().getSerializableExtra("selectedGuider");
        isRefund = getIntent().getBooleanExtra("isRefund", false);
        // Refund mode switches the shared sell mode to 2. searchProduct passes this mode to the
        // product query, and onDestroy puts it back to 1.
        if (isRefund) {
            AppGlobals.sellingState.sellMode = 2;
        }
        // This label doubles as the mode flag: onViewClicked compares against it to decide between
        // showing the list and submitting.
        checkoutBtn.setText(getString(R.string.wholesale_listing));
        clearShoppingcarIv.setVisibility(View.GONE);

        focusKeyEnabled = true;

        dataLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                List<Product> products = stockAdapter.getProducts();
                // Guards against a position past the end of the adapter's product list, such as a
                // footer row. With 3 products, position 3 is ignored.
                if(!ListUtils.isEmpty(products) && position <= products.size() - 1){
                    Product product = products.get(position);
                    if (product != null) {

                        //批发列表进入商品编辑界面
                        Intent intent = new Intent(WholeSaleActivity.this, ProductDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("product", product);

                        ActivityLauncher.openProductSelectForResult(WholeSaleActivity.this, intent);
                    }
                }

            }
        });

        stockAdapter = new WholeSaleListAdapter(this, productStocks, basketProducts);
        dataLs.setAdapter(stockAdapter);

        // Totals are read from the global selling data, not from the adapters.
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
        initItemListener();
        productCheckChain = ProductCheckChain.create(this);
        categoryAdapter = new CategoryAdapter(currentActivity);
        ctgLs.setAdapter(categoryAdapter);

        timer = new Timer("timer-search");

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the category panel and reloads the first category.
                // Non-empty text hides the categories until the debounced search fills searchLs.
                AppLog.printLong("afterTextChanged = " + s);
                if (s.length() == 0) {
                    searchLs.setAdapter(null);
                    ctgLl.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);

                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                } else {
                    keywordEt.setSelection(keywordEt.length());
                    product_ll.setVisibility(View.VISIBLE);
                    ctgLl.setVisibility(View.GONE);
                    clearIv.setVisibility(View.VISIBLE);
                    searchLs.setAdapter(null);
                }
                productLsHeaderTv.setVisibility(View.GONE);
                // Every change cancels any pending search. Typing "a", then "ab" within 500 ms
                // runs a single search for "ab".
                timer.cancel();
                timer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
                    // TimerTask runs on the timer's own thread, so the search is handed to the UI
                    // thread before touching views or the cursor.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    searchProduct();
                                }
                            });
                        }
                    }, 500);
                }
            }
        });

        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the key. The flag only marks that
                // the next single-result search should add the item.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterPressed = true;
                }

                return false;
            }
        });

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is used directly as an index into
                // AppGlobals.categoryOptions. Sub-categories are then looked up by that category's
                // uid.
                SdkCategoryOption option = AppGlobals.categoryOptions.get(position);
                long categoryUid = option.getSdkCategory().getUid();
                List<SdkCategoryOption> subCategoryOption = AppGlobals.categoryOptionsByUid.get(categoryUid);
                productLsHeaderTv.setVisibility(View.GONE);
                // The popup only opens when sub-categories exist. The parent category's products
                // load in either case.
                if (ListUtils.isNotEmpty(subCategoryOption)) {
                    AppLog.printLong("showSubcategoryPop");
                    subCategoryPopup.show(currentActivity, view, option, subCategoryOption);
                }
                categoryAdapter.setSelectedPosition(position);
                loadCategoryProducts(option);
            }
        });

        // Loads the first category at start. With no categories, a one-button warning is posted so
        // it shows after layout, and only while the activity is active.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.product_empty_hint);
                        warningDialogFragment.setUseSingleButton(true);
                        warningDialogFragment.showFromActivity(currentActivity);
                    }
                }
            });
        }

        // Adds a 60-unit footer so the last result is not hidden at the bottom of the list.
        UiHelper.addFooter(searchLs, 60);

        searchLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppLog.printLong("productLs onItemClick id = " + id);

                // id is the cursor row's _id, used here as the product uid.
                SdkProduct sdkProduct = productDao.findEnabledProduct(id);
                if (sdkProduct == null) {
                    showToastResShort(R.string.product_not_found);
                    return;
                }

                // The stock check applies only when the repertory user is the signed-in user. Any
                // other case sells straight through productCheckChain.
                if (AppGlobals.sellingState.repertoryUser != null && AppGlobals.sellingState.repertoryUser.getUserId() == AppGlobals.sdkUser.getId()) {
                    final Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
                    //如果有足够的库存直接加入购物车
                    if (AppGlobals.sellingState.hasEnoughStock(product)) {
                        productCheckChain.sell(product);
                        return;
                    }

                    //没有足够的库存，检查是否是箱装
                    ClickGuard.reset();
                    CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, new CaseProductChecker.CaseProductCallback() {
                        @Override
                        public void caseProductSuccess(Product product) {
                            //箱装增加成功
                            productCheckChain.sell(product);
                        }
                    });

                    // tryCaseProduct returns false when the product cannot be sold as a case. The
                    // success callback sells the case product instead of the single unit.
                    if (!caseProductChecker.tryCaseProduct(product, BigDecimal.ONE)) {
                        //不是箱装，提示库存不足
                        showToastResShort(R.string.stock_not_enough);
                    }

                    return;
                }

                if (sdkProduct != null) {
                    final Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
                    productCheckChain.sell(product);
                }
            }
        });
    }

    @Override
    protected boolean initOnFirstFocus() {
        return super.initOnFirstFocus();
    }

    /**
     * Categories with uid -998 or -997 return early, leaving the previous results on screen. Any
     * other category replaces the cursor with that category's products.
     */
    private void loadCategoryProducts(SdkCategoryOption option) {
        //特殊分类不加载商品
        if (option.getSdkCategory().getUid() == -998L ||
                option.getSdkCategory().getUid() == -997L
                ) {
            return;
        }

        // The old cursor is closed before the new query replaces the reference, so it is not
        // leaked.
        clearSearchCursor();
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(option.getSdkCategory().getUid());
        productCursor = ProductDao.getInstance().queryByCategoryListCursor(categoryUids);
        showSearchResult();
    }

    /**
     * true shows the cart list and relabels checkout to settle or refund, so the next checkout
     * press submits. false restores browsing, showing the category panel only when no keyword is
     * entered.
     */
    private void switchMode(boolean isWholeSaleList) {
        if (isWholeSaleList) {//显示批发列表时
            ctgLl.setVisibility(View.GONE);
            dataLs.setVisibility(View.VISIBLE);
            checkoutBtn.setText(getString(isRefund ? R.string.menu_product_back : R.string.settle_accounts));

            searchLl.setVisibility(View.GONE);
            product_ll.setVisibility(View.GONE);
            scanIv.setVisibility(View.GONE);

            titleTv.setText(getResources().getString(R.string.wholesale_listing));
            titleTv.setVisibility(View.VISIBLE);

            clearShoppingcarIv.setVisibility(View.VISIBLE);

        } else { // 返回
            if (keywordEt.length() == 0) {
                ctgLl.setVisibility(View.VISIBLE);
            }
            dataLs.setVisibility(View.GONE);
            checkoutBtn.setText(getString(R.string.wholesale_listing));

            searchLl.setVisibility(View.VISIBLE);
            product_ll.setVisibility(View.VISIBLE);
            scanIv.setVisibility(View.VISIBLE);

            titleTv.setVisibility(View.GONE);

            clearShoppingcarIv.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        String data = inputEvent.getData();
        // Only type 0 events with non-empty data apply. enterPressed is set before setText, so the
        // debounced search that follows can auto-add a single match.
        if (isActive && inputEvent.getType() == 0 && !StringUtil2.isNullOrEmpty(data)) {
            enterPressed = true;
            keywordEt.setText(data);
            keywordEt.setSelection(keywordEt.length());
        }
    }

    /**
     * Posted to the list's queue. The setText("") inside fires the text watcher's empty branch,
     * which restores the categories and cancels the pending search.
     */
    private void clearKeyword() {
        dataLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
                clearIv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * titleTv is visible only in wholesale-list mode, so back first returns to browsing and only
     * then leaves the screen.
     */
    @Override
    public void onTitleLeftClick(View v) {
        //点击返回键
        if (titleTv.getVisibility() == View.VISIBLE) {
            switchMode(false);
            return;
        } else {
            super.onTitleLeftClick(v);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        clearSearchCursor();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Restores normal sell mode whether or not this screen switched to refund.
        AppGlobals.sellingState.sellMode = 1;

        super.onDestroy();
    }

    /**
     * The adapter is detached before the cursor closes, so the list never reads a closed cursor.
     */
    private void clearSearchCursor() {
        searchLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    private void showSearchResult() {
        // Requires a non-null productCursor. Both callers set it just before calling.
        productAdapter = new MainProductCursorAdapter(this, productCursor, false);
        productAdapter.setListener(itemActionListener);
        productAdapter.setExactMatch(true);
        searchLs.setAdapter(productAdapter);

        //按回车且只有唯一商品时，直接加入购物车
        if (productCursor.getCount() == 1 && enterPressed) {
            productCursor.moveToFirst();
            final Product product = productDao.readPosProduct(productCursor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如果有唯一商品，将其加入到购物栏
                    productCursor.moveToFirst();
                    searchLs.performItemClick(null, 0, productCursor.getLong(productCursor.getColumnIndex("_id")));
                    showToastTextShort(getString(R.string.product_add_success, product.getSdkProduct().getName()));
                }
            });
        }

        product_ll.setVisibility(View.VISIBLE);
        dataLs.setVisibility(View.GONE);
    }

    /**
     * 根据关键字显示对应的搜索商品
     */
    private void searchProduct() {
        // Reads and normalizes the keyword. A keyword that normalizes to empty only clears the
        // results.
        String keyword = keywordEt.getText().toString();
        AppLog.printLong("searchProduct keyword = " + keyword);
        keyword = StringUtil2.normalizeKeyword(keyword);
        if (!StringUtil2.isNullOrEmpty(keyword)) {
            clearSearchCursor();//先消除上一个查询结果
            // The previous cursor is closed first. A null result gives the not-found toast, and
            // the list stays detached.
            productCursor = productDao.queryCategoryIdCursor(keyword, 0, -999L, AppGlobals.sellingState.sellMode);

            if (productCursor == null) {
                showToastResShort(R.string.product_not_found);
            } else {
                showSearchResult();
            }

            // Cleared here so a later typed search does not auto-add a lone result.
            enterPressed = false;

        } else
        {
            searchLs.setAdapter(null);
            product_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks from MainProductCursorAdapter. Their long argument is a product uid, not a list
     * position.
     */
    private void initItemListener() {
        itemActionListener = new ItemActionListener() {
            @Override
            public void onItemClick2(long position) {
                //单击时，跳转到详情页
                loadSelectedProduct(position);
                Intent intent = new Intent();
                intent.setClass(currentActivity, ProductDetailActivity.class);
                intent.putExtra("product", selectedProduct);
                intent.putExtra("position", selectedPosition);
                ActivityLauncher.openProductSelectForResult(currentActivity, intent);
            }

            @Override
            public void onItemLongClick2(long position) {
                //长按为直接在购物车增加1
                SdkProduct sdkProduct = productDao.findEnabledProduct(position);
                if (sdkProduct != null) {

                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    WholesaleOrderHelper.updateBasket(product);

                }
                if (!AppGlobals.sellingState.addProductByUid(position)) {
                    showToastResShort(R.string.product_has_changed);
                }
            }

            @Override
            public void onItemDelete(long position) {
                //更改数量,跳转到批发输入界面
                loadSelectedProduct(position);
                Intent intent = new Intent(currentActivity, WholeSaleInputActivity.class);
                intent.putExtra("product", selectedProduct);
                intent.putExtra("position", selectedPosition);
                ActivityLauncher.openEsl207(currentActivity, intent);
            }

            // Builds a Product at the sale step, then scans the cart for the first line with the
            // same uid. Example: a match at index 2 sets selectedPosition to 2 and copies that
            // line's quantity.
            private void loadSelectedProduct(long productUid) {
                SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(productUid);
                if (sdkProduct == null) {
                    showToastResShort(R.string.product_not_found);
                    return;
                }

                String barcode = sdkProduct.getFirstPartBarcode();

                // The quantity starts at the sale step and is replaced by the cart quantity only
                // when a matching line is found.
                selectedProduct = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
                selectedProduct.setShowBarcode(barcode);

                selectedPosition = -1;

                for (int i = 0; i < AppGlobals.sellingState.sellingData.allProducts.size(); i++) {
                    Product selling = AppGlobals.sellingState.sellingData.allProducts.get(i);
                    if (selling.getSdkProduct().getUid() == productUid) {
                        selectedPosition = i;
                        selectedProduct.setQty(selling.getQty());
                        break;
                    }
                }

            }

            @Override
            public void setIcons(long position, ImageView iconIv, ImageView typeIv) {

            }

        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 商品输入之后返回
        if (requestCode == 9 || requestCode == 295) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("colorSizeBatchSelect", false)){
                    List<Product> list = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                    for (Product product : list){
                        productCheckChain.sell(product);
                    }
                } else {
                    Product product = (Product) data.getSerializableExtra("product");
                    if (product != null){
                        int position = data.getIntExtra("position", -1);
                        if (product.getQty().compareTo(BigDecimal.ZERO) <= 0){
                            AppGlobals.sellingState.removeProductAt(position);
                            WholesaleOrderHelper.updateBasket(product);

                        } else {
                            AppGlobals.sellingState.replaceOrAddProduct(product, position);
                        }
                    }
                }
            }
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                // A non-OK result from request 16 undoes any points use and schedules a discount
                // recalculation.
                setResult(RESULT_OK);
                finish();
            } else {
                AppGlobals.sellingState.sellingData.pointDeduction = BigDecimal.ZERO;
                AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO;
                AppGlobals.sellingState.sellingData.usePointEx = 0;

                AppGlobals.sellingState.delayRecalculateDiscount();
            }
        } else if (requestCode == 11) {
            // 价格输入之后返回
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);

                SdkProduct sdkProduct = product.getSdkProduct();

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

                BigDecimal saleStep = AppGlobals.getSaleStep(sdkProduct);
                product.setQty(saleStep);

                productCheckChain.sell(product);
            }


        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                productCheckChain.sell(product);
            }

        } else if (requestCode == 146) {
            // Request 146 passes a first-user or OK result up and finishes. A cancel keeps the
            // remarks the other screen returns.
            if (resultCode == RESULT_FIRST_USER) {
                setResult(RESULT_FIRST_USER);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                internalRemark = data.getStringExtra("internalRemark");
                updateRemarkFlags();
            }

        } else if (requestCode == 147) {
            // Request 147 finishes with OK whatever the result code.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 42) {
            // Request 42 maps result OK to the customer remark and result code 11 to the internal
            // remark. The flags are refreshed in either case.
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
            } else if (resultCode == 11) {
                internalRemark = data.getStringExtra("remark");
            }
            updateRemarkFlags();

        } else if (requestCode == 207) {
            // 从批发单编辑界面修改到数量后返回
            if(resultCode == RESULT_OK){
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                BigDecimal inputPrice = product.getQty();  //全零表示移除该商品
                // The list row is replaced before the cart changes, at the same position; -1 (not
                // yet in the cart) has no row.
                if (position > -1) {
                    stockAdapter.getProducts().set(position, product);
                }
                stockAdapter.notifyDataSetChanged();
                //修改后的数量
                if(inputPrice.compareTo(BigDecimal.ZERO) > 0){
                    //修改
                    product.setQty(inputPrice);
                    AppGlobals.sellingState.replaceOrAddProduct(product, position);
                }else{
                    //删除
                    if (position > -1) {
                        AppGlobals.sellingState.removeProductAt(position);
                    }
                    WholesaleOrderHelper.updateBasket(product);
                }
            }

        }
    }

    /**
     * Each flag icon is shown exactly when its remark is non-null and non-empty.
     */
    private void updateRemarkFlags() {
        if (!StringUtil2.isNullOrEmpty(remark)) {
            remarkFlagIv.setVisibility(View.VISIBLE);
        } else {
            remarkFlagIv.setVisibility(View.GONE);
        }

        if (!StringUtil2.isNullOrEmpty(internalRemark)) {
            internalRemarkFlagIv.setVisibility(View.VISIBLE);
        } else {
            internalRemarkFlagIv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新当前所有涉及的商品价格
     */
    public void updateCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        int updatePosition = -1;
        for (int i = 0; i < AppGlobals.products.size(); i++) {
            Product product = AppGlobals.products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            if (sdkProduct.getUid() == sdkCurrentPrice.getProductUid()) {
                BigDecimal price = sdkCurrentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(price);
                product.setShowMinPrice(price);
                product.setShowMaxPrice(price);
                updatePosition = i;
                break;
            }
        }

        AppLog.printLong("setCurrentPriceProduct updatePosition = " + updatePosition);

        if (updatePosition > -1) {
            productAdapter.notifyDataSetChanged();
        }

    }


    @Subscribe
    public void onRefrushEvent(RefreshEvent refreshEvent) {
        // Refreshes the search result rows on the UI thread after the main screen shows.
        if (refreshEvent.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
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
     * Subscribed to the same RefreshEvent as onRefrushEvent, so both run on TYPE_MAIN_SHOWED. This
     * one rebuilds the wholesale list and redraws the totals.
     */
    @Subscribe
    public void onCaculateEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            AppLog.printLong("onCaculateEvent show");
            stockAdapter = new WholeSaleListAdapter(this, productStocks, basketProducts);
            dataLs.setAdapter(stockAdapter);
            amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
            qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 提交批发订单数据
     */
    protected void commitOrder(boolean forceCommit) {
        showLoadingRes(isRefund ? R.string.refund_order : R.string.commit_order);
        WholesaleOrderHelper.placeOrder(this, remark, internalRemark, stockFlowType, selectedGuider, forceCommit,isRefund);
    }

    @Override
    public void success(ApiRespondData httpType) {
        // Only request type 21 is handled beyond dismissing the loading dialog.
        dismissLoading();

        if (httpType.getRequestType().intValue() == 21) {
            if (httpType.isSuccess()) {
                // A successful placement clears the cart. Without an order number the screen
                // finishes with OK; otherwise the web order page opens.
                AppGlobals.sellingState.clearSellingList(true);

                WholeSalePlaceOrderResponse wholeSalePlaceOrderResponse = JsonParser.parseObject(httpType.getRaw(),
                        "result", WholeSalePlaceOrderResponse.class);
                String orderNo = wholeSalePlaceOrderResponse.orderNo;
                AppLog.printLong("response....orderNo..." + orderNo);


                if(StringUtil2.isNullOrEmpty(orderNo)) {
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ActivityLauncher.openWebOrderH5(this, orderNo);
                }

            } else {
                // A failed placement carries a stock list under "result". It is used to find
                // products missing from the warehouse and products whose stock cannot cover the
                // order.
                productStocks = JsonParser.parseList(httpType.getRaw(), "result", ProductStock.class);

                if(basketProducts != null){
                    basketProducts.clear();
                }
                basketProducts = new ArrayList<>();
                boolean isShowConfirm = false;
                String showMsg = getString(R.string.out_of_stock_continue);


                // Sums stock per product uid over all rows. Example: two rows for uid 5 with stock
                // 3 and 4 give 7.
                HashMap<Long,BigDecimal> stockMap = new HashMap<Long,BigDecimal>();
                boolean isHaveStock = false;
                if(productStocks != null && productStocks.size() > 0){
                    for (ProductStock productStock : productStocks) {
                        long productUid = productStock.getProductUid();
                        if(stockMap.containsKey(productUid)){
                            BigDecimal oldStock = stockMap.get(productUid);
                            stockMap.put(productUid,oldStock.add(productStock.getStock()));
                        }else{
                            stockMap.put(productUid,productStock.getStock());
                        }
                    }

                    // For each group's main product that has a stock entry, orderNum totals the
                    // quantity of every group main product with that uid. Pending quantities for
                    // that uid are added when the main product's manual discount equals
                    // FULL_DISCOUNT.
                    for (int i = 0; i < AppGlobals.sellingState.groupProducts.size(); i++) {
                        Product mainProduct = AppGlobals.sellingState.groupProducts.get(i).getMainProduct();

                        if(mainProduct != null){
                            boolean isHave = false;
                            BigDecimal stock = stockMap.get(mainProduct.getSdkProduct().getUid());
                            if(stock != null){
                                isHave = true;
                                BigDecimal orderNum = BigDecimal.ZERO;
                                for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
                                    if(groupProduct.getMainProduct() != null){
                                        if(groupProduct.getMainProduct().getSdkProduct().getUid() == mainProduct.getSdkProduct().getUid()){
                                            orderNum = orderNum.add(groupProduct.getMainProduct().getQty());
                                        }
                                    }
                                }
                                //待处理单里该商品的数量加在orderNum上
                                for (Product pendingProduct : SellingManager.pendingProducts) {
                                    if(pendingProduct.getSdkProduct().getUid() == mainProduct.getSdkProduct().getUid()){
                                        if(mainProduct.getManualDiscount().compareTo(NumberUtil2.FULL_DISCOUNT) == 0){
                                            orderNum = orderNum.add(pendingProduct.getQty());
                                        }
                                    }
                                }
                                // Stock below demand marks a shortage. Example: stock 7 against
                                // order quantities 5 and 4 (total 9) sets isHaveStock.
                                if(stock.compareTo(orderNum) < 0){
                                    isHaveStock = true;
                                }
                            }
                            // A main product with no stock entry is not in the warehouse and is
                            // listed in basketProducts.
                            if(!isHave){
                                basketProducts.add(mainProduct);
                            }
                        }
                    }
                }else{
                    // With an empty or missing stock list, every group main product counts as not
                    // in the warehouse.
                    for (int i = 0; i < AppGlobals.sellingState.groupProducts.size(); i++) {
                        Product mainProduct = AppGlobals.sellingState.groupProducts.get(i).getMainProduct();
                        if(mainProduct != null){
                            basketProducts.add(mainProduct);
                        }
                    }
                }

                stockAdapter = new WholeSaleListAdapter(this, productStocks, basketProducts);
                dataLs.setAdapter(stockAdapter);


                boolean isShowOut = isHaveStock;
                boolean canContinue;
                // A shortage blocks continuing only when stockBelowZero is 1. Otherwise the user
                // may confirm and force the order through.
                if (isShowOut) {
                    showMsg = getString(R.string.out_of_stock_continue);
                    if (AppGlobals.userOption.getStockBelowZero() == 1) { //1:不允许负库存销售
                        showMsg = getString(R.string.out_of_stock_notice);
                        canContinue = false;
                    } else {
                        canContinue = true;
                    }
                } else {
                    canContinue = true;
                }
                //检查仓库是否有该商品
                if (basketProducts.size() > 0) {
                    StringBuffer productNum = new StringBuffer();
                    for (Product product : basketProducts) {
                        String name = product.getSdkProduct().getName();
                        productNum.append(name + "," );
                    }

                    showMsg = getString(R.string.warehouse_product_not_exist,productNum);
                } else {
                    isShowConfirm = canContinue;
                }

                showConfirmWarning(showMsg,isShowConfirm);
            }
        }
    }

    @Override
    public void error(ApiRespondData error) {
        dismissLoading();

        // Shows the server's combined error text, or a generic parse message when it is empty.
        String msg = error.getAllErrorMessage();
        if (StringUtil2.isNotEmpty(msg)) {
            showToastTextShort(msg);
        } else {
            showToastResShort(R.string.json_error);
        }
    }

    /**
     * 结算前校验
     */
    private void showConfirmWarning(String msg, final boolean isOverdraft) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(msg);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent arguments) {
                if (isOverdraft) {
                    commitOrder(true);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialogFragment.showFromActivity(this);
    }

    public void onViewClicked(View view) {
        // The fast-click check and the finishing check stop every button while a click is being
        // handled or the screen is closing.
        if (ClickGuard.isFastClick()) {// 防快速点击
            return;
        }

        if (isFinishing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.checkout_btn:
                if (ClickGuard.isFastClick()) {// 防快速点击
                    return;
                }
                // An empty cart, judged by resultPlus, stops checkout with a toast.
                if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    showToastResShort(R.string.car_empty);
                    return;
                }

                //逐个校验商品是否可结算
                List<Long> check = new ArrayList<>(AppGlobals.sellingState.sellingData.resultPlus.size());
                for (int i = 0; i < AppGlobals.sellingState.sellingData.resultPlus.size(); i++) {
                    Product product = AppGlobals.sellingState.sellingData.resultPlus.get(i);
                    if (product != null) {
                        check.add(product.getSdkProduct().getUid());

                        // Each non-null cart line must pass the minimum-quantity check. The first
                        // failure ends checkout.
                        if (!AppGlobals.checkMinQuantity(product)) {
                            return;
                        }

                    }
                }

                //显示批发列表
                if(checkoutBtn.getText().equals(getResources().getString(R.string.wholesale_listing))){
                    switchMode(true);
                    return;
                }


                commitOrder(false);

                break;
            case R.id.scan_iv:
                // Hands the current remarks, stock flow type, guider and refund flag to the scan
                // search screen.
                ActivityLauncher.openWholeSaleScanSearch(this,remark,internalRemark,stockFlowType,selectedGuider,isRefund);
                break;
            case R.id.clear_iv:
                clearKeyword();
                break;
            case R.id.clear_shoppingcar_iv:
                final List<Product> checkSales = AppGlobals.sellingState.sellingData.resultPlus;
                if (!ListUtils.isNotEmpty(checkSales)) {
                    showToastResShort(R.string.car_empty);
                    return;
                }
                // Confirming only finishes with RESULT_FIRST_USER. Whether the cart is cleared is
                // left to whatever handles that result.
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.clear_product_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                warningDialogFragment.showFromActivity(this);
                break;
            case R.id.remark_tv:
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;

            case R.id.internal_remark_tv:
                // Opens the same remark input as the customer remark, with type 11 and the current
                // internal remark.
                ActivityLauncher.openRemarkInputWithType(this, internalRemark, 11);
                break;
            default:
                break;
        }
    }
}
