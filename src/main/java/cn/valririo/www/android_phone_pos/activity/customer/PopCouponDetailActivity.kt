/*
 * Shows one coupon's details in a pop-up screen and, when the user picks a usable coupon, hands
 * that coupon back to the screen that started it. The coupon and its status arrive as serialized
 * intent extras. onCreate sets the layout, reads both extras into the lateinit fields and then
 * fills the views. Views are fetched through a per-instance id-to-view map. Choosing a valid
 * coupon first checks the local database for a matching enabled rule before returning RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * @desc 优惠券详情
 */
class PopCouponDetailActivity : PopBaseActivity() {
    /**
     * 优惠券必要数据
     */
    private lateinit var coupon: CustomerPromotionCoupon

    /**
     * 优惠券状态
     */
    private lateinit var couponStatus: CustomerCouponStatus


    /**
     *  视图
     */
    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_coupon_detail_new_v2)
        // Must run before showCouponDetail, which reads both lateinit fields and would throw if
        // they were never assigned.
        loadArguments()
        showCouponDetail()

    }

    private fun loadArguments() {
        if (intent != null) {
            // A missing extra yields null, and casting null to these non-null types throws, so
            // callers must supply both keys.
            coupon = intent.getSerializableExtra("args_coupon") as CustomerPromotionCoupon
            couponStatus = intent.getSerializableExtra("args_coupon_status") as CustomerCouponStatus
        }
    }

    /**
     * 页面视图初始化
     */
    private fun showCouponDetail() {
        (getViewCached(ViewIds.codeTv) as TextView).text = coupon.code
        (getViewCached(ViewIds.nameTv) as TextView).text = coupon.promotionCoupon.name
        (getViewCached(ViewIds.scopeTv) as TextView).text = CustomerRequests.getCouponUsageText(coupon.promotionCoupon.uid)
        val strValidity = CustomerRequests.getCouponValidityText(coupon)
        (getViewCached(ViewIds.dateTimeTv) as TextView).text = strValidity
        (getViewCached(ViewIds.descTv) as TextView).text = coupon.promotionCoupon.description

        // Any non-valid status disables the button and grays its text. Only INVALID and EXPIRED
        // replace its label; other statuses keep the layout's text.
        if (couponStatus != CustomerCouponStatus.VALID) {
            (getViewCached(ViewIds.useTv) as TextView).isEnabled = false
            (getViewCached(ViewIds.useTv) as TextView).setTextColor(resources.getColor(R.color.pp_gray_light))

            when (couponStatus) {
                CustomerCouponStatus.INVALID -> {
                    (getViewCached(ViewIds.useTv) as TextView).text = getString(R.string.invalid)
                }
                CustomerCouponStatus.EXPIRED -> {
                    (getViewCached(ViewIds.useTv) as TextView).text = getString(R.string.expired)
                }
                else -> {
                }
            }
        }

        (getViewCached(ViewIds.useTv) as TextView).setOnClickListener {

            if (couponStatus == CustomerCouponStatus.VALID) {
                // Counts rows in promotionrule for this coupon's uid that are enabled and marked
                // forRShop. The uid is bound as a string argument.
                val rule = ValririoDatabase.countRows(
                    "promotionrule",
                    "promotionCouponUid=? AND enable=1 AND forRShop=1",
                    arrayOf(coupon.promotionCoupon.uid.toString())
                )
                // For example, one matching row gives rule = 1, so the coupon goes back under the
                // same "args_coupon" key it arrived with.
                if (rule > 0L) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("args_coupon", coupon)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else {
                    showToastResShort(R.string.coupon_not_valid)
                }


            } else {
                finish()
            }

        }

        (getViewCached(ViewIds.close_ib) as ImageButton).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取视图控件
     *
     * @param id       视图id
     * @return
     */
    fun getViewCached(id: Int): View? {
        // A cached null cannot be told apart from a missing entry, so ids that findViewById does
        // not resolve are looked up again on every call.
        var vCache = viewCache[id]
        if (vCache == null) {
            vCache = findViewById<View>(id)
            viewCache[id] = vCache
        }
        return vCache
    }

    companion object
}
