/*
 * Shows one point-exchange coupon's details and checks whether the customer may exchange it,
 * returning RESULT_OK to the caller when every check passes. onCreate reads the rule, coupon and
 * customer from intent extras and fills the views through findCachedView. onExchange then runs
 * local checks on the time rule, excluded dates and point balance before it requests exchange
 * counts. The reply arrives in onHttpResponse through the Otto subscription, which applies the
 * quota checks and finishes. onExchange relies on onCreate having set the three lateinit fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CountCustomerExchangeTimesDto
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCoupon
import com.squareup.otto.Subscribe
import deadline.statebutton.StateButton
import kotlin.text.contains

class PointCouponActivity : BaseActivity() {
    companion object {
    }

    /**
     * Holds views found by findCachedView, keyed by view id, so each id is looked up only once for
     * the life of the activity.
     */
    private val viewCache = hashMapOf<Int, View>()
    private lateinit var coupon: SdkPromotionCoupon
    private lateinit var sdkCustomer: SdkCustomer
    private lateinit var rule: SyncCustomerPointExchangeRule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_coupon_detail)
        registerBus()
        // Each extra must be put by the starting activity under these keys with these types; a
        // missing or differently typed extra makes the cast throw.
        rule = intent.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
        coupon = intent.getSerializableExtra("coupon") as SdkPromotionCoupon
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer

        findCachedView(ViewIds.name_tv).let {
            it as TextView
            it.text = coupon.name
        }

        val avaliableBeginTime = coupon.avaliableBeginTime
        val avaliableEndTime = coupon.avaliableEndTime
        // A range is shown only when both ends are present; otherwise the text is cleared and the
        // view is hidden, so no blank row remains.
        if (avaliableBeginTime != null && avaliableEndTime != null) {
            findCachedView(ViewIds.datetime_tv).let {
                it as TextView
                it.text = "$avaliableBeginTime - $avaliableEndTime"
            }
            findCachedView(ViewIds.datetime_tv).let {
                it as TextView
                it.visibility = View.VISIBLE
            }

        } else {
            findCachedView(ViewIds.datetime_tv).let {
                it as TextView
                it.text = ""
            }
            findCachedView(ViewIds.datetime_tv).let {
                it as TextView
                it.visibility = View.GONE
            }
        }

        findCachedView(ViewIds.scope_tv).let {
            it as TextView
            it.text = coupon.description
        }

        findCachedView(ViewIds.ok_btn).let {
            it as StateButton
            it.isEnabled = true
        }
    }

    /**
     * Each guard shows a toast and returns, so the request is sent only after all three local
     * checks pass, in this order: time rule, excluded dates, balance.
     */
    fun onExchange(view: View) {
        // A null or empty cron expression means the rule has no time restriction.
        if (rule.cronExpression != null && rule.cronExpression.length > 0) {
            if (!PromotionUtils.canUseRuleAtTheTime(DateUtil.getDateTime(), rule.cronExpression, null)) {
                showToastResShort(R.string.point_exchange_datetime_warning)
                return
            }
        }
        if (rule.excludeDateTime != null && rule.excludeDateTime.length > 0) {
            val dateStr = DateUtil.getCurrentDate()
            // This is a plain substring match: today is blocked whenever the current date string
            // occurs anywhere in excludeDateTime.
            if (rule.excludeDateTime.contains(dateStr)) {
                showToastResShort(R.string.point_exchange_today_invalid)
                return
            }
        }


        val cPoint = rule.pointToExchange

        // Example: pointToExchange 500 against a customer point of 320 gives 500 > 320, so a toast
        // naming both amounts is shown and nothing is sent.
        if (cPoint.toString().toBigDecimal() > sdkCustomer.point) {
            val sb = StringBuilder(32).apply {
                append(getString(R.string.point_ex_less_1))
                append(NumberUtil2.formatDecimal(rule.pointToExchange))
                append(getString(R.string.point_ex_less_2))
                append(NumberUtil2.formatDecimal(sdkCustomer.point))
                append(getString(R.string.customer_point_2))
            }
            showToastTextShort(sb.toString())
            return
        }

        // The loading indicator is dismissed in onHttpResponse when the reply with the matching
        // tag arrives.
        showDefaultLoading()
        // The tag is prefixed with this activity's tag so that onHttpResponse can tell its own
        // reply apart from other responses on the bus.
        CustomerRequests.countCustomerExchangeTimes(sdkCustomer.uid, rule.uid, "${tag}countCustomerExchangeTimes")
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        if (data.tag == "${tag}countCustomerExchangeTimes") {
            dismissLoading()
            if (!data.isSuccess) {
                showToastTextShort(data.allErrorMessage)
                return
            }

            // Only the first entry is checked; a null, non-array or empty result skips both quota
            // checks and falls through to success.
            val times = data.result as? Array<CountCustomerExchangeTimesDto>
            if (times?.isNotEmpty() == true) {
                if (times[0].exchangedQuantity != null && times[0].maxQuantity != null) {
                    // Total quota: maxQuantity 100 with exchangedQuantity 100 gives 100 <= 100, so
                    // the coupon counts as used up.
                    if (times[0].maxQuantity <= times[0].exchangedQuantity) {
                        showToastResShort(R.string.coupon_exchange_time_use_up)
                        return
                    }
                }

                if (times[0].customerExchangeQuantity != null && times[0].exchangePersonLimit != null) {
                    // Per-customer quota: a limit of 2 with a customer quantity of 2 stops the
                    // exchange. The limit is turned into a BigDecimal through its string form so
                    // the two values can be compared.
                    if (times[0].exchangePersonLimit.toString().toBigDecimal() <= times[0].customerExchangeQuantity) {
                        showToastResShort(R.string.customer_exchange_time_use_up)
                        return
                    }
                }
            }

            // Success is reported only through the result code; no data intent is attached.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Looks up a view by id once and caches it for later calls
    fun findCachedView(viewId: Int): View {
        var cached = viewCache[viewId]
        if (cached == null) {
            cached = findViewById(viewId)
            viewCache[viewId] = cached

        }

        return cached!!
    }
}
