/*
 * Wires PopPresetProductSelectActivity's barcode header, list view and cancel button to the layout
 * by id, and routes cancel taps to its onClick. Each required view is found and cast. The quoted
 * name is what a failure message reports. unbind clears the three fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopPresetProductSelectActivity$$ViewBinder<T extends PopPresetProductSelectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.barcode_tv, "field \'barcodeTv\'");
        target.barcodeTv = (TextView)finder.castView(view, R.id.barcode_tv, "field \'barcodeTv\'");
        // The data_ls view is stored in the field ls; the description string uses that field name.
        view = (View)finder.findRequiredView(source, R.id.data_ls, "field \'ls\'");
        target.ls = (ListView)finder.castView(view, R.id.data_ls, "field \'ls\'");
        view = (View)finder.findRequiredView(source, R.id.cancel_btn, "field \'cancelBtn\' and method \'onClick\'");
        target.cancelBtn = (TextView)finder.castView(view, R.id.cancel_btn, "field \'cancelBtn\'");
        // Debouncing drops a tap that follows too soon after another, so one burst of taps gives
        // one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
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
