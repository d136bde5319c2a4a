/*
 * Binds the seven view fields of a MainRetailAdapter row holder to the views of one inflated row
 * and releases them again. For each field, bind asks the finder for a required view by resource id
 * and then casts it to the field's type. The quoted text names the field so that the finder's
 * error for a missing or mistyped view can say which one failed. unbind sets every field back to
 * null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class MainRetailAdapter$ViewHolder$$ViewBinder<T extends MainRetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single local view is reused for each lookup. Each id is looked up and cast before it
        // is assigned, so a failing id leaves that field and the fields after it unassigned.
        view = (View)finder.findRequiredView(source, R.id.promotion_iv, "field \'promotionIv\'");
        target.promotionIv = (ImageView)finder.castView(view, R.id.promotion_iv, "field \'promotionIv\'");
        view = (View)finder.findRequiredView(source, R.id.barcode_tv, "field \'barcodeTv\'");
        target.barcodeTv = (TextView)finder.castView(view, R.id.barcode_tv, "field \'barcodeTv\'");
        view = (View)finder.findRequiredView(source, R.id.price_tv, "field \'priceTv\'");
        target.priceTv = (TextView)finder.castView(view, R.id.price_tv, "field \'priceTv\'");
        view = (View)finder.findRequiredView(source, R.id.multiple_tv, "field \'multipleTv\'");
        target.multipleTv = (TextView)finder.castView(view, R.id.multiple_tv, "field \'multipleTv\'");
        view = (View)finder.findRequiredView(source, R.id.qty_tv, "field \'qtyTv\'");
        target.qtyTv = (TextView)finder.castView(view, R.id.qty_tv, "field \'qtyTv\'");
        view = (View)finder.findRequiredView(source, R.id.name_tv, "field \'nameTv\'");
        target.nameTv = (TextView)finder.castView(view, R.id.name_tv, "field \'nameTv\'");
        view = (View)finder.findRequiredView(source, R.id.subtotal_tv, "field \'subtotalTv\'");
        target.subtotalTv = (TextView)finder.castView(view, R.id.subtotal_tv, "field \'subtotalTv\'");
    }

    @Override
    public void unbind(T target) {
        // Once these fields are null, the holder keeps no reference to the row's views, and
        // bindProduct cannot be used on it until bind runs again.
        target.promotionIv = null;
        target.barcodeTv = null;
        target.priceTv = null;
        target.multipleTv = null;
        target.qtyTv = null;
        target.nameTv = null;
        target.subtotalTv = null;
    }
}
