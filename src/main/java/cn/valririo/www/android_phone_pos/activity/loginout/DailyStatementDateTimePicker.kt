/*
 * Lets the user pick a start and an end date-and-hour with eight NumberPickers, and returns both
 * as strings in an Intent result. onCreate reads the defaults and the min/max bounds from intent
 * extras and parses them into fields. It sets the year ranges, wires a listener on every picker,
 * then pushes the parsed values into the pickers through setValueWithNotify. Year changes clamp
 * the month picker, and month changes call adjustDayRange to clamp the day picker; both paths end
 * in showChoseInfo, which refreshes the summary text. The OK button rebuilds both strings with
 * formatDateTime, rejects an inverted or too-long range, and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.CalendarUtil
import cn.valririo.www.app.AppConfig
import cn.valririo.www.util.setValueWithNotify
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import java.text.ParseException
import java.util.Calendar

/**
 * Picker views are not cached; every handler looks them up again with findViewById, so the
 * pickers' current values are the only live selection state.
 */
class DailyStatementDateTimePicker : PopBaseActivity() {

    /**
     * Must hold a date part, a space, then a time part starting with the hour, because onCreate
     * splits on ' ', '-' and ':'; for example "2019-05-03 08:00:00" gives year 2019, month 5, day
     * 3, hour 8.
     */
    private lateinit var  startDateTime: String
    private lateinit var  endDateTime: String
    /**
     * Months here are 1-based, as parsed from the string, not Calendar's 0-based months; the
     * initial values are always overwritten in onCreate.
     */
    private var startYear: Int = 1991
    private var startMonth: Int = 0
    private var startDay: Int = 1
    private var startHour: Int = 0
    private var endYear: Int = 1991
    private var endMonth: Int = 0
    private var endDay: Int = 1
    private var endHour: Int = 0
    private var title: String? = null;
    /**
     * Bounds compared against picker values in the listeners and in adjustDayRange; months are
     * 1-based.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_end_datetime_picker)

        val intent = intent
        title = intent.getStringExtra("title")
        // A missing extra falls back to the current date from DateUtil.
        startDateTime = intent.getStringExtra("defaultStartDatetime")?:DateUtil.getCurrentDate()
        endDateTime = intent.getStringExtra("defaultEndDatetime")?:DateUtil.getCurrentDate()
        // An empty string stands for "no lower bound" and skips the parsing below.
        val minDate = intent.getStringExtra("minDate") ?: ""
        val maxDate = intent.getStringExtra("maxDate") ?: DateUtil.getCurrentDate()

        // The daily statement passes no minDate; the field defaults (2010-01-01) stay then.
        if (minDate.isNotEmpty()) {
            // Fixed offsets assume a "yyyy-MM-dd" prefix: 0..4 year, 5..7 month, 8..10 day, so
            // "2020-03-15" gives 2020, 3, 15; a shorter string throws
            // StringIndexOutOfBoundsException.
            minYear = Integer.parseInt(minDate.substring(0, 4))
            minMonth = Integer.parseInt(minDate.substring(5, 7))
            minDay = Integer.parseInt(minDate.substring(8, 10))
        }
        // Unlike minDate, maxDate is always parsed, from the current date when the extra is
        // absent.
        maxYear = Integer.parseInt(maxDate.substring(0, 4))
        maxMonth = Integer.parseInt(maxDate.substring(5, 7))
        maxDay = Integer.parseInt(maxDate.substring(8, 10))

        // Index 1 must exist, so a value without a space throws IndexOutOfBoundsException here;
        // only the hour of the time part is kept.
        val startDate = startDateTime.split(' ')
        val startYmd = startDate[0].split('-')
        startYear = Integer.parseInt(startYmd[0])
        startMonth = Integer.parseInt(startYmd[1])
        startDay = Integer.parseInt(startYmd[2])
        val startH = startDate[1].split(':')
        startHour = Integer.parseInt(startH[0])

        val endDate = endDateTime.split(' ')
        val endYmd = endDate[0].split('-')
        endYear = Integer.parseInt(endYmd[0])
        endMonth = Integer.parseInt(endYmd[1])
        endDay = Integer.parseInt(endYmd[2])
        val endH = endDate[1].split(':')
        endHour = Integer.parseInt(endH[0])

        // The layout's own title text stays when no title extra is given.
        if (!TextUtils.isEmpty(title)) {
            val titleTv = findViewById<TextView>(ViewIds.id.title_tv)
            titleTv.setText(title)
        }

        (findViewById<View>(ViewIds.id.start_year_np) as NumberPicker).minValue = minYear
        (findViewById<View>(ViewIds.id.start_year_np) as NumberPicker).maxValue = maxYear
        (findViewById<View>(ViewIds.id.end_year_np) as NumberPicker).minValue = minYear
        (findViewById<View>(ViewIds.id.end_year_np) as NumberPicker).maxValue = maxYear

        (findViewById<View>(ViewIds.id.start_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_year_np:$oldVal -> $newVal")
            // At the lowest year the month range starts at minMonth; when min and max share a year
            // it is also capped, so min 2019-03 and max 2019-08 give months 3..8.
            if (newVal == minYear) {
                (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).minValue = minMonth
                if (minYear == maxYear) {
                    (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).maxValue = maxMonth
                } else {
                    (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).maxValue = 12
                }
                // These two branches only refresh the summary; the day range is recomputed only
                // when the month listener fires.
                showChoseInfo()
            } else if (newVal == maxYear) {
                (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).maxValue = maxMonth
                // At the top year only the upper month bound moves to maxMonth; minValue keeps
                // whatever was set before.
                showChoseInfo()
            } else {
                (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).maxValue = 12
                // In a middle year only February's length depends on the year (2016 has 29 days,
                // 2017 has 28), so only then is the day range recomputed.
                if ((findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).value == 2) {
                    adjustDayRange(findViewById<View>(ViewIds.id.start_year_np) as NumberPicker, findViewById<View>(ViewIds.id.start_month_np) as NumberPicker, findViewById<View>(ViewIds.id.start_day_np) as NumberPicker, 2)
                }
            }
        }

        (findViewById<View>(ViewIds.id.end_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_year_np:$oldVal -> $newVal")
            // Mirrors the start-year handler for the end pickers.
            if (newVal == minYear) {
                (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).minValue = minMonth
                if (minYear == maxYear) {
                    (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).maxValue = maxMonth
                } else {
                    (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).maxValue = 12
                }
                showChoseInfo()
            } else if (newVal == maxYear) {
                (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).maxValue = maxMonth
                showChoseInfo()
            } else {
                (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).maxValue = 12
                if ((findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).value == 2) {
                    adjustDayRange(findViewById<View>(ViewIds.id.end_year_np) as NumberPicker, findViewById<View>(ViewIds.id.end_month_np) as NumberPicker, findViewById<View>(ViewIds.id.end_day_np) as NumberPicker, 2)
                }
            }
        }

        (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_month_np:$oldVal -> $newVal")
            // newVal is the month just chosen; adjustDayRange uses it to count the days of that
            // month.
            adjustDayRange(findViewById<View>(ViewIds.id.start_year_np) as NumberPicker, findViewById<View>(ViewIds.id.start_month_np) as NumberPicker, findViewById<View>(ViewIds.id.start_day_np) as NumberPicker, newVal)
        }

        (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_month_np:$oldVal -> $newVal")
            adjustDayRange(findViewById<View>(ViewIds.id.end_year_np) as NumberPicker, findViewById<View>(ViewIds.id.end_month_np) as NumberPicker, findViewById<View>(ViewIds.id.end_day_np) as NumberPicker, newVal)
        }

        (findViewById<View>(ViewIds.id.start_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_day_np:$oldVal -> $newVal")
            // Day and hour changes need no range clamping, only a summary refresh.
            showChoseInfo()
        }

        (findViewById<View>(ViewIds.id.end_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_day_np:$oldVal -> $newVal")
            showChoseInfo()
        }

        (findViewById<View>(ViewIds.id.start_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("start_hour_np:$oldVal -> $newVal")
            showChoseInfo()
        }

        (findViewById<View>(ViewIds.id.end_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("end_hour_np:$oldVal -> $newVal")
            showChoseInfo()
        }

        (findViewById<View>(ViewIds.id.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).setValueWithNotify(startMonth)

        (findViewById<View>(ViewIds.id.start_day_np) as NumberPicker).setValueWithNotify(startDay)
        (findViewById<View>(ViewIds.id.start_hour_np) as NumberPicker).setValueWithNotify(startHour)

        (findViewById<View>(ViewIds.id.end_year_np) as NumberPicker).setValueWithNotify(endYear)
        (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).setValueWithNotify(endMonth)
        (findViewById<View>(ViewIds.id.end_day_np) as NumberPicker).setValueWithNotify(endDay)
        (findViewById<View>(ViewIds.id.end_hour_np) as NumberPicker).setValueWithNotify(endHour)

        (findViewById<View>(ViewIds.id.ok_btn) as Button).setOnClickListener(View.OnClickListener {
            // Filled and returned only after both checks below pass.
            val data = Intent()

            val startDate = formatDateTime(0)
            val endDate = formatDateTime(1)
            // A lexicographic String compare; it matches time order only when formatDateTime
            // yields fixed-width fields with the year first.
            if (startDate.compareTo(endDate) > 0) {
                showToastResShort(R.string.start_end_time_error)
                return@OnClickListener
            }

            try {
                // A ParseException from this call is caught below, leaving the picker open with no
                // result set.
                val daysOffsets = DateUtil.daysBetweenCeil(startDate, endDate)
                // the extended range allows up to 31 days, otherwise at most 3
                if (AppConfig.extendedSummaryRange) {
                    // The limit is checked against the day count DateUtil returns, not against
                    // hours.
                    if (daysOffsets > 31) {
                        showToastResShort(R.string.summaries_commit_time_error_4_1)
                        return@OnClickListener
                    }
                } else {
                    if (daysOffsets > 3) {
                        showToastResShort(R.string.summaries_commit_time_error_4)
                        return@OnClickListener
                    }
                }

                // The result keys match the extra names read in onCreate, so a returned result can
                // be passed back in as the next defaults.
                data.putExtra("defaultStartDatetime", startDate)
                data.putExtra("defaultEndDatetime", endDate)
                setResult(Activity.RESULT_OK, data)
                finish()
            } catch (e: ParseException) {
                // Only logged; no toast is shown and the activity stays open.
                e.printStackTrace()
            }
        })

    }

    /**
     * Clamps the day picker to the bounds. Example with min 2019-03-10 and max 2019-08-20: 2019/3
     * gives days 10..31, 2019/8 gives 1..20, 2019/5 gives 1..31, and if min and max fall in the
     * same month the range is 10..20. The bound tests read monthPicker.value, while the day count
     * uses newMonth.
     */
    private fun adjustDayRange(yearPicker: NumberPicker, monthPicker: NumberPicker, dayPicker: NumberPicker, newMonth: Int) {
        if (yearPicker.value == minYear && monthPicker.value == minMonth) {
            // The lowest allowed month starts at minDay instead of 1.
            dayPicker.minValue = minDay
            if (minYear == maxYear && minMonth == maxMonth) {
                dayPicker.maxValue = maxDay
            } else {
                dayPicker.maxValue = CalendarUtil.getDaysInMonth(yearPicker.value, newMonth)
            }
        } else if (yearPicker.value == maxYear && monthPicker.value == maxMonth) {
            // The highest allowed month resets the start to 1 and ends at maxDay.
            dayPicker.minValue = 1
            dayPicker.maxValue = maxDay
        } else {
            dayPicker.minValue = 1
            // Any other month spans its full length from CalendarUtil, such as 28 or 29 for
            // February by year.
            dayPicker.maxValue = CalendarUtil.getDaysInMonth(yearPicker.value, newMonth)
        }

        // Every range adjustment ends with a summary refresh, so callers need not do it.
        showChoseInfo()
    }

