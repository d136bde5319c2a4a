/*
 * Binds PopRefundModeActivity's two StateButtons to their layout views and sends taps on either
 * one to onViewClicked, which tells them apart by view id; unbind clears both fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopRefundModeActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.main.PopRefundModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the bound layout lacks this id, so
        // the layout and these bindings must stay in step.
        view = (View) finder.findRequiredView(source, R.id.not_customer_btn, "field 'notCustomerBtn' and method 'onViewClicked'");
        target.notCustomerBtn = finder.castView(view, R.id.not_customer_btn, "field 'notCustomerBtn'");
        // Each button gets its own debouncing listener, so quick repeated taps on one button do
        // not each reach onViewClicked; p0 is the tapped view, which carries the id that
        // onViewClicked switches on.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.customer_btn, "field 'customerBtn' and method 'onViewClicked'");
        target.customerBtn = finder.castView(view, R.id.customer_btn, "field 'customerBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.notCustomerBtn = null;
        target.customerBtn = null;
    }
}
