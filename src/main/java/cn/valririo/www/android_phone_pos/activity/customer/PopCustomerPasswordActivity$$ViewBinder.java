/*
 * Wires the password dialog's views into a PopCustomerPasswordActivity. bind looks up each
 * required view by id in the source and casts it into the matching target field. Clicks on the
 * close, cancel and ok controls are routed to the target's single onClick, which branches on the
 * view id. unbind clears the same five fields so the activity no longer holds the views. Because
 * every lookup is required, bind must run after the layout holding these ids is set.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCustomerPasswordActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.PopCustomerPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument only names the field and method in the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // nameTv and passwordTv get no listener; only the three buttons forward clicks.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.password_tv, "field 'passwordTv'");
    target.passwordTv = finder.castView(view, R.id.password_tv, "field 'passwordTv'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.closeIb = null;
    target.nameTv = null;
    target.passwordTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
  }
}
