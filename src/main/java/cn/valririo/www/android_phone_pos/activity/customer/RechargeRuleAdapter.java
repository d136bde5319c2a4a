/*
 * Feeds a ListView with charge rules, showing for each rule what is paid and what is given, and
 * tracks at most one selected rule. getView reuses rows through a ViewHolder stored as the row tag
 * and rewrites a row's text only when the holder last showed a different rule uid. Selection is
 * shown through the row's activated state, and toggleRule and clearSelection change it and refresh
 * the list. Shopping card rules are read from the database by uid and cached per adapter. For
 * gift-pack rules, the llMore view clicks the list item and can open a list of the rule's gift
 * items.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.android_phone_pos.activity.comm.ChargeRuleGiftListFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ChargeRuleGiftItemDao;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.PromotionCouponTable;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeRuleAdapter extends BaseAdapter {

    /**
     * 当前选中的规则
     */
    private ChargeRule selectedRule;

    /**
     * Keyed by shopping card rule uid and never cleared. Only found rules are stored, so a uid
     * with no matching row is queried again on every bind.
     */
    private HashMap<Long, SyncShoppingCardRule> shoppingCardRuleCache = new HashMap<>(10);

    private List<ChargeRule> rules;
    /**
     * Used to fire item clicks from the llMore view; context is cast to BaseActivity to show the
     * gift list fragment.
     */
    private ListView listView;
    private Context context;

    /**
     * Tapping the selected rule clears it; any other rule replaces the selection. The method
     * returns whether something is now selected. For example, toggle A gives true, toggle A again
     * gives false, and toggle B while A is selected gives true with B selected.
     */
    public boolean toggleRule(ChargeRule rule) {
        if (selectedRule == rule) {
            selectedRule = null;
        } else {
            selectedRule = rule;
        }

        notifyDataSetChanged();

        return selectedRule != null;
    }

    /**
     * Skips the refresh when nothing was selected.
     */
    public void clearSelection() {
        if (selectedRule != null) {
            selectedRule = null;
            notifyDataSetChanged();
        }
    }

    RechargeRuleAdapter(List<ChargeRule> rules, ListView listView, Context context) {
        this.rules = rules;
        this.listView = listView;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a rule if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_recharge_rule, null);
        }

        final ChargeRule rule = rules.get(position);

        // A newly inflated row has no tag yet, so a fresh holder is created; the tag is set only
        // after the holder is bound below.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
        }

        // The holder's initial uid of -1 forces the first bind. After that, a recycled row already
        // showing this uid keeps its text, even if that rule's other fields have since changed.
        if (viewHolder.ruleUid != rule.getUid()) {
            viewHolder.bindRule(rule);
            convertView.setTag(viewHolder);
        }

        // The activated flag is set on every call so a recycled row never keeps the previous
        // rule's selection state.
        if (selectedRule != null && rule == selectedRule) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        // The listener is replaced on each call so it captures this row's current position and
        // rule.
        viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection check runs before the synthetic click, which has no view and id 0.
                // Both branches let the list's item click handler process the tap, but only a rule
                // that was not already selected also opens its gift list.
                if (selectedRule != null && rule == selectedRule) {
                    listView.performItemClick(null, position, 0);
                } else {
                    listView.performItemClick(null, position, 0);

                    ChargeRuleGiftListFragment chargeRuleGiftListFragment;
                    // Gift items are queried by the rule's uid passed as text.
                    chargeRuleGiftListFragment = ChargeRuleGiftListFragment.newInstance(ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{rule.getUid() + ""}));
                    chargeRuleGiftListFragment.showFromActivity((BaseActivity) context);
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView stateIv;
        TextView buyCardTv;
        TextView buyCardExpTv;
        TextView giftCardTv;
        TextView giftCardExpTv;
        LinearLayout rootRl;
        LinearLayout llMore;

        /**
         * -1 marks a holder that has not been bound to any rule yet.
         */
        long ruleUid = -1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Builds two lines, one for what is paid (buyCardTv) and one for what is given
         * (giftCardTv), and shows or hides the two expiry views.
         */
        void bindRule(ChargeRule rule) {
            StringBuilder sb = new StringBuilder(32);
            sb.append(UiHelper.getString(R.string.recharge_str));
            sb.append(CurrencyConfig.currencySymbol);
            // Charge type 0 shows only the amount and hides the expiry. Any other type appends the
            // card rule name in brackets and takes the expiry from that card rule.
            if (rule.getChargeType() == 0) {
                sb.append(NumberUtil2.formatDecimal(rule.getRequireAmount()));
                buyCardExpTv.setText("");
                buyCardExpTv.setVisibility(View.GONE);
            } else {
                sb.append(NumberUtil2.formatDecimal(rule.getRequireAmount()) + "[" + rule.getChargeShoppingCardRuleName() + "]");

                //显示对应规则的有效期
                Long chargeShoppingCardRuleUid = rule.getChargeShoppingCardRuleUid();
                // If two rows share a card rule uid, the first bind queries the database and
                // caches the result, and the second reads the cache.
                SyncShoppingCardRule syncShoppingCardRule = shoppingCardRuleCache.get(chargeShoppingCardRuleUid);
                if (syncShoppingCardRule == null) {
                    ArrayList<SyncShoppingCardRule> rules = ShoppingCardRuleDao2.getInstance().query("uid=?", new String[]{chargeShoppingCardRuleUid + ""});
                    if (ListUtils.isNotEmpty(rules)) {
                        syncShoppingCardRule = rules.get(0);
                        shoppingCardRuleCache.put(chargeShoppingCardRuleUid, syncShoppingCardRule);
                    }
                }

                if (syncShoppingCardRule != null) {
                    Integer durationInDays = syncShoppingCardRule.getDurationInDays();

                    // A positive duration is shown through the shopping_card_duration_days format;
                    // a null or non-positive duration shows exp_unlimited.
                    if (durationInDays != null && durationInDays > 0) {
                        String expString = ManagerApp.getInstance().getString(R.string.shopping_card_duration_days, durationInDays);
                        buyCardExpTv.setText(expString);
                        buyCardExpTv.setVisibility(View.VISIBLE);
                    } else {
                        buyCardExpTv.setText(R.string.exp_unlimited);
                        buyCardExpTv.setVisibility(View.VISIBLE);
                    }

                } else {
                    // When no card rule is found, the expiry view is cleared and hidden.
                    buyCardExpTv.setText("");
                    buyCardExpTv.setVisibility(View.GONE);
                }
            }
            buyCardTv.setText(sb.toString());

            // The builder is emptied and reused for the gift line.
            sb.delete(0, sb.length());
            sb.append(UiHelper.getString(R.string.gift_str));
            // The gift views are reset before branching so a recycled row does not keep the more
            // view or expiry from another gift type. An unlisted gift type shows only the gift
            // prefix.
            llMore.setVisibility(View.GONE);
            giftCardExpTv.setText("");
            giftCardExpTv.setVisibility(View.GONE);
            if (rule.getGiftType() == 0) {// 礼金
                sb.append(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(rule.getGiftAmount()));
                giftCardExpTv.setText("");
                giftCardExpTv.setVisibility(View.GONE);
            } else if (rule.getGiftType() == 2) {// 赠送积分
                sb.append(NumberUtil2.formatDecimal(rule.getGiftPoint()) + UiHelper.getString(R.string.customer_gift_point));
            } else if (rule.getGiftType() == 3) {// 赠送优惠劵
                sb.append(UiHelper.getString(R.string.customer_gift_coupons));
                // If the coupon cannot be found, the line stops at the coupon label without a name
                // or count.
                SdkPromotionCoupon coupon = PromotionCouponTable.getInstance().getByUid(rule.getGiftCouponUid());
                if (coupon != null) {
                    sb.append("[" + coupon.getName() + "] X " + rule.getRewardTimes() + UiHelper.getString(R.string.unit_zhang));
                }
            } else if (rule.getGiftType() == 4) {// 赠送礼包
                sb.append(UiHelper.getString(R.string.customer_gift_packs));
                // Only gift packs make the more view visible, and that view leads to the gift item
                // list.
                llMore.setVisibility(View.VISIBLE);
            } else if (rule.getGiftType() == 5) {
                long passProductUid = rule.getGiftPassProductUid();
                // The pass product is added only when its uid is positive and a matching product
                // exists; otherwise the line is just the gift prefix.
                if (passProductUid > 0) {
                    PassProduct passProduct = PassProductDao2.getInstance().getByUid(passProductUid);
                    if (passProduct != null) {
                        sb.append(UiHelper.getString(R.string.customer_detail_pass_product)).append("[")
                                .append(passProduct.getDescription()).append("] X ")
                                .append(rule.getRewardTimes())
                                .append(UiHelper.getString(R.string.unit_zhang));
                    }
                }
            } else if (rule.getGiftType() == 1) {// 赠送会员卡
                // The gift card uses the same cache lookup and expiry rules as the purchased card
                // above.
                sb.append(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(rule.getGiftAmount()) + "[" + rule.getGiftShoppingCardRuleName() + "]");

                //显示对应规则的有效期
                Long giftShoppingCardRuleUid = rule.getGiftShoppingCardRuleUid();
                SyncShoppingCardRule syncShoppingCardRule = shoppingCardRuleCache.get(giftShoppingCardRuleUid);
                if (syncShoppingCardRule == null) {
                    ArrayList<SyncShoppingCardRule> rules = ShoppingCardRuleDao2.getInstance().query("uid=?", new String[]{giftShoppingCardRuleUid + ""});
                    if (ListUtils.isNotEmpty(rules)) {
                        syncShoppingCardRule = rules.get(0);
                        shoppingCardRuleCache.put(giftShoppingCardRuleUid, syncShoppingCardRule);
                    }
                }
                if (syncShoppingCardRule != null) {
                    Integer durationInDays = syncShoppingCardRule.getDurationInDays();

                    if (durationInDays != null && durationInDays > 0) {
                        String expString = ManagerApp.getInstance().getString(R.string.shopping_card_duration_days, durationInDays);
                        giftCardExpTv.setText(expString);
                        giftCardExpTv.setVisibility(View.VISIBLE);
                    } else {
                        giftCardExpTv.setText(R.string.exp_unlimited);
                        giftCardExpTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    giftCardExpTv.setText("");
                    giftCardExpTv.setVisibility(View.GONE);
                }
            }

            giftCardTv.setText(sb.toString());

            // The uid is stored last, and getView compares it to skip rebinding the same rule.
            this.ruleUid = rule.getUid();
        }
    }
}
