/*
 * Looks up the cart list's eight views by id and stores each in the activity's matching field.
 * Four of them are tap targets: the empty area, the clear text, the checkout container and the
 * bottom bar. Each of these sends its taps to the activity's onClick through a debouncing
 * listener. The other four are only found and cast. unbind nulls all eight.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopShoppingCarListActivity$$ViewBinder<T extends PopShoppingCarListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The empty area is both a field and a tap target, so the found view is kept in the local
        // for the listener.
        view = finder.findRequiredView(source, R.id.empty_ll, "field 'emptyLl' and method 'onClick'");
        target.emptyLl = finder.castView(view, R.id.empty_ll, "field 'emptyLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The local is reused for each view that needs a listener; the listener is attached before
        // the local is reassigned.
        view = finder.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onClick'");
        target.clearTv = finder.castView(view, R.id.clear_tv, "field 'clearTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // These views are display only; a missing id or a wrong view class makes bind fail.
        target.dataLs = finder.castView(finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'"), R.id.data_ls, "field 'dataLs'");
        target.amountTv = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        // The checkout text itself gets no listener; checkout taps are taken by its container,
        // bound next.
        target.checkoutBtn = finder.castView(finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn'"), R.id.checkout_btn, "field 'checkoutBtn'");
        view = finder.findRequiredView(source, R.id.ll_checkout_btn, "field 'llCheckoutBtn' and method 'onClick'");
        target.llCheckoutBtn = finder.castView(view, R.id.ll_checkout_btn, "field 'llCheckoutBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The bottom bar shares the onClick handler, where it acts as an exit like the empty area.
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onClick'");
        target.rlBottom = finder.castView(view, R.id.rl_bottom, "field 'rlBottom'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.allQtyTv = finder.castView(finder.findRequiredView(source, R.id.all_qty_tv, "field 'allQtyTv'"), R.id.all_qty_tv, "field 'allQtyTv'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind field for field, so no view stays referenced after unbinding.
        target.emptyLl = null;
        target.clearTv = null;
        target.dataLs = null;
        target.amountTv = null;
        target.checkoutBtn = null;
        target.llCheckoutBtn = null;
        target.rlBottom = null;
        target.allQtyTv = null;
    }
}
