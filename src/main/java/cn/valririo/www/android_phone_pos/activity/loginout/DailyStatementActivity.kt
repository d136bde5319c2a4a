/*
 * Shows a cashier's sales summary for a time range, lets the user change that range, and submits
 * the summary to the server, then prints receipt copies. The first load runs on first focus with
 * no dates, so the server picks the range; the date picker can narrow it later. Each request is
 * tagged and added with addTag, and replies come back through the bus to onHttpRespond, which
 * tells the fetch and the upload apart by their tag suffixes. A successful fetch stores
 * summaryDetail and rebuilds a fixed seven-row list from it. The commit dialog sets printCount
 * before the upload, so the print loop knows how many copies to print.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment.DialogListener
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.receipt.PrintCashierSummary
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CashierSummaryDetail
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_dialy_statement.*

class DailyStatementActivity : BaseActivity(), View.OnClickListener {

    companion object

    // The current range as shown in datetime_tv. It is passed back to the picker as its defaults,
    // and after each fetch it is rewritten from the server's dates, rounded down to the hour.
    private var startDateTime: String? = null
    private var endDateTime: String? = null
    // Null until the first successful fetch. The adapter rows and the commit button both read it,
    // and uploadSummary stamps cashier fields onto this same object.
    private var summaryDetail: CashierSummaryDetail? = null
    // Only the most recent loading dialog is kept, so each new request replaces the reference that
    // its response handler later dismisses.
    private var loadingDialog: LoadingDialog? = null
    // Number of receipt copies picked in the commit dialog; 0 means the upload prints nothing.
    private var printCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialy_statement)
        // The @Subscribe handler onHttpRespond only gets events once this object is registered
        // with the bus, so this call comes before any request is sent.
        registerBus()
        datetime_ll.setOnClickListener(this)
        daily_statement_commit_btn.setOnClickListener(this)
    }

    // The first fetch passes no bounds, and the range shown is then taken from the dates in the
    // server's reply.
    override fun initOnFirstFocus(): Boolean {
        loadSummaries(null, null)
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.datetime_ll -> {
                // The picker opens with the current range as its defaults and returns its choice
                // through onActivityResult.
                ActivityLauncher.openDailyStatementDatePicker(this, startDateTime, endDateTime)
            }

            R.id.daily_statement_commit_btn -> {
                // Before a summary has loaded, a commit click does nothing.
                if (summaryDetail != null) {
                    val commitDlg = DailyStatementCommitDialog.instance
                    commitDlg.showFromActivity(this)
                    commitDlg.setCallback(object : DialogListener {
                        override fun onConfirm() {

                        }

                        override fun onResult(value: Intent?) {
                            // A null intent or a missing extra both give 0 copies.
                            printCount = value?.getIntExtra("printCount", 0) ?: 0
                            uploadSummary(summaryDetail)
                        }

                        override fun onDismiss() {

                        }
                    })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 298: request code of the date range picker
        if (requestCode == 298 && resultCode == RESULT_OK) {
            // The picked strings are shown at once and sent as the new bounds; on success
            // fillDefaultDatetime overwrites both with the server's dates cut to whole hours.
            startDateTime = data!!.getStringExtra("defaultStartDatetime")
            endDateTime = data.getStringExtra("defaultEndDatetime")
            datetime_tv.text = "$startDateTime ~ $endDateTime"
            loadSummaries(startDateTime, endDateTime)
        }
    }

    // Copying commonParams into a new HashMap keeps the date keys out of the shared map. A null
    // bound is left out, so the server chooses that end of the range.
    private fun loadSummaries(startDateTime: String?, endDateTime: String?) {
        val url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/get/")
        val params = HashMap(ApiConfig.commonParams)
        if (startDateTime != null) {
            params["startDate"] = startDateTime
        }
        if (endDateTime != null) {
            params["endDate"] = endDateTime
        }
        // The "getSummaries" suffix is what onHttpRespond matches with contains, and addTag
        // registers the full tag so the response passes its tags check.
        val requestTag = tag + "getSummaries"
        val request = ApiRequest(url, params, CashierSummaryDetail::class.java, requestTag)
        ManagerApp.getRequestQueue().add(request)
        addTag(requestTag)
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.daily_statement_get))
        loadingDialog?.showFromActivity(this)
    }

    // Rounds each end down to the hour: a startDate of "<day> 08:45:10" splits at the space, keeps
    // "08", and becomes "<day> 08:00". It needs a space and at least two time characters in both
    // dates.
    private fun fillDefaultDatetime() {
        val startDate = summaryDetail!!.startDate.split(" ")
        val endDate = summaryDetail!!.endDate.split(" ")
        var startHour = "${startDate[1].substring(0, 2)}:00"
        if (TextUtils.isEmpty(startHour)) {
            startHour = "00:00"
        }
        var endHour = "${endDate[1].substring(0, 2)}:00"
        if (TextUtils.isEmpty(endHour)) {
            endHour = "00:00"
        }

        startDateTime = "${startDate[0]} $startHour"
        endDateTime = "${endDate[0]} $endHour"
        datetime_tv.text = "$startDateTime ~ $endDateTime"

        // A new adapter is built after each fetch, so every row is bound again from the new
        // summaryDetail.
        val adapter = SummaryAdapter2()
        list_view.adapter = adapter
    }

    // Sends both dates and the whole summary as "data", with the logged-in cashier's uid and name
    // written into the object first. No result class is given, since the handler only checks
    // isSuccess.
    private fun uploadSummary(summary: CashierSummaryDetail?) {
        val url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/add/")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["startDate"] = summary!!.startDate
        params["endDate"] = summary.endDate
        val cashier = AppGlobals.cashierData.loginCashier
        summary.cashierUid = cashier.uid
        summary.cashierName = cashier.name
        params["data"] = summary
        val requestTag = tag + "addSummaries"
        val request = ApiRequest<Any>(url, params, null, requestTag)
        ManagerApp.getRequestQueue().add(request)
        addTag(requestTag)
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.daily_statement_commit))
        loadingDialog!!.showFromActivity(this)
    }

    // Responses whose tag was not added by this activity are ignored; the rest go to the fetch or
    // upload branch by tag suffix.
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        AppLog.printLong("DailyStatementActivity onHttpRespond respondTag = $respondTag")
        if (tags.contains(respondTag)) {
            if (respondTag.contains("getSummaries")) {
                if (data.isSuccess) {
                    summaryDetail = data.result as CashierSummaryDetail
                    fillDefaultDatetime()
                } else {
                    // A null volleyError means the server answered with error messages, which are
                    // toasted. Otherwise the request failed on the network: a dialog is shown
                    // while the activity is active, and a toast when it is not.
                    if (data.volleyError == null) {
                        showToastTextShort(data.allErrorMessage)
                    } else if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this)
                    } else {
                        showToastResShort(R.string.net_error_warning)
                    }
                }

                // The loading dialog is dismissed whether the fetch succeeded or failed.
                loadingDialog!!.dismissAllowingStateLoss()
            } else if (respondTag.contains("addSummaries")) {
                if (data.isSuccess) {
                    // Submits one print job per copy; with printCount 2 the range 1..2 gives two
                    // jobs, and with 0 the range 1..0 is empty.
                    for (i in 1..printCount) {
                        ServiceHub.getInstance().submit(PrintCashierSummary(summaryDetail))
                    }

                    val dialog = WarningDialogFragment.createWithMessageRes(R.string.daily_statement_success)
                    dialog.setCallback(object : DialogListener {
                        // The cancel button (menu_handover) returns RESULT_OK, on which the
                        // handover screen stays for the handover, and the OK button
                        // (summaries_sell) returns RESULT_FIRST_USER, on which it leaves.
                        override fun onCancel() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onResult(value: Intent?) {
                            setResult(Activity.RESULT_FIRST_USER)
                            finish()
                        }

                        override fun onDismiss() {

                        }
                    })
                    dialog.setUseSingleButton(false)
                    dialog.setOkText(getString(R.string.summaries_sell))
                    dialog.setCancelText(getString(R.string.menu_handover))
                    dialog.showFromActivity(this)
                } else {
                    if (data.volleyError == null) {
                        showToastTextShort(data.allErrorMessage)
                    } else {
                        NetWarningDialogFragment.newInstance().showFromActivity(this)
                    }
                }

                // As in the fetch branch, the upload's loading dialog closes on both outcomes.
                loadingDialog!!.dismissAllowingStateLoss()
            }
        }
    }

    // Always shows seven fixed rows, with the position used as the item, and reads summaryDetail
    // when each row is bound, so it must only be attached after a successful fetch.
    inner class SummaryAdapter2 : BaseAdapter() {
        override fun getCount(): Int {
            return 7
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_daily_summary, parent, false)
            }

            // The holder is kept in the view's tag, so a recycled row reuses its holder instead of
            // making a new one.
            var holder: ViewHolder2? = convertView!!.tag as ViewHolder2?
            if (holder == null) {
                holder = ViewHolder2(convertView!!)
            }

            // Binding is skipped when a recycled row's holder already shows this position.
            if (holder.position != position) {
                holder.bindPosition(position)
            }

            convertView!!.tag = holder
            return convertView!!
        }

        inner class ViewHolder2(private val itemView: View) {
            var position = -1
                private set

            /**
             * Clearing ext_ll first keeps sub items from piling up when a row is bound again.
             */
            fun bindPosition(position: Int) {
                this.position = position
                itemView.findViewById<LinearLayout>(R.id.ext_ll).removeAllViews()
                // rows from index 4 on list sub items
                if (position >= 4) {
                    itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.GONE
                }

                when (position) {
                    0 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_amount)
                        // Amounts are shown as the currency symbol followed by
                        // NumberUtil2.formatDecimal output.
                        itemView.findViewById<TextView>(R.id.info_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalAmount)
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_receipt_cnt)
                        itemView.findViewById<TextView>(R.id.info_tv).text = NumberUtil2.formatDecimal(summaryDetail!!.totalQuantity)
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_profit)
                        val cashierData = AppGlobals.cashierData
                        // Profit is shown only to a cashier holding this authority; other cashiers
                        // see "**".
                        if (cashierData.loginCashier.hasAuth(1376879633495704861L)) {
                            itemView.findViewById<TextView>(R.id.info_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalProfit)
                        } else {
                            itemView.findViewById<TextView>(R.id.info_tv).text = "**"
                        }
                    }
                    3 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_pass_product)
                        itemView.findViewById<TextView>(R.id.info_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalAmountPassProduct)
                    }
                    4 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_customer_recharge)
                        itemView.findViewById<TextView>(R.id.info_tv).text = getString(R.string.recharge_money_str) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalRechargeMoney) + "," +
                                getString(R.string.gift_money_str) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalGiftMoney)

                        // Each recharge entry is matched by pay method code against
                        // sdkCustomerPayMethods, and the first match's display name labels it. An
                        // entry whose code matches nothing adds no sub item.
                        val rechargeAmounts = summaryDetail!!.rechargeAmountList
                        if (ListUtils.isNotEmpty(rechargeAmounts)) {
                            for (ra in rechargeAmounts) {
                                val code = ra.payMethodCode
                                for (p in AppGlobals.sdkCustomerPayMethods) {
                                    if (p.code == code) {
                                        addSubItem(p.displayName, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ra.totalAmount))
                                        break
                                    }
                                }
                            }
                        }
                    }
                    5 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_payments)
                        // Payment types with a zero total are left out, so the row lists only the
                        // methods used in the range.
                        if (!NumberUtil2.isZero(summaryDetail!!.totalAmountCash)) {
                            addSubItem(getString(R.string.cash), CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalAmountCash))
                        }
                        if (!NumberUtil2.isZero(summaryDetail!!.totalAmountCard)) {
                            addSubItem(getString(R.string.bank_card), CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalAmountCard))
                        }
                        if (!NumberUtil2.isZero(summaryDetail!!.totalAmountSavingCard)) {
                            addSubItem(getString(R.string.customer_card), CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.totalAmountSavingCard))
                        }

                        // Custom pay method totals are matched to display names the same way as
                        // the recharge list in row 4.
                        val customs = summaryDetail!!.customPaymethodTotalAmounts
                        if (ListUtils.isNotEmpty(customs)) {
                            for (ra in customs) {
                                val code = ra.payMethodCode
                                for (p in AppGlobals.sdkCustomerPayMethods) {
                                    if (p.code == code) {
                                        addSubItem(p.displayName, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ra.totalAmount))
                                        break
                                    }
                                }
                            }
                        }
                    }
                    6 -> {
                        itemView.findViewById<TextView>(R.id.name_tv).setText(R.string.summaries_promotions)
                        // Counts are converted with toInt and listed only when positive; amounts
                        // are listed only when NumberUtil2.isZero is false.
                        if (summaryDetail!!.inStoreTicketCount.toInt() > 0) {
                            addSubItem(getString(R.string.summaries_receipt_cnt_in_store), summaryDetail!!.inStoreTicketCount.toInt().toString())
                        }
                        if (summaryDetail!!.outStoreTicketCount.toInt() > 0) {
                            addSubItem(getString(R.string.summaries_receipt_cnt_out_store), summaryDetail!!.outStoreTicketCount.toInt().toString())
                        }
                        if (!NumberUtil2.isZero(summaryDetail!!.inStoreSpendTotalAmount)) {
                            addSubItem(getString(R.string.summaries_amount_in_store), CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.inStoreSpendTotalAmount))
                        }
                        if (summaryDetail!!.inStorePeopleCount.toInt() > 0) {
                            addSubItem(getString(R.string.summaries_people_in_store), summaryDetail!!.inStorePeopleCount.toInt().toString())
                        }
                        if (!NumberUtil2.isZero(summaryDetail!!.inStoreAverageSpend)) {
                            addSubItem(getString(R.string.summaries_avg_in_store), CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(summaryDetail!!.inStoreAverageSpend))
                        }
                    }
                }
            }

            private fun addSubItem(name: String, info: String) {
                // Inflating with ext_ll as the parent but without attaching gives the sub item
                // that parent's layout params, and addView then inserts it exactly once.
                val item = layoutInflater.inflate(R.layout.include_daily_summary, itemView.findViewById<LinearLayout>(R.id.ext_ll), false)
                itemView.findViewById<LinearLayout>(R.id.ext_ll).addView(item)
                item.findViewById<TextView>(R.id.sub_name_tv).text = name
                item.findViewById<TextView>(R.id.sub_info_tv).text = info
            }
        }
    }
}
