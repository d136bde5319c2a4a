/*
 * Lists a customer's point-exchange rules in a RecyclerView, with a product tab and a coupon tab,
 * each read through a database cursor. On first focus it shows a loading dialog and runs
 * PointMallInitTask on a new thread. ProgressEvent messages from the bus then decide the next step
 * on the main thread. At progress 100 the mapped tables are reset and a tap on the product tab is
 * simulated, which queries giftType 0 rules and binds them. The shared cursor field is released
 * before each new query and on destroy.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe
import com.tencent.wcdb.DatabaseUtils
import kotlinx.android.synthetic.main.activity_customer_point_mall_main.*

class PointMallMainActivity : BasePointExchangeActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_point_mall_main)
        // Registered before the init task can start on first focus, so ProgressEvent reaches
        // onProgress.
        registerBus()
        // Throws if the "sdkCustomer" extra is missing; point is taken from that customer.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        point = sdkCustomer.point
        title_tv.setText(R.string.point_mall)
        right_iv.setImageResource(R.drawable.icon_customer_search)
        right_iv.setColorFilter(UiHelper.getColor(R.color.white))
        right_iv.setOnClickListener(this)
        product_tv.setOnClickListener(this)
        coupon_tv.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        rv.addItemDecoration(PointItemDecoration())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes whether the product tab is active, so the search screen gets the current tab.
            R.id.right_iv -> ActivityLauncher.openPointSearch(this, sdkCustomer, product_tv.isActivated)
            R.id.product_tv -> {
                product_indicator.visibility = View.VISIBLE
                coupon_indicator.visibility = View.GONE
                product_tv.isActivated = true
                coupon_tv.isActivated = false
                // giftType 0 selects product rules; the coupon tab below passes 1.
                loadExchangeRules(0)
            }
            R.id.coupon_tv -> {
                product_indicator.visibility = View.GONE
                coupon_indicator.visibility = View.VISIBLE
                product_tv.isActivated = false
                coupon_tv.isActivated = true
                loadExchangeRules(1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only CODE_EXCHANGE results are handled here: RESULT_OK and 1 are forwarded with their
        // data and this screen closes, any other code leaves it open, and super is skipped.
        if (requestCode == CODE_EXCHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (resultCode == 1) {
                setResult(1, data)
                finish()
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Keeps enabled rules of this giftType whose date window contains now, where a null start or
    // end leaves that side open. Through the LEFT JOIN, a rule without items still gives one row.
    // Example _id: rule uid 3 with item uid 5 gives 3*32+5=101, and with no item it gives 96.
    private fun loadExchangeRules(giftType: Int) {
        val nowStr = DateUtil.getDateTimeStr()
        // The old cursor is released before cursor is reassigned and a new adapter takes it.
        releaseCursor()
        // Each rule joined with its items; _id is derived from both uids
        cursor = ValririoDatabase.getDatabase().query("CustomerPointExchangeRule rule LEFT JOIN CustomerPointExchangeRuleItem item ON rule.uid=item.customerPointExchangeRuleUid",
                arrayOf("rule.*", "item.uid", "item.giftQuantity", "item.amountToExchange", "item.pointToExchange", "(rule.uid * 32 + IFNULL(item.uid, 0)) AS _id"),
                "enable=1 AND giftType=? AND (startDate ISNULL OR startDate<=?) AND (endDate ISNULL OR endDate>=?)",
                arrayOf(giftType.toString(), nowStr, nowStr), null, null, null)
        // Prints every row of the new cursor.
        DatabaseUtils.dumpCursor(cursor)

        rv.adapter = if (giftType == 0) {
            PointProductAdapter(this, cursor!!)
        } else {
            PointCouponAdapter(this, cursor!!)
        }
    }

    override fun initOnFirstFocus(): Boolean {
        showDefaultLoading()
        Thread(PointMallInitTask).start()
        // Returns whatever the base class decides, after the task has been started.
        return super.initOnFirstFocus()
    }

    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        super.onRefreshEvent(event)
    }

    @Subscribe
    override fun onHttpResponse(data: ApiRespondData<*>) {
        super.onHttpResponse(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        // Events that arrive after finish are ignored.
        if (isFinishing) {
            return
        }

        runOnUiThread {
            val progress = event.progress
            AppLog.printLong("XXXXXX progress = ${event.progress}")
            // On 100, mapped tables are reset with false and the registered entity list is
            // emptied. The product tab is then clicked to load the rules.
            if (progress == 100) {
                dismissLoading()
                showLoadingRes(R.string.clear_data)
                ValririoDatabase.resetMappedTables(false)
                ValririoDatabase.registeredEntities.clear()
                product_tv.performClick()
            } else if (progress == 666) {
                dismissLoading()
            } else if (progress == -1) {
                // Loading the exchange rules failed: report it and leave
                dismissLoading()
                showToastResShort(R.string.get_customer_exchange_rule_fail)
                showLoadingRes(R.string.clear_data)
                // Unlike the success path, tables are reset with true before the screen is
                // cancelled.
                ValririoDatabase.resetMappedTables(true)
                ValririoDatabase.registeredEntities.clear()
                cancelAndFinish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCursor()
    }

    companion object {
        private const val CODE_EXCHANGE = 0x000000EC
    }
}
