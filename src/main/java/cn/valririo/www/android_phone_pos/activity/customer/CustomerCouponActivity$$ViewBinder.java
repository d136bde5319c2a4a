/*
 * Binds the coupon screen's views into the activity's fields by resource id, and routes clicks on
 * the two tab labels and the confirm button to the activity's onClick. bind must run before the
 * activity touches any of these fields, and unbind clears them all again.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerCouponActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is looked up in source by id. findRequiredView throws when the id is absent, and
    // the quoted text names the field in that error.
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    // The message names both the field and the click handler, because this view feeds both.
    view = finder.findRequiredView(source, R.id.coupon_available_tv, "field 'couponAvailableTv' and method 'onClick'");
    target.couponAvailableTv = finder.castView(view, R.id.coupon_available_tv, "field 'couponAvailableTv'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // doClick, so a double tap on a tab label or the confirm button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_available_indicator, "field 'couponAvailableIndicator'");
    // The indicators are stored as plain View, so no cast is needed.
    target.couponAvailableIndicator = view;
    view = finder.findRequiredView(source, R.id.coupon_overdue_tv, "field 'couponOverdueTv' and method 'onClick'");
    target.couponOverdueTv = finder.castView(view, R.id.coupon_overdue_tv, "field 'couponOverdueTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_overdue_indicator, "field 'couponOverdueIndicator'");
    target.couponOverdueIndicator = view;
    view = finder.findRequiredView(source, R.id.coupon_recyclerview, "field 'couponRecyclerview'");
    target.couponRecyclerview = finder.castView(view, R.id.coupon_recyclerview, "field 'couponRecyclerview'");
    view = finder.findRequiredView(source, R.id.coupon_null_rl, "field 'couponNullRl'");
    target.couponNullRl = finder.castView(view, R.id.coupon_null_rl, "field 'couponNullRl'");
    view = finder.findRequiredView(source, R.id.coupon_ll, "field 'couponLl'");
    target.couponLl = finder.castView(view, R.id.coupon_ll, "field 'couponLl'");
    view = finder.findRequiredView(source, R.id.confirm_ll, "field 'confirmLl'");
    target.confirmLl = finder.castView(view, R.id.confirm_ll, "field 'confirmLl'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Setting every bound field to null drops the activity's references to the views.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.couponAvailableTv = null;
    target.couponAvailableIndicator = null;
    target.couponOverdueTv = null;
    target.couponOverdueIndicator = null;
    target.couponRecyclerview = null;
    target.couponNullRl = null;
    target.couponLl = null;
    target.confirmLl = null;
    target.confirmBtn = null;
  }
}
