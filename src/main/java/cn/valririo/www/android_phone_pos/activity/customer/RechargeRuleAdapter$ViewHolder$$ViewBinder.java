/*
 * Connects the seven views of one recharge-rule row to the fields of a
 * RechargeRuleAdapter.ViewHolder, looking each up in the row view passed as source. Every id is
 * required, so a row layout missing one fails as soon as a holder is created. No click listeners
 * are attached here; the adapter sets the llMore listener itself in getView. unbind nulls all
 * seven fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class RechargeRuleAdapter$ViewHolder$$ViewBinder<T extends RechargeRuleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'");
    target.stateIv = finder.castView(view, R.id.state_iv, "field 'stateIv'");
    view = finder.findRequiredView(source, R.id.buy_card_tv, "field 'buyCardTv'");
    target.buyCardTv = finder.castView(view, R.id.buy_card_tv, "field 'buyCardTv'");
    view = finder.findRequiredView(source, R.id.buy_card_exp_tv, "field 'buyCardExpTv'");
    target.buyCardExpTv = finder.castView(view, R.id.buy_card_exp_tv, "field 'buyCardExpTv'");
    view = finder.findRequiredView(source, R.id.gift_card_tv, "field 'giftCardTv'");
    target.giftCardTv = finder.castView(view, R.id.gift_card_tv, "field 'giftCardTv'");
    view = finder.findRequiredView(source, R.id.gift_card_exp_tv, "field 'giftCardExpTv'");
    target.giftCardExpTv = finder.castView(view, R.id.gift_card_exp_tv, "field 'giftCardExpTv'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'llMore'");
    target.llMore = finder.castView(view, R.id.ll_more, "field 'llMore'");
  }

  @Override public void unbind(T target) {
    target.stateIv = null;
    target.buyCardTv = null;
    target.buyCardExpTv = null;
    target.giftCardTv = null;
    target.giftCardExpTv = null;
    target.rootRl = null;
    target.llMore = null;
  }
}
