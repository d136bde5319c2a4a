/*
 * Binds the payment confirmation screen's ten views into a PopPayInfoActivity. bind finds each
 * required view by id and casts it into the target field. For the close button, pay-type row,
 * guider row, ok text and print row, it attaches a debounced listener that forwards to the
 * target's single onClick, which branches on the view id. The check box, the pay-type and guider
 * texts, and the currency and amount texts get no listener. unbind nulls all ten fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopPayInfoActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The whole pay-type row is clickable, so a tap anywhere on it reaches onClick with id
    // pay_type_ll.
    view = finder.findRequiredView(source, R.id.pay_type_ll, "field 'payTypeLl' and method 'onClick'");
    target.payTypeLl = finder.castView(view, R.id.pay_type_ll, "field 'payTypeLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // printCb gets no listener of its own; taps on print_ll toggle it through onClick.
    view = finder.findRequiredView(source, R.id.print_cb, "field 'printCb'");
    target.printCb = finder.castView(view, R.id.print_cb, "field 'printCb'");
    view = finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
    target.okTv = finder.castView(view, R.id.ok_tv, "field 'okTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_type_tv, "field 'payTypeTv'");
    target.payTypeTv = finder.castView(view, R.id.pay_type_tv, "field 'payTypeTv'");
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    // Clicking the print row lets the user toggle printing without hitting the check box itself.
    view = finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
    target.printLl = finder.castView(view, R.id.print_ll, "field 'printLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The underscore field names are used exactly as the activity declares them.
    view = finder.findRequiredView(source, R.id.current_symbol_tv, "field 'current_symbol_tv'");
    target.current_symbol_tv = finder.castView(view, R.id.current_symbol_tv, "field 'current_symbol_tv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amount_tv'");
    target.amount_tv = finder.castView(view, R.id.amount_tv, "field 'amount_tv'");
  }

  /**
   * Clears the same ten fields bind assigned.
   */
  @Override public void unbind(T target) {
    target.closeIb = null;
    target.payTypeLl = null;
    target.guiderLl = null;
    target.printCb = null;
    target.okTv = null;
    target.payTypeTv = null;
    target.guiderTv = null;
    target.printLl = null;
    target.current_symbol_tv = null;
    target.amount_tv = null;
  }
}
