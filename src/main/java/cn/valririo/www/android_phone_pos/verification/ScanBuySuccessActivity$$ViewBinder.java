/*
 * Binds ScanBuySuccessActivity's single content layout by id, routes clicks on it to
 * onViewClicked, and clears the field again on unbind.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ScanBuySuccessActivity$$ViewBinder<T extends ScanBuySuccessActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onViewClicked'");
        target.llContent = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'llContent'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });

    }

    @Override
    public void unbind(T target) {
        target.llContent = null;
    }

}
