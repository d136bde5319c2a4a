/*
 * Fills the category-range screen's header views and list view into the activity's fields when
 * ButterKnife binds the activity, and clears them again on unbind. Each view is found by its
 * resource id in the given source and then cast to the field's type. If a view is missing,
 * findRequiredView throws an error whose message names the field.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

public class CtgCheckCtgRangeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, because each found view is stored in
        // its field right away.
        View view;
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, cn.valririo.www.android_phone_pos.faceDoor.R.id.lv, "field 'lv'");
        target.lv = finder.castView(view, cn.valririo.www.android_phone_pos.faceDoor.R.id.lv, "field 'lv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields means the activity no longer holds references to the views once it
        // is unbound.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.lv = null;
    }
}
