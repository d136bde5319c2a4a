/*
 * Feeds product rows from a database cursor into a list and fills one recycled row view per
 * product. newView inflates the row layout and stores a ViewHolder as its tag. bindView turns the
 * current cursor row into a Product through the product DAO. It redoes the holder's image, name
 * and unit only when the holder holds a different product object, then always refreshes the
 * selected quantity, the stock-or-price text and the summary line. Quantities are looked up in the
 * selling state's shared selected list, so each row reflects that list as it stands when the row
 * is bound.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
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
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.android_phone_pos.util.UiHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class FlowProductCursorAdapter extends CursorAdapter {

    private Context context;
    /**
     * Turns the current cursor row into a Product in bindView.
     */
    private ProductDao productReader;
    private ProductImageDao productImageDao;
    private boolean stockVisible;
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public FlowProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        productReader = ProductDao.getInstance();
        productImageDao = ProductImageDao.getInstance();
        // Starts false, then takes the result of the same permission check that bindQtyAndStock
        // repeats for every row.
        stockVisible = false;

        this.context = context;
        this.stockVisible = AppGlobals.checkAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_flow_product, parent, false);
        // The holder is kept as the view's tag so bindView can fetch it when the list recycles
        // this view for another cursor row.
        view.setTag(new ViewHolder(view));

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor is already positioned on the row being shown; readPosProduct builds the
        // Product from it.
        Product product = productReader.readPosProduct(cursor);

        ViewHolder holder = (ViewHolder) view.getTag();
        // Reference comparison: the image query and the name and unit text are redone only when
        // the holder last bound another object. Quantity and stock below run on every bind,
        // because the selection can change while the product stays the same.
        if (holder.boundProduct != product) {
            // 需要重新绑定
            holder.bindProduct(product);
        }

        bindQtyAndStock(holder, product);

        bindExtText(product, holder);
    }

    private void bindExtText(Product product, ViewHolder holder) {
        String summary = SellingManager.getProductSummary(product.getSdkProduct());
        // Hides the line when the summary is null or empty, so a recycled row never keeps the
        // previous product's summary.
        if (!TextUtils.isEmpty(summary)) {
            holder.extTv.setText(summary);
            holder.extTv.setVisibility(View.VISIBLE);
        } else {
            holder.extTv.setVisibility(View.GONE);
        }
    }

    private void bindQtyAndStock(ViewHolder holder, Product product) {
        SdkProduct p = product.getSdkProduct();

        Product item = null;
        // Linear scan for the first selected entry that isSameProduct matches; with no match the
        // quantity label is hidden.
        for (Product eP : AppGlobals.sellingState.selectedProductList) {
            if (eP.isSameProduct(product)) {
                item = eP;
                break;
            }
        }

        if (item != null) {
            // The unit is the entry's own unit name, else empty. In sell mode 4 an empty unit
            // falls back to the base unit name, so quantity 2 with base unit kg shows
            // formatDecimal(2) followed by kg.
            String unitName = StringUtil2.isNullOrEmpty(item.getProductUnitName()) ? "" : item.getProductUnitName();
            if (TextUtils.isEmpty(unitName) && AppGlobals.sellingState.sellMode == 4 && !TextUtils.isEmpty(p.getBaseUnitName())) {
                unitName = p.getBaseUnitName();
            }
            holder.qtyTv.setText(NumberUtil2.formatDecimal(item.getQty()) + unitName);
            holder.qtyTv.setVisibility(View.VISIBLE);
        } else {
            holder.qtyTv.setVisibility(View.GONE);
        }

        // Sell mode 4 shows stock through the adapter_stock string, masked as ** when the
        // permission check fails; any other mode shows the currency symbol followed by the sell
        // price.
        if (AppGlobals.sellingState.sellMode == 4) {
            if (AppGlobals.checkAuth(1369619075620456481L)) {
                holder.stockTv.setText(context.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(p.getStock())));
            } else {
                holder.stockTv.setText(context.getString(R.string.adapter_stock, "**"));
            }
        } else {
            holder.stockTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(p.getSellPrice()));
        }
    }

    /**
     * Caches the row widgets, bound by ButterKnife, together with the product object last shown in
     * them.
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
            // Loads every image record for the barcode. The first record is the fallback; any
            // later record with a non-empty path and isCover 1 replaces it, so the last such cover
            // wins.
            List<SdkProductImage> list = ProductImageDao.getInstance().query("barcode=?", new String[]{product.getSdkProduct().getBarcode()});

            SdkProductImage targetImg = null;
            if (list.size() > 0) {
                targetImg = list.get(0);
                // Paths are normalized on the records themselves before being compared with, or
                // stored as, the view's tag.
                targetImg.setPath(ImagePathUtil.normalizePath(targetImg.getPath()));
                for (SdkProductImage pImagw : list) {
                    if (!TextUtils.isEmpty(pImagw.getPath()) && pImagw.getIsCover() == 1) {
                        pImagw.setPath(ImagePathUtil.normalizePath(pImagw.getPath()));
                        targetImg = pImagw;
                    }
                }
            }

            // The tag holds the relative path last requested, so rebinding the same image does not
            // request it again.
            String curImgUrl = (String) img.getTag();

            img.setDefaultImageResId(UiHelper.getProductSmallBg());
            img.setErrorImageResId(UiHelper.getProductSmallBg());

            String newImgUrl = targetImg != null ? targetImg.getPath() : null;
            // With no path, the image and tag are cleared so the placeholder shows. Otherwise the
            // API base URL plus the path is loaded, only when it differs from the tag.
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

            // Recorded so bindView can skip this work the next time it sees the same object.
            boundProduct = product;

            String unit = p.getBaseUnitName();
            // An empty base unit hides the label, so a recycled row does not keep the previous
            // product's unit.
            if (!TextUtils.isEmpty(unit)) {
                unitTv.setText(unit);
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
            }
        }

    }

}
