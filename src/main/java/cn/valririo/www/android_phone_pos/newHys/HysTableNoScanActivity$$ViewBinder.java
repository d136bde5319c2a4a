/*
 * Binds the keyword_et field of HysTableNoScanActivity and sends clicks on close_iv and include_ll
 * to its onViewClicked. Neither clickable view is kept in a field, so unbind only clears
 * keyword_et.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HysTableNoScanActivity$$ViewBinder<T extends HysTableNoScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.keyword_et, "field 'keyword_et'");
        target.keyword_et = (EditText) finder.castView(view, R.id.keyword_et, "field 'keyword_et'");
        // The description names only the method because this view has no field; a missing id still
        // throws.
        view = (View) finder.findRequiredView(source, R.id.close_iv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.include_ll, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.keyword_et = null;
    }
}
