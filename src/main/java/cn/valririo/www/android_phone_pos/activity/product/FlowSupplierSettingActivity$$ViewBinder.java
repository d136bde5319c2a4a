/*
 * Wires the supplier setting screen. bind stores the title view on the target and attaches a click
 * listener to each of the three option rows, and every listener forwards to the activity's
 * onClick, which tells the rows apart by view id.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class FlowSupplierSettingActivity$$ViewBinder<T extends FlowSupplierSettingActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // The rows are looked up only to receive listeners and are not kept as fields, so the one
        // view local is reused for each of them.
        View view = (View) finder.findRequiredView(source, R.id.supplier_none_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.supplier_single_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.supplier_multi_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only titleTv is cleared, since it is the only field bind assigns.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
    }
}
