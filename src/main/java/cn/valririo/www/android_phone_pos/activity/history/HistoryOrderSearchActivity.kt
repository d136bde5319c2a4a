/*
 * Searches sales tickets either in the local database or through the paged remote ticket query,
 * and opens the detail screen of the ticket the user picks. A condition panel collects a date
 * range, a customer, a ticket number, a guider or a keyword. The date range comes from shortcut
 * buttons or from year, month and day pickers that write into whichever date field is activated.
 * search() reads these conditions and fills the order list. Local mode binds a Cursor to the
 * package-level cursor adapter, while remote mode fills historyTickets page by page through the
 * inner HistoryOrderAdapter, and queryResult carries the post-back parameter for the next page.
 * After a search at most one of cursor and historyTickets holds rows, and the item click handler
 * picks its path by which one does.
 */
package cn.valririo.www.android_phone_pos.activity.history

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityHistoryOrderSearchBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.CalendarUtil
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.PaymentRefundApi
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.setValueWithNotify
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.TicketDao
import cn.valririo.www.db.TicketItemDao
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.QueryTicketPagesResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketAdd
import com.android.volley.Response
import com.android.volley.VolleyError
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.PtrHandler
import com.shawnlin.numberpicker.NumberPicker
import java.math.BigDecimal

/**
 * The activity is its own View.OnClickListener, so every tapped control in the panel is dispatched
 * by view id in onClick.
 */
class HistoryOrderSearchActivity : BaseActivity(), View.OnClickListener {
    private val wholeStoreMode = 1
    /**
     * Mode value 0. searchMode starts equal to it, so syncStoreCheckBoxes ticks the local box when
     * the screen first opens.
     */
    private var localSearchMode = 0
    private var searchMode = localSearchMode

    /**
     * Read by setupConditionPanel. True shows the condition content with the down arrow, and each
     * tap on the condition title flips it.
     */
    private var conditionExpanded = true

    // 日期限制
    private var minYear: Int = 2010
    private var minMonth: Int = 1
    private var minDay: Int = 1
    /**
     * initViews replaces these defaults: the max fields take today's year, month and day, and the
     * min fields take the fixed values set there.
     */
    private var maxYear: Int = 2020
    private var maxMonth: Int = 12
    private var maxDay: Int = 31

    /**
     * Guiders returned by the guider chooser under request code 41. The list is handed back to the
     * chooser when it reopens, and the local search filters by the first entry only.
     */
    private var guiders: List<SdkGuider>? = null
    /**
     * Local-mode result. Each search closes and replaces it, and onDestroy closes it. While it has
     * rows, item clicks open the detail screen by the row id.
     */
    private var cursor: Cursor? = null
    /**
     * Remote-mode rows that accumulate over every fetched page. search resets this to null, so the
     * next first page builds a new list and a new adapter.
     */
    private var historyTickets: java.util.ArrayList<QueryTicketPagesResult.HistoryTicket>? = null
    private var orderAdapter: HistoryOrderAdapter? = null
    /**
     * Last successful remote page. Load-more sends its postBackParameter to request the following
     * page, and its pageSize feeds the end-of-data check.
     */
    private var queryResult: QueryTicketPagesResult? = null
    private val ticketTable = TicketDao.getInstance()

    private lateinit var binding: ActivityHistoryOrderSearchBinding

    /**
     * The fully qualified name selects the package-level HistoryOrderAdapter, which is built from
     * a Cursor. It does not refer to the inner class of the same simple name declared below, which
     * takes a ticket list.
     */
    private var cursorAdapter: cn.valririo.www.android_phone_pos.activity.history.HistoryOrderAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as the content before initViews, which reads its
        // views.
        binding = ActivityHistoryOrderSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        // The check box listeners are installed here, before syncStoreCheckBoxes sets the initial
        // mode.
        setupConditionPanel()
        syncStoreCheckBoxes()

        binding.customerLl.setOnClickListener(this)
        binding.guideLl.setOnClickListener(this)
        binding.conditionTitleLl.setOnClickListener(this)

