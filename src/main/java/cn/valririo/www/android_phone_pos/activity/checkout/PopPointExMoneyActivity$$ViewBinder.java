/*
 * Looks up the point dialog's six views by id in the given source and stores each in the
 * activity's matching field. Taps on the cancel button go to the activity's onClick through a
 * debouncing listener, and unbind drops all six references.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopPointExMoneyActivity$$ViewBinder<T extends PopPointExMoneyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is kept in a local because it needs both the field cast and a click listener;
        // findRequiredView fails with the description string if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // The debouncing listener ignores a second tap that lands before the first has been
        // handled, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Views without a handler are found and cast in one expression; castView fails if the
        // view's class does not match the field's type.
        target.pointEt = finder.castView(finder.findRequiredView(source, R.id.point_et, "field 'pointEt'"), R.id.point_et, "field 'pointEt'");
        target.exMoneyTv = finder.castView(finder.findRequiredView(source, R.id.ex_money_tv, "field 'exMoneyTv'"), R.id.ex_money_tv, "field 'exMoneyTv'");
        target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        target.currencyTv = finder.castView(finder.findRequiredView(source, R.id.currency_tv, "field 'currencyTv'"), R.id.currency_tv, "field 'currencyTv'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind: every field set there is nulled here, so the activity stops holding the
        // views after unbinding.
        target.cancelBtn = null;
        target.pointEt = null;
        target.exMoneyTv = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.currencyTv = null;
    }
}
