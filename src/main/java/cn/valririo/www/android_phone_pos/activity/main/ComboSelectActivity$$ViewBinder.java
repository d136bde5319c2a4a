/*
 * Connects ComboSelectActivity's view fields to the inflated layout and sends its clicks to one
 * handler, following Butter Knife's ViewBinder contract. bind looks up each id in the source
 * through the Finder, casts it to the field's type and stores it on the target. Six views (guider,
 * remark, choose, subtract, quantity box and add) also get a DebouncingOnClickListener that
 * forwards to target.onClick(v), so one switch on the view id in the activity handles all of them.
 * unbind sets the same twenty fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * T is bounded by ComboSelectActivity so bind can assign the activity's package-private view
 * fields directly, from the same package.
 */
public class ComboSelectActivity$$ViewBinder<T extends ComboSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // instead of returning null. castView then checks the view's class, so a layout that uses
        // a different widget type fails here at bind time rather than at first use. The same
        // pattern repeats for every plain field below.
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.currentSymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_symbol_tv, "field 'currentSymbolTv'"), R.id.current_symbol_tv, "field 'currentSymbolTv'");
        target.currentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        target.originalSymbolTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.original_symbol_tv, "field 'originalSymbolTv'"), R.id.original_symbol_tv, "field 'originalSymbolTv'");
        target.originalPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
        target.originalRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.original_rl, "field 'originalRl'"), R.id.original_rl, "field 'originalRl'");
        target.currentLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.current_ll, "field 'currentLl'"), R.id.current_ll, "field 'currentLl'");
        target.regularNls = (NonScrollListView) finder.castView((View) finder.findRequiredView(source, R.id.regular_nls, "field 'regularNls'"), R.id.regular_nls, "field 'regularNls'");
        target.optionProductElv = (StaticExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.option_product_elv, "field 'optionProductElv'"), R.id.option_product_elv, "field 'optionProductElv'");
        // For clickable views the view is looked up once, then cast into the field and given a
        // listener. The description names both the field and the onClick method, so a failed
        // lookup reports both uses.
        View view2 = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
        target.guiderTv = (TextView) finder.castView(view2, R.id.guider_tv, "field 'guiderTv'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread after the first one. A quick double tap therefore reaches onClick only once,
        // which matters most for the choose button.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2 = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onClick'");
        target.remarkTv = (TextView) finder.castView(view2, R.id.remark_tv, "field 'remarkTv'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The choose button runs the whole validate-and-commit path in onClick, so it gets the
        // same debounced forwarding as the other clickable views.
        view2 = (View) finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
        target.chooseBtn = (Button) finder.castView(view2, R.id.choose_btn, "field 'chooseBtn'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.guiderFlagIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.guider_flag_iv, "field 'guiderFlagIv'"), R.id.guider_flag_iv, "field 'guiderFlagIv'");
        target.remarkFlagIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'"), R.id.remark_flag_iv, "field 'remarkFlagIv'");
        // view3 and view hold clickable views in the same way view2 does; each local is reassigned
        // and used only for the lookup, cast and listener of one view at a time.
        View view3 = (View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
        target.subtractIv = (ImageView) finder.castView(view3, R.id.subtract_iv, "field 'subtractIv'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The quantity EditText is also routed to onClick, where a tap switches it to numeric
        // input, selects its text and shows the keyboard.
        view = (View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
        target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind only clears the fields; the listeners attached in bind stay set on the views
        // themselves.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.nameTv = null;
        target.currentSymbolTv = null;
        target.currentPriceTv = null;
        target.originalSymbolTv = null;
        target.originalPriceTv = null;
        target.originalRl = null;
        target.currentLl = null;
        target.regularNls = null;
        target.optionProductElv = null;
        target.guiderTv = null;
        target.remarkTv = null;
        target.chooseBtn = null;
        target.guiderFlagIv = null;
        target.remarkFlagIv = null;
        target.subtractIv = null;
        target.qtyEt = null;
        target.addIv = null;
    }
}
