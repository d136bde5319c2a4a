/*
 * A popup activity that lets the user choose a date inside a minimum and maximum bound, plus a
 * start and end time, and returns the choice to its caller. onCreate reads the defaults and bounds
 * from intent extras, parses them, wires the wheel listeners and then seeds each wheel. Year
 * changes reset the month bounds and call setMonth, which resets the day bounds and then calls
 * updateChoseInfo to rewrite the summary text. Every view lookup goes through findChildView, which
 * caches views by id. OK checks that the end time is after the start time before it returns the
 * values; close cancels.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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

class PopAppointmentDatetimePicker : PopBaseActivity() {
    /**
     * Created lazily by findChildView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The four time fields are parsed from the "startTime" and "endTime" extras in onCreate.
     */
    private var startHour = 0
    private var startMinute = 0
    private var endHour = 0
    private var endMinute = 0
    private var month = 0
    private var title: String? = null
    private lateinit var date: String
    private lateinit var startTime: String
    private lateinit var endTime: String
    /**
     * year and day are placeholders that onCreate always overwrites with the parsed default date.
     */
    private var year = 1991
    private var day = 1
    /**
     * The range bounds are overwritten from minDate and maxDate before any wheel is configured.
     */
    private var startYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var endYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_appointment_datetime_picker)

        val intent = intent
        // Each of these five extras must be present, because casting a missing (null) extra to
        // String throws.
        date = intent.getStringExtra("defaultDate") as String
        startTime = intent.getStringExtra("startTime") as String
        endTime = intent.getStringExtra("endTime") as String
        val minDate = intent.getStringExtra("minDate") as String
        val maxDate = intent.getStringExtra("maxDate") as String

        // minDate / maxDate are expected as yyyy-MM-dd
        startYear = Integer.parseInt(minDate.substring(0, 4))
        minMonth = Integer.parseInt(minDate.substring(5, 7))
        minDay = Integer.parseInt(minDate.substring(8, 10))
        // maxDate is sliced the same way, so "2024-12-31" gives 2024, 12 and 31.
        endYear = Integer.parseInt(maxDate.substring(0, 4))
        maxMonth = Integer.parseInt(maxDate.substring(5, 7))
        maxDay = Integer.parseInt(maxDate.substring(8, 10))

        // An empty default date falls back to today's date from DateUtil.getDateStr.
        if (TextUtils.isEmpty(date)) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            date = DateUtil.getDateStr(calendar)
            AppLog.error("", "dateTime ==" + date)
        }
        // Splitting on both '-' and ' ' lets a value with a trailing time still work, e.g.
        // "2023-04-09 10:30" gives 2023, 4 and 9 in the first three parts, and the rest is
        // ignored.
        val userDates = date.split('-', ' ')
        year = Integer.parseInt(userDates[0])
        month = Integer.parseInt(userDates[1])
        day = Integer.parseInt(userDates[2])


        // Times must be "hour:minute", e.g. "09:30" gives hour 9 and minute 30.
        val startTimes = startTime.split(':')
        startHour = Integer.parseInt(startTimes[0])
        startMinute = Integer.parseInt(startTimes[1])

        val endTimes = endTime.split(':')
        endHour = Integer.parseInt(endTimes[0])
        endMinute = Integer.parseInt(endTimes[1])

        (findChildView(ViewIds.year_np) as NumberPicker).setMinValue(startYear)
        (findChildView(ViewIds.year_np) as NumberPicker).setMaxValue(endYear)
        (findChildView(ViewIds.year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("year_np:" + oldVal + " -> " + newVal)
            // In the first year, months start at minMonth; they end at maxMonth only when the
            // range covers a single year.
            if (newVal == startYear) {
                (findChildView(ViewIds.month_np) as NumberPicker).setMinValue(minMonth)
                if (startYear == endYear) {
                    (findChildView(ViewIds.month_np) as NumberPicker).setMaxValue(maxMonth)
                } else {
                    (findChildView(ViewIds.month_np) as NumberPicker).setMaxValue(12)
                }

                // Reapplies the day bounds for whichever month the wheel now shows in the new
                // year.
                setMonth((findChildView(ViewIds.month_np) as NumberPicker).value)
            } else if (newVal == endYear) {
                (findChildView(ViewIds.month_np) as NumberPicker).setMinValue(1)
                (findChildView(ViewIds.month_np) as NumberPicker).setMaxValue(maxMonth)
                setMonth((findChildView(ViewIds.month_np) as NumberPicker).value)
            } else {
                (findChildView(ViewIds.month_np) as NumberPicker).setMinValue(1)
                (findChildView(ViewIds.month_np) as NumberPicker).setMaxValue(12)
                // In a middle year, day bounds are recomputed only for February, whose length
                // depends on the year, e.g. moving from 2023 to 2024 raises the day maximum from
                // 28 to 29.
                if ((findChildView(ViewIds.month_np) as NumberPicker).value == 2) {
                    setMonth(2)
                }

            }
        }

        (findChildView(ViewIds.month_np) as NumberPicker)
                .setOnValueChangedListener { picker, oldVal, newVal ->
                    AppLog.printLong("month_np:" + oldVal + " -> " + newVal)
                    // A month change can change both the day range and the month length, so day
                    // bounds are rebuilt.
                    setMonth(newVal)
                }
        (findChildView(ViewIds.day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("day_np:" + oldVal + " -> " + newVal)
            // The day and time wheels change no other bounds, so they only refresh the summary.
            updateChoseInfo()
        }
        (findChildView(ViewIds.start_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_hour_np:" + oldVal + " -> " + newVal)
            updateChoseInfo()
        }
        (findChildView(ViewIds.start_minute_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_minute_np:" + oldVal + " -> " + newVal)
            updateChoseInfo()
        }
        (findChildView(ViewIds.end_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_hour_np:" + oldVal + " -> " + newVal)
            updateChoseInfo()
        }
        (findChildView(ViewIds.end_minute_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_minute_np:" + oldVal + " -> " + newVal)
            updateChoseInfo()
        }

        (findChildView(ViewIds.year_np) as NumberPicker).setValueWithNotify(year)
        if (year == startYear) {
            // The wheel already stands on the first year, so its listener did not run.
            (findChildView(ViewIds.month_np) as NumberPicker).setMinValue(minMonth)
            (findChildView(ViewIds.month_np) as NumberPicker).setMaxValue(if (startYear == endYear) maxMonth else 12)
        }
        (findChildView(ViewIds.month_np) as NumberPicker).setValueWithNotify(month)
        // Called directly so the day bounds match the seeded year and month before the saved day
        // is applied on the next line.
        setMonth((findChildView(ViewIds.month_np) as NumberPicker).value)
        (findChildView(ViewIds.day_np) as NumberPicker).setValueWithNotify(day)
        (findChildView(ViewIds.start_hour_np) as NumberPicker).setValueWithNotify(startHour)
        (findChildView(ViewIds.start_minute_np) as NumberPicker).setValueWithNotify(startMinute)
        (findChildView(ViewIds.end_hour_np) as NumberPicker).setValueWithNotify(endHour)
        (findChildView(ViewIds.end_minute_np) as NumberPicker).setValueWithNotify(endMinute)

        // title is only written to the view when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            (findChildView(ViewIds.title_tv) as TextView).text = title
        }

        (findChildView(ViewIds.close_ib) as ImageView).setOnClickListener {
            // Cancelling returns no data intent.
            setResult(RESULT_CANCELED)
            finish()
        }
        (findChildView(ViewIds.ok_btn) as Button).setOnClickListener {
            // Because && binds tighter than ||, this rejects a start hour after the end hour, or
            // the same hour with a start minute at or after the end minute; for example 10:30 to
            // 10:30 is rejected and 10:30 to 10:31 is accepted.
            if ((findChildView(ViewIds.start_hour_np) as NumberPicker).value
                    > (findChildView(ViewIds.end_hour_np) as NumberPicker).value
                    || (findChildView(ViewIds.start_hour_np) as NumberPicker).value == (findChildView(ViewIds.end_hour_np) as NumberPicker).value
                    && (findChildView(ViewIds.start_minute_np) as NumberPicker).value >= (findChildView(ViewIds.end_minute_np) as NumberPicker).value
            ) {
                showToastResShort(R.string.end_time_bigger_than_start_time_warning)
                return@setOnClickListener
            }

            // The result is read from the wheels, not from the parsed defaults.
            val chooseDate = DateUtil.formatDate(
                    (findChildView(ViewIds.year_np) as NumberPicker).value,
                    (findChildView(ViewIds.month_np) as NumberPicker).value,
                    (findChildView(ViewIds.day_np) as NumberPicker).value
            )
            val startTime = DateUtil.formatTime(
                    (findChildView(ViewIds.start_hour_np) as NumberPicker).value,
                    (findChildView(ViewIds.start_minute_np) as NumberPicker).value
            )
            val endTime = DateUtil.formatTime(
                    (findChildView(ViewIds.end_hour_np) as NumberPicker).value,
                    (findChildView(ViewIds.end_minute_np) as NumberPicker).value
            )

            val resultIntent = Intent()
            // The result uses the same keys as the input extras, so a caller can pass these values
            // back in as defaults.
            resultIntent.putExtra("defaultDate", chooseDate)
            resultIntent.putExtra("startTime", startTime)
            resultIntent.putExtra("endTime", endTime)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * newVal is the month. Only the boundary months narrow the day range: with minimum 2023-04-09,
     * choosing 2023/4 allows days 9 to 30, while 2023/5 allows 1 to 31.
     */
    private fun setMonth(newVal: Int) {
        val yearValue = (findChildView(ViewIds.year_np) as NumberPicker).value
        // The first and last month of the range start at minDay and end at maxDay.
        (findChildView(ViewIds.day_np) as NumberPicker).setMinValue(if (yearValue == startYear && newVal == minMonth) minDay else 1)
        (findChildView(ViewIds.day_np) as NumberPicker)
                .setMaxValue(if (yearValue == endYear && newVal == maxMonth) maxDay else CalendarUtil.getDaysInMonth(yearValue, newVal))

        // Runs after the bounds change so the summary shows the day value the wheel holds under
        // its new range.
        updateChoseInfo()
    }

    private fun updateChoseInfo() {
        val chooseDate = DateUtil.formatDate(
                (findChildView(ViewIds.year_np) as NumberPicker).value,
                (findChildView(ViewIds.month_np) as NumberPicker).value,
                (findChildView(ViewIds.day_np) as NumberPicker).value
        )

        // The summary reads as the date, a space, the start time, " ~ " and the end time, all
        // taken from the current wheel values.
        var summary = (chooseDate
                + " " + DateUtil.formatTime(
                (findChildView(ViewIds.start_hour_np) as NumberPicker).value,
                (findChildView(ViewIds.start_minute_np) as NumberPicker).value) +
                " ~ " + DateUtil.formatTime(
                (findChildView(ViewIds.end_hour_np) as NumberPicker).value,
                (findChildView(ViewIds.end_minute_np) as NumberPicker).value))

        (findChildView(ViewIds.chose_info_tv) as TextView).text = summary
    }

    /**
     * Looks a view up once with findViewById and serves later calls for the same id from
     * viewCache.
     */
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        val cacheView = viewCache!![id]
        // A cached null counts as a miss, so a view that was not found is looked up again on the
        // next call.
        if (cacheView != null) {
            return cacheView
        }
        val view = findViewById<View>(id)
        viewCache!![id] = view
        return view
    }

    companion object
}
