/*
 * Binds the five views of one coupon row into a CouponViewHolder's fields by resource id, and
 * fails with an error naming the field if the row layout lacks one. The holder's constructor
 * reaches this through ButterKnife.bind, and unbind sets the same fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerCouponActivity$CouponAdapter$CouponViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity.CouponAdapter.CouponViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts each found view to the field's declared type, such as ImageView for the
    // check icon and the arrow.
    view = finder.findRequiredView(source, R.id.coupon_iv, "field 'couponIv'");
    target.couponIv = finder.castView(view, R.id.coupon_iv, "field 'couponIv'");
    view = finder.findRequiredView(source, R.id.coupon_name_tv, "field 'couponNameTv'");
    target.couponNameTv = finder.castView(view, R.id.coupon_name_tv, "field 'couponNameTv'");
    view = finder.findRequiredView(source, R.id.coupon_desc_tv, "field 'couponDescTv'");
    target.couponDescTv = finder.castView(view, R.id.coupon_desc_tv, "field 'couponDescTv'");
    view = finder.findRequiredView(source, R.id.coupon_date_tv, "field 'couponDateTv'");
    target.couponDateTv = finder.castView(view, R.id.coupon_date_tv, "field 'couponDateTv'");
    view = finder.findRequiredView(source, R.id.coupon_arrow, "field 'couponArrow'");
    target.couponArrow = finder.castView(view, R.id.coupon_arrow, "field 'couponArrow'");
  }

  @Override
  public void unbind(T target) {
    target.couponIv = null;
    target.couponNameTv = null;
    target.couponDescTv = null;
    target.couponDateTv = null;
    target.couponArrow = null;
  }
}
