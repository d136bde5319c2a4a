/*
 * Connects the label printing screen's layout views to the activity's fields and sends taps on its
 * five buttons to the activity's onClick. bind finds each required view by id in source, casts it
 * to the field's type and stores it on target. For each button it also attaches a click listener
 * that forwards to target.onClick(v). unbind sets the same nine fields back to null. bind has to
 * run before the activity reads any of these fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintingActivity$$ViewBinder<T extends LabelPrintingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout has no view
    // with this id, so every id below must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.product_count_tv, "field 'productCountTv'");
    target.productCountTv = finder.castView(view, R.id.product_count_tv, "field 'productCountTv'");
    view = finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = finder.castView(view, R.id.print_btn, "field 'printBtn'");
    // All five buttons go to the one target.onClick, which tells them apart by view id. The
    // debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pause_btn, "field 'pauseBtn' and method 'onClick'");
    target.pauseBtn = finder.castView(view, R.id.pause_btn, "field 'pauseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.go_on_btn, "field 'goOnBtn' and method 'onClick'");
    target.goOnBtn = finder.castView(view, R.id.go_on_btn, "field 'goOnBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onClick'");
    target.completeBtn = finder.castView(view, R.id.complete_btn, "field 'completeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listeners set in bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.productLs = null;
    target.productCountTv = null;
    target.printBtn = null;
    target.pauseBtn = null;
    target.goOnBtn = null;
    target.cancelBtn = null;
    target.completeBtn = null;
  }
}
