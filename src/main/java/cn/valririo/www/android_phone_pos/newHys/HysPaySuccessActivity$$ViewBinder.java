/*
 * Binds and releases the four view fields of the payment-success screen. bind looks up each
 * required view by resource id in the source through the finder and casts it to the field's widget
 * type. unbind sets the same four fields back to null so the activity no longer holds them. The
 * quoted field names go to the finder for its messages when a view is missing or has the wrong
 * type.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysPaySuccessActivity$$ViewBinder<T extends HysPaySuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.end_immediately_tv, "field 'endImmediatelyTv'");
        target.endImmediatelyTv = (TextView) finder.castView(view, R.id.end_immediately_tv, "field 'endImmediatelyTv'");
        view = (View) finder.findRequiredView(source, R.id.coupon_content_ll, "field 'llContent'");
        target.llContent = (LinearLayout) finder.castView(view, R.id.coupon_content_ll, "field 'llContent'");
        view = (View) finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'");
        target.totalAmountTv = (TextView) finder.castView(view, R.id.total_amount_tv, "field 'totalAmountTv'");
        view = (View) finder.findRequiredView(source, R.id.pay_success_iv, "field 'paySuccessIv'");
        target.paySuccessIv = (ImageView) finder.castView(view, R.id.pay_success_iv, "field 'paySuccessIv'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind, so a field added to one method must be added to
        // the other.
        target.endImmediatelyTv = null;
        target.llContent = null;
        target.totalAmountTv = null;
        target.paySuccessIv = null;
    }
}
