/*
 * Binds cursor rows to the flow product layout for the discard and price adjust lists, reading
 * each row into a Product through ProductDao. The quantity badge is looked up in
 * AppGlobals.sellingState.selectedProductList each time a row binds, so rows reflect a changed
 * selection only after they are rebound. Taps and long presses pass the product uid to an optional
 * ItemActionListener.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Product rows of the discard (sellMode 7) and price adjust (sellMode 12) lists. Each row shows
 * the sell price and the quantity already chosen; a tap chooses the product, a long press opens it.
 */
public class DiscardProductCursorAdapter extends CursorAdapter {

    private ProductDao productReader;
    private ItemActionListener listener;

    public DiscardProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        productReader = ProductDao.getInstance();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_flow_product, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read anew on every bind, because CursorAdapter reuses views for different cursor
        // positions.
        final Product product = productReader.readPosProduct(cursor);
        final SdkProduct sdkProduct = product.getSdkProduct();

        ((TextView) view.findViewById(R.id.name_tv)).setText(sdkProduct.getName());
        ((TextView) view.findViewById(R.id.stock_tv)).setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

        // A linear scan using isSameProduct in which the first match wins, so each bind costs one
        // pass over the selected list.
        Product chosen = null;
        for (Product p : AppGlobals.sellingState.selectedProductList) {
            if (p.isSameProduct(product)) {
                chosen = p;
                break;
            }
        }
        TextView qtyTv = view.findViewById(R.id.qty_tv);
        // Visibility is set in both branches, because a recycled view would otherwise keep another
        // product's quantity.
        if (chosen != null) {
            qtyTv.setText(NumberUtil2.formatDecimal(chosen.getQty()));
            qtyTv.setVisibility(View.VISIBLE);
        } else {
            qtyTv.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind, so a recycled view reports the uid of the
        // product now bound to it, held in the final sdkProduct.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before they reach the listener; long presses are
                // not filtered this way.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick2(sdkProduct.getUid());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick2(sdkProduct.getUid());
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is set.
                return true;
            }
        });
    }
}
