/*
 * Binds the views of the category product check screen into the fields of the target activity,
 * found by their layout IDs in the source. Both tab text views also get click listeners that
 * forward to the target's onViewClicked, so one handler serves both tabs. Calling unbind clears
 * every bound field.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CheckCtgProductActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given description if the layout lacks this ID, so a
        // missing view fails at bind time rather than as a later null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.has_checked_tv, "field 'hasCheckedTv' and method 'onViewClicked'");
        target.hasCheckedTv = finder.castView(view, R.id.has_checked_tv, "field 'hasCheckedTv'");
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not reload
        // the tab's cursor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.has_not_checked_tv, "field 'hasNotCheckedTv' and method 'onViewClicked'");
        target.hasNotCheckedTv = finder.castView(view, R.id.has_not_checked_tv, "field 'hasNotCheckedTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
        target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
        view = finder.findRequiredView(source, R.id.status_dv, "field 'statusDv'");
        // The divider is kept as a plain View, so no cast is needed.
        target.statusDv = view;
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to views from the unbound layout.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.hasCheckedTv = null;
        target.hasNotCheckedTv = null;
        target.productLs = null;
        target.statusLl = null;
        target.statusDv = null;
    }
}
