/*
 * Shows a store's daily cashier summary for one day as a fixed 14-row list, and can fetch and
 * install an app package. A day is requested at first focus and again whenever the date picker
 * returns a date; each request carries a tag that is recorded with addTag. Responses arrive on the
 * event bus in onHttpRespond, which ignores tags it did not record and then dispatches on the tag
 * suffix. A successful summary response is stored in summaryDetail and bound through
 * SummaryAdapter2, whose ItemHolder reads that shared field. A download-link response opens a
 * DownloadDialog, and once the download succeeds installApk hands the saved file to the system
 * installer.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.download.DownloadDialog
import cn.valririo.www.download.DownloadTask
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CashierSummaryDetail

import com.squareup.otto.Subscribe

import java.io.File
import java.math.BigDecimal

/**
 * Implements View.OnClickListener itself, so the date row and the download button share the single
 * onClick handler, which switches on the view id.
 */
class StoreDailyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in onHttpRespond after a successful summary response, just before
     * bindSummaryList runs, so the adapter never reads it before a value exists.
     */
    private lateinit var summaryDetail: CashierSummaryDetail
    /**
     * Replaced by every new request; the response handler dismisses whichever dialog is current,
     * so overlapping requests share this one reference.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Appended to the chosen date to start the query at midnight; with endTime, a date string D
     * becomes the range "D 00:00:00" to "D 23:59:59".
     */
    private val startTimeSuffix = " 00:00:00"
    private val endTime = " 23:59:59"
    /**
     * Stays null until the picker returns a result; it is passed back to the picker so the picker
     * reopens on the last chosen date.
     */
    private var startDatetime: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_daily)
        // onHttpRespond is an Otto @Subscribe method, and Otto delivers events only to registered
        // objects, so this registration must come before any request is sent.
        registerBus()
        findViewById<LinearLayout>(R.id.datetime_ll).setOnClickListener(this)
        findViewById<Button>(R.id.download_btn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The check reruns on every resume, so the layout's visibility can change after the user
        // leaves the screen and comes back.
        if (ClickGuard.isPackageInstalled("cn.valririo.myshopv3")) {
            findViewById<RelativeLayout>(R.id.my_store_rl).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.my_store_rl).visibility = View.VISIBLE
        }
    }

    override fun initOnFirstFocus(): Boolean {
        // The first load uses today's date from DateUtil; later loads use the date the picker
        // returns.
        requestSummaries(DateUtil.getCurrentDate())
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.datetime_ll -> {
                // The picker's answer comes back through onActivityResult.
                ActivityLauncher.openStoreDailyDatePicker(this, startDatetime)
            }

            R.id.download_btn -> downloadApp()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only request code 327 with RESULT_OK is handled; a cancelled picker leaves the
            // current date and list unchanged.
            requestCode == 327 && resultCode == Activity.RESULT_OK -> {
                startDatetime = data!!.getStringExtra("defaultStartDatetime")
                // Shows the picked value at once; bindSummaryList later replaces it with the date
                // part of the server's startDate.
                findViewById<TextView>(R.id.start_date_tv).text = startDatetime
                requestSummaries(startDatetime)
            }
        }
    }

    private fun requestSummaries(date: String?) {
        val url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/get/")
        // Copies the default parameters so that the date keys added below do not leak into the
        // shared defaultParams map.
        val parameters = HashMap<String, Any>(ApiConfig.defaultParams)
        parameters["startDate"] = date + startTimeSuffix
        parameters["endDate"] = date + endTime
        // The suffix is what onHttpRespond matches with contains(), so it must stay in step with
        // the check there.
        val requestTag = tag + "getSummaries"
        val request = ApiRequest(
            url,
            parameters,
            CashierSummaryDetail::class.java,
            requestTag
        )
        ManagerApp.getRequestQueue().add(request)
        // Recording the tag lets onHttpRespond drop bus events that belong to other screens or
        // requests.
        addTag(requestTag)
        // The dialog is created with the request tag, which links it to the pending request.
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.store_daily_get))
        loadingDialog?.showFromActivity(this)
    }

    private fun bindSummaryList() {
        val startDate = summaryDetail.startDate
        // Keeps only the text before the first space, so "D 00:00:00" is shown as "D".
        val date = startDate.split(" ").toTypedArray()
        findViewById<TextView>(R.id.start_date_tv).text = date[0]
        // A new adapter is set on each bind, so the list is rebuilt from the latest summaryDetail.
        val adapter = SummaryAdapter2()
        findViewById<ListView>(R.id.list_view).adapter = adapter
    }

    private fun downloadApp() {
        val url = ApiConfig.buildUrl(ApiConfig.serverUrl, "/userRegister/getAppDownLoadUrl")
        val parameters = HashMap<String, Any>(ApiConfig.defaultParams)
        // Asks for type "3"; the handler reads the response map under the same key "3".
        parameters["types"] = arrayOf("3")
        val requestTag = tag + "getAppDownload"
        // Passing no result class leaves the parsed result untyped; onHttpRespond casts it to a
        // Map.
        val request = ApiRequest<Any?>(url, parameters, null, requestTag)
        ManagerApp.getRequestQueue().add(request)
        addTag(requestTag)
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.cube_ptr_loading))
        loadingDialog!!.showFromActivity(this)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        AppLog.printLong("DailyStatementActivity onHttpRespond respondTag = $respondTag")
        // Events whose tag was never added by this activity are ignored.
        if (!tags.contains(respondTag)) return

        // Matching uses contains() on the suffix, because each full tag is the activity tag
        // followed by the suffix.
        if (respondTag.contains("getSummaries")) {
            if (data.isSuccess) {
                summaryDetail = data.result as CashierSummaryDetail
                bindSummaryList()
            } else {
                // A missing volleyError means the server answered with an error, so its message is
                // shown. Otherwise the failure is a network error, shown as a dialog while the
                // activity is active and as a toast when it is not.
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
            // Dismissed on both success and failure, so the loading dialog never outlives the
            // request.
            loadingDialog!!.dismissAllowingStateLoss()
        } else if (respondTag.contains("getAppDownload")) {
            var downloadDialog: DownloadDialog? = null
            if (data.isSuccess) {
                // 获取下载链接，弹出下载框， 下载并安装更新
                val result = data.result as Map<*, *>
                // Key "3" matches the types value sent in downloadApp.
                val map = result["3"] as Map<*, *>
                val downloadUrl = map["url"] as String?
                if (downloadUrl != null) {
                    val startIndex: Int = downloadUrl.lastIndexOf("http", downloadUrl.length, true)
                    var url: String = downloadUrl.substring(startIndex)
                    val namStartIndex: Int = url.lastIndexOf("/", url.length, true)
                    // Keeps the leading slash, e.g. "/app.apk"; File's parent-and-child
                    // constructor still places it inside the downloads directory.
                    val fileName: String = url.substring(namStartIndex)
                    val file =
                        File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                    val filePath = file.absolutePath
                    downloadDialog = DownloadDialog(this,
                        url,
                        filePath,
                        object : DownloadTask.DownloadCallback {
                            // Installation starts only after a successful download; the error and
                            // progress callbacks do nothing.
                            override fun success() {
                                installApk(file, this@StoreDailyActivity as Context)
                            }

                            override fun onError(errorMsg: String) {}
                            override fun onProgress(progress: Int) {}
                        })
                }
                // The safe calls cover the case where no url came back: no dialog is shown, but
                // the loading dialog below is still dismissed.
                downloadDialog?.setCancelLayoutVisible(false)
                downloadDialog?.show()
            }
            loadingDialog!!.dismissAllowingStateLoss()
        }
    }

    /**
     * 安装apk文件
     */
    private fun installApk(apkFile: File, context: Context) {
        val intent = Intent()
        // NEW_TASK lets the install screen be started from the context that is passed in, even one
        // that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri: Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile)
        } else {
            uri = FileProvider.getUriForFile(
                context,
                ManagerApp.getInstance().packageName + ".fileProvider",
                apkFile
            )
            // Grants the installer temporary access to the content uri; without it the installer
            // cannot read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    /**
     * Lists a fixed set of rows in which each position maps to one metric of summaryDetail;
     * getItem and getItemId return only the position.
     */
    inner class SummaryAdapter2 : BaseAdapter() {
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when possible and stores an ItemHolder in the view's tag, so a
         * recycled view keeps its holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_store_daily_item, parent, false)
            }
            var holder = view!!.tag as ItemHolder?
            if (holder == null) {
                holder = ItemHolder(view)
            }
            // Rebinds only when the recycled view last showed a different position.
            if (holder.position != position) {
                holder.bindPosition(position)
            }
            view.tag = holder
            return view
        }

        inner class ItemHolder(private val itemView: View) {
            /**
             * Starts at -1 so a fresh holder always binds on its first getView.
             */
            var position = -1
                private set

            fun bindPosition(position: Int) {
                this.position = position
                // Rows from position 4 onward show the extra block.
                if (position >= 4) {
                    itemView.findViewById<View>(R.id.ext_ll).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<View>(R.id.ext_ll).visibility = View.GONE
                }
                val summaryDetail = this@StoreDailyActivity.summaryDetail
                // Net quantity sold, in whole units: sold minus refunded, each formatted and then
                // parsed to int. For example, 12 sold and 2 refunded gives 10. Rows 1 and 3 use
                // this value.
                val shopperCount = NumberUtil2.parseInt(NumberUtil2.formatDecimal(summaryDetail.totalSellQuantity)) - NumberUtil2.parseInt(NumberUtil2.formatDecimal(summaryDetail.totalRefundQutity))
                val nameTv: TextView
                val infoTv: TextView
                // Views are recycled across positions, so each branch sets the visibility of the
                // shared views it relies on rather than assuming their earlier state.
                when (position) {
                    0 // 销售总金额
                    -> {
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.desc_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.desc_tv)
                            .setText(R.string.sell_sum)
                        itemView.findViewById<TextView>(R.id.name_tv)
                            .setText(R.string.sum_amount)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // The amount is shown with the configured currency symbol in front.
                        infoTv.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail.totalAmount)
                    }

                    1 // 销售商品数
                    -> {
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.sum_count)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // The buy_count string takes the net quantity as its format argument.
                        infoTv.text = getString(R.string.buy_count, shopperCount)
                    }

                    2 // 销售订单数
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.summaries_receipt_cnt)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        infoTv.text = getString(R.string.sum_orders, summaryDetail.sellTicketQuantity.toString())
                    }

                    // Divides the net quantity by the number of sales orders and rounds to 2
                    // places (rounding mode 4 is BigDecimal.ROUND_HALF_UP). For example, 10 items
                    // over 4 orders shows 2.50.
                    3
                    -> {
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.VISIBLE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.cascade_rate)
                        itemView.findViewById<View>(R.id.question_mark_iv)
                            .setOnClickListener {
                                TipsDialogFragment.newInstance(
                                    "",
                                    getString(R.string.cascade_rate_tips)
                                )
                                    .setSingleButton(true)
                                    .showDialog(this@StoreDailyActivity)
                            }
                        infoTv = itemView.findViewById(R.id.info_tv)
                        val totalQuantity = summaryDetail.sellTicketQuantity
                        // The row stays blank when a value is missing or there are no orders,
                        // which avoids dividing by zero.
                        if (summaryDetail.totalSellQuantity == null || totalQuantity == null || totalQuantity.signum() == 0) {
                            infoTv.text = ""
                        } else {
                            infoTv.text = NumberUtil2.formatDecimal(
                                BigDecimal(shopperCount).divide(totalQuantity, 2, 4)
                            )
                        }
                    }

                    4 // 平均客单价
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.average_price)
                        // Average order value is total amount over order count, rounded half-up to
                        // 2 places. For example, 100 over 3 shows 33.33. The row is blank when
                        // either value is null or the count is zero.
                        if (summaryDetail.sellTicketQuantity != null && summaryDetail.totalAmount != null && summaryDetail.sellTicketQuantity.signum() != 0) {
                            itemView.findViewById<TextView>(R.id.info_tv).text = CurrencyConfig.currencySymbol +
                                    NumberUtil2.formatDecimal(
                                        summaryDetail.totalAmount.divide(
                                            summaryDetail.sellTicketQuantity,
                                            2,
                                            4
                                        )
                                    )
                        } else {
                            itemView.findViewById<TextView>(R.id.info_tv).text = ""
                        }
                    }

                    5 // 退货订单数
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        // The top block is shown again to start a new group, but without its
                        // description text.
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.desc_tv).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.return_orders)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        infoTv.text = getString(R.string.sum_orders, summaryDetail.sellReturnTicketQuantity.toString())
                    }

                    6 // 退货商品数
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.return_orders_count)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // Refunded quantity goes through the same format-then-parse steps as
                        // shopperCount.
                        infoTv.text = getString(
                            R.string.buy_count,
                            NumberUtil2.parseInt(NumberUtil2.formatDecimal(summaryDetail.totalRefundQutity))
                        )
                    }

                    7 // 退货总额
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.return_orders_amount)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        infoTv.text = CurrencyConfig.currencySymbol +
                                NumberUtil2.formatDecimal(summaryDetail.sellReturnTicketTotalAmount)
                    }

                    8 // 当前库存数量
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.VISIBLE
                        // Another group header, this time with its description shown.
                        itemView.findViewById<View>(R.id.desc_tv).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.desc_tv)
                            .setText(R.string.inventory_status)
                        itemView.findViewById<TextView>(R.id.name_tv)
                            .setText(R.string.cur_inventory_count)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // Without this permission the count is masked as "***".
                        if (AppGlobals.checkAuth(1369619075620456481L)) {
                            infoTv.text = getString(
                                R.string.buy_count,
                                NumberUtil2.parseInt(summaryDetail.productCurrentTotalStock?.toBigInteger()
                                    .toString())
                            )
                        } else {
                            infoTv.text = "***"
                        }
                    }

                    9 // 当前库存金额
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.name_tv)
                            .setText(R.string.cur_inventory_amount)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // Stock value is shown only when both permission checks pass; otherwise it
                        // is masked.
                        if (AppGlobals.checkAuth(1369619075620456481L) &&
                            AppGlobals.checkAuth(1376879633495704861L)
                        ) {
                            infoTv.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail.productCurrentTotalBuyPrice)
                        } else {
                            infoTv.text = "***"
                        }
                    }

                    10 // 进货总数量
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.purchase_count)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        infoTv.text = getString(
                            R.string.buy_count,
                            NumberUtil2.parseInt(NumberUtil2.formatDecimal(summaryDetail.stockFlowInTotalUpdateStock))
                        )
                    }

                    11 // 进货总金额
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.purchase_amount)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // Uses the same permission id as the second check in the stock-value row.
                        if (AppGlobals.checkAuth(1376879633495704861L)) {
                            infoTv.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail.stockFlowInTotalBuyPrice)
                        } else {
                            infoTv.text = "***"
                        }
                    }

                    12 // 出货总数量
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.outbound_count)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        infoTv.text = getString(
                            R.string.buy_count,
                            NumberUtil2.parseInt(NumberUtil2.formatDecimal(summaryDetail.stockFlowOutTotalUpdateStock))
                        )
                    }

                    13 // 出货总金额
                    -> {
                        itemView.findViewById<View>(R.id.question_mark_iv).visibility = View.GONE
                        itemView.findViewById<View>(R.id.top_ext_fl).visibility = View.GONE
                        nameTv = itemView.findViewById(R.id.name_tv)
                        nameTv.setText(R.string.outbound_amount)
                        infoTv = itemView.findViewById(R.id.info_tv)
                        // Outbound value is masked under the same permission as the purchase
                        // amount.
                        if (AppGlobals.checkAuth(1376879633495704861L)) {
                            infoTv.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail.stockFlowOutTotalBuyPrice)
                        } else {
                            infoTv.text = "***"
                        }
                    }
                }
            }
        }

        override fun getCount(): Int {
            // Fourteen rows match the when branches for positions 0 through 13; a larger count
            // would produce rows that no branch fills.
            return 14
        }
    }

    companion object
}
