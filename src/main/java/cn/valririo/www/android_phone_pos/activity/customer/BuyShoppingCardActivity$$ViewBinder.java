/*
 * Binds the buy-shopping-card screen's views to the activity's fields and wires its confirm
 * button. bind runs once against the inflated layout; unbind clears the same seven fields so the
 * activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class BuyShoppingCardActivity$$ViewBinder<T extends BuyShoppingCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is not in the layout, so
        // every listed view must exist; castView then converts it to the field's declared type.
        view = (View) finder.findRequiredView(source, R.id.card_ls, "field 'cardLs'");
        target.cardLs = finder.castView(view, R.id.card_ls, "field \'cardLs\'");
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field \'leftIv\'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field \'titleTv\'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = finder.castView(view, R.id.right_tv, "field \'rightTv\'");
        view = (View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
        target.amountTv = finder.castView(view, R.id.amount_tv, "field \'amountTv\'");
        view = (View) finder.findRequiredView(source, R.id.buy_tv, "field 'buyTv'");
        target.buyTv = finder.castView(view, R.id.buy_tv, "field \'buyTv\'");
        view = (View) finder.findRequiredView(source, R.id.confirm_ll, "field 'confirmLl' and method 'onClick'");
        target.confirmLl = finder.castView(view, R.id.confirm_ll, "field \'confirmLl\'");
        // The debouncing listener collapses taps that arrive almost together before it forwards to
        // onClick, which also has its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.cardLs = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.amountTv = null;
        target.buyTv = null;
        target.confirmLl = null;
    }
}
