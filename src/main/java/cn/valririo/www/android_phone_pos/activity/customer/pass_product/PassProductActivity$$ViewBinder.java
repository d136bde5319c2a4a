/*
 * Connects the pass product screen's views to its fields and sends clicks on four of them (buy,
 * expired, used and refund) into the activity's single onViewClicked handler, which tells them
 * apart by view id. bind looks up each view, casts and stores the five field views, and adds the
 * listeners. unbind only clears those five fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

import me.grantland.widget.AutofitTextView;

/**
 * Binds views for PassProductActivity or a subclass by writing straight into its package-private
 * view fields.
 */
public class PassProductActivity$$ViewBinder<T extends PassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that includes the given description when the layout
        // has no view with this id, so a layout missing any of these ids stops binding here.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(source, R.id.pass_product_lv, "field 'passProductLv'");
        target.passProductLv = (ListView) finder.castView(view, R.id.pass_product_lv, "field 'passProductLv'");
        // buy_tv is both stored in a field and given a click listener, so its lookup description
        // names the field and the method.
        view = (View) finder.findRequiredView(source, R.id.buy_tv, "field 'buyTv' and method 'onViewClicked'");
        target.buyTv = (StateButton) finder.castView(view, R.id.buy_tv, "field 'buyTv'");
        // The debouncing listener ignores further clicks until the main thread re-enables
        // clicking, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // expired_tv, used_tv and refund_tv only get listeners and no field, so unbind has nothing
        // to clear for them.
        view = (View) finder.findRequiredView(source, R.id.expired_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.used_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.refund_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the activity let go of its views; the click listeners stay
        // attached to the views.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.passProductLv = null;
        target.buyTv = null;
    }
}
