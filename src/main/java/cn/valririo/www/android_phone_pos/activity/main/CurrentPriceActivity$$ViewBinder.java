/*
 * Wires the current-price dialog's eight views into CurrentPriceActivity fields. Clicks on the
 * close, cancel and OK buttons are routed to the activity's single onClick, which tells them apart
 * by view id. Every lookup is required, so a layout missing any of these ids fails at bind time.
 * The listeners are ButterKnife DebouncingOnClickListener instances, which drop a click that
 * arrives while an earlier one is still being debounced. unbind nulls all eight fields but leaves
 * the listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CurrentPriceActivity$$ViewBinder<T extends CurrentPriceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // The description names both the field and the method, so a failed lookup reports both
        // uses of this view.
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // The listener captures the final target, so it calls onClick on the activity that was
        // bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The field name differs from the id; only the id has to match the layout.
        view = finder.findRequiredView(source, R.id.original_subtotal_tv, "field 'originalPriceTv'");
        target.originalPriceTv = finder.castView(view, R.id.original_subtotal_tv, "field 'originalPriceTv'");
        view = finder.findRequiredView(source, R.id.current_price_et, "field 'currentPriceEt'");
        target.currentPriceEt = finder.castView(view, R.id.current_price_et, "field 'currentPriceEt'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl'");
        target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    }

    /**
     * Clears only the fields set in bind.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.closeIb = null;
        target.originalPriceTv = null;
        target.currentPriceEt = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.currentPriceLl = null;
        target.keyboardFl = null;
    }
}
