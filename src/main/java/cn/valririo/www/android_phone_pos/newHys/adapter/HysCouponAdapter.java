/*
 * Shows a customer's coupons in a RecyclerView and passes each tap to the CouponSelectListener
 * given to the constructor. For each row, bindCoupon finds the coupon definition in
 * AppGlobals.promotionCoupons by uid. It then loads the definition's first promotion rule from the
 * database to fill the amount: a currency amount for cash-back rules or a discount figure for
 * product-discount rules. A coupon that is already among the sale's promotion coupons gets its
 * check mark activated. Rows without a matching definition stay blank and ignore taps.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.PromotionCashBackDao;
import cn.valririo.www.db.PromotionProductDiscountDao;
import cn.valririo.www.db.PromotionRuleDao;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠券 列表 适配器
 */
public class HysCouponAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CustomerPromotionCoupon> coupons;
    private CouponSelectListener selectListener;
    /**
     * Code of the coupon drawn with the selected background; bindCoupon compares it with each
     * coupon's code.
     */
    private String selectedCouponCode;

    /**
     * Rule type strings compared with SdkPromotionRule.getType to choose how the amount is shown.
     */
    private final String discountType = "PromotionProductDiscount";
    private final String cashBackType = "PromotionCashBack";

    public HysCouponAdapter(Context context, List<CustomerPromotionCoupon> coupons, final CouponSelectListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.selectListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((CouponViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (ListUtils.isNotEmpty(coupons)) {
            return coupons.size();
        } else {
            return 0;
        }
    }

    public CouponViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hys_pop_coupon_item, parent, false));
    }

    public void bindCoupon(CouponViewHolder holder, final int position) {
        final CustomerPromotionCoupon customerPromotionCoupon = coupons.get(position);
        // mark the coupon as checked when it is already in use
        holder.checkIv.setActivated(ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons) &&
                AppGlobals.sellingState.sellingData.promotionCoupons.contains(customerPromotionCoupon));

        SdkPromotionCoupon sdkPromotionCoupon = null;
        // Linear search that stops at the first definition whose uid equals the coupon's
        // promotionCouponUid; sdkPromotionCoupon stays null when none matches.
        for (SdkPromotionCoupon coupon : AppGlobals.promotionCoupons) {
            if (coupon.getUid() == customerPromotionCoupon.getPromotionCouponUid()) {
                sdkPromotionCoupon = coupon;
                break;
            }
        }

        // Clear the row's texts and click listener; they are set again only when a definition
        // matches.
        holder.symbolTv.setText("");
        holder.amountTv.setText("");
        holder.couponNameTv.setText("");
        holder.validTimeTv.setText("");
        holder.itemView.setOnClickListener(null);
        if (sdkPromotionCoupon != null) {
            // Rules are looked up by the coupon definition's uid. Only the first rule returned
            // decides the amount text.
            List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("promotionCouponUid=?", new String[]{sdkPromotionCoupon.getUid() + ""});
            if (ListUtils.isNotEmpty(rules)) {
                // display difference coupons for different company
                if (AppConfig.company.equals("tyro")) {
                    holder.symbolTv.setText("");
                    holder.amountTv.setText("Coupon");
                } else {
                    String ruleType = rules.get(0).getType();
                    if (cashBackType.equals(ruleType)) {
                        // Cash-back details are looked up by the rule uid. The first row's back
                        // amount is shown after the currency symbol.
                        List<SdkPromotionCashBack> promotionCashBack = PromotionCashBackDao.getInstance().query("promotionRuleUid=?", new String[]{rules.get(0).getUid() + ""});
                        // When a rule type has no detail rows, the symbol and amount are left
                        // blank.
                        if (ListUtils.isNotEmpty(promotionCashBack)) {
                            holder.symbolTv.setText(CurrencyConfig.currencySymbol);
                            holder.amountTv.setText(NumberUtil2.formatDecimal(promotionCashBack.get(0).getBackAmount()));
                        }
                    } else if (discountType.equals(ruleType)) {
                        List<SdkPromotionProductDiscount> promotionProductDiscount = PromotionProductDiscountDao.getInstance().queryDiscounts("promotionRuleUid=?", new String[]{rules.get(0).getUid() + ""});
                        if (ListUtils.isNotEmpty(promotionProductDiscount)) {
                            holder.symbolTv.setText("");
                            // The stored discount is divided by ten before formatting, so a stored
                            // 85 puts formatDecimal of 8.5 into the hys_coupon_discount string.
                            holder.amountTv.setText(context.getString(R.string.hys_coupon_discount,
                                    NumberUtil2.formatDecimal(promotionProductDiscount.get(0).getDiscount().divide(BigDecimal.TEN))));
                        }
                    }
                }
            }

            // The selected background is used only when a selection code is set and equals this
            // coupon's code. Otherwise the normal background is set, which also resets a recycled
            // row.
            if (StringUtil2.isNotEmpty(selectedCouponCode) && customerPromotionCoupon.getCode().equals(selectedCouponCode)) {
                holder.rootLl.setBackground(context.getResources().getDrawable(R.drawable.hys_coupon_selected));
            } else {
                holder.rootLl.setBackground(context.getResources().getDrawable(R.drawable.hys_coupon_normal));
            }
            holder.couponNameTv.setText(sdkPromotionCoupon.getName());

            // pre-process the end date
            String endDate = sdkPromotionCoupon.getEndDate();
            // An end date longer than ten characters is cut to its first ten. A null or empty one
            // goes into the valid_until string as it is.
            if (!StringUtil2.isNullOrEmpty(endDate) && endDate.length() > 10) {
                endDate = endDate.substring(0, 10);
            }
            holder.validTimeTv.setText(ManagerApp.getInstance().getString(R.string.valid_until, endDate));

            // The listener captures this row's position and coupon. It is set only here, so rows
            // without a definition keep the null listener set above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which ClickGuard.isFastClick returns true are ignored.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // The listener's boolean result is not used here.
                    selectListener.onCouponSelected(position, customerPromotionCoupon);
                }
            });
        }
    }

    /**
     * Holds the row's views, which are looked up once when the holder is created.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLl;
        TextView symbolTv;
        TextView couponNameTv;
        TextView validTimeTv;
        TextView amountTv;
        ImageView checkIv;

        public CouponViewHolder(View itemView) {
            super(itemView);
            rootLl = (LinearLayout) itemView.findViewById(R.id.root_ll);
            symbolTv = (TextView) itemView.findViewById(R.id.symbol_tv);
            couponNameTv = (TextView) itemView.findViewById(R.id.coupon_name_tv);
            validTimeTv = (TextView) itemView.findViewById(R.id.coupon_validtime_tv);
            amountTv = (TextView) itemView.findViewById(R.id.coupon_amount_tv);
            checkIv = (ImageView) itemView.findViewById(R.id.check_iv);
        }
    }

    /**
     * Called with the tapped row's position and its coupon.
     */
    public interface CouponSelectListener {
        boolean onCouponSelected(int position, CustomerPromotionCoupon customerpromotionCoupon);
    }
}
