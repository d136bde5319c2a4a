/*
 * Feeds a ListView with one row per product in the current sale: a promotion marker, barcode, unit
 * price, quantity, name and subtotal. getView reuses the recycled row view when there is one. It
 * keeps a ViewHolder in the row's tag and calls bindProduct only when the product at that position
 * is a different object from the one the holder last drew. The identity check decides whether a
 * row is redrawn, not the product's contents.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class MainRetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount and getView see whatever the list holds at the moment they
     * are called.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public MainRetailAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id tells nothing about which product a row shows once
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list while the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_main_retail, parent, false);
        }

        // A recycled row already carries its holder here. The lookup and binding of views happen
        // only once per inflated row.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        final Product product = products.get(position);
        // 单品数据重新绑定
        if (vh.product == null || vh.product != product) {
            vh.bindProduct(product);
        }

        return convertView;
    }

    /**
     * Caches a row's views, whose fields the generated binder fills, together with the product
     * last drawn into them. That product is what getView compares against to skip rebinding.
     */
    class ViewHolder {
        Product product;

        ImageView promotionIv;
        TextView barcodeTv;
        TextView priceTv;
        TextView multipleTv;
        TextView qtyTv;
        TextView nameTv;
        TextView subtotalTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Writes every visible field from the product and its SdkProduct. Price and subtotal get
         * the currency symbol prefixed to the formatted decimal, and quantity is shown without a
         * symbol.
         */
        void bindProduct(Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();


            // 折扣；折扣类型有值 且不是仅有NONE类型的话就显示
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The marker is hidden when there are no discount types, or when the only entry is
            // NONE. For example, [NONE] hides it, while [NONE, another type] shows it because the
            // size is 2.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                promotionIv.setVisibility(View.GONE);
            } else {
                promotionIv.setVisibility(View.VISIBLE);
            }

            // 条码
            barcodeTv.setText(sdkProduct.getBarcode());
            // 单价
            priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            // 数量
            qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()));
            // 名称
            nameTv.setText(sdkProduct.getName());
            // 小计
            subtotalTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.getAmount()));
        }
    }
}
