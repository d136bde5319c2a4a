/*
 * Fills the four widgets of one row of the category-range list into that row's holder, and clears
 * them on unbind. The holder passes its own row view as the source, so the ids are looked up
 * inside that row and not in the whole screen. This is why each recycled row gets its own set of
 * widget references.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

public class CtgCheckCtgRangeActivity$StaticAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity.StaticAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is followed by a cast to the field's type. The quoted field name is only
        // used in the error thrown when the id is not found in the row.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.checked_tv, "field 'checkedTv'");
        target.checkedTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.checked_tv, "field 'checkedTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.qty_tv, "field 'qtyTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.arrow_iv, "field 'arrowIv'");
        target.arrowIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.arrow_iv, "field 'arrowIv'");
    }

    @Override
    public void unbind(T target) {
        // After this, the holder no longer references the row's widgets.
        target.nameTv = null;
        target.checkedTv = null;
        target.qtyTv = null;
        target.arrowIv = null;
    }
}
