/*
 * Binds the verification-type chooser's message text and four buttons to
 * PopChooseHeXiaoTypeActivity through ButterKnife's Finder. Each button is looked up with
 * findRequiredView, so a layout missing any of these ids fails at bind time. Each button is then
 * cast to StateButton, stored on the target and given a DebouncingOnClickListener. That listener
 * calls onViewClicked with the clicked view. onViewClicked therefore receives all four button
 * clicks and tells them apart by id. unbind nulls the five fields.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

public class PopChooseHeXiaoTypeActivity$$ViewBinder<T extends PopChooseHeXiaoTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // msgTv is only stored; it gets no click listener.
        target.msgTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.msg_tv, "field 'msgTv'"), R.id.msg_tv, "field 'msgTv'");
        // view is overwritten for each button in turn, and each button gets its own listener
        // instance, all forwarding to the same target method.
        view = (View) finder.findRequiredView(source, R.id.online_store_btn, "field 'onlineStoreBtn' and method 'onViewClicked'");
        target.onlineStoreBtn = (StateButton) finder.castView(view, R.id.online_store_btn, "field 'onlineStoreBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.group_purchase_btn, "field 'groupPurchaseBtn' and method 'onViewClicked'");
        target.groupPurchaseBtn = (StateButton) finder.castView(view, R.id.group_purchase_btn, "field 'groupPurchaseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.scan_buy_btn, "field 'scanBuyBtn' and method 'onViewClicked'");
        target.scanBuyBtn = (StateButton) finder.castView(view, R.id.scan_buy_btn, "field 'scanBuyBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn' and method 'onViewClicked'");
        target.couponBtn = (StateButton) finder.castView(view, R.id.coupon_btn, "field 'couponBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Clears the five fields but leaves the listeners attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.msgTv = null;
        target.onlineStoreBtn = null;
        target.groupPurchaseBtn = null;
        target.scanBuyBtn = null;
        target.couponBtn = null;
    }
}
