/*
 * Connects the ten view fields of a SummaryProductCursorAdapter.ViewHolder to the views of one
 * list row. bind looks up each view by its id in the source row and casts it to the field's type.
 * unbind sets the same fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * ButterKnife.bind(this, view) in the holder's constructor uses this binder, with T set to the
 * holder class.
 */
public class SummaryProductCursorAdapter$ViewHolder$$ViewBinder<T extends SummaryProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is absent from the
        // row layout, so every id listed here must exist in adapter_check_simple_product.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The stockTv field is bound to the checked_stock_tv id; the field name and the id name
        // differ.
        view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'");
        target.stockTv = finder.castView(view, R.id.checked_stock_tv, "field 'stockTv'");
        view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
        view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
        target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'");
        target.batch_no_tv = finder.castView(view, R.id.batch_no_tv, "field 'batch_no_tv'");
        view = finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
        target.batch_arrow_iv = finder.castView(view, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
        view = finder.findRequiredView(source, R.id.diff_money_tv, "field 'diff_money_tv'");
        target.diff_money_tv = finder.castView(view, R.id.diff_money_tv, "field 'diff_money_tv'");
        view = finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'");
        target.sell_price_tv = finder.castView(view, R.id.sell_price_tv, "field 'sell_price_tv'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the holder keeps no references to the row's views, and any later use of
        // these fields sees null.
        target.img = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.stockTv = null;
        target.extTv = null;
        target.originalStockTv = null;
        target.batch_no_tv = null;
        target.batch_arrow_iv = null;
        target.diff_money_tv = null;
        target.sell_price_tv = null;
    }
}
