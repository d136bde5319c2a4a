/*
 * Binds rows of a cursor of point-exchange rules to coupon cards in a BasePointExchangeActivity
 * list. For each row, bindCouponItem reads the rule, looks up the coupon whose uid equals the
 * rule's giftUid, and fills in the name, validity, usage scope, remaining quota and price texts.
 * When no coupon is found, it shows placeholders and disables the exchange button. Both the card
 * and its button pass the rule and coupon to activity.startCouponExchange.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.db.CustomerPointExchangeRuleTable
import cn.valririo.www.db.PromotionCouponTable
import cn.valririo.www.view.CursorRecyclerViewAdapter
import cn.valririo.www.vo.SdkPromotionCoupon
import deadline.statebutton.StateButton
import java.math.BigDecimal

class PointCouponAdapter(val activity: BasePointExchangeActivity, cursor: Cursor) : CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(activity, cursor) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
        bindCouponItem(holder as ViewHolder, cursor);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * The holder keeps no view references, so bindCouponItem finds each child view by id on every
     * bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun bindCouponItem(holder: ViewHolder, cursor: Cursor) {
        val pointExchangeRule = CustomerPointExchangeRuleTable.getInstance().readRule(cursor)
        /**
         * A table query runs on each bind, and only the first matching coupon is used.
         */
        val searchCoupons = PromotionCouponTable.getInstance().queryCoupons("uid=?", arrayOf(pointExchangeRule.giftUid.toString()))
        if (searchCoupons != null && searchCoupons.size > 0) {
            val coupon = searchCoupons[0] as SdkPromotionCoupon
            holder.itemView.findViewById<TextView>(ViewIds.name_tv).text = coupon.name

            val startDate = coupon.startDate
            val endDate = coupon.endDate
            // If either date is null or empty, a fixed no-limit text is shown instead of a range.
            if (startDate.isNullOrEmpty() || endDate.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(ViewIds.datetime_tv).text = "${activity.getText(R.string.validity_date)}使用时间无限制"
            } else {
                // Only the first ten characters of each date are shown, so both strings must be at
                // least ten characters long or substring throws.
                holder.itemView.findViewById<TextView>(ViewIds.datetime_tv).text = "${activity.getText(R.string.validity_date)}${startDate.substring(0, 10)} - ${endDate.substring(0, 10)}"
            }
            holder.itemView.findViewById<TextView>(ViewIds.scope_tv).text = "商品范围: ${CustomerRequests.getCouponUsageText(coupon.uid)}"
            // A per-person limit of 0 selects the format without a limit. The remainder is
            // maxQuantity minus exchangedQuantity, so 100 minus 37 shows 63.
            if (pointExchangeRule.exchangePersonLimit == 0) {
                holder.itemView.findViewById<TextView>(ViewIds.info_tv).text = activity.getString(R.string.point_exchange_coupon_remainder, pointExchangeRule.maxQuantity - pointExchangeRule.exchangedQuantity)
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.info_tv).text = activity.getString(R.string.point_exchange_coupon_remainder_limit, pointExchangeRule.maxQuantity - pointExchangeRule.exchangedQuantity, pointExchangeRule.exchangePersonLimit)
            }

            // A positive amount adds a second and third line for the money part, so the vertical
            // padding drops from 8dp to 4dp to fit.
            if (pointExchangeRule.amountToExchange != null && pointExchangeRule.amountToExchange.toString().toBigDecimal() > BigDecimal.ZERO) {
                holder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text = "${pointExchangeRule.pointToExchange}积分\n+\n${pointExchangeRule.amountToExchange}元"
                holder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).setPadding(0, UiHelper.dipToPx(4), 0, UiHelper.dipToPx(4))
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text = "${pointExchangeRule.pointToExchange}积分"
                holder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).setPadding(0, UiHelper.dipToPx(8), 0, UiHelper.dipToPx(8))
            }

            holder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).isEnabled = true
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.name_tv).text = "找不到对应的优惠券"
            holder.itemView.findViewById<TextView>(ViewIds.datetime_tv).text = "--"
            holder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text = "--"
            holder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).isEnabled = false
        }

        /**
         * Listeners are set again on every bind, so a recycled holder always acts on its current
         * row's rule and coupon. Both listeners repeat the same check on the captured
         * searchCoupons.
         */
        holder.itemView.setOnClickListener {
            if (searchCoupons != null && searchCoupons.size > 0) {
                activity.startCouponExchange(pointExchangeRule, searchCoupons[0] as SdkPromotionCoupon)
            } else {
                activity.showToastTextShort("找不到对应的优惠券")
            }
        }

        holder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).setOnClickListener {
            if (searchCoupons != null && searchCoupons.size > 0) {
                activity.startCouponExchange(pointExchangeRule, searchCoupons[0] as SdkPromotionCoupon)
            } else {
                activity.showToastTextShort("找不到对应的优惠券")
            }
        }
    }


    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false, so RecyclerView attaches the card itself while the parent still
        // supplies its layout params.
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.adapter_customer_point_mall_coupon, parent, false)
        return ViewHolder(itemView)
    }
}
