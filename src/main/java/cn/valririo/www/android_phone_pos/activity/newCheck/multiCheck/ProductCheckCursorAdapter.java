package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ExtensionsKt;

import java.math.BigDecimal;

/**
 * Lists checked products. showAll false (rows of chosen sync batches) hides the original stock;
 * show type 1 (category summary rows) shows the counted quantity against the stock.
 */
public class ProductCheckCursorAdapter extends CheckCtgProductCursorAdapter {
    private boolean showAll = true;
    private int showType;
    private int checkMode;

    public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Check mode 1 lists summed rows per product, so no batch number is shown.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        if (checkMode == 1) {
            show(view, R.id.batch_no_tv, false);
        }
    }

    @Override
    protected void bindStock(View view, BigDecimal qty, BigDecimal oldStock, String unit, BigDecimal sellPrice) {
        if (qty == null && showType != 1) {
            // Check records without a converted quantity show the entered one.
            qty = getDecimal(getCursor(), "updateStock");
        }
        super.bindStock(view, qty, oldStock, unit, sellPrice);
        if (!showAll) {
            show(view, R.id.original_stock_tv, false);
            show(view, R.id.diff_money_tv, false);
        }
    }
}
