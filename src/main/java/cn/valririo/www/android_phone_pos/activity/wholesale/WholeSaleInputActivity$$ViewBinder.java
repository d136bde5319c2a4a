/*
 * Binds the quantity text field and attaches a debouncing click listener on the cancel button that
 * calls the activity's onClick. Unbind only nulls the field; the listener stays on the button.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WholeSaleInputActivity$$ViewBinder<T extends WholeSaleInputActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.qtyTv = finder.castView(finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        View view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }


    @Override
    public void unbind(T target) {
        target.qtyTv = null;
    }
}