    /**
     * Reads all eight pickers instead of the fields, so the text follows the current selection;
     * minutes are always 0, and the output has the form "start ~ end".
     */
    private fun showChoseInfo() {
        val startYear = (findViewById<View>(ViewIds.id.start_year_np) as NumberPicker).value
        val startMonth = (findViewById<View>(ViewIds.id.start_month_np) as NumberPicker).value
        val startDay = (findViewById<View>(ViewIds.id.start_day_np) as NumberPicker).value
        val startDate = DateUtil.formatDate(startYear, startMonth, startDay)
        val startHour = (findViewById<View>(ViewIds.id.start_hour_np) as NumberPicker).value
        val start = startDate + " " + DateUtil.formatTime(startHour, 0)

        val endYear = (findViewById<View>(ViewIds.id.end_year_np) as NumberPicker).value
        val endMonth = (findViewById<View>(ViewIds.id.end_month_np) as NumberPicker).value
        val endDay = (findViewById<View>(ViewIds.id.end_day_np) as NumberPicker).value
        val endDate = DateUtil.formatDate(endYear, endMonth, endDay)
        val endHour = (findViewById<View>(ViewIds.id.end_hour_np) as NumberPicker).value
        val end = endDate + " " + DateUtil.formatTime(endHour, 0)

        val infoTv = findViewById<TextView>(ViewIds.id.chose_info_tv)
        infoTv.setText(start + " ~ " + end)
    }

