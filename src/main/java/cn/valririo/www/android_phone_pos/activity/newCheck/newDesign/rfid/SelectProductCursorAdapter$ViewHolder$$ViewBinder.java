/*
 * Binds the ten view fields of SelectProductCursorAdapter.ViewHolder to views in an inflated row
 * layout, and clears them again on unbind. bind finds each view by its resource id through the
 * ButterKnife Finder and casts it to the field's declared type, while unbind nulls the same ten
 * fields. The holder's constructor calls ButterKnife.bind, so every field is set before bindData
 * or bindStock use them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

public class SelectProductCursorAdapter$ViewHolder$$ViewBinder<T extends SelectProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView takes the field description so a missing id can be reported by field
        // name. Every lookup here is required, so a row layout that lacks any of these ids fails
        // during bind instead of leaving a null field.
        target.checkbox_iv = finder.castView((View) finder.findRequiredView(source, R.id.checkbox_iv, "field 'checkbox_iv'"), R.id.checkbox_iv, "field 'checkbox_iv'");
        target.img = finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.check_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.check_str_tv, "field 'check_str_tv'"), R.id.check_str_tv, "field 'check_str_tv'");
        // The field name and the resource id differ here: stockTv is bound to checked_stock_tv, so
        // renaming either side must keep this pairing.
        target.stockTv = finder.castView((View) finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'"), R.id.checked_stock_tv, "field 'stockTv'");
        target.extTv = finder.castView((View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
        target.originalStockTv = finder.castView((View) finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'"), R.id.original_stock_tv, "field 'originalStockTv'");
        target.batch_no_tv = finder.castView((View) finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'"), R.id.batch_no_tv, "field 'batch_no_tv'");
        target.sell_price_tv = finder.castView((View) finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'"), R.id.sell_price_tv, "field 'sell_price_tv'");
    }

    @Override
    public void unbind(T target) {
        // unbind mirrors bind field for field, dropping the holder's references to the row views.
        target.checkbox_iv = null;
        target.img = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.check_str_tv = null;
        target.stockTv = null;
        target.extTv = null;
        target.originalStockTv = null;
        target.batch_no_tv = null;
        target.sell_price_tv = null;
    }
}
