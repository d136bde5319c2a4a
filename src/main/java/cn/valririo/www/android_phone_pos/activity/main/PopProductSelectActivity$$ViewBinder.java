/*
 * Binds PopProductSelectActivity's title text, list and cancel button to their layout views
 * through ButterKnife, and sends cancel taps to the activity's onClick; unbind clears the same
 * three fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopProductSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the layout lacks the id, so
        // layout ids and these field bindings must change together.
        target.barcodeTv = finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.ls = finder.castView((View) finder.findRequiredView(source, R.id.data_ls, "field 'ls'"), R.id.data_ls, "field 'ls'");

        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // The debouncing listener keeps quick repeated taps from each calling onClick, so one
        // burst of taps ends the activity only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.barcodeTv = null;
        target.ls = null;
        target.cancelBtn = null;
    }
}
