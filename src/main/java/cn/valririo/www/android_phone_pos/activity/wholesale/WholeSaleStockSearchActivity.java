/*
 * Searches local products by keyword and shows each match with stock fetched from the server. Each
 * edit to keywordEt is debounced by a Timer and then runs searchProduct, which fills sdkProducts
 * from the local product DAO and calls loadStocks. loadStocks posts the product uids, and on reply
 * stores productStocks and calls filterStocks, which may drop zero-stock products before
 * refreshing WholeSaleStockAdapter. The adapter reads sdkProducts and productStocks directly, so
 * both lists are shared state. A scan arriving through the bus or the Enter key sets fromScan,
 * which lets a single match open its stock list at once.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TotalProductStock;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WholeSaleStockSearchActivity extends BaseActivity {
    /**
     * Package-private so the view binder can assign these in onCreate and null them on unbind.
     */
    EditText keywordEt;
    ImageView clearIv;
    CheckBox filterCb;
    LinearLayout titleBar;
    ListView searchLs;
    TextView noticeTv;


    /**
     * Debounce timer for the keyword search; a cancelled Timer cannot schedule again, so each text
     * change replaces it with a new one.
     */
    private Timer timer;
    /**
     * Current search results, replaced on each search and pruned in place by filterStocks; the
     * adapter and the item click handler read it by position.
     */
    private List<SdkProduct> sdkProducts;
    WholeSaleStockAdapter stockAdapter;
    private ProductDao productDataSource = ProductDao.getInstance();
    /**
     * Stock rows from the last server reply, matched to products by product uid, not by position;
     * null until the first reply arrives.
     */
    private List<ProductStock> productStocks;

    /**
     * Set once in onCreate; when false, list taps do nothing and a single scanned match does not
     * open automatically.
     */
    private boolean canSearchStock = false;
    /**
     * True when the current keyword came from a scan event or the Enter key; searchProduct resets
     * it after each non-empty search.
     */
    private boolean fromScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restored state the method returns before inflating the layout or binding views, so
        // none of the setup below runs.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_wholesale_stocksearch);

        ButterKnife.bind(this);
        // Registers on the bus so onInputEvent receives barcode input.
        registerBus();

        focusKeyEnabled = true;
        timer = new Timer("timer-search");

        canSearchStock = hasStockPermission();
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

                // An emptied field clears the list at once, and because keywordEt.length() is then
                // zero, no search is scheduled below.
                if (s.length() == 0) {
                    searchLs.setAdapter(null);
                } else {
                    keywordEt.setSelection(keywordEt.length());
                }

                timer.cancel();
                timer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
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
                // Enter marks the next search as coming from a scan; returning false lets the key
                // event continue through normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    fromScan = true;
                }

                return false;
            }
        });

        UiHelper.addFooter(searchLs, 60);
        searchLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!canSearchStock) {
                    return;
                }

                // Positions at or past the end of sdkProducts, such as any footer row, are
                // ignored.
                if (sdkProducts.size() == 0 ||
                        position >= sdkProducts.size()) {
                    return;
                }

                // Three outcomes: a warning when chain-store stock access is missing; opening at
                // once in wholesale mode or when the cashier already holds the permission with
                // this id; otherwise an auth dialog that opens the same product on success.
                if (!AppConfig.hasChainStoreStockAuth) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.lack_query_chain_store_stock_auth));
                    warningDialogFragment.showFromActivity(currentActivity);
                } else if (FeatureFlags.isWholesale() || AppGlobals.checkAuth(1369619075620859455L)) {
                    Product product = new Product(sdkProducts.get(position), AppGlobals.getSaleStep(sdkProducts.get(position)));
                    ActivityLauncher.openBrotherStockList(WholeSaleStockSearchActivity.this, product);
                } else {
                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1369619075620859455L});
                    authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            // Reads sdkProducts when auth succeeds, not when the item was tapped.
                            Product product = new Product(sdkProducts.get(position), AppGlobals.getSaleStep(sdkProducts.get(position)));
                            ActivityLauncher.openBrotherStockList(WholeSaleStockSearchActivity.this, product);
                        }

                        @Override
                        public void onCancel() {


                        }
                    });
                    authFragment.showFromActivity(WholeSaleStockSearchActivity.this);
                }
            }
        });

        filterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling re-runs the search instead of only refreshing, because filterStocks
                // only removes rows. Unchecking therefore needs a fresh result to bring zero-stock
                // products back.
                if (isChecked) {
                    noticeTv.setText(getString(R.string.zero_unvisible));
                } else {
                    noticeTv.setText(getString(R.string.zero_visible));
                }

                searchProduct();

                noticeTv.setVisibility(View.VISIBLE);
                // The notice fades from opaque to transparent over 3 seconds and is then hidden.
                // fillAfter false stops it from staying at zero alpha.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(3000);
                alphaAnimation.setFillAfter(false);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        noticeTv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                noticeTv.setAnimation(alphaAnimation);
            }
        });

    }

    /**
     * Wholesale mode with stock permission queries stock across all warehouses, which changes both
     * the endpoint and the reply shape parsed in loadStocks.
     */
    private boolean isAllWarehouseMode() {
        return FeatureFlags.isWholesale() && hasStockPermission();
    }

    /**
     * Master accounts always pass; other accounts depend on AppConfig.stockQueryEnabled.
     */
    private boolean hasStockPermission() {
        return AppGlobals.valririoAccount.getIsMaster() || AppConfig.stockQueryEnabled;
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        String barcode = inputEvent.getData();
        if (!isActive)
            return;

        if (inputEvent.getType() != 0)
            return;

        if (!StringUtil2.isNullOrEmpty(barcode)) {
            fromScan = true;
            keywordEt.setText(barcode);
            keywordEt.setSelection(keywordEt.length());
        }
    }


    private void clearKeyword() {
        // Posting to the list defers the reset until the current click finishes. Clearing the text
        // fires afterTextChanged, which empties the list and cancels any pending search without
        // scheduling a new one.
        searchLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Hides the soft keyboard before the base class handles leaving.
        ClickGuard.hideKeyboard(keywordEt);
        super.onTitleLeftClick(v);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending search task from running searchProduct against views after
        // the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on the UI thread and queries the local DAO synchronously. A non-empty normalized
     * keyword shows the clear icon and loads stocks for the matches; an empty one hides the icon
     * and clears the list.
     */
    private void searchProduct() {
        String keywordStr = keywordEt.getText().toString();
        AppLog.printLong("searchProduct keyword = " + keywordStr);

        keywordStr = StringUtil2.normalizeKeyword(keywordStr);
        if (!StringUtil2.isNullOrEmpty(keywordStr)) {
            clearIv.setVisibility(View.VISIBLE);

            // The adapter is detached before sdkProducts is replaced, so the list does not draw
            // from the list while it changes.
            searchLs.setAdapter(null);
            sdkProducts = productDataSource.searchProductsWithPrice(keywordStr, true, 0, 100, 1, true);
            if (sdkProducts != null && sdkProducts.size() > 0) {
                loadStocks();
            } else {
                showToastResShort(R.string.product_not_found);
            }

            // loadStocks has already read fromScan, so clearing it here keeps a later typed
            // keyword from opening a product automatically.
            fromScan = false;
        } else {
            clearIv.setVisibility(View.INVISIBLE);
            searchLs.setAdapter(null);
            searchLs.setVisibility(View.VISIBLE);
        }
    }

    private void loadStocks() {
        // A fresh adapter goes on at once so products show without stock. Rows gain their stock
        // text when the reply arrives and filterStocks refreshes the adapter.
        stockAdapter = new WholeSaleStockAdapter();
        searchLs.setAdapter(stockAdapter);
        // Only a scan with exactly one match, stock permission, and the permission with this id
        // opens the stock list directly, before the stock request is sent. Two matches from a scan
        // are just listed.
        if (sdkProducts.size() == 1 && fromScan && canSearchStock && AppGlobals.checkAuth(1369619075620859455L)) {
            Product product = new Product(sdkProducts.get(0), AppGlobals.getSaleStep(sdkProducts.get(0)));
            ActivityLauncher.openBrotherStockList(this, product);
        }

        List<Long> productUids = new ArrayList<>();
        for (SdkProduct item : sdkProducts) {
            productUids.add(item.getUid());
        }

        VolleyRequests.cancelByContext(this);
        showLoadingLogged(getString(R.string.get_new_stock));
        if (productUids.size() > 0) {
            String url;
            if (isAllWarehouseMode()) {
                url = ApiConfig.buildUrl(ApiConfig.baseHost, "pos/v1/product/countStockInAllWareHouseByProductUids");
            } else {
                url = ApiConfig.buildUrl(ApiConfig.baseHost, "pos/v1/product/queryStockByProductUids");
            }
            // Copies the shared common parameters into a new map, so adding productUids leaves
            // ApiConfig.commonParams unchanged.
            Map<String, Object> params = new HashMap(ApiConfig.commonParams);
            params.put("productUids", productUids);

            VolleyRequests.addRequest(url, WholeSaleStockSearchActivity.this, params, null, 122, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    AppLog.printLong("response....." + apiRespondData.getRaw());
                    dismissLoading();

                    // A failed reply with a message is shown and stops here; a failed reply with
                    // no message falls through to parsing.
                    if (!apiRespondData.isSuccess() && apiRespondData.getMessage() != null) {
                        showToastTextShort(apiRespondData.getMessage());
                        return;
                    }

                    // The mode is checked again at reply time and must match the endpoint chosen
                    // above. All-warehouse mode wraps the list in a TotalProductStock object; the
                    // other endpoint returns the list directly under data.
                    if (isAllWarehouseMode()) {
                        TotalProductStock totalProductStock = JsonParser.parseObject(apiRespondData.getRaw(), "data", TotalProductStock.class);
                        if (totalProductStock == null || totalProductStock.getTotalProductStockList() == null) {
                            return;
                        }

                        productStocks = totalProductStock.getTotalProductStockList();
                        filterStocks();
                    } else {
                        productStocks = JsonParser.parseList(apiRespondData.getRaw(), "data", ProductStock.class);
                        filterStocks();
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    dismissLoading();

                    AppLog.printLong("response....." + apiRespondData.getRaw());
                    if (apiRespondData.getMessage() != null) {
                        showToastTextShort(apiRespondData.getMessage());
                    }
                }
            });
        }
    }

    /**
     * With the filter checked, removes from sdkProducts each product whose stock is zero or below,
     * found by uid. For example, stocks of 0 for uid 5 and 3 for uid 7 leave only product 7.
     * Returns without refreshing when no stock rows came back.
     */
    private void filterStocks() {
        if (productStocks == null || productStocks.size() <= 0) {
            return;
        }

        if (filterCb.isChecked()) {
            for (ProductStock productStock : productStocks) {
                if (productStock.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                    int index = -1;
                    for (int i = 0; i < sdkProducts.size(); i++) {
                        if (sdkProducts.get(i).getUid() == productStock.getProductUid()) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1 && sdkProducts.size() >= index) {
                        sdkProducts.remove(sdkProducts.get(index));
                    }
                }
            }
        }

        stockAdapter.notifyDataSetChanged();
    }


    @Override
    public void onTitleRightClick(View v) {
        OrientationHelper.applyDefaultOrientation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On request code 58 with RESULT_OK, the qrCode extra is put in the field and searched at
        // once instead of waiting for the debounce. fromScan is not set on this path.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            //扫描结果回调
            String barcode = data.getStringExtra("qrCode");
            //将扫描出的信息显示出来
            if (!StringUtil2.isNullOrEmpty(barcode)) {
                keywordEt.setText(barcode);
                keywordEt.setSelection(keywordEt.length());
                searchProduct();
            }
        }
    }

    /**
     * Reached through the binder's click listener on clear_iv. Rapid repeat clicks and clicks
     * while the activity is finishing are dropped.
     */
    public void onViewClicked(View view) {
        if (ClickGuard.isFastClick() || isFinishing()) {
            return;
        }

        if (view.getId() == R.id.clear_iv) {
            clearKeyword();
        }
    }


    /**
     * Reads the activity's sdkProducts and productStocks directly, so it needs
     * notifyDataSetChanged after either one changes.
     */
    class WholeSaleStockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sdkProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return sdkProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across searches or
            // filtering.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_stock_search_product, null);
            }

            ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
            if (productViewHolder == null) {
                productViewHolder = new ProductViewHolder(convertView);
                productViewHolder.bind(position);
            }

            // Stock text starts hidden and shows only when a stock row with the same product uid
            // is found. A reused row view therefore never keeps another product's stock.
            productViewHolder.allStockTv.setVisibility(View.INVISIBLE);
            if (productStocks == null) {
                return convertView;
            }

            if (productStocks.size() > 0) {
                for (ProductStock productStock : productStocks) {
                    if (productStock.getProductUid() == sdkProducts.get(position).getUid()) {
                        // Wholesale uses the all-stock format string; other modes prefix the plain
                        // stock label.
                        if (FeatureFlags.isWholesale()) {
                            productViewHolder.allStockTv.setText(getString(R.string.all_stock, NumberUtil2.formatDecimal(productStock.getStock())));
                        } else {
                            productViewHolder.allStockTv.setText(getString(R.string.stock) + ":" + NumberUtil2.formatDecimal(productStock.getStock()));
                        }
                        productViewHolder.allStockTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            return convertView;
        }

        /**
         * Looks up the row's child views once, then fills name, price and the remaining fields for
         * one position in bind.
         */
        class ProductViewHolder {
            int position = -1;
            SdkProduct sdkProduct = null;


            NetworkImageView img;

            TextView priceTv;

            TextView nameTv;

            TextView extTv;

            TextView barcodeTv;

            TextView allStockTv;

            TextView stockPositionTv;


            public ProductViewHolder(View contentView) {
                nameTv = (TextView) contentView.findViewById(R.id.name_tv);
                allStockTv = (TextView) contentView.findViewById(R.id.all_stock);
                priceTv = (TextView) contentView.findViewById(R.id.price_tv);
                img = (NetworkImageView) contentView.findViewById(R.id.img);
                extTv = (TextView) contentView.findViewById(R.id.ext_tv);
                barcodeTv = (TextView) contentView.findViewById(R.id.barcode_tv);
                stockPositionTv = (TextView) contentView.findViewById(R.id.stock_position_tv);
            }

            void bind(int position) {
                this.sdkProduct = sdkProducts.get(position);
                this.position = position;

                nameTv.setText(sdkProduct.getName());
                if (FeatureFlags.isWholesale()) {
                    // Wholesale shows the second sell price; other modes show the first.
                    priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice2()));
                } else {
                    priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                }

                bindProduct(sdkProduct, this);
            }
        }

        /**
         * Fills the cover image, summary text, goods number and stock position for one product,
         * using the local image table and the product's own attributes.
         */
        private void bindProduct(SdkProduct sdkProduct, ProductViewHolder productViewHolder) {
            List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
            SdkProductImage sdkProductImage = null;
            String fullPath = null;
            if (sdkProductImages.size() > 0) {
                // There is no break, so when several cover images have a path, the last one wins.
                // fullPath keeps that image's raw path, while the object's path is normalized for
                // display.
                for (SdkProductImage spi : sdkProductImages) {
                    if (!TextUtils.isEmpty(spi.getPath())) {
                        fullPath = spi.getPath();
                        sdkProductImage = spi;
                        sdkProductImage.setPath(ImagePathUtil.normalizePath(sdkProductImage.getPath()));
                    }
                }
            }

            String tagPath = (String) productViewHolder.img.getTag();
            // image
            productViewHolder.img.setDefaultImageResId(UiHelper.getProductSmallBg());
            productViewHolder.img.setErrorImageResId(UiHelper.getProductSmallBg());
            String relativePath = sdkProductImage != null ? sdkProductImage.getPath() : null;
            if (StringUtil2.isNullOrEmpty(relativePath)) {
                productViewHolder.img.setImageUrl(null, ManagerApp.getImageLoader());
                productViewHolder.img.setTag(null);
                productViewHolder.img.setOnClickListener(view -> onEmptyImageClick(view));
            } else {
                // 新图
                if (StringUtil2.isNullOrEmpty(tagPath) || !tagPath.equals(relativePath)) {
                    String path = ApiConfig.getImageBaseUrl() + relativePath;
                    productViewHolder.img.setImageUrl(path, ManagerApp.getImageLoader());
                    productViewHolder.img.setTag(relativePath);
                    String imgUrl = ApiConfig.getImageBaseUrl() + fullPath;
                    productViewHolder.img.setOnClickListener(view -> openImage(imgUrl, view));
                }
            }

            // products ext text
            productViewHolder.extTv.setText("");
            // The summary comes from SellingManager; the ext row is hidden whenever nothing was
            // appended.
            String buyPriceExt = SellingManager.getProductSummary(sdkProduct);
            if (StringUtil2.isNotEmpty(buyPriceExt)) {
                productViewHolder.extTv.append(buyPriceExt);
            }
            if (productViewHolder.extTv.length() > 0) {
                productViewHolder.extTv.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.extTv.setVisibility(View.GONE);
            }
            // Goods number comes from attribute4. Both rows are left untouched when neither
            // feature flag is on.
            if ((FeatureFlags.showsGoodsNumber() || FeatureFlags.isStockPositionEnabled())) {
                productViewHolder.barcodeTv.setText("");
                String goodsNo = sdkProduct.getAttribute4();
                if (!StringUtil2.isNullOrEmpty(goodsNo)) {
                    productViewHolder.barcodeTv.append(getString(R.string.goods_number_ph, goodsNo));
                    productViewHolder.barcodeTv.setVisibility(View.VISIBLE);
                } else {
                    productViewHolder.barcodeTv.setVisibility(View.GONE);
                }

                if (sdkProduct.getProductCommonAttribute() == null) {
                    productViewHolder.stockPositionTv.setVisibility(View.GONE);
                    // This return skips only the stock position, which is the last step of the
                    // method.
                    return;
                }

                String stockPosition = sdkProduct.getProductCommonAttribute().getStockPosition();
                if (!StringUtil2.isNullOrEmpty(stockPosition)) {
                    productViewHolder.stockPositionTv.setText(getString(R.string.stock_position, stockPosition));
                    productViewHolder.stockPositionTv.setVisibility(View.VISIBLE);
                } else {
                    productViewHolder.stockPositionTv.setVisibility(View.GONE);
                }
            }
        }

        private void onEmptyImageClick(View v) {
            showToastResShort(R.string.product_image_null);
        }

        /**
         * Opens the full image URL built from the unnormalized path in an image browser from the
         * current activity.
         */
        private void openImage(String imgUrl, View v) {
            ActivityLauncher.openBrowseImage(WholeSaleStockSearchActivity.this.currentActivity, imgUrl);
        }

    }

}
