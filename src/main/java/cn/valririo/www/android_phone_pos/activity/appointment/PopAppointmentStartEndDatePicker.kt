/*
 * Lets the user pick a start and end date, each as a month and day on number wheels, plus one of
 * two time types, and returns them to the caller. onCreate reads startDate, endDate and timeType
 * from the intent and uses today for an empty date. It then wires the wheels and type toggles. OK
 * formats both dates and returns them with RESULT_OK, while close returns RESULT_CANCELED. The
 * year is never picked: computeStartYear and computeEndYear derive it from the current year, the
 * chosen month and which type view is activated, and the day ranges and refreshChoseInfo reread it
 * after each change.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.CalendarUtil
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import cn.valririo.www.util.setValueWithNotify
import java.util.Calendar

class PopAppointmentStartEndDatePicker : PopBaseActivity() {
    /**
     * Type code sent back to the caller: selectType sets 2 for the created-time view and 1 for the
     * take-time view, and the intent default is 2.
     */
    private var timeType = 2
    private var title: String? = null
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Current date-time string; its first two '-' separated fields give the base year and
     * currentMonth.
     */
    private val currentDate = DateUtil.getDateTimeWithMillisNow()

    /**
     * Base year for the start date; onCreate replaces it with the current year, and
     * computeStartYear shifts it by one when needed.
     */
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1

    private var endYear = 1991
    private var endMonth = 0
    private var endDay = 1

    /**
     * Month of currentDate, compared against the wheel months to decide the year shift.
     */
    private var currentMonth = 2

    companion object {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_appointment_start_end_date_picker)

        startDate = intent.getStringExtra("startDate") as String
        endDate = intent.getStringExtra("endDate") as String
        timeType = intent.getIntExtra("timeType", 2)


        // An empty startDate or endDate falls back to today's date from DateUtil.getDateStr.
        if (startDate.isEmpty() || endDate.isEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()

            if (startDate.isEmpty()) {
                startDate = DateUtil.getDateStr(calendar)
            }

            if (endDate.isEmpty()) {
                endDate = DateUtil.getDateStr(calendar)
            }
        }

        // The wheels hold month and day only; the year follows from the month, counted from this
        // year (computeStartYear), so a date from last or next year is not moved a year again.
        val startTimeSplit = startDate.split('-')
        startYear = currentDate.split("-")[0].toInt()
        // Split fields 1 and 2 are read as month and day.
        startMonth = startTimeSplit[1].toInt()
        startDay = startTimeSplit[2].toInt()

        val endTimeSplit = endDate.split('-')
        endYear = currentDate.split("-")[0].toInt()
        endMonth = endTimeSplit[1].toInt()
        endDay = endTimeSplit[2].toInt()

        currentMonth = currentDate.split("-")[1].toInt()

        // Listeners are attached before the initial values are set. A month change resizes the day
        // wheel for that month, and a day change only refreshes the summary text.
        findViewById<NumberPicker>(ViewIds.start_month_np).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("month_np:$oldVal -> $newVal")
            updateStartDayRange(newVal)
        }

        findViewById<NumberPicker>(ViewIds.start_day_np).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("day_np:$oldVal -> $newVal")
            refreshChoseInfo()
        }

        findViewById<NumberPicker>(ViewIds.end_month_np).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("month_np:$oldVal -> $newVal")
            updateEndDayRange(newVal)
        }

        findViewById<NumberPicker>(ViewIds.end_day_np).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("day_np:$oldVal -> $newVal")
            refreshChoseInfo()
        }

        findViewById<NumberPicker>(ViewIds.start_month_np).setValueWithNotify(startMonth)
        findViewById<NumberPicker>(ViewIds.start_day_np).setValueWithNotify(startDay)

        findViewById<NumberPicker>(ViewIds.end_month_np).setValueWithNotify(endMonth)
        findViewById<NumberPicker>(ViewIds.end_day_np).setValueWithNotify(endDay)

        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.title_tv).text = title
        }

        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        findViewById<TextView>(ViewIds.type_created_datetime_tv).setOnClickListener {
            selectType(R.id.type_created_datetime_tv)
        }

        findViewById<TextView>(ViewIds.type_take_datetime_tv).setOnClickListener {
            selectType(R.id.type_take_datetime_tv)
        }

        // Any timeType other than 2 selects the take-time view, which also rewrites timeType to 1.
        if (2 == timeType) {
            selectType(R.id.type_created_datetime_tv)
        } else {
            selectType(R.id.type_take_datetime_tv)
        }

        findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            val sy = computeStartYear()
            val ey = computeEndYear()
            // ed holds the end month and em the end day, and they are passed to formatDate in that
            // order.
            val sm = findViewById<NumberPicker>(ViewIds.start_month_np).value
            val sd = findViewById<NumberPicker>(ViewIds.start_day_np).value
            val ed = findViewById<NumberPicker>(ViewIds.end_month_np).value
            val em = findViewById<NumberPicker>(ViewIds.end_day_np).value

            val startTimeStr = DateUtil.formatDate(sy, sm, sd)
            val endTimeStr = DateUtil.formatDate(ey, ed, em)

            // The two dates are compared as formatted strings, not parsed. A start after the end
            // shows a warning and keeps the dialog open.
            if (startTimeStr > endTimeStr) {
                showToastResShort(R.string.end_time_bigger_than_start_time_warning)
                return@setOnClickListener
            }

            val data = Intent()
            data.putExtra("timeType", timeType)
            data.putExtra("startDate", startTimeStr)
            data.putExtra("endDate", endTimeStr)

            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Activates one of the two type views and records its code. It then resets all four wheels to
     * the months and days read in onCreate, since the picker listeners never update startMonth,
     * startDay, endMonth or endDay. Day ranges are set before the day values, so each day is
     * placed into a range sized for its month. An unknown viewId changes no type but still resets
     * the wheels.
     */
    private fun selectType(viewId: Int) {
        when (viewId) {
            R.id.type_created_datetime_tv -> {
                findViewById<TextView>(ViewIds.type_created_datetime_tv).isActivated = true
                findViewById<TextView>(ViewIds.type_take_datetime_tv).isActivated = false
                timeType = 2
            }
            R.id.type_take_datetime_tv -> {
                findViewById<TextView>(ViewIds.type_created_datetime_tv).isActivated = false
                findViewById<TextView>(ViewIds.type_take_datetime_tv).isActivated = true
                timeType = 1
            }
        }

        // 切换类型的时候，更新年
        updateStartDayRange(startMonth)
        updateEndDayRange(endMonth)

        findViewById<NumberPicker>(ViewIds.start_month_np).setValueWithNotify(startMonth)
        findViewById<NumberPicker>(ViewIds.start_day_np).setValueWithNotify(startDay)

        findViewById<NumberPicker>(ViewIds.end_month_np).setValueWithNotify(endMonth)
        findViewById<NumberPicker>(ViewIds.end_day_np).setValueWithNotify(endDay)
    }

    /**
     * Sets the start day wheel to 1 through the days in the month and then refreshes the summary.
     * The derived start year is passed so the count can depend on the year, and that year comes
     * from the month wheel's current value, not from the month argument.
     */
    private fun updateStartDayRange(month: Int) {
        val yearTmp = computeStartYear()

        val day = findViewById<NumberPicker>(ViewIds.start_day_np)
        day.minValue = 1
        day.maxValue = CalendarUtil.getDaysInMonth(yearTmp, month)

        refreshChoseInfo()
    }

    private fun updateEndDayRange(month: Int) {
        val yearTmp = computeEndYear()

        val day = findViewById<NumberPicker>(ViewIds.end_day_np)
        day.minValue = 1
        day.maxValue = CalendarUtil.getDaysInMonth(yearTmp, month)

        refreshChoseInfo()
    }

    /**
     * Derives the start year from the activated type. Created-time dates lie at or before the
     * current month, so with currentMonth 3 a chosen month 11 gives the base year minus 1.
     * Take-time dates lie at or after it, so month 1 gives the base year plus 1. A month equal to
     * currentMonth keeps the base year.
     */
    private fun computeStartYear(): Int {
        var yearTmp = startYear
        if (findViewById<TextView>(ViewIds.type_created_datetime_tv).isActivated) {
            if (currentMonth < findViewById<NumberPicker>(ViewIds.start_month_np).value) {
                yearTmp -= 1
            }
        } else {
            if (currentMonth > findViewById<NumberPicker>(ViewIds.start_month_np).value) {
                yearTmp += 1
            }
        }

        return yearTmp
    }

    /**
     * Same rule as computeStartYear, applied to endYear and the end month wheel.
     */
    private fun computeEndYear(): Int {
        var yearTmp = endYear
        if (findViewById<TextView>(ViewIds.type_created_datetime_tv).isActivated) {
            if (currentMonth < findViewById<NumberPicker>(ViewIds.end_month_np).value) {
                yearTmp -= 1
            }
        } else {
            if (currentMonth > findViewById<NumberPicker>(ViewIds.end_month_np).value) {
                yearTmp += 1
            }
        }

        return yearTmp
    }

    /**
     * Writes the summary: the type label before the start date, then " ~ " and the end date, each
     * with its derived year.
     */
    private fun refreshChoseInfo() {
        val sy = computeStartYear()
        val ey = computeEndYear()

        val pre: String = if (findViewById<TextView>(ViewIds.type_created_datetime_tv).isActivated) {
            getString(R.string.time_type_created_datetime)
        } else {
            getString(R.string.time_type_take_datetime)
        }

        val startTimeStr = pre + DateUtil.formatDate(sy, findViewById<NumberPicker>(ViewIds.start_month_np).value, findViewById<NumberPicker>(ViewIds.start_day_np).value)
        val endTimeStr = DateUtil.formatDate(ey, findViewById<NumberPicker>(ViewIds.end_month_np).value, findViewById<NumberPicker>(ViewIds.end_day_np).value)

        findViewById<TextView>(ViewIds.chose_info_tv).text = "$startTimeStr ~ $endTimeStr"
    }
}
