/*
 * Binds product rows read from a database cursor into check rows with name, barcode and stock.
 * Taps and long presses are forwarded to an ItemActionListener with the product uid. CursorAdapter
 * calls newView only when no view can be reused and bindView on every display, so the listeners
 * are attached again on each bind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Product rows of the stock check mode: name and current stock. A tap and a long press are handed
 * to the listener with the product uid.
 */
public class CheckProductCursorAdapter extends CursorAdapter {
    private final ProductDao productDao = ProductDao.getInstance();
    /**
     * May stay null. Both gestures then do nothing, though a long press is still consumed.
     */
    private ItemActionListener actionListener;

    public CheckProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_check_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row. The product is final, so the
        // listeners capture this row's product rather than the cursor.
        final SdkProduct sdkProduct = productDao.readPosProduct(cursor).getSdkProduct();
        ((TextView) view.findViewById(R.id.name_tv)).setText(sdkProduct.getName());
        ((TextView) view.findViewById(R.id.original_stock_tv)).setText(sdkProduct.getBarcode());
        ((TextView) view.findViewById(R.id.stock_tv)).setText(context.getString(R.string.adapter_stock, NumberUtil2.formatQty(sdkProduct.getStock())));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick2(sdkProduct.getUid());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemLongClick2(sdkProduct.getUid());
                }
                // Returning true marks the long press as handled, so no normal click follows it.
                return true;
            }
        });
    }
}
