/*
 * Attaches PopNoCodeProduct's price display, keyboard container, title, currency symbol, price row
 * and cancel button to their layout views by id. It also makes taps on the cancel button call the
 * activity's onClick. A required view that is absent or of the wrong type makes the finder fail,
 * and its message names the quoted field. unbind nulls the six fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopNoCodeProduct$$ViewBinder<T extends PopNoCodeProduct> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.price_tv, "field \'priceTv\'");
        target.priceTv = (TextView)finder.castView(view, R.id.price_tv, "field \'priceTv\'");
        view = (View)finder.findRequiredView(source, R.id.keyboard_fl, "field \'keyboardFl\'");
        target.keyboardFl = (FrameLayout)finder.castView(view, R.id.keyboard_fl, "field \'keyboardFl\'");
        view = (View)finder.findRequiredView(source, R.id.title_tv, "field \'titleTv\'");
        target.titleTv = (TextView)finder.castView(view, R.id.title_tv, "field \'titleTv\'");
        // This view feeds both a field and the click handler, which the description string
        // reflects.
        view = (View)finder.findRequiredView(source, R.id.cancel_btn, "field \'cancelBtn\' and method \'onClick\'");
        target.cancelBtn = (TextView)finder.castView(view, R.id.cancel_btn, "field \'cancelBtn\'");
        // The debouncing listener ignores a second tap that follows too closely, so cancel cannot
        // trigger onClick twice in a burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        view = (View)finder.findRequiredView(source, R.id.symbol_tv, "field \'symbolTv\'");
        target.symbolTv = (TextView)finder.castView(view, R.id.symbol_tv, "field \'symbolTv\'");
        view = (View)finder.findRequiredView(source, R.id.price_ll, "field \'priceLl\'");
        target.priceLl = (LinearLayout)finder.castView(view, R.id.price_ll, "field \'priceLl\'");
    }

    @Override
    public void unbind(T target) {
        // The cancel view keeps its click listener after unbind; only the activity's references
        // are dropped.
        target.priceTv = null;
        target.keyboardFl = null;
        target.titleTv = null;
        target.cancelBtn = null;
        target.symbolTv = null;
        target.priceLl = null;
    }
}
