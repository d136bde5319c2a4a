/*
 * Shows a pop-up list of products for the caller to pick from, and returns the pick as the
 * activity result. onCreate reads the search request from intent extras. It fills the list either
 * from a product list passed in the extras or from a database cursor chosen by searchType and
 * target. A row tap resolves the SdkProduct and, when target is 2, checks it against the
 * stock-taking scope; finishWithProduct then returns the product and target with RESULT_OK.
 * Cancel, or a search with no results, returns RESULT_CANCELED. Both adapters use ProductHolder to
 * draw rows, and the cursor is closed in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class PopProductSelectActivity extends PopBaseActivity {
    /**
     * These three views are filled in by the view binder during ButterKnife.bind, so they are null
     * until onCreate has bound them.
     */
    TextView barcodeTv;
    ListView ls;
    TextView cancelBtn;

    ProductDao productRepository;

    private String preBarcode;
    /**
     * target is passed back in the result; 2 turns on the scope check when a row is tapped, and 3
     * picks the stock-taking cursor query.
     */
    private int target = 0;
    /**
     * type mirrors the searchType extra; 5 and 6 query by attribute5 and also change how the title
     * is built.
     */
    private int type = 1;
    /**
     * Owned by this activity: it is closed either on the empty-result path or in releaseResources.
     */
    private Cursor productCursor;
    /**
     * When non-null, this list rather than the database backs both the rows and the tap lookup.
     */
    private List<SdkProduct> sdkProducts;
    private long categoryUid;
    private List<SdkCategoryOption> categories;
    private boolean canViewStock;
    private SdkProduct chooseProduct;

    public PopProductSelectActivity() {
        productRepository = ProductDao.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selector);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        preBarcode = intent.getStringExtra("preBarcode");
        // Defaults apply when an extra is absent. With none set, type is 1, categoryUid is -999
        // and target is 0, so the final branch below runs queryCategoryIdCursor(preBarcode, 1,
        // -999, sellMode).
        type = intent.getIntExtra("searchType", 1);
        categoryUid = intent.getLongExtra("categoryUid", -999);
        categories = (List<SdkCategoryOption>) intent.getSerializableExtra("categories");
        sdkProducts = (List<SdkProduct>) intent.getSerializableExtra("products");
        chooseProduct = (SdkProduct) intent.getSerializableExtra("chooseProduct");
        target = intent.getIntExtra("target", 0);
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkProduct sdkProduct;
                // In list mode, position indexes sdkProducts. In cursor mode, id is the row id
                // that CursorAdapter reads from the cursor's _id column, and the product is
                // fetched again from the database by that id.
                if (sdkProducts != null) {
                    sdkProduct = sdkProducts.get(position);
                } else {
                    sdkProduct = productRepository.findEnabledProduct(id);
                }

                if (sdkProduct != null) {
                    // For target 2, a product outside the current stock-taking plan is refused
                    // with a toast and the list stays open; a plan type of -9998 picks a different
                    // message.
                    if (target == 2) {
                        if (StockTakingManager.isProductInScope(new Product(sdkProduct, null))) {
                            finishWithProduct(sdkProduct);
                        } else {
                            if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                                showToastResShort(R.string.product_not_in_brand);
                            } else {
                                showToastResShort(R.string.product_not_in_scope);
                            }
                        }
                    } else {
                        finishWithProduct(sdkProduct);
                    }

                }
            }
        });

        String attribute5 = null;
        //设置来源
        if (sdkProducts != null) {
            // Stock figures are shown only when sellMode is 3 and the permission check passes;
            // otherwise rows show the sell price or a masked stock value.
            canViewStock = AppGlobals.sellingState.sellMode == 3 && AppGlobals.checkAuth(1369619075620456481L);
            ProductAdapter productAdapter = new ProductAdapter();
            ls.setAdapter(productAdapter);
        } else {
            // Types 5 and 6 run the same query with the attribute5 extra; they differ only in how
            // the title is built below.
            if (type == 5) {
                attribute5 = intent.getStringExtra("attribute5");
                productCursor = productRepository.queryCategorySearchCursor(attribute5, type, AppGlobals.sellingState.sellMode);
            } else if (type == 6) {
                attribute5 = intent.getStringExtra("attribute5");
                productCursor = productRepository.queryCategorySearchCursor(attribute5, type, AppGlobals.sellingState.sellMode);
            } else if (target == 3) {//盘点选取
                productCursor = productRepository.queryCategorySearch(preBarcode, 1);
            } else {
                productCursor = productRepository.queryCategoryIdCursor(preBarcode, type, categoryUid, AppGlobals.sellingState.sellMode);
            }

            // In cursor mode canViewStock is set only in sellMode 3 and otherwise stays false, and
            // bindProduct reads it only in sellMode 3.
            if (AppGlobals.sellingState.sellMode == 3) {
                canViewStock = AppGlobals.checkAuth(1369619075620456481L);
            }
            // A null or empty cursor ends the activity at once. The return keeps the title code
            // below from building a product out of an empty cursor.
            if (productCursor != null && productCursor.getCount() != 0) {
                CursorProductAdapter cursorProductAdapter = new CursorProductAdapter(this, productCursor, false);
                ls.setAdapter(cursorProductAdapter);
            } else {
                if (productCursor != null) {
                    productCursor.close();
                }

                showToastResShort(R.string.product_not_exist);
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        // The title is chosen by type: type 5 shows the name of the product built from the cursor,
        // type 6 shows the goods number from attribute5, and any other type shows preBarcode
        // through the barcode_str format.
        if (type == 5) {
            SdkProduct sdkProduct = productRepository.buildFullProduct(productCursor);
            barcodeTv.setText(sdkProduct.getName());
        } else if (type == 6) {
            barcodeTv.setText(getString(R.string.goods_number) + ": " + attribute5);
        } else {

            barcodeTv.setText(getString(R.string.barcode_str, preBarcode));
        }
    }

    /**
     * Returns the pick under "chooseProduct" together with the target value the caller sent, with
     * RESULT_OK.
     */
    private void finishWithProduct(SdkProduct sdkProduct) {

        Intent intent = new Intent();
        intent.putExtra("chooseProduct", sdkProduct);
        intent.putExtra("target", target);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Cancel handler, reached through the view binder; returns RESULT_CANCELED with no data.
     */
    public void onClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only when funMode is 4, and is applied again on every resume rather than once in
        // onCreate.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Detaches the adapter first so the list stops reading from the cursor, then closes the
     * cursor. The isClosed check skips a cursor that was already closed on the empty-result path,
     * which still reaches onDestroy after finish.
     */
    private void releaseResources() {
        // 释放ListView适配器
        ls.setAdapter(null);
        // 释放Cursor资源
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    /**
     * List-mode adapter over sdkProducts; item ids are positions, which matches how the tap
     * handler indexes the list.
     */
    class ProductAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_select_product, parent, false);
            }

            SdkProduct sdkProduct = sdkProducts.get(position);
            // The holder is cached in the view's tag so reused rows skip findViewById; a freshly
            // inflated view gets a new holder on first use.
            ProductHolder holder = (ProductHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductHolder(convertView);
                convertView.setTag(holder);
            }

            // 只有当商品真正发生变化时才重新绑定
            if (holder.sdkProduct == null || !holder.sdkProduct.equals(sdkProduct)) {
                holder.bindProduct(sdkProduct);
            }

            return convertView;
        }
    }

    /**
     * Cursor-mode adapter: newView inflates a row and attaches its holder, and bindView fills that
     * row from the cursor's current position.
     */
    class CursorProductAdapter extends CursorAdapter {

        public CursorProductAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutView = inflater.inflate(R.layout.adapter_select_product, parent, false);
            ProductHolder productHolder = new ProductHolder(layoutView);
            layoutView.setTag(productHolder);
            return layoutView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // readPosProduct wraps the row's SdkProduct in a Product, which the scope check below
            // needs.
            Product product = productRepository.readPosProduct(cursor);
            SdkProduct sdkProduct = product.getSdkProduct();
            AppLog.printLong("holder.img click = " + sdkProduct.getName() + ", hasMore = " + product.isHasMore());

            ProductHolder holder = (ProductHolder) view.getTag();

            // 只有当商品真正发生变化时才重新绑定
            if (holder.sdkProduct == null || !holder.sdkProduct.equals(sdkProduct)) {
                holder.bindProduct(sdkProduct);
            }

            //判断是否在范围内
            if (ListUtils.isNotEmpty(categories)) {
                // A row is disabled when categories is non-empty and isProductInScope returns
                // false for its product; with no categories, every row is enabled.
                boolean inscope = false;
                for (SdkCategoryOption categoryOption : categories) {
                    if (StockTakingManager.isProductInScope(product)) {
                        inscope = true;
                        break;
                    }
                }
                if (inscope) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
            } else {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Row holder shared by both adapters; sdkProduct records what the row currently shows, so a
     * row holding the same product is not redrawn.
     */
    class ProductHolder {
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        SdkProduct sdkProduct;

        ProductHolder(View convertView) {
            barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            attrTv = (TextView) convertView.findViewById(R.id.attr_tv);
            sellPriceTv = (TextView) convertView.findViewById(R.id.sell_price_tv);
        }

        void bindProduct(SdkProduct sdkProduct) {
            this.sdkProduct = sdkProduct;
            barcodeTv.setText(sdkProduct.getBarcode());
            nameTv.setText(sdkProduct.getName());
            String summary = SellingManager.getProductSummary(sdkProduct);
            // The attribute line is set to GONE when the summary is empty, so rows with no
            // attributes take no extra height.
            if (!TextUtils.isEmpty(summary)) {
                attrTv.setText(summary);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }

            // In sellMode 3 the row shows stock, masked as *** without permission; in any other
            // mode it shows the sell price after the currency symbol.
            if (AppGlobals.sellingState.sellMode == 3) {
                if (canViewStock) {
                    sellPriceTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatDecimal(sdkProduct.getStock())));
                } else {
                    sellPriceTv.setText(getString(R.string.adapter_stock, "***"));
                }
            } else {
                sellPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            }
        }
    }
}
