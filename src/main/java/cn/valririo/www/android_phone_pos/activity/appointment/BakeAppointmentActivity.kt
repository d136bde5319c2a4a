/*
 * Lists bake appointments for a date range, status and optional keyword, and lets the user
 * re-sort, search, change filters and open one appointment. loadAppointments builds a query from
 * the fields startDate, endDate, timeType, status and the keyword box, records its request tag and
 * sends it; onHttpRespond, an Otto subscriber, accepts only replies whose tag was recorded.
 * Brother users are queried once on first focus and are used to fill in store names on each
 * appointment before it is added to the list shown by the adapter. Filter pickers return through
 * onActivityResult, which updates the matching fields and always reloads.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.BrotherUserGuard
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.QueryAppointmentCondition
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_bake_appointment.*
import kotlinx.android.synthetic.main.adapter_bake_appointment.view.*

class BakeAppointmentActivity : BaseActivity(), View.OnClickListener {

    companion object

    /** 起始日期格式：YYYY-MM-dd */
    private var startDate = DateUtil.getPastDate(30).substring(0, 10)
    /** 结束日期格式：YYYY-MM-dd */
    private var endDate = DateUtil.getCurrentDate()

    /** 2.订单生成时间，其它：订单提货时间 */
    private var timeType = 2

    /** 1.已提货，0.待提货，其它：都查询（包括取消的和完成的） */
    private var status: Int? = 0

    /** 给Adapter的数据 */
    private val customerAppointments = ArrayList<Appointment>()

    /** 用于映射预约发起门店Id、预约操作门店Id、提货门店 */
    private val brotherUsers = ArrayList<BrotherUser>()

    /** 是否正序 */
    private var ascending = true

    /** 状态的text列表 */
    private val statusNames = Array(3) {
        // Index order matches the statusIndex-to-status mapping in onActivityResult: 0 is all
        // (null), 1 is waiting (0), 2 is taken (1).
        when(it) {
            0 -> UiHelper.getString(R.string.delivery_status_all)
            1 -> UiHelper.getString(R.string.delivery_waiting_take)
            2 -> UiHelper.getString(R.string.delivery_has_take)
            else -> ""
        }
    }
    
    /** 点击的状态的index */
    private var statusIndex = 1

    // Assigned in onCreate before any click or reply can reach it.
    private lateinit var adapter: AppointmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment)
        registerBus()

        val usePointEx = AppGlobals.sellingState.sellingData.usePointEx

        // The initial label comes from statusIndex 1, so the screen opens filtered to waiting
        // appointments, matching status 0.
        status_tv.text = statusNames[statusIndex]
        
        val orderLayoutManager = LinearLayoutManager(this)
        orderLayoutManager.orientation = LinearLayoutManager.VERTICAL
        orderRv.layoutManager = orderLayoutManager
        adapter = AppointmentAdapter()
        orderRv.adapter = adapter

        // 日期
        datetime_tv.text = formatDateRange(startDate, endDate)

        // 设置搜索回车监听
        keyword_et.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search runs only on the keyboard search action. Returning false leaves the
                // default handling of the action in place.
                loadAppointments(status)
            }

            return@setOnEditorActionListener false
        }

        // 设置EmptyView文字
        empty_view.setEmptyText(getString(R.string.takeout_order_null))
        empty_view.setEmptyImageResource(R.drawable.ic_empty_order)

        // 设置点击
        exit_iv.setOnClickListener(this)
        status_tv.setOnClickListener(this)
        datetime_ll.setOnClickListener(this)
        sort_iv.setOnClickListener(this)
        create_btn.setOnClickListener(this)
        search_iv.setOnClickListener(this)
        setting_iv.setOnClickListener(this)
        left_iv.setOnClickListener(this)
    }

    // The brother-user query and the first appointment query are sent together, so their replies
    // can arrive in either order; see the handling in onHttpRespond.
    override fun initOnFirstFocus(): Boolean {
        showDefaultLoading()

        BrotherUserGuard.queryBrotherUsers(tag)
        // The recorded tag must equal the one compared in onHttpRespond, or the reply is dropped
        // by the tag check.
        addTag(tag + "queryBrotherUsers")

        loadAppointments(status)

        return super.initOnFirstFocus()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.left_iv -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            // Leaves search mode. The keyword is cleared before reloading because loadAppointments
            // reads the keyword box directly, so a stale keyword would still filter the restored
            // list.
            R.id.exit_iv -> {
                search_ll.visibility = View.GONE
                title_bar.visibility = View.VISIBLE
                bottom_ll.visibility = View.VISIBLE
                condition_ll.visibility = View.VISIBLE

                keyword_et.setText("")
                loadAppointments(status)
            }
            // Enters search mode with an empty list. Nothing is queried until the user submits a
            // keyword.
            R.id.search_iv -> {
                search_ll.visibility = View.VISIBLE
                title_bar.visibility = View.GONE
                bottom_ll.visibility = View.GONE
                condition_ll.visibility = View.GONE

                keyword_et.requestFocus()

                customerAppointments.clear()
                adapter.notifyDataSetChanged()
            }
            R.id.setting_iv -> {
                // 打开预约单设置
                ActivityLauncher.openAppointmentSetting(this)
            }

            R.id.status_tv -> {
                // 打开状态选择
                ActivityLauncher.openStatusSelector(this, statusNames, statusIndex)
            }
            R.id.datetime_ll -> {
                // 打开日期选择
                ActivityLauncher.openAppointmentStartEndPicker(this, timeType, startDate, endDate)
            }
            R.id.sort_iv -> {
                // The icon shows the state after the toggle, not a sort order read from the data.
                ascending = !ascending
                
                if (ascending) {
                    sort_iv.setImageResource(R.drawable.ic_icon_sort_reverse_f24)
                } else {
                    sort_iv.setImageResource(R.drawable.ic_icon_sort_f24)
                }

                // Flips the list in memory instead of querying again. For example, A, B, C becomes
                // C, B, A, and a second tap restores A, B, C.
                val reverse = customerAppointments.reversed()
                customerAppointments.clear()
                customerAppointments.addAll(reverse)

                adapter.notifyDataSetChanged()
            }
            // Finishes with RESULT_FIRST_USER, which differs from the RESULT_CANCELED returned by
            // left_iv.
            R.id.create_btn -> {
                setResult(RESULT_FIRST_USER)
                finish()
            }
        }
    }

    private fun loadAppointments(status: Int?) {
        showLoadingRes(R.string.query_appointments)

        val condition = QueryAppointmentCondition()
        // Widens the day-only dates to whole-day bounds, from midnight on the start day through
        // 23:59:59 on the end day.
        condition.beginDateTime = "$startDate 00:00:00"
        condition.endDateTime = "$endDate 23:59:59"
        condition.timeType = timeType
        // Production and shipping status are always left unfiltered. Only the general status
        // narrows the query.
        condition.produceStatus = null  // 全部
        condition.shipStatus = null     // 全部
        condition.status = status
        val keyword = keyword_et.text.toString()
        // An empty keyword leaves munalInputStr unset, so no keyword filter is sent.
        if (keyword.isNotEmpty()) {
            condition.munalInputStr = keyword
        }

        val httpTag = tag + "queryAppointmentV2"
        AppointmentApi.queryAppointments(condition, httpTag)
        addTag(httpTag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Drops any bus event whose tag this screen did not record, including replies meant for
        // other screens.
        if (!tags.contains(data.tag)) {
            return
        }

        dismissLoading()

        // On failure the current list is left unchanged, and focus goes back to the keyword box
        // after the toast.
        if (!data.isSuccess) {
            keyword_et.post {
                keyword_et.requestFocus()
            }

            showToastTextShort(data.allErrorMessage)
            return
        }

        if (data.tag.contains("queryAppointmentV2")) {
            // The old list is cleared before the result is checked. A null result therefore leaves
            // an empty list without switching to the empty view.
            customerAppointments.clear()
            adapter.notifyDataSetChanged()

            val result = data.result as? Array<Appointment>
            if (result != null) {
                if (result.isNotEmpty()) {
                    for (appointment in result) {
                        // Store names come only from brother users already received. If this reply
                        // arrives first, the list is queried again once the brother users arrive.
                        val storeUser = brotherUsers.firstOrNull { it.userId == appointment.userId }
                        storeUser?.let { appointment.storeName = it.company }

                        if (appointment.pickupStoreId != null) {
                            brotherUsers.firstOrNull { it.userId == appointment.pickupStoreId.toInt() }?.let {
                                appointment.pickupStoreName = it.company
                            }
                        }
                        if (appointment.produceStoreId != null) {
                            brotherUsers.firstOrNull { it.userId == appointment.produceStoreId.toInt() }?.let {
                                appointment.produceStoreName = it.company
                            }
                        }
                    }

                    empty_view.visibility = View.GONE
                    content_ll.visibility = View.VISIBLE

                    // The server list is added in reverse while ascending, otherwise in server
                    // order. Later toggles of the sort icon only flip this list in memory and send
                    // no new query.
                    val reverse = if (ascending) result.reversed() else result.toList()
                    customerAppointments.addAll(reverse)
                    adapter.notifyDataSetChanged()
                } else {
                    empty_view.visibility = View.VISIBLE
                    content_ll.visibility = View.GONE
                }
            }

            keyword_et.post {
                keyword_et.requestFocus()
            }

            return
        }

        // Users are appended, not replaced. The list is queried again only if appointments are
        // already shown; otherwise the next query picks up the names on its own.
        if (data.tag == tag + "queryBrotherUsers") {
            val users = data.result as? Array<BrotherUser>
            if (users != null) {
                brotherUsers.addAll(users)
                if (customerAppointments.isNotEmpty()) {
                    loadAppointments(status)
                }
            }

            return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with request code 288 carries the chosen status position as "defaultPosition".
        // For example, position 0 gives status null (all) and position 2 gives status 1 (taken).
        // Any other position keeps the current status.
        if (requestCode == 288 && resultCode == RESULT_OK) {
            statusIndex = data!!.getIntExtra("defaultPosition", statusIndex)
            status_tv.text = statusNames[statusIndex]

            status = when(statusIndex) {
                0 -> null
                1 -> 0
                2 -> 1
                else -> status
            }
            
            loadAppointments(status)
            return
        }

        // Request code 290 returns the time type and both dates. The label is rebuilt from them
        // before reloading.
        if (requestCode == 290 && resultCode == RESULT_OK) {
            timeType = data!!.getIntExtra("timeType", timeType)
            startDate = data.getStringExtra("startDate")!!
            endDate = data.getStringExtra("endDate")

            datetime_tv.text = formatDateRange(startDate, endDate)

            loadAppointments(status)

            return
        }

        // Request code 291 only needs a reload, with the filters left unchanged.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            loadAppointments(status)

            return
        }
    }

    // Prefixes the range with the created-time label when timeType is 2, and the take-time label
    // otherwise. The result reads as "label start ~ end".
    private fun formatDateRange(startDate: String, endDate: String): String {
        val typeName = if (timeType == 2) {
            getString(R.string.time_type_created_datetime)
        } else {
            getString(R.string.time_type_take_datetime)
        }

        return "$typeName $startDate ~ $endDate"
    }

    // Reads customerAppointments directly, so each change to that list must be followed by
    // notifyDataSetChanged.
    inner class AppointmentAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = layoutInflater
                .inflate(R.layout.adapter_bake_appointment, parent, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData()
        }

        override fun getItemCount(): Int {
            return customerAppointments.size
        }
    }

    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bindData() {
            // Uses the holder's current adapter position to pick the appointment, which keeps rows
            // in step with in-memory reversals.
            val calendarCreate = customerAppointments[adapterPosition]

            // 时间
            if (timeType == 2) {
                // Shows the time that matches the active time type: creation time for type 2,
                // begin time otherwise.
                rootView.datetime_tv.text =  calendarCreate.createdDatetime
            } else {
                rootView.datetime_tv.text =  calendarCreate.beginDateTime
            }

            // 云平台预约单号
            if (calendarCreate.appointmentNo.isNullOrEmpty()) {
                // The cloud number row is hidden when the number is null or empty, but its text is
                // still set.
                rootView.appointment_no_tv.visibility = View.GONE
            } else {
                rootView.appointment_no_tv.visibility = View.VISIBLE
            }
            rootView.appointment_no_tv.text = calendarCreate.appointmentNo

            // 本地预约单号
            rootView.sys_appointment_no_tv.text = calendarCreate.sysAppointmentNo

            // 顾客姓名
            rootView.name_tv.text = calendarCreate.customerName

            // 顾客电话
            rootView.tel_tv.text = calendarCreate.customerTel

            // 已付定金
            rootView.prepay_amount_tv.text = NumberUtil2.formatMoney(calendarCreate.prepayAount)

            // 欠款
            if (calendarCreate.status == 0) {
                // Debt is shown only for waiting appointments. Every other status shows "0".
                rootView.debt_amount_tv.text = NumberUtil2.formatMoney(calendarCreate.restAmount)
            } else {
                rootView.debt_amount_tv.text = "0"
            }

            // 状态
            rootView.isActivated = calendarCreate.status == 0

            // Statuses other than -1, 0 and 1 show no status text.
            when (calendarCreate.status) {
                -1 -> {
                    rootView.status_tv.text = getString(R.string.order_canceled)
                }
                0 -> {
                    // 等待提货
                    rootView.status_tv.text = getString(R.string.delivery_waiting_take)
                }
                1 -> {
                    // 已提货
                    rootView.status_tv.text = getString(R.string.delivery_has_take)
                }
                else -> {
                    rootView.status_tv.text = ""
                }
            }

            // The click captures the appointment bound at this moment. Rebinding the holder
            // replaces the listener, so a reused row opens its current item.
            rootView.setOnClickListener {
                // 打开预约详情界面
                ActivityLauncher.openBakeAppointmentDetail(this@BakeAppointmentActivity, calendarCreate)
            }
        }
    }
}
