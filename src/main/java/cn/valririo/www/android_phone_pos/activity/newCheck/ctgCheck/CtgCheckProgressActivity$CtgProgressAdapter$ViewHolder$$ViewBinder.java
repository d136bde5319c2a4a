/*
 * Fills the name and status text views of one progress row into that row's holder, and clears them
 * on unbind. The holder passes its row view as the source, so the lookups stay inside that row.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

public class CtgCheckProgressActivity$CtgProgressAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckProgressActivity.CtgProgressAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id throws an error that names the field.
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.status_tv, "field 'statusTv'");
        target.statusTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.status_tv, "field 'statusTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.statusTv = null;
    }
}
