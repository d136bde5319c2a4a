/*
 * Wires the unit screen's views into the activity's fields through ButterKnife's Finder, and
 * routes clicks on the right title icon to the activity's onViewClicked; unbind drops the five
 * field references.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProductUnitActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    // One lookup feeds both the rightIv field and its click listener, so the description names
    // both uses for ButterKnife's missing-view error.
    view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onViewClicked'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    // The debouncing listener filters rapid repeat taps before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.unitLs = finder.castView((View) finder.findRequiredView(source, R.id.unit_ls, "field 'unitLs'"), R.id.unit_ls, "field 'unitLs'");
    // The notice view is bound so the activity can show it when no unit passes its filter.
    target.unitNullNotice = finder.castView((View) finder.findRequiredView(source, R.id.unit_null_notice, "field 'unitNullNotice'"), R.id.unit_null_notice, "field 'unitNullNotice'");
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the listener set in bind stays on the view.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.unitLs = null;
    target.unitNullNotice = null;
  }
}
