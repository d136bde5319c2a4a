/*
 * Binds product check rows from a cursor into the item layout, reading every column by name so
 * cursors from different queries can share it; a missing column or SQL NULL becomes null rather
 * than an error. bindView gathers labels, unit, quantities and price, then calls the overridable
 * bindStock and bindExt hooks, which subclasses replace to change how stock and extra attributes
 * show. setText and show ignore views the layout lacks, so subclasses may swap itemLayout for a
 * layout with fewer fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;

/**
 * Lists the products of a check scope (category, brand, tag, area or template) with the counted
 * quantity (realStock, absent when not counted yet) against the stock before the count.
 */
public class CheckCtgProductCursorAdapter extends CursorAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemLayout = R.layout.adapter_check_simple_product;
    /**
     * Read once in the constructor from the permission check; every row bound later by the same
     * adapter keeps that answer.
     */
    protected boolean showStockDiff;

    public CheckCtgProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = LayoutInflater.from(context);
        showStockDiff = AppGlobals.checkAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(itemLayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String barcode = getString(cursor, "barcode");
        String name = getString(cursor, "name");
        String batchNo = getString(cursor, "batchNo");
        String attr4 = getString(cursor, "attribute4");
        String barcodeLabel = barcode;
        // Only for the one industry string compared here, and only when attribute4 has text, the
        // barcode line shows the goods number format instead. The image below still uses the real
        // barcode.
        if ("\u670d\u88c5\u978b\u5e3d".equals(AppGlobals.sdkUser.getIndustry()) && StringUtil2.isNotEmpty(attr4)) {
            barcodeLabel = context.getString(R.string.goods_number_ph, attr4);
        }
        // The unit falls back from the base unit to the product unit to an empty string, so
        // quantities never carry a literal null.
        String unit = getString(cursor, "baseUnitName");
        if (unit == null) {
            unit = getString(cursor, "productUnitName");
        }
        if (unit == null) {
            unit = "";
        }
        BigDecimal qty = getDecimal(cursor, "realStock");
        BigDecimal oldStock = getDecimal(cursor, "oldStock");
        // Rows without an oldStock column or value use the current stock column as the
        // before-count figure.
        if (oldStock == null) {
            oldStock = getDecimal(cursor, "stock");
        }
        BigDecimal sellPrice = getDecimal(cursor, "sellPrice");

        setText(view, R.id.barcode_tv, barcodeLabel);
        setText(view, R.id.name_tv, name);
        setText(view, R.id.batch_no_tv, batchNo);
        show(view, R.id.batch_no_tv, StringUtil2.isNotEmpty(batchNo));
        setText(view, R.id.sell_price_tv, sellPrice == null ? "" : CurrencyConfig.currencySymbol + NumberUtil2.formatPrice(sellPrice));
        bindStock(view, qty, oldStock, unit, sellPrice);
        bindExt(view, getString(cursor, "attribute1"), getString(cursor, "attribute2"));

        View img = view.findViewById(R.id.img);
        if (img instanceof NetworkImageView) {
            ExtensionsKt.setProductImage((NetworkImageView) img, barcode, UiHelper.getProductSmallBg());
        }
        // Keeps the row's batch number on the view under R.id.batch_no, for code that reads the
        // tag from a clicked row.
        view.setTag(R.id.batch_no, batchNo);
    }

    /**
     * The counted quantity, or "-" while the product is not counted; the original stock and the
     * difference money only with the stock-difference permission.
     */
    protected void bindStock(View view, BigDecimal qty, BigDecimal oldStock, String unit, BigDecimal sellPrice) {
        setText(view, R.id.checked_stock_tv, qty == null ? "-" : ExtensionsKt.toDisplayString(qty) + unit);
        show(view, R.id.original_stock_tv, showStockDiff);
        setText(view, R.id.original_stock_tv, oldStock == null ? "-" : ExtensionsKt.toDisplayString(oldStock) + unit);
        // The difference needs the permission and all three numbers. For example, counted 8, stock
        // 10 and price 2.50 give (8 − 10) × 2.50 = −5.00.
        boolean hasDiff = showStockDiff && qty != null && oldStock != null && sellPrice != null;
        show(view, R.id.diff_money_tv, hasDiff);
        if (hasDiff) {
            setText(view, R.id.diff_money_tv, CurrencyConfig.currencySymbol + NumberUtil2.formatPrice(qty.subtract(oldStock).multiply(sellPrice)));
        }
    }

    protected void bindExt(View view, String first, String second) {
        StringBuilder sb = new StringBuilder(32);
        // Skips null, empty and y/n flags (in any case) and joins the rest with a dash: red and Y
        // give red, while red and XL give red-XL. When nothing remains, the line is hidden.
        for (String info : new String[]{first, second}) {
            if (info != null && !info.isEmpty() && !info.equalsIgnoreCase("y") && !info.equalsIgnoreCase("n")) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(info);
            }
        }
        setText(view, R.id.ext_tv, sb.toString());
        show(view, R.id.ext_tv, sb.length() > 0);
    }

    protected static String getString(Cursor cursor, String column) {
        int idx = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an absent column, which is why both a missing column and a
        // NULL value give null.
        return idx > -1 && !cursor.isNull(idx) ? cursor.getString(idx) : null;
    }

    protected static BigDecimal getDecimal(Cursor cursor, String column) {
        String value = getString(cursor, column);
        return value == null ? null : NumberUtil2.parseDecimal(value);
    }

    protected static void setText(View view, int id, CharSequence text) {
        View v = view.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    protected static void show(View view, int id, boolean visible) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
