/*
 * Connects each view field of a sale-list row holder to its child view in the row, and clears them
 * again. bind looks up every id with findRequiredView and casts the result to the field's type.
 * unbind nulls every field that bind set, so the holder no longer references that row's views.
 * bind must run before the holder's fields are read.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SaleList3Adapter$ViewHolder$$ViewBinder<T extends SaleList3Adapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is only used in the error message raised when the id is absent
        // from the row layout; a missing or renamed id fails at binding time instead of leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        // castView converts the found view to the declared type of the target field, so changing a
        // widget's class in the layout means changing the field type in the holder too.
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'");
        target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
        view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
        target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
        view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'");
        target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
        target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
        view = finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'");
        target.attrsTv = finder.castView(view, R.id.attrs_tv, "field 'attrsTv'");
        view = finder.findRequiredView(source, R.id.group_product_ls, "field 'groupProductLs'");
        target.groupProductLs = finder.castView(view, R.id.group_product_ls, "field 'groupProductLs'");
        view = finder.findRequiredView(source, R.id.ext_ll, "field 'extLl'");
        target.extLl = finder.castView(view, R.id.ext_ll, "field 'extLl'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind field for field; a field added to bind and not cleared here keeps pointing
        // at the old row's view after unbind.
        target.img = null;
        target.nameTv = null;
        target.priceTv = null;
        target.subtractIv = null;
        target.qtyLl = null;
        target.qtyEt = null;
        target.addIv = null;
        target.discountTv = null;
        target.attrsTv = null;
        target.groupProductLs = null;
        target.extLl = null;
    }
}
