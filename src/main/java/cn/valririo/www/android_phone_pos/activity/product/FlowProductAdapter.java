/*
 * Backs a ListView of products, showing each product's cover image and name, its stock, and its
 * chosen quantity when it is in the global selected list. getView reuses rows and keeps a
 * ViewHolder in each row's tag. Image and name are reloaded only when the row now shows a
 * different product object. Stock and quantity are rebound on every call, because selection can
 * change while the product stays the same.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 进出货单商品列表
 */
public class FlowProductAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Product> products;
    private ProductImageDao imageDb;
    private Context context;
    private boolean showStock;

    public FlowProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        layoutInflater = LayoutInflater.from(context);
        imageDb = ProductImageDao.getInstance();
        // Whether stock figures are shown is decided once here, so a later change in rights
        // affects only a new adapter.
        showStock = AppGlobals.checkAuth(1369619075620456481L);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders, so callers read products by position from
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_flow_product, parent, false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Product product = products.get(position);
        // Compared by reference: a row that keeps the same product object skips the image query
        // and the name update.
        if (viewHolder.boundProduct != product) {
            viewHolder.bindProduct(product);
        }


        bindStockAndQty(viewHolder, product);

        return convertView;
    }

    private void bindStockAndQty(ViewHolder viewHolder, Product product) {

        SdkProduct sdkProduct = product.getSdkProduct();

        viewHolder.stockTv.setText(context.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(sdkProduct.getStock())));

        // indexOf uses Product.equals, so the selected entry may be a different object from the
        // row's product; its quantity and unit are what is shown.
        int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
        AppLog.printLong("ProductAdapter index = " + index);
        if (index > -1) {// product already selected: show its quantity
            Product selectProduct = AppGlobals.sellingState.selectedProductList.get(index);

            // A selected product with no unit name falls back to a generic count label.
            String unitName = StringUtil2.isNullOrEmpty(selectProduct.getProductUnitName()) ? context.getString(R.string.flow_out_num) : selectProduct.getProductUnitName();
            viewHolder.qtyTv.setText(selectProduct.getQty() + unitName);
            viewHolder.qtyTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.qtyTv.setVisibility(View.GONE);
        }

        SdkProductUnit unit = sdkProduct.getBaseUnit();

        // The stock figure is followed by the base unit's name, or by a default piece label when
        // the product has no base unit.
        String unitName = unit != null ? unit.getSyncProductUnit().getName() : UiHelper.getString(R.string.cnt_jian);

        if (showStock) {
            String stockStr = context.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(sdkProduct.getStock()) + unitName);
            viewHolder.stockTv.setText(stockStr);
        } else {
            // Without the right the stock is masked with asterisks rather than hidden, so the row
            // layout stays the same.
            viewHolder.stockTv.setText(context.getString(R.string.adapter_stock, "***"));
        }
    }

    class ViewHolder {
        NetworkImageView img;
        TextView nameTv;
        TextView stockTv;
        LinearLayout rootLl;
        TextView qtyTv;


        /**
         * The product most recently passed to bindProduct; getView compares against it to skip
         * rebinding.
         */
        Product boundProduct;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void loadImage(Product product) {
            // Only cover images for this barcode are fetched; when several have a non-empty path,
            // the loop keeps the last one, with its path normalized.
            List<SdkProductImage> productImages = imageDb.query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
            SdkProductImage productImage = null;
            if (productImages.size() > 0) {
                // 选择路径不为空的图片
                for (SdkProductImage image : productImages) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImagePathUtil.normalizePath(image.getPath()));
                        productImage = image;
                    }
                }
            }

            // The tag stores the path last requested for this view, so a recycled row showing the
            // same image does not request it again.
            String oldPath = (String) img.getTag();
            img.setDefaultImageResId(UiHelper.getProductSmallBg());
            img.setErrorImageResId(UiHelper.getProductSmallBg());
            String productImagePath = productImage != null ? productImage.getPath() : null;

            // With no usable path the view gets a null URL and shows the default background, and
            // the tag is cleared so the next real path is loaded.
            if (StringUtil2.isNullOrEmpty(productImagePath)) {
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else if (StringUtil2.isNullOrEmpty(oldPath) || !oldPath.equals(productImage.getPath())) {
                // The stored path is appended to the image base URL from ApiConfig.
                String url = ApiConfig.getImageBaseUrl() + productImage.getPath();
                img.setImageUrl(url, ManagerApp.getImageLoader());
                img.setTag(productImage.getPath());
            }
        }

        void bindProduct(Product product) {
            this.loadImage(product);
            SdkProduct sdkProduct = product.getSdkProduct();
            nameTv.setText(sdkProduct.getName());
            boundProduct = product;
        }

    }
}
