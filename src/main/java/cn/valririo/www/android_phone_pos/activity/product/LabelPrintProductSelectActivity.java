/*
 * Shows a list of products the user can tick for label printing. The list is loaded from the
 * source that the intentType extra picks, and each row's print quantity can be edited. onCreate
 * reads the extras and sets up the RecyclerView. loadProducts then builds Product objects on an io
 * thread and hands them to showProducts on the main thread. The selection is the same list object
 * as AppGlobals.sellingState.selectedProductList, so row taps and select-all change shared state.
 * Row edits come back under request code 84, and a result under 162 clears the selection and
 * closes this screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkStockFlowItemExtVariance;

import com.android.volley.toolbox.NetworkImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 标签打印"选择商品"的页面
 * <p>商品来源：</p>
 * <p>1.分类下的商品</p>
 * <p>2.库存流水单</p>
 * <p>3.时间段筛选</p>
 */
public class LabelPrintProductSelectActivity extends BaseActivity {

    /**
     * These fields are package-private so the binder in this package can assign them directly.
     * ButterKnife.bind in onCreate fills them, and everything that touches views depends on that
     * having happened.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    RecyclerView productLs;
    ImageView selectAllBtn;
    TextView selectedCountTv;
    RelativeLayout dateShowBarRl;
    TextView dateRangeTv;
    TextView totalAddTv;
    EmptyView emptyView;
    LinearLayout productListLl;

    /**
     * Picks the product source: 1 is a category, 2 is a stock flow order and 3 is a creation time
     * range. parseIntentExtras, loadProducts and showProducts each branch on it, and it is passed
     * on to the quantity editor.
     */
    private int type = 1;
    private SdkCategoryOption selectedCategory;
    private SdkStockFlowDetail stockFlowDetail;
    private LabelPrintProductAdapter productAdapter;
    private String startTime;
    private String endTime;
    private Cursor productCursor;

