/*
 * Shows two read-only coupon lists taken from CustomerCouponSelectActivity's getValidCoupons() and
 * getDisabledCoupons(). onCreate sets the title and decides whether the divider is shown. For each
 * non-empty list it installs a CommonAdapter over the adapter_checkout_coupon row; an empty list
 * hides its ListView instead. Both adapters send every row through bindCoupon with either INVALID
 * or EXPIRED, then reveal that list's own badge. The status given to bindCoupon goes with the row
 * click into ActivityLauncher.openCouponDetail.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.os.Bundle
import android.view.View
import android.widget.ListView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon
import me.grantland.widget.AutofitTextView

class CustomerCouponInvalidActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_coupon_invalid)

        val titleBar = findViewById<View>(ViewIds.title_bar)
        titleBar.findViewById<AutofitTextView>(ViewIds.title_tv).text =
            getString(R.string.title_disable_customer_coupon)

        // 控制分割线显隐
        if (ListUtils.isNotEmpty(CustomerCouponSelectActivity.getValidCoupons()) &&
            ListUtils.isNotEmpty(CustomerCouponSelectActivity.getDisabledCoupons())
        ) {
            // The divider only has something to separate when both lists have items, so it is
            // visible only in that case.
            findViewById<View>(ViewIds.divider).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.divider).visibility = View.GONE
        }

        if (ListUtils.isNotEmpty(CustomerCouponSelectActivity.getValidCoupons())) {
            // The list is cast to List<Any?> to fit CommonAdapter<Any?>, and convert casts each
            // item back to CustomerPromotionCoupon. Any element of another type would fail at bind
            // time.
            val invalidAdapter = object : CommonAdapter<Any?>(
                currentActivity,
                CustomerCouponSelectActivity.getValidCoupons() as List<Any?>,
                R.layout.adapter_checkout_coupon
            ) {
                override fun convert(holder: ViewHolder?, item: Any?, position: Int) {
                    bindInvalidCoupon(holder, item as CustomerPromotionCoupon?, position)
                }

                fun bindInvalidCoupon(holder: ViewHolder?, coupon: CustomerPromotionCoupon?, position: Int) {
                    this@CustomerCouponInvalidActivity.bindCoupon(
                        holder,
                        coupon,
                        CustomerCouponStatus.INVALID
                    )
                    // bindCoupon never touches the badges, so this adapter turns on invalidTv
                    // after it; the expired adapter does the same with expiredTv.
                    holder?.setVisible(R.id.invalidTv, View.VISIBLE)
                }
            }

            findViewById<ListView>(ViewIds.invalid_coupons_lv).adapter = invalidAdapter
        } else {
            // When ListUtils.isNotEmpty is false, the ListView gets no adapter and is hidden so it
            // takes no space.
            findViewById<ListView>(ViewIds.invalid_coupons_lv).visibility = View.GONE
        }

        if (ListUtils.isNotEmpty(CustomerCouponSelectActivity.getDisabledCoupons())) {
            val expiredAdapter = object : CommonAdapter<Any?>(
                currentActivity,
                CustomerCouponSelectActivity.getDisabledCoupons() as List<Any?>,
                R.layout.adapter_checkout_coupon
            ) {
                override fun convert(holder: ViewHolder?, item: Any?, position: Int) {
                    bindExpiredCoupon(holder, item as CustomerPromotionCoupon?, position)
                }

                fun bindExpiredCoupon(holder: ViewHolder?, coupon: CustomerPromotionCoupon?, position: Int) {
                    this@CustomerCouponInvalidActivity.bindCoupon(
                        holder,
                        coupon,
                        CustomerCouponStatus.EXPIRED
                    )
                    holder?.setVisible(R.id.expiredTv, View.VISIBLE)
                }
            }

            findViewById<ListView>(ViewIds.expired_coupons_lv).adapter = expiredAdapter
        } else {
            findViewById<ListView>(ViewIds.expired_coupons_lv).visibility = View.GONE
        }
    }

    // 填充券信息，点击条目打开券详情
    private fun bindCoupon(holder: ViewHolder?, coupon: CustomerPromotionCoupon?, status: CustomerCouponStatus) {
        // Hides the code block, select icon and detail text of the shared row layout, leaving
        // name, scope and validity. Every holder call is null-safe, so a null holder binds
        // nothing.
        holder?.setVisible(R.id.code_ll, View.GONE)
        holder?.setVisible(R.id.selectIv, View.GONE)
        holder?.setVisible(R.id.detailTv, View.GONE)
        val promotionCoupon: SdkPromotionCoupon? = coupon?.promotionCoupon
        holder?.setText(R.id.nameTv, promotionCoupon?.name)
        // Scope text is looked up by the promotion coupon's uid; with no promotionCoupon the field
        // is set to null without a lookup. Validity text is built from the whole customer coupon,
        // which may itself be null.
        holder?.setText(R.id.scopeTv, if (promotionCoupon != null) CustomerRequests.getCouponUsageText(promotionCoupon.uid) else null)
        holder?.setText(R.id.dateTimeTv, CustomerRequests.getCouponValidityText(coupon))
        // The listener captures this row's coupon and status, so a tap opens the detail of the
        // coupon last bound to this view.
        holder?.convertView?.setOnClickListener {
            ActivityLauncher.openCouponDetail(this@CustomerCouponInvalidActivity, coupon, status)
        }
    }
}