        binding.todayTv.setOnClickListener(this)
        binding.yesterdayTv.setOnClickListener(this)
        binding.thisWeekTv.setOnClickListener(this)
        binding.lastWeekTv.setOnClickListener(this)
        binding.nearMonthTv.setOnClickListener(this)
        binding.startDateTv.setOnClickListener(this)
        binding.endDateTv.setOnClickListener(this)

        binding.searchBtn.setOnClickListener(this)

        // 默认选中今天，并初始化日期选择器范围
        selectDateShortcut(binding.todayTv)
        binding.startDateTv.text = DateUtil.getCurrentDate()
        binding.endDateTv.text = DateUtil.getCurrentDate()

        // The lower bound is fixed at year 2010, month 1, day 1. It does not depend on the current
        // date.
        val currentYear = 2010
        val currentMonth = 1
        val currentDay = 1
        val currentDate = DateUtil.getCurrentDate()
        minYear = currentYear
        minMonth = currentMonth
        minDay = currentDay
        // The offsets 0-4, 5-7 and 8-10 expect getCurrentDate to return a zero-padded year, month
        // and day in that order, with one separator between each part.
        maxYear = currentDate.substring(0, 4).toInt()
        maxMonth = currentDate.substring(5, 7).toInt()
        maxDay = currentDate.substring(8, 10).toInt()

        // All three pickers start on today. Only the year and month maximums are set here, so the
        // pickers keep whatever minimums they already had.
        binding.mfgYearNp.maxValue = maxYear
        binding.mfgYearNp.setValueWithNotify(maxYear)
        binding.mfgMonthNp.maxValue = maxMonth
        binding.mfgMonthNp.setValueWithNotify(maxMonth)
        binding.mfgDayNp.setValueWithNotify(maxDay)