    /**
     * Holds the products whose quantity came back from the editor. A row whose product is in this
     * list shows its quantity in blue.
     */
    private List<Product> modifiedProducts = new ArrayList<>();
    private List<Product> productList = new ArrayList<>();
    /**
     * This ArrayList is only a placeholder. onCreate replaces it with the global selling-state
     * list, so every later add, remove and clear acts on shared state.
     */
    private List<Product> selectedProducts = new ArrayList<>();
    /**
     * When true, getProductList starts each product's quantity at its stock, provided that stock
     * is at least one.
     */
    private boolean useStockQty = false;
    /**
     * Collects the loading subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables;

    public LabelPrintProductSelectActivity() {
        // The permission check runs in the constructor, before any product is built, so the rule
        // for starting quantities is fixed for this screen's whole life.
        useStockQty = AppGlobals.checkAuth(1369619075620456481L);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_print_start);
        // Binding must come before parseIntentExtras and initRecyclerView, because both write to
        // bound views.
        ButterKnife.bind(this);

        emptyView.setEmptyText(getString(R.string.no_product_list));
        // The selection is shared with the rest of the app instead of being copied. Products
        // ticked earlier in the selling state show as selected once rows bind.
        selectedProducts = AppGlobals.sellingState.selectedProductList;

        parseIntentExtras();
        initRecyclerView();
    }

    /**
     * 获取启动该页面，外部传入的参数
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        // If the extra is missing, type keeps its default of 1. Any value other than 1, 2 or 3
        // matches no case here or in loadProducts, so no products are loaded.
        type = intent.getIntExtra("intentType", type);
        switch (type) {
            case 1:
                selectedCategory = (SdkCategoryOption) intent.getSerializableExtra("productCategory");
                if (selectedCategory != null) {
                    // The category title is set only when a category was passed. With type 1 and
                    // no category, the title keeps its layout text.
                    titleTv.setText(selectedCategory.getSdkCategory().getName());
                }
                break;
            case 2:
                stockFlowDetail = (SdkStockFlowDetail) intent.getSerializableExtra("stockFlowDetail");
                titleTv.setText(R.string.stock_flow_order);
                if (stockFlowDetail != null) {
                    dateRangeTv.setText(stockFlowDetail.getCreatedDateTime() + getString(R.string.stock_flow_from, stockFlowDetail.getOperatorUserCompany()));
                }
                break;
            case 3:
                startTime = intent.getStringExtra("startTime");
                endTime = intent.getStringExtra("endTime");
                titleTv.setText(R.string.product_list);
                dateShowBarRl.setVisibility(View.VISIBLE);
                // Only type 3 shows the date bar. Its text is built from the raw start and end
                // strings as they were passed in.
                dateRangeTv.setText(getString(R.string.date_range, startTime, endTime));
                break;
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(2, UiHelper.getDimensionPx(R.dimen.label_print_item_divider_margin)));
        productAdapter = new LabelPrintProductAdapter(productList, productLs);
        // A tap toggles the product's membership in the shared selection. Matching relies on
        // Product.equals, so an equal product added elsewhere counts as selected here.
        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Product product = productList.get(position);

                if (selectedProducts.contains(product)) {
                    selectedProducts.remove(product);
                } else {
                    selectedProducts.add(product);
                }

                // Only the tapped row is redrawn. Its radio state is read from selectedProducts in
                // ProductHolder.bind.
                productAdapter.notifyItemChanged(position);//刷新item布局
                int count = selectedProducts.size();
                showSelectedCount(count);
                // Deselecting any row after select-all turns the select-all button off. Ticking
                // every row one by one does not turn it on, because only the select-all click
                // activates it.
                if (selectAllBtn.isActivated() && selectedProducts.size() != productList.size()) {
                    selectAllBtn.setActivated(false);
                }
            }
        });
        productLs.setAdapter(productAdapter);
    }

    /**
     * Writes the "selected" text and colors the count inside it red.
     */
    private void showSelectedCount(int count) {
        String selectedStr = getString(R.string.selected_product_count, count);
        // The red span starts at the first occurrence of the count's digits. For example, with a
        // count of 12 the span covers the two characters starting where "12" first appears in the
        // formatted string.
        int startIndex = selectedStr.indexOf("" + count);
        int length = String.valueOf(count).length();
        SpannableString spanString = new SpannableString(selectedStr);
        ForegroundColorSpan span = new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed));
        spanString.setSpan(span, startIndex, startIndex + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedCountTv.setText(spanString);
    }

    @Override
    protected boolean initOnFirstFocus() {
        loadProducts();
        return super.initOnFirstFocus();
    }

    /**
     * 加载对应的商品列表
     */
    private void loadProducts() {
        showDefaultLoading();
        // This builds the list off the main thread; showProducts refills the field productList,
        // which the adapter also holds. If the source for the current type is null, nothing is
        // emitted, so showProducts never runs and the loading indicator stays.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<Product>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Product>> emitter) {
                switch (type) {
                    case 1:
                        if (selectedCategory != null) {
                            emitter.onNext(getCategoryProducts());
                            emitter.onComplete();
                        }
                        break;
                    case 2:
                        if (stockFlowDetail != null) {
                            emitter.onNext(getStockFlowProducts());
                            emitter.onComplete();
                        }
                        break;
                    case 3:
                        if (startTime != null && endTime != null) {
                            emitter.onNext(getDateRangeProducts());
                            emitter.onComplete();
                        }
                        break;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                showProducts((List<Product>) o);
            }
        });
        // Adding the subscription to disposables lets onDestroy cancel a load still in flight, so
        // showProducts is not called on a destroyed screen.
        disposables.add(disposable);
    }

    private void showProducts(List<Product> products) {
        // Type 1 shows no total. Types 2 and 3 count the same list, because productList is
        // refilled from products.
        productList.clear();
        productList.addAll(products);
        if (type == 3) {
            totalAddTv.setText(getString(R.string.total_add_product, productList.size()));
        } else if (type == 2) {
            totalAddTv.setText(getString(R.string.stock_flow_detail_total, products.size()));
        }
        // When the list is empty, the empty view replaces the whole list container, and the
        // adapter is not updated.
        if (ListUtils.isNotEmpty(products)) {
            emptyView.setVisibility(View.GONE);
            productListLl.setVisibility(View.VISIBLE);
            // The adapter receives the same productList object it was built with, now refilled.
            productAdapter.setDataList(productList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            productListLl.setVisibility(View.GONE);
        }
        // Ends the loading indicator that loadProducts started, whether or not the list is empty.
        dismissLoading();
    }

    /**
     * 获取对应分类下的商品列表
     */
    private List<Product> getCategoryProducts() {
        // Runs on the io thread. The cursor is kept in a field so that getProductList can read it
        // and onDestroy can close it if it is still open.
        if (selectedCategory.getSdkCategory().getUid() == -999) {
            //查询全部
            productCursor = ProductDao.getInstance().queryAllEnabled(true);
        } else {
            List<Long> categoryUids = new ArrayList<>();
            categoryUids.add(selectedCategory.getSdkCategory().getUid());
            // Subcategories are added only when this category has a zero parent uid. Otherwise
            // only its own uid is queried.
            if (selectedCategory.getSdkCategory().getParentUid() == 0) {
                categoryUids.addAll(ProductDao.getInstance().getChildCategoryUids(categoryUids.get(0)));
            }
            productCursor = ProductDao.getInstance().queryByCategoryListCursor(categoryUids);
        }
        return getProductList();
    }

    /**
     * 获取时间段内的商品列表
     */
    private List<Product> getDateRangeProducts() {

        AppLog.error("dev", "startTimeStr == " + startTime + " ---- endTimeStr == " + endTime);
        // The time strings are passed to the DAO exactly as they arrived in the intent. Their
        // format is whatever the caller supplied.
        productCursor = ProductDao.getInstance().queryCreatedBetween(startTime, endTime);
        return getProductList();
    }

    /**
     * 从cursor中遍历取出存储为product数据
     */
    private List<Product> getProductList() {
        // This local list hides the field of the same name, so reading rows never changes the list
        // on screen until showProducts copies the result.
        List<Product> productList = new ArrayList<>();
        // A null cursor gives an empty list. showProducts then shows the empty view.
        if (productCursor == null) {
            return productList;
        }
        // moveToFirst returns false for an empty cursor, so no rows are read. The cursor is still
        // closed below.
        if (productCursor.moveToFirst()) {
            while (!productCursor.isAfterLast()) {
                SdkProduct sdkProduct = ProductDao.getInstance().buildProduct(productCursor, true);
                BigDecimal stock = sdkProduct.getStock();
                // The stock becomes the starting quantity only when useStockQty is set and the
                // stock is at least one. For example, a stock of 3.5 gives a quantity of 3.5,
                // while a stock of 0.5, a null stock, or useStockQty being false gives zero.
                if (useStockQty && stock != null && stock.compareTo(BigDecimal.ONE) >= 0) {
                    productList.add(new Product(sdkProduct, stock));
                } else {
                    productList.add(new Product(sdkProduct, BigDecimal.ZERO));
                }

                productCursor.moveToNext();
            }
        }
        // After closing, the field is cleared, so it only holds a cursor while rows are being
        // read. If a load is stopped partway, onDestroy still has the open cursor to close.
        productCursor.close();
        productCursor = null;
        return productList;
    }

    /**
     * 获取库存流水单下的商品
     */
    private List<Product> getStockFlowProducts() {
        // Builds one Product per item in the stock flow order, keeping the order's item order.
        // Nothing is read from a cursor here.
        List<SdkStockFlowItemExtVariance> stockFlowItemExtVariances = stockFlowDetail.getItems();
        List<Product> products = new ArrayList<>(stockFlowItemExtVariances.size());

        for (SdkStockFlowItemExtVariance sfiev : stockFlowItemExtVariances) {
            SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(sfiev.getProductUid());
            //如果数据库中查询不到该商品，按照接口返回的数据创建一个商品
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(sfiev.getProductUid());
            }
            // Barcode, prices, category and name are taken from the order item even when the
            // product exists locally. The row therefore shows the order's values, not the local
            // record's.
            sdkProduct.setBarcode(sfiev.getBarcode());
            sdkProduct.setBuyPrice(sfiev.getBuyPrice());
            sdkProduct.setCategoryUid(sfiev.getCategoryUid());
            sdkProduct.setName(sfiev.getProductName());
            sdkProduct.setSellPrice(sfiev.getSellPrice());
            // The starting quantity is the item's updateStock, not the product's current stock,
            // and useStockQty does not apply here.
            Product product = new Product(sdkProduct, sfiev.getUpdateStock());
            product.setRemarks(sfiev.getRemarks());

            products.add(product);
        }
        return products;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for 84 carries the edited product under "product". Its quantity is applied to
        // every equal product in the list.
        if (requestCode == 84) {
            if (resultCode == RESULT_OK) {
                Product productOut = (Product) data.getSerializableExtra("product");
                // Recording the product once here makes its row's quantity text blue on the next
                // bind. The check keeps the list free of duplicates.
                if (!modifiedProducts.contains(productOut)) {
                    modifiedProducts.add(productOut);
                }
                for (Product product : productList) {
                    if (product.equals(productOut)) {
                        product.setQty(productOut.getQty());
                    }
                }

                //刷新数据列表中对应的条目
                if (productAdapter != null) {
                    // indexOf uses equals, so it finds the first matching row. If no row matches,
                    // the whole list is redrawn instead.
                    int index = productList.indexOf(productOut);
                    if (index > -1) {
                        productAdapter.notifyItemChanged(index);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 162) {
            // The shared selection is cleared for both outcomes of 162. Only RESULT_OK is passed
            // back to the caller before this screen finishes.
            AppGlobals.sellingState.selectedProductList.clear();
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Handles the three views wired by the binder: the two select-all controls and the print
     * button.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_btn:
            case R.id.select_all_tv:
                // Select-all state is kept in the button's activated flag. The toggle either
                // empties the shared selection or replaces it with every product currently listed.
                if (selectAllBtn.isActivated()) {    //取消全选
                    selectAllBtn.setActivated(false);
                    selectedProducts.clear();
                } else {
                    selectAllBtn.setActivated(true);
                    selectedProducts.clear();
                    selectedProducts.addAll(productList);
                }
                showSelectedCount(selectedProducts.size());
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.print_btn:
                // Printing needs at least one selected product whose quantity is above zero. For
                // example, a selection with quantities 0 and 2 opens template selection, while one
                // with only zeros shows the quantity warning.
                if (selectedProducts.size() > 0) {
                    for (Product product : selectedProducts) {
                        if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                            ActivityLauncher.openLabelPrintTemplateSelect(this, false);
                            return;
                        }
                    }
                    showToastResShort(R.string.label_print_product_qty_zero_warn);
                } else {
                    showToastResShort(R.string.no_label_print_product_warn);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a pending load from delivering to views. Any cursor that a stopped
        // load left open is then closed.
        disposables.clear();
        ValririoDatabase.closeCursor(productCursor);
        super.onDestroy();
    }

    /**
     * This is an inner class, so rows read the activity's selectedProducts, modifiedProducts and
     * type directly when they bind.
     */
    class LabelPrintProductAdapter extends BaseRecyclerViewAdapter<Product> {

        public LabelPrintProductAdapter(List<Product> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_label_print_product, parent, false);
            return new ProductHolder(layoutView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductHolder) {
                // Reads from the base adapter's list, which is the activity's productList.
                final Product product = mDataList.get(position);
                ProductHolder productHolder = (ProductHolder) holder;
                productHolder.bind(product);
            }
        }

        @Override
        public int getViewType(int position) {
            // Every row uses the same single view type.
            return 1;
        }

        /**
         * Holds one row's views. The generated binder fills them when the holder is created.
         */
        class ProductHolder extends RecyclerView.ViewHolder {

            ImageView radioBtn;
            NetworkImageView img;
            AutofitTextView nameTv;
            TextView qtyEditTv;
            LinearLayout qtyEditLl;
            AutofitTextView barcodeTv;
            TextView extTv;

            public ProductHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * Holders are recycled, so every visual state is set on both branches. Otherwise a row
             * would keep the selection or color left by the product it showed before.
             */
            public void bind(final Product product) {
                //加载图片
                loadImage(product);
                nameTv.setText(product.getSdkProduct().getName());
                barcodeTv.setText(product.getSdkProduct().getBarcode());
                if (selectedProducts.contains(product)) {
                    radioBtn.setActivated(true);
                } else {
                    radioBtn.setActivated(false);
                }
                if (modifiedProducts.contains(product)) {
                    qtyEditTv.setTextColor(UiHelper.getColor(R.color.pp_blue));
                } else {
                    qtyEditTv.setTextColor(UiHelper.getColor(R.color.pp_gray_light));
                }
                qtyEditTv.setText(NumberUtil2.formatDecimal(product.getQty()));
                // The listener is replaced on each bind so it opens the editor for this row's
                // current product, along with the screen's type.
                qtyEditLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LabelPrintProductSelectActivity.this, PopProductLabelPrintActivity.class);
                        intent.putExtra("product", product);
                        intent.putExtra("intentType", type);
                        ActivityLauncher.openScanCheckFunction3(LabelPrintProductSelectActivity.this, intent);
                    }
                });
                // The summary line is hidden when the summary text is empty.
                String summary = SellingManager.getProductSummary(product.getSdkProduct());
                if (!TextUtils.isEmpty(summary)) {
                    extTv.setText(summary);
                    extTv.setVisibility(View.VISIBLE);
                } else {
                    extTv.setVisibility(View.GONE);
                }
            }

            private void loadImage(Product product) {
                SdkProductImage productImage = null;
                // Looks up cover images for the product's barcode on the thread that binds the
                // row.
                List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                if (productImages.size() > 0) {
                    // If several cover images have a non-empty path, the last one wins. Its path
                    // is normalized in place on the queried object before it is used.
                    for (SdkProductImage spi : productImages) {
                        if (spi.getPath() != null && !spi.getPath().equals("")) {
                            spi.setPath(ImagePathUtil.normalizePath(spi.getPath()));
                            productImage = spi;
                        }
                    }
                }
                // The tag holds the image path last requested for this view, so a recycled view
                // can tell whether it already shows this image.
                String oldUrl = (String) img.getTag();
                img.setDefaultImageResId(UiHelper.getProductSmallBg());
                img.setErrorImageResId(UiHelper.getProductSmallBg());
                String picPath = productImage != null ? productImage.getPath() : null;
                // With no image path, the view is reset to the placeholder and the tag is cleared,
                // so the next product with an image always loads.
                if (StringUtil2.isNullOrEmpty(picPath)) {// 没图片
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (StringUtil2.isNullOrEmpty(oldUrl) || !oldUrl.equals(productImage.getPath())) {
                    String url = ApiConfig.getImageBaseUrl() + productImage.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(productImage.getPath());
                }
            }
        }
    }
}
