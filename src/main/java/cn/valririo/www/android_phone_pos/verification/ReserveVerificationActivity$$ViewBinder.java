/*
 * Connects a ReserveVerificationActivity's view fields to the views in its inflated layout and
 * routes two buttons to its onClick handler. ButterKnife calls bind once the layout exists: each
 * required id is looked up and cast, and the call fails if the view is missing. unbind later
 * clears those field references.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The generic bound T lets this binder also serve subclasses of ReserveVerificationActivity.
 */
public class ReserveVerificationActivity$$ViewBinder<T extends ReserveVerificationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.orderTimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_time_tv, "field 'orderTimeTv'"), R.id.order_time_tv, "field 'orderTimeTv'");
        target.orderContentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_content_tv, "field 'orderContentTv'"), R.id.order_content_tv, "field 'orderContentTv'");
        // confirm_tv is looked up once and used for both the field and the click listener, so the
        // description string names both.
        View view = (View) finder.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onClick'");
        target.confirmTv = (TextView) finder.castView(view, R.id.confirm_tv, "field 'confirmTv'");
        // The debouncing listener drops a click that arrives right after another, so a double tap
        // on confirm does not start two verifications.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.orderDayseq = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_dayseq, "field 'orderDayseq'"), R.id.order_dayseq, "field 'orderDayseq'");
        target.contentRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_rl, "field 'contentRl'"), R.id.content_rl, "field 'contentRl'");
        target.reprint_btn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.reprint_btn, "field 'reprint_btn'"), R.id.reprint_btn, "field 'reprint_btn'");
        target.reservation_time_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reservation_time_tv, "field 'reservation_time_tv'"), R.id.reservation_time_tv, "field 'reservation_time_tv'");
        target.meal_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meal_tv, "field 'meal_tv'"), R.id.meal_tv, "field 'meal_tv'");
        target.orderLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.order_lv, "field 'orderLv'"), R.id.order_lv, "field 'orderLv'");
        target.orderDetialRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_detial_rl, "field 'orderDetialRl'"), R.id.order_detial_rl, "field 'orderDetialRl'");
        ((View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // close_ib has no field on the target; only its clicks are wired, again through a
            // debouncing listener to the shared onClick.
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
    
    /**
     * unbind nulls only the fields assigned in bind; click listeners set on the views are left in
     * place.
     */
    @Override
    public void unbind(T target) {
        target.orderTimeTv = null;
        target.orderContentTv = null;
        target.confirmTv = null;
        target.orderDayseq = null;
        target.contentRl = null;
        target.reprint_btn = null;
        target.reservation_time_tv = null;
        target.meal_tv = null;
        target.orderLv = null;
        target.orderDetialRl = null;
    }
}
