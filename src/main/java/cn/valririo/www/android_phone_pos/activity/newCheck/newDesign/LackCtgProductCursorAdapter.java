/*
 * Overrides only the stock hook of the base product adapter, so every other column is bound the
 * same way, while the counted quantity and sell price are ignored.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ExtensionsKt;

import java.math.BigDecimal;

/**
 * Lists the products of the scope that are not counted yet: only their stock is shown.
 */
public class LackCtgProductCursorAdapter extends CheckCtgProductCursorAdapter {

    public LackCtgProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    protected void bindStock(View view, BigDecimal qty, BigDecimal oldStock, String unit, BigDecimal sellPrice) {
        // Always a dash, even if the cursor has realStock. The difference money stays hidden, and
        // the stock shows only with the base permission.
        setText(view, R.id.checked_stock_tv, "-");
        show(view, R.id.original_stock_tv, showStockDiff);
        setText(view, R.id.original_stock_tv, oldStock == null ? "-" : ExtensionsKt.toDisplayString(oldStock) + unit);
        show(view, R.id.diff_money_tv, false);
    }
}
