/*
 * Binds cursor rows to the shared flow product layout for label printing, reading each row through
 * ProductDao and showing name, barcode and sell price. No listeners are attached to the views.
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
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Search results for label printing: name, barcode and sell price of each product. Row taps are
 * left to the list's item click listener.
 */
public class LabelPrintProductCursorAdapter extends CursorAdapter {

    private ProductDao productReader;

    public LabelPrintProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        productReader = ProductDao.getInstance();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_flow_product, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only the SdkProduct part of the Product read from the cursor is used.
        SdkProduct sdkProduct = productReader.readPosProduct(cursor).getSdkProduct();
        ((TextView) view.findViewById(R.id.name_tv)).setText(sdkProduct.getName());
        ((TextView) view.findViewById(R.id.ext_tv)).setText(sdkProduct.getBarcode());
        ((TextView) view.findViewById(R.id.stock_tv)).setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        // Hidden on every bind, because this list never shows a chosen quantity and the layout's
        // badge would otherwise appear.
        view.findViewById(R.id.qty_tv).setVisibility(View.GONE);
    }
}
