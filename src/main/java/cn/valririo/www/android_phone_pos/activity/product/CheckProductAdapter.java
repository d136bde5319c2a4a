/*
 * Adapts an in-memory list of Product objects to check rows that show each product's name, barcode
 * and stock, the stock formatted as a quantity. A null list counts as empty, and row positions
 * double as item ids.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * Product rows of the stock check mode over a product list: name, barcode and current stock.
 */
public class CheckProductAdapter extends BaseAdapter {
    private final Context context;
    private final List<Product> products;

    public CheckProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and all three texts are overwritten, so nothing carries over
        // from another product.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_check_list, parent, false);
        SdkProduct sdkProduct = products.get(position).getSdkProduct();
        ((TextView) view.findViewById(R.id.name_tv)).setText(sdkProduct.getName());
        ((TextView) view.findViewById(R.id.original_stock_tv)).setText(sdkProduct.getBarcode());
        ((TextView) view.findViewById(R.id.stock_tv)).setText(context.getString(R.string.adapter_stock, NumberUtil2.formatQty(sdkProduct.getStock())));
        return view;
    }
}