    /**
     * @param type 0 开始时间，1结束时间
     */
    private fun formatDateTime(type: Int): String {
        // Any type other than 0 selects the end pickers.
        val yearPicker: NumberPicker = if (type == 0) {
            findViewById(ViewIds.id.start_year_np)
        } else {
            findViewById(ViewIds.id.end_year_np)
        }
        val year = yearPicker.value
        val monthPicker: NumberPicker = if (type == 0) {
            findViewById(ViewIds.id.start_month_np)
        } else {
            findViewById(ViewIds.id.end_month_np)
        }
        val month = monthPicker.value
        val dayPicker: NumberPicker = if (type == 0) {
            findViewById(ViewIds.id.start_day_np)
        } else {
            findViewById(ViewIds.id.end_day_np)
        }
        val day = dayPicker.value
        val hourPicker: NumberPicker = if (type == 0) {
            findViewById(ViewIds.id.start_hour_np)
        } else {
            findViewById(ViewIds.id.end_hour_np)
        }
        val hour = hourPicker.value

        // getInstance starts at the current moment; every field the output relies on is then
        // overwritten.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        // The picker's month is 1-based and Calendar.MONTH is 0-based, so picker value 5 (May) is
        // stored as 4.
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        return DateUtil.formatCalendarToSecond(calendar)

    }
}
