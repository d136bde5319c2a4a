/*
 * Connects PopProductDiscountActivity's view fields to the views of its layout and sends clicks to
 * its onClick. bind looks up each id in the source through the ButterKnife finder and casts the
 * view into the matching field. For the cancel button and the two selectable rows, it also
 * installs a debouncing click listener. unbind later nulls the same twelve fields. bind must run
 * after the layout is set, because a required lookup fails when an id is absent.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopProductDiscountActivity$$ViewBinder<T extends PopProductDiscountActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The description strings passed to each lookup and cast name the field and method, and they
     * appear in the error message when a view is missing or has the wrong type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds the found view for the three ids that need both a field and a click listener, so
        // each of those ids is looked up only once.
        View view;
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // Clicks from all three views go to the same target.onClick, which tells them apart by
        // view id; the debouncing base drops rapid repeat clicks before forwarding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.priceAfterDiscountTv = finder.castView(finder.findRequiredView(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'"), R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'");
        view = finder.findRequiredView(source, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl' and method 'onClick'");
        target.priceAfterDiscountLl = finder.castView(view, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.discountPercentTv = finder.castView(finder.findRequiredView(source, R.id.discount_percent_tv, "field 'discountPercentTv'"), R.id.discount_percent_tv, "field 'discountPercentTv'");
        view = finder.findRequiredView(source, R.id.discount_percent_ll, "field 'discountPercentLl' and method 'onClick'");
        target.discountPercentLl = finder.castView(view, R.id.discount_percent_ll, "field 'discountPercentLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views that need no listener are found and cast in a single expression.
        target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        target.priceSymbolTv = finder.castView(finder.findRequiredView(source, R.id.price_symbol_tv, "field 'priceSymbolTv'"), R.id.price_symbol_tv, "field 'priceSymbolTv'");
        target.discountSymbolTv = finder.castView(finder.findRequiredView(source, R.id.discount_symbol_tv, "field 'discountSymbolTv'"), R.id.discount_symbol_tv, "field 'discountSymbolTv'");
        target.originalPriceTv = finder.castView(finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
        target.priceLl = finder.castView(finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'"), R.id.price_ll, "field 'priceLl'");
        target.discountLl = finder.castView(finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'"), R.id.discount_ll, "field 'discountLl'");
    }

    @Override
    public void unbind(T target) {
        target.cancelBtn = null;
        target.priceAfterDiscountTv = null;
        target.priceAfterDiscountLl = null;
        target.discountPercentTv = null;
        target.discountPercentLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.priceSymbolTv = null;
        target.discountSymbolTv = null;
        target.originalPriceTv = null;
        target.priceLl = null;
        target.discountLl = null;
    }
}
