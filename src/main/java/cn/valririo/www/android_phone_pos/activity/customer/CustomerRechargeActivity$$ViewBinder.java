/*
 * Connects CustomerRechargeActivity's view fields to its layout. bind looks up each view by id in
 * the source, casts it to the field's type and assigns it; unbind clears those fields again. The
 * amount row and the gift row also get click listeners that forward to the activity's onClick.
 * bind has to run after the layout is set and before the activity touches any of these fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class CustomerRechargeActivity$$ViewBinder<T extends CustomerRechargeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws an error naming the described field when an id is missing from the
     * inflated layout, so every view listed here must exist in that layout. castView does the same
     * when the view is not of the field's type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Only the two listener attachments read it after
        // the cast.
        View view;
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(source, R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'");
        target.rechargeSymbolTv = (TextView) finder.castView(view, R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'");
        view = (View) finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv'");
        target.moneyTv = (TextView) finder.castView(view, R.id.money_tv, "field 'moneyTv'");
        view = (View) finder.findRequiredView(source, R.id.money_ll, "field 'moneyLl' and method 'onClick'");
        target.moneyLl = (LinearLayout) finder.castView(view, R.id.money_ll, "field 'moneyLl'");
        // DebouncingOnClickListener ignores further clicks until the main thread has run its
        // posted re-enable, so a quick double tap on the row calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gift_name_tv, "field 'giftNameTv'");
        target.giftNameTv = (TextView) finder.castView(view, R.id.gift_name_tv, "field 'giftNameTv'");
        view = (View) finder.findRequiredView(source, R.id.gift_symbol_tv, "field 'giftSymbolTv'");
        target.giftSymbolTv = (TextView) finder.castView(view, R.id.gift_symbol_tv, "field 'giftSymbolTv'");
        view = (View) finder.findRequiredView(source, R.id.gift_tv, "field 'giftTv'");
        target.giftTv = (TextView) finder.castView(view, R.id.gift_tv, "field 'giftTv'");
        view = (View) finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
        target.giftLl = (LinearLayout) finder.castView(view, R.id.gift_ll, "field 'giftLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.manual_recharge_ll, "field 'manualRechargeLl'");
        target.manualRechargeLl = (LinearLayout) finder.castView(view, R.id.manual_recharge_ll, "field 'manualRechargeLl'");
        view = (View) finder.findRequiredView(source, R.id.rule_ls, "field 'ruleLs'");
        target.ruleLs = (ListView) finder.castView(view, R.id.rule_ls, "field 'ruleLs'");
        view = (View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = (View) finder.findRequiredView(source, R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'");
        target.noRechargeRulesTv = (TextView) finder.castView(view, R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'");
    }

    /**
     * Only the fields are cleared. Listeners stay attached to the views, and the target must be
     * bound again before its view fields are used.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rechargeSymbolTv = null;
        target.moneyTv = null;
        target.moneyLl = null;
        target.giftNameTv = null;
        target.giftSymbolTv = null;
        target.giftTv = null;
        target.giftLl = null;
        target.manualRechargeLl = null;
        target.ruleLs = null;
        target.keyboardFl = null;
        target.noRechargeRulesTv = null;
    }
}
