/*
 * Binds the activity's view fields and click handlers with ButterKnife. bind looks up each layout
 * id in the given source, casts it to the field's declared type and stores it on the target. It
 * then attaches debounced click listeners that route three ids to one shared onViewClicked method.
 * unbind clears the same view fields afterwards.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WebOrderVerificationActivity$$ViewBinder<T extends WebOrderVerificationActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind call, in declaration order. findRequiredView fails with the quoted
     * description when an id is missing from the layout, so a renamed or removed view shows up
     * here at bind time rather than as a later null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.root_cl, "field 'root_cl'");
        // castView converts the found View to the type of the receiving field, such as
        // ConstraintLayout here or TextView below; a layout element of a different type fails at
        // this point.
        target.root_cl = finder.castView(view, R.id.root_cl, "field 'root_cl'");
        view = finder.findRequiredView(source, R.id.order_num_tv, "field 'orderNumTv'");
        target.orderNumTv = finder.castView(view, R.id.order_num_tv, "field 'orderNumTv'");
        view = finder.findRequiredView(source, R.id.order_time_tv, "field 'orderTimeTv'");
        target.orderTimeTv = finder.castView(view, R.id.order_time_tv, "field 'orderTimeTv'");
        view = finder.findRequiredView(source, R.id.order_content_tv, "field 'orderContentTv'");
        target.orderContentTv = finder.castView(view, R.id.order_content_tv,
                "field 'orderContentTv'");
        view = finder.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv'");
        target.confirmTv = finder.castView(view, R.id.confirm_tv, "field 'confirmTv'");
        view = finder.findRequiredView(source, R.id.money_tv, "field 'money_tv'");
        target.money_tv = finder.castView(view, R.id.money_tv, "field 'money_tv'");
        view = finder.findRequiredView(source, R.id.pay_state_ll, "field 'pay_state_ll'");
        target.pay_state_ll = finder.castView(view, R.id.pay_state_ll, "field 'pay_state_ll'");
        view = finder.findRequiredView(source, R.id.pay_state_tv, "field 'payStateTv'");
        target.payStateTv = finder.castView(view, R.id.pay_state_tv, "field 'payStateTv'");
        view = finder.findRequiredView(source, R.id.pay_type_tv, "field 'payTypeTv'");
        target.payTypeTv = finder.castView(view, R.id.pay_type_tv, "field 'payTypeTv'");
        view = finder.findRequiredView(source, R.id.customer_ll, "field 'customer_ll'");
        target.customer_ll = finder.castView(view, R.id.customer_ll, "field 'customer_ll'");
        view = finder.findRequiredView(source, R.id.customer_name_tv, "field 'customerNameTv'");
        target.customerNameTv = finder.castView(view, R.id.customer_name_tv,
                "field 'customerNameTv'");
        view = finder.findRequiredView(source, R.id.customer_tel_tv, "field 'customerTelTv'");
        target.customerTelTv = finder.castView(view, R.id.customer_tel_tv, "field 'customerTelTv'");
        // close_ib, confirm_ll and empty_v carry no field and only get a listener. All three
        // delegate to target.onViewClicked, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.confirm_ll, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.empty_v, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Nulls only the twelve view fields assigned in bind. The click listeners set on close_ib,
     * confirm_ll and empty_v stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.root_cl = null;
        target.orderNumTv = null;
        target.orderTimeTv = null;
        target.orderContentTv = null;
        target.confirmTv = null;
        target.money_tv = null;
        target.pay_state_ll = null;
        target.payStateTv = null;
        target.payTypeTv = null;
        target.customer_ll = null;
        target.customerNameTv = null;
        target.customerTelTv = null;
    }
}
