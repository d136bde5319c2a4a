/*
 * Binds the five text views of one price-adjust row to the row holder's fields by id and throws if
 * the row layout lacks any of them. unbind nulls the same five fields. The holder's constructor
 * calls bind, so the fields are set before its bindProduct runs.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class DiscardProductListActivity$AdjustPriceProductListAdapter$ViewHolder$$ViewBinder<T extends DiscardProductListActivity.AdjustPriceProductListAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each view is cast to the field's declared type, so a view of the wrong class in the row
        // layout fails here.
        target.barcodeTv = finder.castView(finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.reasonTv = finder.castView(finder.findRequiredView(source, R.id.reason_tv, "field 'reasonTv'"), R.id.reason_tv, "field 'reasonTv'");
        target.qtyTv = finder.castView(finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.extTv = finder.castView(finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'"), R.id.ext_tv, "field 'extTv'");
    }

    @Override public void unbind(T target) {
        target.barcodeTv = null;
        target.nameTv = null;
        target.reasonTv = null;
        target.qtyTv = null;
        target.extTv = null;
    }
}
