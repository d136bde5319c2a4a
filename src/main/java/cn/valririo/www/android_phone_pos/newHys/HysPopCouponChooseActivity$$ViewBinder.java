/*
 * Binds the coupon-choosing screen's views to its fields and wires three clickable views to one
 * shared click handler; unbind clears the same fields so the screen no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysPopCouponChooseActivity$$ViewBinder<T extends HysPopCouponChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup requires the view to be present in the bound layout; the description string only
    // names the field or method in the error raised when it is missing.
    view = finder.findRequiredView(source, R.id.coupon_qr_ll, "field 'couponQrLl'");
    target.couponQrLl = finder.castView(view, R.id.coupon_qr_ll, "field 'couponQrLl'");
    view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
    // The debouncing listener suppresses rapid repeat clicks, then forwards to the target's single
    // handler, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.coupon_rv, "field 'couponRv'");
    target.couponRv = finder.castView(view, R.id.coupon_rv, "field 'couponRv'");
    view = finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'");
    target.includeLl = finder.castView(view, R.id.include_ll, "field 'includeLl'");
    view = finder.findRequiredView(source, R.id.ed_coupon, "field 'edCoupon'");
    target.edCoupon = finder.castView(view, R.id.ed_coupon, "field 'edCoupon'");
    view = finder.findRequiredView(source, R.id.hand_input_tv, "field 'handInputTv' and method 'onViewClicked'");
    target.handInputTv = finder.castView(view, R.id.hand_input_tv, "field 'handInputTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The confirm button is wired for clicks only, so it gets no field and has nothing to clear in
    // unbind.
    view = finder.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.couponQrLl = null;
    target.closeIv = null;
    target.titleTv = null;
    target.couponRv = null;
    target.includeLl = null;
    target.edCoupon = null;
    target.handInputTv = null;
  }
}
