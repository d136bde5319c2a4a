/*
 * Connects each field of a product row holder to the view with the matching id in the inflated row
 * layout, casting it to the field's type, and releases those references on unbind. Every lookup is
 * required, so a row layout that lacks any of the nine ids makes binding fail rather than leaving
 * a field null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

public class CheckProductCursorAdapter$ViewHolder$$ViewBinder<T extends CheckProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        // castView returns the found view as the field's own type, here the network image view
        // used for the product picture.
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.read_stock_ll, "field 'read_stock_ll'");
        target.read_stock_ll = finder.castView(view, R.id.read_stock_ll, "field 'read_stock_ll'");
        view = finder.findRequiredView(source, R.id.read_stock_tv, "field 'read_stock_tv'");
        target.read_stock_tv = finder.castView(view, R.id.read_stock_tv, "field 'read_stock_tv'");
        view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
        view = finder.findRequiredView(source, R.id.remain_stock_tv, "field 'remain_stock_tv'");
        target.remain_stock_tv = finder.castView(view, R.id.remain_stock_tv, "field 'remain_stock_tv'");
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'");
        target.batch_no_tv = finder.castView(view, R.id.batch_no_tv, "field 'batch_no_tv'");
        view = finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'");
        target.sell_price_tv = finder.castView(view, R.id.sell_price_tv, "field 'sell_price_tv'");
    }

    @Override
    public void unbind(T target) {
        target.img = null;
        target.barcodeTv = null;
        target.nameTv = null;
        target.read_stock_ll = null;
        target.read_stock_tv = null;
        target.extTv = null;
        target.remain_stock_tv = null;
        target.batch_no_tv = null;
        target.sell_price_tv = null;
    }
}