        // 日期选择器变化监听
        binding.mfgYearNp.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                AppLog.printLong("chlll year ===$newVal")
                // On today's year the months are capped at today's month, and on earlier years all
                // twelve months are allowed. The day range is then recomputed for the month shown,
                // and the activated date field is rewritten.
                if (newVal == maxYear) {
                    binding.mfgMonthNp.maxValue = maxMonth
                    binding.mfgMonthNp.minValue = 1
                } else {
                    binding.mfgMonthNp.maxValue = 12
                    if (binding.mfgMonthNp.value == 2) {
                        updateDayRange(
                            binding.mfgYearNp,
                            binding.mfgMonthNp,
                            binding.mfgDayNp,
                            2
                        )
                    }
                }
                updateDayRange(
                    binding.mfgYearNp,
                    binding.mfgMonthNp,
                    binding.mfgDayNp,
                    binding.mfgMonthNp.value
                )
                updateDateText()
            }
        })
        // A month change only affects the day range, and newVal is the month just chosen.
        binding.mfgMonthNp.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                AppLog.printLong("chlll month ===$newVal")
                updateDayRange(binding.mfgYearNp, binding.mfgMonthNp, binding.mfgDayNp, newVal)
                updateDateText()
            }
        })
        // A day change needs no range update. It only rewrites the activated date field.
        binding.mfgDayNp.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                AppLog.printLong("chlll day ===${newVal}")
                updateDateText()
            }
        })

        // Rows come from one of two sources. With a non-empty cursor, id is the row id reported by
        // the cursor adapter and goes straight to the detail screen. Otherwise position indexes
        // historyTickets, whose rows match the inner adapter one to one.
        binding.orderLs.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if ((cursor?.count ?: 0) > 0) {
                        ActivityLauncher.openHistoryOrderDetail(
                            this@HistoryOrderSearchActivity, id
                        )
                    } else {
                        // After a failed first remote page, or before any search, there is nothing
                        // to open.
                        if (historyTickets.isNullOrEmpty()) {
                            return
                        }
                        val ticket = historyTickets!![position]
                        // The ticket is looked up locally by uid. If a row exists, the detail
                        // screen opens by that uid without a network call.
                        val searchTickets = TicketDao.getInstance()
                            .queryTickets("uid=?", arrayOf(ticket.uid.toString()))
                        if (searchTickets.isNotEmpty()) {
                            ActivityLauncher.openHistoryOrderDetail(
                                this@HistoryOrderSearchActivity, ticket.uid
                            )
                        } else {
                            // The loading indicator stays up through both requests, and every
                            // branch below dismisses it before opening the detail or showing an
                            // error.
                            showDefaultLoading()
                            PaymentRefundApi.queryTicketDetails(
                                AppGlobals.valririoAccount.userId,
                                ticket.sn
                            ).setSuccessListener(object : Response.Listener<ApiRespondData<SdkTicketAdd>> {
                                override fun onResponse(response: ApiRespondData<SdkTicketAdd>) {
                                    if (response.isSuccess) {
                                        var sdkTicketAdd = response.getResult() as SdkTicketAdd
                                        // A customer uid of 0 is treated as no customer, as in
                                        // ViewHolder2.bind. The ticket is saved without customer
                                        // data and opened with no customer lookup.
                                        if (sdkTicketAdd.customerUid == 0L) {
                                            dismissLoading()
                                            saveTicket(sdkTicketAdd, null)
                                            ActivityLauncher.openHistoryOrderDetail(
                                                this@HistoryOrderSearchActivity,
                                                sdkTicketAdd.uid
                                            )
                                            return
                                        }
                                        // The customer lookup only decides whether customer data
                                        // is stored. Both success and error save the ticket and
                                        // open it.
                                        CustomerRequests.queryCustomerByUidWithContext(
                                            ManagerApp.getInstance(),
                                            (("" + sdkTicketAdd.customerUid).toString()),
                                            object : ApiCallback {
                                                override fun success(apiResponse: ApiRespondData<*>) {
                                                    dismissLoading()
                                                    saveTicket(
                                                        sdkTicketAdd,
                                                        apiResponse.result as? SdkCustomer
                                                    )
                                                    ActivityLauncher.openHistoryOrderDetail(
                                                        this@HistoryOrderSearchActivity,
                                                        sdkTicketAdd.uid
                                                    )
                                                }

                                                override fun error(apiResponse: ApiRespondData<*>) {
                                                    dismissLoading()
                                                    saveTicket(sdkTicketAdd, null)
                                                    ActivityLauncher.openHistoryOrderDetail(
                                                        this@HistoryOrderSearchActivity,
                                                        sdkTicketAdd.uid
                                                    )
                                                }
                                            })
                                    } else {
                                        dismissLoading()
                                        showToastTextShort(response.getAllErrorMessage())
                                    }
                                }

                            }).setErrorListener(object :
                                Response.ErrorListener {
                                override fun onErrorResponse(err: VolleyError?) {
                                    dismissLoading()
                                    // A null error shows the generic network warning string.
                                    // Otherwise the Volley error's own message is shown.
                                    if (err == null) {
                                        showToastResShort(R.string.net_error_warning)
                                        return
                                    } else {
                                        showToastTextShort(err.message)
                                    }
                                }
                            })
                        }
                    }
                }
            }

        // Load-more rebuilds the same date bounds and keyword that search uses and passes the last
        // page's post-back parameter. Before any page has arrived that parameter is null, the same
        // value search sends for a first page.
        binding.swipePfl.setOnLoadMoreListener(object : com.chanven.lib.cptr.loadmore.OnLoadMoreListener {
            override fun loadMore() {
                AppLog.printLong("swipePfl loadMore")
                val dateStart = binding.startDateTv.text.toString() + " 00:00:00"
                val dateEnd = binding.endDateTv.text.toString() + " 23:59:59"
                val keyword = binding.keywordTv.text.toString()
                fetchTickets(keyword, dateStart, dateEnd, queryResult?.postBackParameter)
            }
        })
        // RefreshHandler never allows a pull, so on this layout only load-more triggers any
        // loading.
        binding.swipePfl.setPtrHandler(RefreshHandler())
        binding.swipePfl.setHeaderView(com.chanven.lib.cptr.header.MaterialHeader(this))
        binding.swipePfl.setLoadingMinTime(2000)
        binding.swipePfl.setPullToRefresh(false)
        // The later call wins, so load-more starts disabled. search enables it only for
        // whole-store queries, and checking the local box disables it again.
        binding.swipePfl.setLoadMoreEnable(true)
        binding.swipePfl.setLoadMoreEnable(false)
    }

    /**
     * Sets the day picker's bounds. Only on today's year and month does the range run from minDay
     * to maxDay, which is today's day. Any other month runs from 1 to CalendarUtil's day count for
     * the year picker's value and the month argument. For example, with today in month 6 and the
     * year picker on today's year, month 6 stops at today's day while month 5 gets its full
     * length. The today check reads monthNp.value, and callers pass that same current month.
     */
    private fun updateDayRange(
        yearNp: NumberPicker,
        monthNp: NumberPicker,
        dayNp: NumberPicker,
        month: Int
    ) {
        if (yearNp.value == maxYear && monthNp.value == maxMonth) {
            dayNp.minValue = minDay
            dayNp.maxValue = maxDay
        } else {
            dayNp.minValue = 1
            dayNp.maxValue = CalendarUtil.getDaysInMonth(yearNp.value, month)
        }
    }

    /**
     * Writes the picker date into the start field if it is activated, otherwise into the end field
     * if that is activated. Before either date field has been tapped, neither is activated, so
     * picker changes alter no text.
     */
    private fun updateDateText() {
        val year = binding.mfgYearNp.value
        val month = binding.mfgMonthNp.value
        val day = binding.mfgDayNp.value
        val date = DateUtil.formatDate(year, month, day)
        if (binding.startDateTv.isActivated) {
            binding.startDateTv.text = date
        } else if (binding.endDateTv.isActivated) {
            binding.endDateTv.text = date
        }
    }

    /**
     * Shows or hides the condition content according to conditionExpanded. It also installs both
     * check box listeners, and every panel toggle calls it again, replacing them with equivalent
     * ones.
     */
    private fun setupConditionPanel() {
        if (conditionExpanded) {
            binding.conditionContentLl.visibility = View.VISIBLE
            binding.conditionArrowIv.setImageResource(R.drawable.ic_arrow_down)
        } else {
            binding.conditionContentLl.visibility = View.GONE
            binding.conditionArrowIv.setImageResource(R.drawable.ic_arrow_up)
        }

        binding.localCb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Each box sets the other to the opposite state, so the local and whole-store
                // boxes act as a pair.
                binding.wholeStoreCb.setIsChecked(!isChecked)
                if (isChecked) {
                    binding.customerLl.visibility = View.VISIBLE
                    binding.snLl.visibility = View.VISIBLE
                    binding.guideLl.visibility = View.VISIBLE
                    binding.keywordLl.visibility = View.GONE
                    // Local results come from a single cursor query, so paging is switched off.
                    binding.swipePfl.setLoadMoreEnable(false)
                }
            }
        })

        binding.wholeStoreCb.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                binding.localCb.setIsChecked(!isChecked)
                if (isChecked) {
                    // Whole-store search uses only the keyword and the dates, so the customer,
                    // ticket number and guider rows are hidden.
                    binding.customerLl.visibility = View.GONE
                    binding.snLl.visibility = View.GONE
                    binding.guideLl.visibility = View.GONE
                    binding.keywordLl.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Sets the two boxes from searchMode so that exactly one of them is ticked.
     */
    private fun syncStoreCheckBoxes() {
        if (searchMode == localSearchMode) {
            binding.localCb.setIsChecked(true)
            binding.wholeStoreCb.setIsChecked(false)
        } else {
            binding.localCb.setIsChecked(false)
            binding.wholeStoreCb.setIsChecked(true)
        }
    }


    override fun onClick(view: View?) {
        // Taps that come too quickly are dropped for every control, including the date shortcuts
        // and the search button.
        if (ClickGuard.isFastClick()) return
        when (view?.id) {
            R.id.customer_ll -> openCustomer()
            R.id.guide_ll -> openGuiderPicker()
            R.id.condition_title_ll -> {
                // Flips the panel state and reapplies it, which also reinstalls the check box
                // listeners.
                conditionExpanded = !conditionExpanded
                setupConditionPanel()
            }

            R.id.today_tv -> {
                selectDateShortcut(view)
                binding.startDateTv.text = DateUtil.getCurrentDate()
                binding.endDateTv.text = DateUtil.getCurrentDate()
            }

            R.id.yesterday_tv -> {
                selectDateShortcut(view)
                val date = DateUtil.addDays(DateUtil.getCurrentDate(), -1)
                binding.startDateTv.text = date
                binding.endDateTv.text = date
            }

            R.id.this_week_tv -> {
                selectDateShortcut(view)
                // The range runs from the start of the current week, as DateUtil computes it, up
                // to today.
                val startDate = DateUtil.getWeekStartDate(DateUtil.getCurrentDate())
                binding.startDateTv.text = startDate
                binding.endDateTv.text = DateUtil.getCurrentDate()
            }

            R.id.last_week_tv -> {
                selectDateShortcut(view)
                // The day before this week's start is the last day of the previous week. Its own
                // week start is the first day of that week, and together they bound the range.
                val lastSunday = DateUtil.addDays(DateUtil.getWeekStartDate(DateUtil.getCurrentDate()), -1)
                AppLog.printLong("chllll lastSunday=$lastSunday")
                val startDate = DateUtil.getWeekStartDate(lastSunday)
                binding.startDateTv.text = startDate
                binding.endDateTv.text = lastSunday
            }

            R.id.near_month_tv -> {
                selectDateShortcut(view)
                // The range runs from one month before today up to today.
                val startDate = DateUtil.getDateAfterMonths(-1)
                binding.startDateTv.text = startDate
                binding.endDateTv.text = DateUtil.getCurrentDate()
            }

            // Tapping a date field only marks it as the target of the pickers. The next picker
            // change writes the date into it.
            R.id.start_date_tv -> {
                binding.startDateTv.isActivated = true
                binding.endDateTv.isActivated = false
            }

            R.id.end_date_tv -> {
                binding.startDateTv.isActivated = false
                binding.endDateTv.isActivated = true
            }

            R.id.search_btn -> search()
        }
    }

    /**
     * With no member selected, a plain customer search opens. Otherwise the current member goes to
     * the customer detail screen for a result, which onActivityResult handles under
     * CustomerDetailActivityNew.REQUEST_CODE.
     */
    private fun openCustomer() {
        if (AppGlobals.sellingState.sellingData.loginMember == null) {
            ActivityLauncher.openCustomerSearch(this)
        } else {
            ActivityLauncher.openCustomerSearchForResult(
                this, Intent(
                    this,
                    CustomerDetailActivityNew::class.java
                ).putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember)
            )
        }
    }

    /**
     * The chooser gets the current guiders, and its result returns through onActivityResult with
     * request code 41.
     */
    private fun openGuiderPicker() {
        ActivityLauncher.openGuiderChooseDefault(this, guiders, true)
    }

    /**
     * Marks only the tapped shortcut as activated. The search itself reads the date text fields,
     * not these flags.
     */
    private fun selectDateShortcut(view: View?) {

        binding.todayTv.isActivated = false
        binding.yesterdayTv.isActivated = false
        binding.thisWeekTv.isActivated = false
        binding.lastWeekTv.isActivated = false
        binding.nearMonthTv.isActivated = false
        view?.isActivated = true
    }

    /**
     * Checks the date order and clears the previous results. It then runs either the local cursor
     * query or the first remote page, depending on the local check box.
     */
    private fun search() {

        val dateStart = binding.startDateTv.text.toString() + " 00:00:00"
        val dateEnd = binding.endDateTv.text.toString() + " 23:59:59"
        // Both strings share one fixed-width layout, so string order matches date order. A start
        // day later than the end day fails here. Equal days pass because 00:00:00 sorts before
        // 23:59:59.
        if (dateStart.compareTo(dateEnd) > 0) {
            showToastResShort(R.string.start_end_time_error)
            return
        }

        // The old cursor and list are released and the list is detached first. A search that then
        // fails or finds nothing leaves no stale rows, and item clicks find neither source filled.
        cursor?.let {
            if (!it.isClosed) {
                it.close()
            }
        }
        cursor = null
        historyTickets = null
        binding.orderLs.adapter = null
        if (binding.localCb.getIsChecked()) {
            binding.swipePfl.setLoadMoreEnable(false)
            val sb = StringBuilder()
            // The customer filter runs only when customerTv has text, which onActivityResult sets
            // from loginMember. The filter then uses loginMember's number, not the text shown.
            if (binding.customerTv.text.toString().isNotEmpty()) {
                sb.append("customerNumber=").append("'")
                    .append(AppGlobals.sellingState.sellingData.loginMember!!.number).append("'")
            }
            if (binding.ticketNoTv.text.toString().isNotEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append(" AND ")
                }
                // 单引号转义，避免输入破坏 SQL 语句
                sb.append("sn like ").append("'%").append(binding.ticketNoTv.text.toString().replace("'", "''"))
                    .append("%'")
            } else {
                if (sb.isNotEmpty()) {
                    sb.append(" AND ")
                }
                // Without a ticket number, rows whose sn ends in 9999 are excluded. One of these
                // two sn clauses is always added, so the condition is never empty.
                sb.append("sn NOT LIKE '%9999'")
            }

            // Only the first picked guider filters the query. Its job number is matched as a
            // substring of saleGuiderList.
            guiders?.let { guiders ->
                if (guiders.isNotEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append(" AND ")
                    }
                    sb.append("saleGuiderList like").append("'%").append(guiders[0].jobNumber)
                        .append("%'")
                }
            }
            // The parentheses keep the built clauses together before queryLocalTickets appends the
            // reversed and date conditions with AND.
            cursor = queryLocalTickets("(" + sb.toString() + ")", dateStart, dateEnd)
            cursor?.moveToFirst()
            cursorAdapter = cn.valririo.www.android_phone_pos.activity.history.HistoryOrderAdapter(this, cursor!!, true)
            binding.orderLs.adapter = cursorAdapter
        } else {
            binding.swipePfl.setLoadMoreEnable(true)
            // Whole-store mode enables paging and asks for the first page with no post-back
            // parameter.
            fetchTickets(binding.keywordTv.text.toString(), dateStart, dateEnd, null)
        }
    }

    /**
     * keyword here is the full parenthesised condition. The three placeholders bind reversed to 0
     * and bound datetime inclusively on both ends.
     */
    private fun queryLocalTickets(keyword: String, dateStart: String, dateEnd: String): Cursor {
        AppLog.printLong("chlll search keyword =$keyword")
        return ticketTable.queryTicketSummaryCursor(
            "$keyword AND reversed=? AND datetime>=? AND datetime<=?",
            arrayOf("0", dateStart, dateEnd)
        )
    }

    /**
     * Requests one remote page. A null postBackParameter requests the first page, and a non-null
     * one continues from the last page received. Success adds the rows and updates the load-more
     * state, and errors are shown as toasts.
     */
    private fun fetchTickets(
        keyword: String,
        dateStart: String,
        dateEnd: String,
        postBackParameter: PostBackParameter?
    ) {
        showDefaultLoading()
        PaymentRefundApi.queryTicketPages(
            keyword,
            dateStart,
            dateEnd,
            postBackParameter
        ).setSuccessListener(object : Response.Listener<ApiRespondData<QueryTicketPagesResult>> {
            override fun onResponse(response: ApiRespondData<QueryTicketPagesResult>) {
                dismissLoading()
                if (!response.isSuccess) {
                    showToastTextShort(response.getAllErrorMessage())
                    return
                }
                queryResult = response.getResult()
                // Only non-empty pages change the list. The first such page creates the list and
                // the inner adapter, and later pages append to it and notify the adapter.
                if (queryResult != null && !queryResult!!.historyTickets.isNullOrEmpty()) {
                    if (!historyTickets.isNullOrEmpty()) {
                        historyTickets!!.addAll(queryResult!!.historyTickets)
                        orderAdapter!!.notifyDataSetChanged()
                    } else {
                        historyTickets = ArrayList()
                        historyTickets!!.addAll(queryResult!!.historyTickets)
                        orderAdapter = HistoryOrderAdapter(historyTickets)
                        binding.orderLs.adapter = orderAdapter
                    }
                }

                // Paging ends unless the row total is a positive multiple of the page size. With
                // pageSize 20, a total of 40 rows means another page may exist and load-more
                // completes. A total of 45 rows, or no rows at all, ends with setNoMoreData.
                val pageSize = queryResult?.pageSize ?: 0
                val ticketTotal = historyTickets?.size ?: 0

                if (ticketTotal == 0 || pageSize == 0 || ticketTotal % pageSize != 0 || historyTickets.isNullOrEmpty()) {
                    binding.swipePfl.setNoMoreData()
                    return
                }
                binding.swipePfl.loadMoreComplete(true)
            }
        }).setErrorListener(object :
            Response.ErrorListener {
            override fun onErrorResponse(err: VolleyError?) {
                // A failed first page drops the list so the next successful page starts a fresh
                // list and adapter. A failed later page keeps the rows already shown.
                if (postBackParameter == null) {
                    historyTickets = null
                }
                dismissLoading()
                if (err == null) {
                    showToastResShort(R.string.net_error_warning)
                    return
                } else {
                    showToastTextShort(err.message)
                }
            }
        })
    }

    /**
     * Stores the fetched ticket, with its customer if there is one, and then its items keyed by
     * the ticket uid and datetime. The local uid lookup in the item click handler will then find
     * this ticket.
     */
    private fun saveTicket(sdkTicketAdd: SdkTicketAdd, sdkCustomer: SdkCustomer?) {
        TicketDao.getInstance().insertTicketAdd(sdkTicketAdd, sdkCustomer)
        TicketItemDao.getInstance()
            .insertAddItems(sdkTicketAdd.ticketItems, sdkTicketAdd.uid, sdkTicketAdd.datetime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 41) {
            // -1 is Activity.RESULT_OK. A cancelled pick keeps the previous guiders and label.
            if (resultCode == -1) {
                guiders = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                if (ListUtils.isNotEmpty(this.guiders)) {
                    // Only the first guider is shown, matching the single guider the local filter
                    // uses.
                    binding.guiderTv.text =
                        guiders!![0].getName() + " " + guiders!![0].getJobNumber()
                }
                return
            }
            return
        }
        // A customer picked through either customer screen is read from the shared loginMember.
        // When none is set, the label is cleared, which also disables the customer filter in
        // search.
        if ((requestCode == 27 || requestCode == CustomerDetailActivityNew.REQUEST_CODE) && resultCode == -1) {
            if (AppGlobals.sellingState.sellingData.loginMember == null) {
                binding.customerTv.text = ""
            } else {
                // The label shows the member's name, followed by the phone number only when tel is
                // non-null.
                val name = java.lang.StringBuilder(AppGlobals.sellingState.sellingData.loginMember!!.name)
                if (AppGlobals.sellingState.sellingData.loginMember!!.tel != null) {
                    name.append(" ").append(AppGlobals.sellingState.sellingData.loginMember!!.tel)
                }
                binding.customerTv.text = name.toString()
            }
        }
    }

    /**
     * checkCanDoRefresh always returns false, so a pull never begins a refresh and onRefreshBegin
     * has nothing to do.
     */
    private class RefreshHandler : PtrHandler {
        override fun onRefreshBegin(frame: PtrFrameLayout) {
        }

        override fun checkCanDoRefresh(
            frame: PtrFrameLayout,
            content: View,
            header: View
        ): Boolean {
            return false
        }
    }

    /**
     * Clears the shared loginMember that openCustomer and the customer filter read, and closes the
     * local cursor before the base class tears down.
     */
    override fun onDestroy() {
        AppGlobals.sellingState.sellingData.loginMember = null
        if (cursor != null) {
            if (!cursor!!.isClosed) {
                cursor!!.close()
            }
            cursor = null
        }
        super.onDestroy()
    }

    /**
     * Adapter over the remote ticket list. It keeps the reference it is given, so rows appended to
     * historyTickets appear after notifyDataSetChanged without a new adapter. getItemId returns
     * the position, which matches the index the item click handler uses.
     */
    inner class HistoryOrderAdapter(historyTickets: List<QueryTicketPagesResult.HistoryTicket>?) :
        BaseAdapter() {
        private var tickets: List<QueryTicketPagesResult.HistoryTicket>? = historyTickets

        override fun getCount(): Int {
            return tickets?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return tickets!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView and its ViewHolder2 tag when one is passed, and otherwise inflates a
         * row and creates a holder. If the holder already shows a ticket with the same sn, binding
         * is skipped. Any other ticket is bound fresh.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val takeoutServiceItemLayout: View = (convertView
                ?: layoutInflater.inflate(
                    R.layout.adapter_history_order,
                    parent,
                    false
                ))
            var viewHolder2 = takeoutServiceItemLayout.tag as? ViewHolder2
            if (viewHolder2 == null) {
                viewHolder2 = ViewHolder2(takeoutServiceItemLayout)
            }
            takeoutServiceItemLayout.tag = viewHolder2
            val ticket = tickets!![position]
            viewHolder2.ticket?.let {
                if (ticket.sn == it.sn) {
                    return takeoutServiceItemLayout
                }
            }
            viewHolder2.bind(ticket)
            return takeoutServiceItemLayout
        }
    }

    /**
     * Keeps the last bound ticket so getView can skip rebinding. The row's views are looked up
     * again on every bind.
     */
    inner class ViewHolder2(private val rootView: View) {
        var ticket: QueryTicketPagesResult.HistoryTicket? = null

        fun bind(ticket: QueryTicketPagesResult.HistoryTicket) {
            this.ticket = ticket
            rootView.findViewById<TextView>(ViewIds.sn_tv).text = ticket.sn
            rootView.findViewById<ImageView>(ViewIds.upload_status_iv).isActivated =
                true
            rootView.findViewById<TextView>(ViewIds.mark_no_tv).visibility =
                View.GONE
            // Only tickets of type SELL_RETURN show the type label.
            if (ticket.ticketType == "SELL_RETURN") {
                rootView.findViewById<TextView>(ViewIds.type_tv).visibility =
                    View.VISIBLE
            } else {
                rootView.findViewById<TextView>(ViewIds.type_tv).visibility =
                    View.GONE
            }

            // A customer uid of 0 shows the no_customer string instead of the ticket's customer
            // name.
            val customerNane: String? = if (ticket.customerUid == 0L) {
                this@HistoryOrderSearchActivity.resources.getString(R.string.no_customer)
            } else {
                ticket.customerName
            }
            // Quantities are summed as BigDecimal. For example, items of 1.5 and 2 give 3.5, which
            // NumberUtil2.formatDecimal then formats for the summary line.
            var totalQuantity = BigDecimal.ZERO
            for (item in ticket.items) {
                totalQuantity = totalQuantity.add(item.quantity)
            }
            rootView.findViewById<TextView>(ViewIds.ntf_msg_tv).text =
                getString(
                    R.string.history_order_info,
                    NumberUtil2.formatDecimal(totalQuantity),
                    customerNane
                )
            // The total amount is prefixed with the configured currency symbol.
            rootView.findViewById<TextView>(ViewIds.amount_tv).text =
                CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ticket.totalAmount)
        }
    }
}
