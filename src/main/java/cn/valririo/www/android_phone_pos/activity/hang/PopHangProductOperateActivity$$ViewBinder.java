/*
 * Connects the operate dialog's views to its activity. bind looks up each required view by
 * resource id and casts it into the matching target field. It sends clicks on the quantity row,
 * subtotal row, status row, cancel, ok and close controls to the target's single onClick. unbind
 * clears the same ten fields, so the activity stops holding view references. bind must run after
 * the layout is set, because findRequiredView fails for an id that is missing from the source.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type parameter lets the binder assign the package-private view fields of the activity or of
 * any subclass of it.
 */
public class PopHangProductOperateActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument is only the description that ButterKnife puts in its error when the
        // id is absent from the inflated layout.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
        view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl' and method 'onClick'");
        target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
        // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it,
        // so a fast double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
        view = finder.findRequiredView(source, R.id.subtotal_ll, "field 'subtotalLl' and method 'onClick'");
        target.subtotalLl = finder.castView(view, R.id.subtotal_ll, "field 'subtotalLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
        target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
        view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl' and method 'onClick'");
        target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.double_btn_ll, "field 'doubleBtnLl'");
        target.doubleBtnLl = finder.castView(view, R.id.double_btn_ll, "field 'doubleBtnLl'");
        // close_ib is bound only for its click and no field holds it, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigned; the click listeners stay attached to the
        // views themselves.
        target.titleTv = null;
        target.qtyTv = null;
        target.qtyLl = null;
        target.amountTv = null;
        target.subtotalLl = null;
        target.statusTv = null;
        target.statusLl = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.doubleBtnLl = null;
    }
}
