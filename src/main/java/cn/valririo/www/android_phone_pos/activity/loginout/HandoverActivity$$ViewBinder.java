/*
 * Wires HandoverActivity's views to its fields and click handler. bind looks up each required view
 * by id in source and casts it into the matching field of target. For the print label, the OK
 * button, the print-products button and the right icon it also attaches a listener that forwards
 * to target.onClick. unbind must follow bind and clears the fields so the activity no longer holds
 * the views.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HandoverActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so every id listed here must exist in the inflated activity layout.
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.login_time_tv, "field 'loginTimeTv'");
    target.loginTimeTv = finder.castView(view, R.id.login_time_tv, "field 'loginTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.handover_els, "field 'handoverEls'");
    target.handoverEls = finder.castView(view, R.id.handover_els, "field 'handoverEls'");
    view = (View) finder.findRequiredView(source, R.id.print_scb, "field 'printScb'");
    target.printScb = finder.castView(view, R.id.print_scb, "field 'printScb'");
    view = (View) finder.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");
    target.printTv = finder.castView(view, R.id.print_tv, "field 'printTv'");
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread has run
    // again, then calls doClick. All four listeners pass the clicked view to the one onClick,
    // which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.print_products_btn, "field 'printProductsBtn' and method 'onClick'");
    target.printProductsBtn = finder.castView(view, R.id.print_products_btn, "field 'printProductsBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // right_iv gets only a click listener and no field, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.right_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.loginTimeTv = null;
    target.handoverEls = null;
    target.printScb = null;
    target.printTv = null;
    target.okBtn = null;
    target.printProductsBtn = null;
  }
}
