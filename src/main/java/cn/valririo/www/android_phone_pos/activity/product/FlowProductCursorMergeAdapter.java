/*
 * Shows products from a cursor as one row per merge key, which is a product's attribute5 when set
 * and otherwise its barcode. The constructor copies every cursor row into items and closes the
 * cursor. It then collapses items so each key keeps a deep-copied representative with a summed
 * quantity and its source products in extProducts. getCount, getView and the quantity and stock
 * text work on those rows. setMerged and the insert, replace, remove and indexOf methods instead
 * edit the selling state's shared selection list and key map, which the adapter holds by
 * reference.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.android_phone_pos.util.UiHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FlowProductCursorMergeAdapter extends BaseAdapter {


    /**
     * Rows actually displayed; after the constructor each one is a merged representative with a
     * non-null extProducts list, which totalStock and qtyForMergedItem rely on.
     */
    protected List<Product> items = new ArrayList<>();

    private Context context;
    private boolean stockVisible;

    public FlowProductCursorMergeAdapter(Context context, Cursor cursor, boolean autoRequery) {
        this.stockVisible = false;
        this.context = context;
        // These fields alias shared selling-state collections rather than copies, so every edit
        // below changes the global selection and key map directly.
        this.mDataList = AppGlobals.sellingState.selectedProductList;
        this.barcodeMap = AppGlobals.sellingState.productsByKey;
        fillFromCursor(cursor);
        // Merging must follow filling, because mergeByBarcode rewrites the list it is given in
        // place.
        mergeByBarcode(items);
        stockVisible = AppGlobals.checkAuth(1369619075620456481L);
    }

    private void fillFromCursor(Cursor cursor) {
        // Reads from the first row until past the last, so an empty cursor adds nothing. Any
        // non-null cursor is closed here, so the caller must not reuse it.
        if (cursor != null) {
            //遍历游标赋值
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    items.add(ProductDao.getInstance().readPosProduct(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    public boolean isMergeEnabled() {
        // The merge flag lives in FlowInProductAdapter, so the branch each edit method takes
        // follows that shared setting, not state kept here.
        return FlowInProductAdapter.getMergeMode() ;
    }

    private List<Product> mDataList;

    private HashMap<String, Product> barcodeMap;

    public void setMerged(boolean isOpen) {
        // Opening folds each selected entry into barcodeMap. An existing key gets the entry's
        // quantity added; a new key gets a deep copy with an empty extProducts list; and the entry
        // itself is appended to the key's list when one exists. The selection is then replaced by
        // the map's values in hash order.
        if (isOpen) {
            for (Product p : mDataList) {
                String key;
                if (TextUtils.isEmpty(p.getSdkProduct().getAttribute5())) {
                    key = p.getSdkProduct().getBarcode();
                } else {
                    key = p.getSdkProduct().getAttribute5();
                }

                if (barcodeMap.containsKey(key)) {
                    barcodeMap.get(key).setQty(barcodeMap.get(key).getQty().add(p.getQty()));
                } else {
                    barcodeMap.put(key, p.deepCopy());
                    barcodeMap.get(key).setExtProducts(new ArrayList<>());
                }

                if (barcodeMap.get(key).getExtProducts() != null) {
                    barcodeMap.get(key).getExtProducts().add(p);
                }
            }

            mDataList.clear();
            for (String key : barcodeMap.keySet()) {
                mDataList.add(barcodeMap.get(key));
            }
        } else {
            // Closing restores the originals: each map entry contributes the products in its
            // extProducts, with their own lists set to null, or itself when it has none. The map
            // is then emptied.
            mDataList.clear();
            for (String key : barcodeMap.keySet()) {
                if (barcodeMap.get(key).getExtProducts() != null) {
                    for (Product products : barcodeMap.get(key).getExtProducts()) {
                        products.setExtProducts(null);
                        mDataList.add(products);
                    }
                } else {
                    mDataList.add(barcodeMap.get(key));
                }
            }
            barcodeMap.clear();
        }
        // Only setMerged notifies the list; the insert, replace and remove methods do not call
        // this.
        notifyDataSetChanged();
    }

    public void replaceItem(int index, Product product) {
        // When merging, the map entry is swapped for a deep copy only if the key already exists.
        // The list slot always receives the passed product itself, not that copy.
        if (isMergeEnabled()) {

            String key;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                key = product.getSdkProduct().getBarcode();
            } else {
                key = product.getSdkProduct().getAttribute5();
            }

            if (barcodeMap.containsKey(key)) {
                barcodeMap.remove(key);
                barcodeMap.put(key, product.deepCopy());
            }
            mDataList.set(index, product);

        } else {
            mDataList.set(index, product);
        }
    }

    /**
     * 合并模式下返回合并后条目的位置
     */
    public int indexOfProduct(Product product) {
        // When merging, the key's map entry is the object in the list, so its position is looked
        // up first. indexOf uses equals and gives -1 when absent.
        if (isMergeEnabled()) {

            String key;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                key = product.getSdkProduct().getBarcode();
            } else {
                key = product.getSdkProduct().getAttribute5();
            }

            if (barcodeMap.containsKey(key)) {
                return mDataList.indexOf(barcodeMap.get(key));
            } else {
                return mDataList.indexOf(product);
            }
        } else {
            return mDataList.indexOf(product);
        }
    }

    /**
     * Groups the list in place by merge key. The first product of a key is deep-copied as the
     * representative, and later ones add their quantity to it. Every product, the first included,
     * is appended to the representative's extProducts. For A (quantity 1) and B (quantity 2)
     * sharing a key, the row is a copy of A with 2 added and extProducts [A, B]. The list is
     * refilled in HashMap order, not input order.
     */
    public void mergeByBarcode(List<Product> p) {
        HashMap<String, Product> map = new HashMap<>();
        for (Product product : p) {
            String key;
            if (TextUtils.isEmpty(product.getSdkProduct().getAttribute5())) {
                key = product.getSdkProduct().getBarcode();
            } else {
                key = product.getSdkProduct().getAttribute5();
            }
            if (map.containsKey(key)) {
                map.get(key).setQty(map.get(key).getQty().add(product.getQty()));
            } else {
                map.put(key, product.deepCopy());
                map.get(key).setExtProducts(new ArrayList<Product>());
            }
            map.get(key).getExtProducts().add(product);
        }

        p.clear();
        for (String key : map.keySet()) {
            p.add(map.get(key));
        }
    }

    public void insertItem(int index, Product item) {
        // When merging, an item whose key is already present is ignored. A new key stores the item
        // itself, not a copy, and inserts it at index, without the empty extProducts list that
        // setMerged gives new keys.
        if (isMergeEnabled()) {
            String key;
            if (TextUtils.isEmpty(item.getSdkProduct().getAttribute5())) {
                key = item.getSdkProduct().getBarcode();
            } else {
                key = item.getSdkProduct().getAttribute5();
            }

            if (!barcodeMap.containsKey(key)) {
                barcodeMap.put(key, item);
                mDataList.add(index, barcodeMap.get(key));
            }
        } else { // 关闭合并
            // When not merging, an existing entry equal to the item absorbs its quantity instead
            // of a second row being added; equality is whatever Product.equals defines.
            if (mDataList.contains(item)) {
                int postion = mDataList.indexOf(item);
                Product p = mDataList.get(postion);
                mDataList.get(postion).setQty(p.getQty().add(item.getQty()));
            } else {
                mDataList.add(index, item);
            }
        }
    }

    public void removeItem(int index) {
        if (isMergeEnabled()) {
            // The key comes from the entry at index, so both the map entry and the list row go,
            // along with the source products held in that entry's extProducts.
            Product item = mDataList.get(index);

            String key;
            if (TextUtils.isEmpty(item.getSdkProduct().getAttribute5())) {
                key = item.getSdkProduct().getBarcode();
            } else {
                key = item.getSdkProduct().getAttribute5();
            }

            barcodeMap.remove(key);
            mDataList.remove(index);
        } else {
            mDataList.remove(index);
        }
    }


    @Override
    public int getCount() {
        // Counts items, the merged cursor rows, not the shared selection that the edit methods
        // change.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getProductAt(position);
    }

    public Product getProductAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the product uid, taken from the representative copy for merged rows.
        return getProductAt(position).getSdkProduct().getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its ViewHolder tag, so only a null convertView needs
        // inflating.
        if (convertView == null) {
            convertView = createView(context, parent);
        }
        bindView(convertView, getProductAt(position));
        return convertView;
    }

    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_flow_product, parent, false);
        view.setTag(new ViewHolder(view));

        return view;
    }

    public void bindView(View view, Product product) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // Reference check: the image and name are redone only when the holder last showed another
        // object. Quantity, stock and the label line refresh every time.
        if (holder.boundProduct != product) {
            // 需要重新绑定
            holder.bindProduct(product);
        }

        bindQtyAndStock(holder, product);

        bindExtText(product, holder);
    }

    private void bindExtText(Product product, ViewHolder holder) {
        String summary = SellingManager.getProductSummary(product.getSdkProduct());
        // The line is always visible. With a non-empty summary it shows the art number label and
        // attribute5, otherwise the barcode label and barcode; the summary text itself is never
        // displayed.
        holder.extTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(summary)) {
            String artno = ManagerApp.getInstance().getString(R.string.art_no) + ": " + product.getSdkProduct().getAttribute5();
            holder.extTv.setText(artno);
        } else {
            String barcode = ManagerApp.getInstance().getString(R.string.barcode) + ": " + product.getSdkProduct().getBarcode();
            holder.extTv.setText(barcode);
        }
    }

    private void bindQtyAndStock(ViewHolder holder, Product product) {
        SdkProduct p = product.getSdkProduct();

        // Null means no selected entry relates to this row, and the quantity label is hidden.
        BigDecimal item = qtyForMergedItem(product);
        if (item != null) {
            // Unlike FlowProductCursorAdapter, the unit comes only from the row's own unit name,
            // with no sell-mode-4 fallback.
            String unitName = StringUtil2.isNullOrEmpty(product.getProductUnitName()) ? "" : product.getProductUnitName();
            holder.qtyTv.setText(NumberUtil2.formatDecimal(item) + unitName);
            holder.qtyTv.setVisibility(View.VISIBLE);
        } else {
            holder.qtyTv.setVisibility(View.GONE);
        }

        if (AppGlobals.sellingState.sellMode == 4) {
            if (AppGlobals.checkAuth(1369619075620456481L)) {
                // The stock shown is totalStock over the row's source products, not the
                // representative's own stock.
                holder.stockTv.setText(context.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(totalStock(product))));
            } else {
                holder.stockTv.setText(context.getString(R.string.adapter_stock, "**"));
            }
        } else {
            holder.stockTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(p.getSellPrice()));
        }
    }

    private BigDecimal totalStock(Product product) {
        // Adds the stock of every source product in extProducts, so sources with stock 5 and 3
        // give 8. extProducts must be non-null, which mergeByBarcode ensures for items.
        BigDecimal stock = BigDecimal.ZERO;
        for (Product p : product.getExtProducts()) {
            stock = stock.add(p.getSdkProduct().getStock());
        }
        return stock;
    }

    /**
     * Sums the quantities of selected entries that have no extProducts and are among this row's
     * source products. Returns null when none match.
     */
    private BigDecimal qtyForMergedItem(Product product) {
        BigDecimal re = null;
        for (Product p : AppGlobals.sellingState.selectedProductList) {
            if (ListUtils.isEmpty(p.getExtProducts())) {
                if (product.getExtProducts().contains(p)) {
                    if (re == null) {
                        re = p.getQty();
                    } else {
                        re = re.add(p.getQty());
                    }
                }
            } else {
                // A selection entry that is itself merged and shares any source product with this
                // row replaces whatever was summed so far and ends the scan, so its quantity is
                // returned alone.
                if (!Collections.disjoint(p.getExtProducts(), product.getExtProducts())) {
                    re = p.getQty();
                    break;
                }
            }
        }
        return re;
    }

    /**
     * Holds the row widgets bound by ButterKnife and the product object they currently show.
     */
    class ViewHolder {
        NetworkImageView img;
        TextView nameTv;
        TextView stockTv;
        LinearLayout rootLl;
        TextView qtyTv;
        TextView extTv;
        TextView unitTv;

        Product boundProduct;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void loadImage(Product product) {
            // Image records are queried by barcode even for rows keyed by attribute5. The first
            // record is the fallback, and the last cover record with a non-empty path wins.
            List<SdkProductImage> list = ProductImageDao.getInstance().query("barcode=?", new String[]{product.getSdkProduct().getBarcode()});

            SdkProductImage targetImg = null;
            if (list.size() > 0) {
                targetImg = list.get(0);
                // Normalizes paths on the returned records before any comparison with the view's
                // tag.
                targetImg.setPath(ImagePathUtil.normalizePath(targetImg.getPath()));
                for (SdkProductImage pImagw : list) {
                    if (!TextUtils.isEmpty(pImagw.getPath()) && pImagw.getIsCover() == 1) {
                        pImagw.setPath(ImagePathUtil.normalizePath(pImagw.getPath()));
                        targetImg = pImagw;
                    }
                }
            }

            // The tag keeps the relative path last requested, so an unchanged image is not fetched
            // again.
            String curImgUrl = (String) img.getTag();

            img.setDefaultImageResId(UiHelper.getProductSmallBg());
            img.setErrorImageResId(UiHelper.getProductSmallBg());

            String newImgUrl = targetImg != null ? targetImg.getPath() : null;
            // With an empty path, the image and tag are cleared so the placeholder shows. A
            // different path loads from the API base URL plus that path and is recorded as the
            // tag.
            if (StringUtil2.isNullOrEmpty(newImgUrl)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else if (StringUtil2.isNullOrEmpty(curImgUrl) || !curImgUrl.equals(targetImg.getPath())) {
                String url = ApiConfig.getBaseUrl() + targetImg.getPath();
                img.setImageUrl(url, ManagerApp.getImageLoader());
                img.setTag(targetImg.getPath());
            }
        }

        void bindProduct(Product product) {
            loadImage(product);

            SdkProduct p = product.getSdkProduct();
            nameTv.setText(p.getName());

            // Set before the unit text so bindView's next identity check sees this product.
            boundProduct = product;

            String unit = p.getBaseUnitName();
            // An empty base unit hides the unit label rather than leaving a recycled row's old
            // text.
            if (!TextUtils.isEmpty(unit)) {
                unitTv.setText(unit);
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
            }
        }

    }

}
