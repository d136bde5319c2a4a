/*
 * Connects PopProductAdjustPriceActivity to its inflated layout. bind looks up each view by
 * resource id, stores it in the matching activity field, and attaches debounced click listeners
 * that forward to the activity's onClick. unbind clears the stored fields. bind must run before
 * the activity touches any of these fields, since they stay null until then.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Generic over subclasses of the activity, so one binder serves them all. The target's fields are
 * assigned directly, which requires them to be non-private.
 */
public class PopProductAdjustPriceActivity$$ViewBinder<T extends PopProductAdjustPriceActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout that lacks any of these ids fails binding
     * instead of leaving a null field. The quoted string names the field or method in that failure
     * message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTV'");
        target.barcodeTV = finder.castView(view, R.id.barcode_tv, "field 'barcodeTV'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The container rows become both fields and click sources. DebouncingOnClickListener drops
        // a click that arrives right after another one, so a quick double tap reaches onClick
        // once.
        view = finder.findRequiredView(source, R.id.discard_qty_ll, "field 'discardQtyLl' and method 'onClick'");
        target.discardQtyLl = finder.castView(view, R.id.discard_qty_ll, "field 'discardQtyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.discard_qty_tv, "field 'discardQtyTv'");
        target.discardQtyTv = finder.castView(view, R.id.discard_qty_tv, "field 'discardQtyTv'");
        view = finder.findRequiredView(source, R.id.discard_reason_ll, "field 'discardReasonLl' and method 'onClick'");
        target.discardReasonLl = finder.castView(view, R.id.discard_reason_ll, "field 'discardReasonLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.discard_reason_tv, "field 'discardReasonTv'");
        target.discardReasonTv = finder.castView(view, R.id.discard_reason_tv, "field 'discardReasonTv'");
        view = finder.findRequiredView(source, R.id.discard_arrow_down, "field 'discardArrowDown'");
        target.discardArrowDown = finder.castView(view, R.id.discard_arrow_down, "field 'discardArrowDown'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        // The divider views are typed as plain View, so they are assigned without a cast.
        view = finder.findRequiredView(source, R.id.discard_dv, "field 'discard_dv'");
        target.discard_dv = view;
        view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = finder.findRequiredView(source, R.id.unit_arrow_down, "field 'unitArrowDown'");
        target.unitArrowDown = finder.castView(view, R.id.unit_arrow_down, "field 'unitArrowDown'");
        view = finder.findRequiredView(source, R.id.unit_dv, "field 'unitDv'");
        target.unitDv = view;
        view = finder.findRequiredView(source, R.id.fun_desc_tv, "field 'funDescTv'");
        target.funDescTv = finder.castView(view, R.id.fun_desc_tv, "field 'funDescTv'");
        // The close button is looked up only to wire its click. No field keeps it, which is why
        // unbind has nothing to clear for it.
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
        target.barcodeTV = null;
        target.nameTv = null;
        target.discardQtyLl = null;
        target.discardQtyTv = null;
        target.discardReasonLl = null;
        target.discardReasonTv = null;
        target.discardArrowDown = null;
        target.keyboardFl = null;
        target.discard_dv = null;
        target.unitLl = null;
        target.unitTv = null;
        target.unitArrowDown = null;
        target.unitDv = null;
        target.funDescTv = null;
    }
}
