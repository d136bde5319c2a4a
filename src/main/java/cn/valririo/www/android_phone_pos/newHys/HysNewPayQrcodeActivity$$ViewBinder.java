/*
 * Wires HysNewPayQrcodeActivity's package-visible view fields to the views of its inflated layout
 * by resource id, and routes clicks on three of those views to the activity's single onClick
 * method. ButterKnife.bind on the activity drives bind, and unbind clears the same eleven fields
 * so the activity stops holding those views. Any field added to the activity for a layout view
 * needs a matching lookup here and a matching null in unbind.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysNewPayQrcodeActivity$$ViewBinder<T extends HysNewPayQrcodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which fails with the quoted field description
   * when the id is absent from the layout, then cast to the field's declared type; the description
   * string only appears in that failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remind_tv, "field 'remindTv'");
    target.remindTv = finder.castView(view, R.id.remind_tv, "field 'remindTv'");
    view = finder.findRequiredView(source, R.id.payment_gv, "field 'paymentGv'");
    target.paymentGv = finder.castView(view, R.id.payment_gv, "field 'paymentGv'");
    // The customer pay, cancel and face pay views share one onClick, which switches on the clicked
    // view's id; DebouncingOnClickListener drops clicks arriving right after one is handled, on
    // top of the ClickGuard checks inside onClick.
    view = finder.findRequiredView(source, R.id.customer_pay_ll, "field 'customerPayLl' and method 'onClick'");
    target.customerPayLl = finder.castView(view, R.id.customer_pay_ll, "field 'customerPayLl'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.face_pay_ll, "field 'facePayLl' and method 'onClick'");
    target.facePayLl = finder.castView(view, R.id.face_pay_ll, "field 'facePayLl'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ed_pay, "field 'edPay'");
    target.edPay = finder.castView(view, R.id.ed_pay, "field 'edPay'");
    view = finder.findRequiredView(source, R.id.face_pay_tv, "field 'facePayTv'");
    target.facePayTv = finder.castView(view, R.id.face_pay_tv, "field 'facePayTv'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.customer_pay_tv, "field 'customerPayTv'");
    target.customerPayTv = finder.castView(view, R.id.customer_pay_tv, "field 'customerPayTv'");
    view = finder.findRequiredView(source, R.id.pay_ll, "field 'payLl'");
    target.payLl = finder.castView(view, R.id.pay_ll, "field 'payLl'");
  }

  /**
   * Nulls exactly the fields bind assigned; the click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.remindTv = null;
    target.paymentGv = null;
    target.customerPayLl = null;
    target.cancelBtn = null;
    target.rootRl = null;
    target.facePayLl = null;
    target.edPay = null;
    target.facePayTv = null;
    target.tvAmount = null;
    target.customerPayTv = null;
    target.payLl = null;
  }
}
