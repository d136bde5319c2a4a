/*
 * Binds the views of PopAdvanceCheckActivity's layout to its fields and wires two of them to its
 * click handler. bind looks up each view id in source and fails if one is absent. It casts each
 * view to the field's type and stores it on the target, and it gives the cancel button and the
 * remark row a listener that forwards to target.onClick. unbind clears the same nine fields, so
 * the activity no longer holds the views. bind must run before the activity touches any of these
 * fields, and the activity's onCreate does this through ButterKnife.bind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopAdvanceCheckActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // Forwards the tap to target.onClick, which switches on the view id; the debouncing wrapper
    // drops a tap that follows too closely on one already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
    view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
    target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
    view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl'");
    target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
    target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
  }

  @Override
  public void unbind(T target) {
    // Clears all nine fields that bind assigned; code in the activity must not read them after
    // this.
    target.nameTv = null;
    target.cancelBtn = null;
    target.stockTv = null;
    target.currentStockTv = null;
    target.currentStockLl = null;
    target.remarkTv = null;
    target.remarkRl = null;
    target.keyboardFl = null;
    target.rootRl = null;
  }
}
