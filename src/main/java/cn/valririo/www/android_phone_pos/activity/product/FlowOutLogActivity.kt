/*
 * Shows the stock-out log for the current account over the last 90 days. onCreate registers on the
 * event bus and, 50 ms later, sends one request for up to 300 records. The reply comes back
 * through onHttpResponse, which handles only tags this page added. A successful list is filtered,
 * sorted newest first by CreatedDateComparator and bound to the ListView. Tapping a row opens the
 * detail page with that record.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkStockFlowDetail
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * 出库记录列表页。
 */
class FlowOutLogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_log)

        registerBus()

        val logLv = findViewById<ListView>(R.id.log_lv)
        // The 50 ms post runs the load after onCreate has returned rather than inside it.
        logLv.postDelayed({ loadFlowOutLogs() }, 50)
    }

    private fun loadFlowOutLogs() {
        showLoadingRes(R.string.flow_out_log_get_ing)

        // The suffix marks this reply for onHttpResponse. addTag below puts the full tag into
        // tags; without it the reply would be ignored.
        val tag = tag + "getFlowOutLogList"
        val url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockFlow/queryStockFlowPagesByStartOfSet")

        val map = HashMap<String, Any?>(ApiConfig.defaultParams)
        map["account"] = AppGlobals.valririoAccount.account
        map["startOfSet"] = 0
        map["defaultPageSize"] = 300
        map["excludeEndTime"] = DateUtil.getDateTimeStr()
        // The query covers 90 days before now up to now, from offset 0 with at most 300 rows, and
        // no further pages are requested.
        map["startTime"] = DateUtil.getDateTimeAfterDays(-90)
        val request = ApiRequest(url, map, Array<SdkStockFlowDetail>::class.java, tag)

        ManagerApp.getRequestQueue().add(request)
        addTag(tag)
    }

    @Subscribe
    @Suppress("UNCHECKED_CAST")
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag

        // 只处理本 Activity 发出的请求
        if (!tags.contains(tag)) {
            return
        }

        if (data.isSuccess) {
            dismissLoading()

            // Only the list-load tag is handled. Any other added tag that succeeds just dismisses
            // loading.
            if (tag.contains("getFlowOutLogList")) {
                val res = data.result as Array<SdkStockFlowDetail>?
                if (res != null) {
                    val list = res.toMutableList()
                    // An empty array shows a toast and binds nothing. A null result binds nothing
                    // and shows no message.
                    if (ListUtils.isEmpty(list)) {
                        showToastResShort(R.string.flow_out_log_null)
                        return
                    }

                    // 移除 preStockFlow 为空的类型 12 单据
                    var i = list.size - 1
                    // Walking from the end keeps the indexes still to be visited valid after a
                    // removal. If every row is removed, the list binds empty with no toast.
                    while (i >= 0) {
                        val sdkStockFlowDetail = list.get(i)
                        if (sdkStockFlowDetail.stockflowTypeNumber == 12 && sdkStockFlowDetail.preStockFlow == null) {
                            list.remove(sdkStockFlowDetail)
                        }
                        --i
                    }
                    // 按创建时间倒序排序
                    list.sortWith(CreatedDateComparator)

                    val logLv = findViewById<ListView>(R.id.log_lv)
                    logLv.setAdapter(object : CommonAdapter<SdkStockFlowDetail>(currentActivity, list, R.layout.adapter_flow_out_log) {
                        public override fun convert(viewHolder: ViewHolder?, sdkStockFlowDetail: SdkStockFlowDetail?, position: Int) {
                            // The label defaults to operatorUserCompany. Types 12, 13 and 16
                            // replace it with an "A ~ B" pair of companies.
                            var supplier = sdkStockFlowDetail?.operatorUserCompany
                            val stockflowTypeNumber = sdkStockFlowDetail?.stockflowTypeNumber
                            // 类型 12、13、16 显示两个商户
                            if (stockflowTypeNumber == 12) {
                                if (sdkStockFlowDetail?.preStockFlow != null) {
                                    supplier = sdkStockFlowDetail.getPreStockFlow()
                                            ?.getToUserCompany() + " ~ " + sdkStockFlowDetail.toUserCompany
                                }
                            } else if (stockflowTypeNumber == 13
                                    || stockflowTypeNumber == 16
                            ) {
                                supplier = sdkStockFlowDetail?.toUserCompany
                                        .toString() + " ~ " + sdkStockFlowDetail?.nextStockFlowUserCompany
                            }
                            viewHolder?.setText(R.id.store_tv, supplier)
                            val date = sdkStockFlowDetail?.createdDateTime
                            // This drops the last three characters, so a value ending in 12:30:45
                            // shows as 12:30. A string shorter than three characters would throw.
                            val dateShort = date?.substring(0, date.length - 3)
                            val num = sdkStockFlowDetail?.items?.size
                            // weight is the sum of updateStock over all items; for example, 1.5
                            // and 2 give 3.5. items must be non-null because of the !! below.
                            var weight = BigDecimal.ZERO
                            for (item in sdkStockFlowDetail?.items!!) {
                                weight = weight.add(item.updateStock)
                            }
                            viewHolder?.setText(R.id.msg_tv, getString(R.string.flow_out_log_ext_msg, dateShort, num, NumberUtil2.formatDecimal(weight)))
                        }
                    })

                    val logLv2 = findViewById<ListView>(R.id.log_lv)
                    // Positions index the same filtered and sorted list the adapter holds, so the
                    // record passed matches the tapped row.
                    logLv2.setOnItemClickListener { _, _, position, _ ->
                        val intent = Intent(currentActivity, FlowOutLogDetailActivity::class.java)
                        intent.putExtra("sdkStockFlowDetail", list[position] as java.io.Serializable)
                        startActivity(intent)
                    }
                }
            }
        } else {
            dismissLoading()

            // With no volleyError, the reply's own message is shown. With one, the
            // NetWarningDialogFragment is shown only while isActive is true.
            if (data.volleyError == null) {
                showToastTextShort(data.message)
            } else {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this)
                }
            }
        }
    }

    /**
     * Compares createdDateTime strings with the arguments swapped, which gives newest first. This
     * string order matches time order only while every value has the same fixed-width layout.
     */
    internal object CreatedDateComparator : Comparator<SdkStockFlowDetail> {
        override fun compare(
            sdkStockFlowDetail: SdkStockFlowDetail,
            sdkStockFlowDetail2: SdkStockFlowDetail
        ): Int {
            return sdkStockFlowDetail2.createdDateTime.compareTo(sdkStockFlowDetail.createdDateTime)
        }
    }

    companion object
}
