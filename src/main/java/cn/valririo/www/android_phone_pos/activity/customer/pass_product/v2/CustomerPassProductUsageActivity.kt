/*
 * Lists the usage records of one customer pass product, identified by the Long extra
 * "passProducts". onCreate registers on the event bus and sends one request for up to 1000
 * records. onHttpResponse takes only responses whose tag this activity added, and passes them to
 * showUsages or to error handling. An optional use button returns result 1 to the caller and
 * closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.CustomerPassProductUsage
import cn.valririo.www.vo.QueryCustomerPassUsageResult
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import java.util.HashMap

/**
 * 计次产品使用记录
 *
 */
class CustomerPassProductUsageActivity : BaseActivity() {
    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_pass_product_usage)
        findViewCached(ViewIds.title_bar)!!.findViewById<AutofitTextView>(ViewIds.title_tv).text = getString(R.string.pass_product_use_log)
        findViewCached(ViewIds.title_bar)!!.findViewById<TextView>(ViewIds.right_tv).visibility = View.INVISIBLE
        // The bus must be registered before queryUsages, or onHttpResponse could miss the response
        // to this request.
        registerBus()
        queryUsages(intent.getLongExtra("passProducts", 0))
        // When the extra is absent it defaults to false, which hides the action bar.
        if (intent.getBooleanExtra("showUseBtn", false)) {
            (findViewCached(ViewIds.action_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewCached(ViewIds.action_ll) as LinearLayout).visibility = View.GONE
        }
        (findViewCached(ViewIds.use_tv) as TextView).setOnClickListener { //使用，直接结束
            // The result code 1 carries no data intent; the caller sees only the code.
            setResult(1, null)
            finish()
        }
    }

    private fun queryUsages(id: Long) {
        // A missing extra defaults to 0, so no request is sent and the list stays empty.
        if (id == 0L) {
            return
        }
        val url: String =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/queryCardUsagePage")
        // Copies the common parameters so that adding request fields here does not change
        // ApiConfig.commonParams.
        val map: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        map["customerPassProductUid"] = id
        // Only page 1 with a size of 1000 is asked for, so at most 1000 records are shown.
        map["currPage"] = 1
        map["pageSize"] = 1000
        val request = ApiRequest(
            url,
            map,
            QueryCustomerPassUsageResult::class.java,
            tag + "queryCustomerPassProductUsage"
        )
        ManagerApp.getRequestQueue().add(request)
        // Records the tag so that onHttpResponse accepts the matching response.
        addTag(tag + "queryCustomerPassProductUsage")
    }

    private fun showUsages(usages: List<CustomerPassProductUsage>) {
        (findViewCached(ViewIds.usage_lv) as ListView).adapter =
            object : CommonAdapter<Any?>(
                currentActivity,
                usages,
                R.layout.adapter_pass_product_used_log
            ) {
                override fun convert(viewHolder: ViewHolder, t: Any?, position: Int) {
                    bindUsage(viewHolder, t as CustomerPassProductUsage?, position)
                }

                fun bindUsage(viewHolder: ViewHolder?, item: CustomerPassProductUsage?, position: Int) {
                    viewHolder?.setText(R.id.use_datetime_tv, item?.costDate)
                    // A null item or useTime gives the text "null", because toString is called on
                    // a nullable value.
                    viewHolder?.setText(R.id.use_times_tv, item?.useTime.toString())
                    viewHolder?.setText(
                        R.id.cashier_tv,
                        PassProductHelper.getCashierName(currentActivity, item?.cashierUid)
                    )
                    viewHolder?.setText(
                        R.id.guider_tv,
                        PassProductHelper.getGuiderNames(currentActivity, item?.guiderUids)
                    )
                }
            }
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        // Every ApiRespondData posted on the bus reaches this method, so responses from requests
        // this activity did not tag are dropped.
        if (!tags.contains(data.tag)) {
            return
        }
        if (data.isSuccess) {
            if (data.tag == tag + "queryCustomerPassProductUsage") {
                dismissLoading()
                val customerPassProductUsageList = (data.result as QueryCustomerPassUsageResult).result
                // An empty or null result list shows a toast and leaves the ListView without an
                // adapter.
                if (!ListUtils.isNotEmpty(customerPassProductUsageList)) {
                    showToastResShort(R.string.pass_product_usage_none)
                    return
                }
                showUsages(customerPassProductUsageList)
            }
        } else {
            dismissLoading()
            // With no volleyError the failure came back as a response, so its message is shown.
            // Otherwise a network error shows a dialog, or a toast when the activity is not
            // active.
            if (data.volleyError == null) {
                showToastTextShort(data.allErrorMessage)
            } else {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this)
                } else {
                    showToastResShort(R.string.net_error_warning)
                }
            }
        }
    }

    fun findViewCached(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![res]
        // A null result is stored but counts as a cache miss, so an id absent from the layout is
        // looked up again on every call.
        if (v == null) {
            v = findViewById(res)
            viewCache!![res] = v
        }
        return v
    }

    companion object
}
