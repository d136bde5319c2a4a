/*
 * Wires the category screen's views into the activity's fields through ButterKnife's Finder, and
 * routes clicks on the right title icon to the activity's onViewClicked; unbind drops the same
 * four references.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProductCategoryActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.ProductCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    // One lookup serves both the rightIv field and its click listener, so the description names
    // both uses for ButterKnife's missing-view error.
    view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onViewClicked'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    // The debouncing listener filters rapid repeat taps before doClick forwards the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ctgLs = finder.castView((View) finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the listener set in bind stays on the view.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.ctgLs = null;
  }
}
