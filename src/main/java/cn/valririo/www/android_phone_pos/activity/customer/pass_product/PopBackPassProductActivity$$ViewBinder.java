/*
 * Connects PopBackPassProductActivity's view fields and clicks to its layout. bind looks up each
 * of ten ids in source through the finder, casts the view to the field's type and stores it on
 * target. The five clickable views (close button, guider row, remark row, print row, OK button)
 * also get a DebouncingOnClickListener that forwards the click to target.onClick, which tells them
 * apart by view id. unbind sets the same ten fields back to null, so any later use of those fields
 * sees null.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopBackPassProductActivity$$ViewBinder<T extends PopBackPassProductActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final because the anonymous listeners below capture it. findRequiredView fails
     * with an error naming the quoted field when the id is missing from the layout being bound, so
     * every id here must exist in that layout.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = (ImageButton) finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // DebouncingOnClickListener drops a click that follows another too closely, then calls
        // doClick. Each listener in this binder routes to the single onClick switch on the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.symbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.symbol_tv, "field 'symbolTv'"), R.id.symbol_tv, "field 'symbolTv'");
        target.remainBalanceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remain_balance_tv, "field 'remainBalanceTv'"), R.id.remain_balance_tv, "field 'remainBalanceTv'");
        target.guiderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'"), R.id.guider_tv, "field 'guiderTv'");
        // The local view is reused for each clickable row. Each listener is attached to the view
        // just found, before the variable is overwritten by the next lookup.
        view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        view = (View) finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = (LinearLayout) finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // printCb gets no listener of its own here. Taps land on printLl instead, and its handler
        // clicks the box.
        target.printCb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");
        view = (View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
        target.printLl = (LinearLayout) finder.castView(view, R.id.print_ll, "field 'printLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (TextView) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.closeIb = null;
        target.symbolTv = null;
        target.remainBalanceTv = null;
        target.guiderTv = null;
        target.guiderLl = null;
        target.remarkTv = null;
        target.remarkLl = null;
        target.printCb = null;
        target.printLl = null;
        target.okBtn = null;
    }
}
