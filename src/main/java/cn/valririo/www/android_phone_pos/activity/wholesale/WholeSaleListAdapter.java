/*
 * Feeds a list view with one row per product line, showing its name, quantity and stock. The rows
 * are the shared selling-state product list. Each row's stock comes from scanning the stock list
 * given at construction for rows with the same product uid and adding their amounts. Both lists
 * are held by reference, so changes made elsewhere appear once the list is redrawn.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.NumberUtil2;
import java.math.BigDecimal;
import java.util.List;

/**
 * The wholesale list: the cart's lines, at the cart's positions (the screen edits and removes them
 * by position), with the stock the server reported for each product (rows of one product summed;
 * none before a commit, and none for the lines missing from the warehouse).
 */
public class WholeSaleListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProductStock> productStocks;
    private final List<Product> products;

    public WholeSaleListAdapter(Context context, List<ProductStock> productStocks, List<Product> basketProducts) {
        this.context = context;
        this.productStocks = productStocks;
        // The rows are the selling state's allProducts list itself, so a position here is a
        // position in that list.
        this.products = AppGlobals.sellingState.sellingData.allProducts;
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when earlier lines are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_wholesale_product, null);
        }
        Product product = products.get(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) convertView.findViewById(R.id.qty_tv)).setText(NumberUtil2.formatDecimal(product.getQty()));
        // Example: stock rows of 3 and 2 for this product's uid show 5. Rows with a null stock are
        // skipped, and a null stock list shows 0.
        BigDecimal stock = BigDecimal.ZERO;
        if (productStocks != null) {
            for (ProductStock productStock : productStocks) {
                if (productStock.getProductUid() == product.getSdkProduct().getUid() && productStock.getStock() != null) {
                    stock = stock.add(productStock.getStock());
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.stock_tv)).setText(NumberUtil2.formatDecimal(stock));
        return convertView;
    }
}
