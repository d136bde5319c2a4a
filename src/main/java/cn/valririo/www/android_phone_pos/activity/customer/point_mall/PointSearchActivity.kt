/*
 * Lets a point-mall customer search the exchange rules for either gifts of products or gifts of
 * coupons, and lists the matches in a vertical list. The intent carries the customer and the mode;
 * the mode picks the title, the hint and which query runs. Each search closes the previous cursor,
 * runs a fresh SQL query and hands the new cursor to the matching adapter. The inherited cursor
 * stays open while its adapter shows it and is closed on the next search or in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe
import com.tencent.wcdb.DatabaseUtils
import kotlinx.android.synthetic.main.activity_point_coupon_search.*

class PointSearchActivity : BasePointExchangeActivity() {
    private var productMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_coupon_search)
        registerBus()

        // The cast throws if the intent has no customer extra, so callers must always pass one.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        point = sdkCustomer.point

        // The mode defaults to products when the caller sends no flag.
        productMode = intent.getBooleanExtra("productMode", true)

        clear_iv.setOnClickListener {
            keyword_et.setText("")
            // This only empties the list; the cursor stays open until the next search or
            // onDestroy.
            rv.adapter = null
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        rv.layoutManager = linearLayoutManager
        rv.addItemDecoration(PointItemDecoration())

        if (productMode) {
            title_tv.text = getString(R.string.search_point_exchange_product)
            keyword_et.hint = UiHelper.getString(R.string.point_mall_search_product_hint)
        } else {
            title_tv.text = getString(R.string.search_point_exchange_coupon)
            keyword_et.hint = UiHelper.getString(R.string.point_mall_search_coupon_hint)
        }

        // Only key-down events run the search, with either the search action or action id 0. A
        // callback with a null event also runs it. The listener always returns false, so the event
        // is never consumed.
        keyword_et.setOnEditorActionListener { _, actionId, event ->
            if ((event == null || event.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_UNKNOWN)) {
                // Trimming makes a keyword of only spaces count as empty, so it shows the toast
                // instead of matching everything.
                val key = keyword_et.text.toString().trim()
                if (key.isEmpty()) {
                    showToastResShort(R.string.input_first)
                } else {
                    // Dates are compared in SQL against this string; a null start or end date
                    // leaves that side of the rule's window open.
                    val date = DateUtil.getDateTimeStr()

                    // giftType 0: product rules, 1: coupon rules
                    if (productMode) {
                        // The old cursor is closed before it is replaced, so that each search
                        // leaves only one open cursor behind.
                        clearCursor()

                        // The LEFT JOIN keeps rules with no items, whose item columns come back
                        // null. The _id column packs rule and item into one number: rule 3 with
                        // item 5 gives 3*32+5=101, and rule 3 with no item gives 96.
                        cursor = ValririoDatabase.getDatabase().query(
                            "CustomerPointExchangeRule rule JOIN product on giftUId = product.uid LEFT JOIN CustomerPointExchangeRuleItem item ON rule.uid=item.customerPointExchangeRuleUid",
                            arrayOf("rule.*", "item.uid", "item.giftQuantity", "item.amountToExchange", "item.pointToExchange", "(rule.uid * 32 + IFNULL(item.uid, 0)) AS _id"),
                            "rule.enable=1 AND product.enable=1 AND giftType=? AND (rule.startDate ISNULL OR rule.startDate<=?) AND (rule.endDate ISNULL OR rule.endDate>=?) AND (product.name LIKE ? OR product.barcode LIKE ?)",
                            arrayOf("0", date, date, "%$key%", "%$key%"),
                            null,
                            null,
                            null
                        )
                        // This writes every row of the result to the log.
                        DatabaseUtils.dumpCursor(cursor)

                        rv.adapter = PointProductAdapter(this, cursor!!)
                    } else {
                        clearCursor()

                        // Coupon rules are matched on the coupon name only, and their _id is the
                        // rule's own uid.
                        cursor = ValririoDatabase.getDatabase().query(
                            "CustomerPointExchangeRule rule JOIN promotionCoupon pc on giftUId = pc.uid",
                            arrayOf("rule.*", "rule.uid AS _id"),
                            "rule.enable=1 AND pc.enable=1 AND giftType=? AND (rule.startDate ISNULL OR rule.startDate<=?) AND (rule.endDate ISNULL OR rule.endDate>=?) AND (pc.name LIKE ?)",
                            arrayOf("1", date, date, "%$key%"),
                            null,
                            null,
                            null
                        )
                        DatabaseUtils.dumpCursor(cursor)

                        rv.adapter = PointCouponAdapter(this, cursor!!)
                    }
                }
            }

            false
        }
    }

    // It is safe to call more than once, since it skips a cursor that is already null or closed.
    private fun clearCursor() {
        if (cursor != null) {
            if (!cursor!!.isClosed()) {
                cursor!!.close();
            }

            cursor = null;
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        clearCursor()
    }

    companion object;

    // Otto looks for @Subscribe only on the registered class's own declared methods, so these
    // overrides just re-annotate the base handlers so the bus delivers to them.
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
}
