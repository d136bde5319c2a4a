/*
 * Connects ShoppingCardPayActivity's view fields to their layout views and wires up its pay
 * button. bind finds each required view by id, casts it to the field's type and assigns it. The
 * pay_ll view also gets a debounced click listener that calls the activity's onViewClicked. unbind
 * sets the same seven fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ShoppingCardPayActivity$$ViewBinder<T extends ShoppingCardPayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.cardLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.card_ls, "field 'cardLs'"), R.id.card_ls, "field 'cardLs'");
        target.totalAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'"), R.id.total_amount_tv, "field 'totalAmountTv'");
        target.cardBalanceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.card_balance_tv, "field 'cardBalanceTv'"), R.id.card_balance_tv, "field 'cardBalanceTv'");
        // The pay view is looked up once and kept in a local variable because it is both stored in
        // payLl and given the click listener; the description string names both uses for the
        // lookup's error message.
        View view = (View) finder.findRequiredView(source, R.id.pay_ll, "field 'payLl' and method 'onViewClicked'");
        target.payLl = (LinearLayout) finder.castView(view, R.id.pay_ll, "field 'payLl'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared here; the click listener set in bind stays on the view.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.cardLs = null;
        target.totalAmountTv = null;
        target.cardBalanceTv = null;
        target.payLl = null;
    }
}
