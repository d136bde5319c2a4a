/*
 * Shows a dialog-style screen for picking one calendar date with year, month and day number
 * pickers plus four shortcuts for today and the three days before it, and returns the date as an
 * activity result. onCreate parses the intent's date strings into the year/month/day fields, wires
 * the listeners, then sets the starting values. The year listener narrows the month range, the
 * month listener narrows the day range through applyDayRange, and both paths end in
 * refreshQuickDateButtons, which highlights the shortcut that matches the current pick. The min,
 * max and today fields are fixed once in onCreate and only read afterwards, and every view lookup
 * goes through findCachedView.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.CalendarUtil
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.setValueWithNotify
import com.shawnlin.numberpicker.NumberPicker
import java.text.ParseException
import java.util.Calendar

/**
 * 门店日报日期选择弹窗
 *
 * 带「今日 / 昨日 / 前日 / 大前日」4 个快捷按钮，仅选择日期
 *
 * 输入 extras:
 * - title: 弹窗标题
 * - defaultStartDatetime: 默认选中日期，以 "yyyy-MM-dd" 开头，日期与时间以空格分隔
 * - minDate: 最早可选日期，"yyyy-MM-dd" 格式
 * - maxDate: 最晚可选日期，"yyyy-MM-dd" 格式
 *
 * 输出 extras:
 * - defaultStartDatetime: 选中的日期（时分秒为 0）
 */
class StoreDailyDateTimePicker : PopBaseActivity() {

    private var title: String? = null
    /**
     * Only the text before the first space is parsed, and it must start with yyyy-MM-dd; if the
     * extra is absent, curDateTime is used.
     */
    private lateinit var startDateTime: String
    /**
     * Today's date string from DateUtil. It is the fallback start date, the default maxDate, and
     * the source of the today fields that drive the shortcuts.
     */
    private lateinit var curDateTime: String

    /**
     * 默认选中、今日以及可选范围的年月日
     */
    private var startYear: Int = 1991
    /**
     * Months in these fields are 1-based, as the month picker shows them. The 0 here is replaced
     * in onCreate before it is used.
     */
    private var startMonth: Int = 0
    private var startDay = 1
    private var todayYear: Int = 1991
    private var todayMonth: Int = 0
    private var todayDay = 1
    private var minYear: Int = 2010
    private var minMonth = 1
    private var minDay = 1
    /**
     * These defaults are always overwritten, because maxDate falls back to today when the extra is
     * absent.
     */
    private var maxYear: Int = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Created on the first findCachedView call and maps view ids to the views found.
     */
    private var viewCache: java.util.HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_daily_datetime_picker)

        val intent = intent
        title = intent.getStringExtra("title")

        curDateTime = DateUtil.getDateStr()
        startDateTime = intent.getStringExtra("defaultStartDatetime") ?: curDateTime

        // An absent minDate becomes empty, so the parsing below is skipped; an absent maxDate
        // becomes today, so by default no future date can be chosen.
        var minDate = intent.getStringExtra("minDate")
        if (minDate == null) {
            minDate = ""
        }
        var maxDate = intent.getStringExtra("maxDate")
        if (maxDate == null) {
            maxDate = curDateTime
        }

        // The store daily passes no minDate; the field defaults (2010-01-01) stay then.
        if (minDate.isNotEmpty()) {
            // Fixed character positions require exactly yyyy-MM-dd: "2023-05-20" gives 2023, 5 and
            // 20. A shorter string throws from substring and a non-digit throws from toInt.
            minYear = minDate.substring(0, 4).toInt()
            minMonth = minDate.substring(5, 7).toInt()
            minDay = minDate.substring(8, 10).toInt()
        }

        // maxDate is always parsed, so it must follow the same yyyy-MM-dd layout as minDate.
        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        // For "2024-03-01 12:30:00" the date part splits on '-' into 2024, 3 and 1; the time part
        // is ignored.
        val dateAndTime = startDateTime.split(' ')
        val startDatetimes = dateAndTime[0].split('-')
        startYear = startDatetimes[0].toInt()
        startMonth = startDatetimes[1].toInt()
        startDay = startDatetimes[2].toInt()

        val todayDateAndTime = curDateTime.split(' ')
        val todayDates = todayDateAndTime[0].split('-')
        todayYear = todayDates[0].toInt()
        todayMonth = todayDates[1].toInt()
        todayDay = todayDates[2].toInt()

        if (!TextUtils.isEmpty(title)) {
            (findCachedView(ViewIds.title_tv) as TextView).text = title
        }

        (findCachedView(ViewIds.start_year_np) as NumberPicker).minValue = minYear
        (findCachedView(ViewIds.start_year_np) as NumberPicker).maxValue = maxYear
        (findCachedView(ViewIds.start_year_np) as NumberPicker).setOnValueChangedListener(
            object : NumberPicker.OnValueChangeListener {
                // At minYear the months start at minMonth, at maxYear they end at maxMonth, and in
                // any other year the months run up to 12.
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    AppLog.printLong("start_year_np:$oldVal -> $newVal")
                    if (newVal == minYear) {
                        (findCachedView(ViewIds.start_month_np) as NumberPicker).minValue = minMonth
                        // When the range lies within one year, both ends apply: for 2024-02-05 to
                        // 2024-06-30 the months are 2 to 6.
                        if (minYear == maxYear) {
                            (findCachedView(ViewIds.start_month_np) as NumberPicker).maxValue = maxMonth
                        } else {
                            (findCachedView(ViewIds.start_month_np) as NumberPicker).maxValue = 12
                        }
                        refreshQuickDateButtons()
                    } else if (newVal == maxYear) {
                        (findCachedView(ViewIds.start_month_np) as NumberPicker).maxValue = maxMonth
                        refreshQuickDateButtons()
                    } else {
                        (findCachedView(ViewIds.start_month_np) as NumberPicker).maxValue = 12
                        // In a middle year the month stays the same and only February's length can
                        // differ between years, so only then is the day range recomputed with
                        // month 2.
                        if ((findCachedView(ViewIds.start_month_np) as NumberPicker).value == 2) {
                            applyDayRange(
                                findCachedView(ViewIds.start_year_np) as NumberPicker,
                                findCachedView(ViewIds.start_month_np) as NumberPicker,
                                findCachedView(ViewIds.start_day_np) as NumberPicker,
                                2,
                            )
                        }
                    }
                }
            },
        )
        (findCachedView(ViewIds.start_month_np) as NumberPicker).setOnValueChangedListener(
            object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    AppLog.printLong("start_month_np:$oldVal -> $newVal")
                    // newVal is passed as the month used for the day count, so the day range
                    // follows the month just chosen.
                    applyDayRange(
                        findCachedView(ViewIds.start_year_np) as NumberPicker,
                        findCachedView(ViewIds.start_month_np) as NumberPicker,
                        findCachedView(ViewIds.start_day_np) as NumberPicker,
                        newVal,
                    )
                }
            },
        )
        (findCachedView(ViewIds.start_day_np) as NumberPicker).setOnValueChangedListener(
            object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    AppLog.printLong("start_day_np:$oldVal -> $newVal")
                    // Day changes never alter any range; they only affect which shortcut is
                    // highlighted.
                    refreshQuickDateButtons()
                }
            },
        )

        (findCachedView(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (findCachedView(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(startMonth)
        (findCachedView(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(startDay)
        // Year, month and day are set above in that order because each picker's range comes from
        // the listener of the one before it. This explicit call also updates the highlight in case
        // no listener ran.
        refreshQuickDateButtons()

        // ========== 快捷日期按钮 ==========
        (findCachedView(ViewIds.today_tv) as TextView).setOnClickListener(object : View.OnClickListener {
            // Today's values come from curDateTime, taken when onCreate ran, not at the moment of
            // the click.
            override fun onClick(view: View?) {
                (findCachedView(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(todayYear)
                (findCachedView(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(todayMonth)
                (findCachedView(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(todayDay)
            }
        })

        (findCachedView(ViewIds.yesterday_tv) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val calendar = Calendar.getInstance()
                // Calendar months are 0-based, hence the -1 here and the +1 below. The default
                // lenient Calendar rolls day 0 back into the previous month: with today 2024-03-01
                // this yields 2024-02-29.
                calendar.set(todayYear, todayMonth - 1, todayDay - 1)
                (findCachedView(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(calendar[Calendar.YEAR])
                (findCachedView(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(calendar[Calendar.MONTH] + 1)
                (findCachedView(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(calendar[Calendar.DAY_OF_MONTH])
            }
        })

        (findCachedView(ViewIds.before_yesterday_tv) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val calendar = Calendar.getInstance()
                // Same rollover as yesterday, two days back: with today 2024-03-01 this gives
                // 2024-02-28.
                calendar.set(todayYear, todayMonth - 1, todayDay - 2)
                (findCachedView(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(calendar[Calendar.YEAR])
                (findCachedView(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(calendar[Calendar.MONTH] + 1)
                (findCachedView(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(calendar[Calendar.DAY_OF_MONTH])
            }
        })

        (findCachedView(ViewIds.before_yesterday_1_tv) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val calendar = Calendar.getInstance()
                // Three days back, with the same rollover across month and year ends.
                calendar.set(todayYear, todayMonth - 1, todayDay - 3)
                (findCachedView(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(calendar[Calendar.YEAR])
                (findCachedView(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(calendar[Calendar.MONTH] + 1)
                (findCachedView(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(calendar[Calendar.DAY_OF_MONTH])
            }
        })

        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(object : View.OnClickListener {
            // The picked date, at midnight, is checked against the current moment before it is
            // returned under defaultStartDatetime.
            override fun onClick(view: View?) {
                val resultIntent = Intent()
                // 精简模式：时分秒固定 00:00:00
                val selectedDate = getSelectedDateStr()
                try {
                    val daysBetween = DateUtil.daysBetween(selectedDate, DateUtil.getDateTimeWithMillisNow())
                    // A negative day count shows a toast and keeps the dialog open with no result
                    // set.
                    if (daysBetween < 0) {
                        showToastTextShort("请选择过往的日期")
                        return
                    }
                    resultIntent.putExtra("defaultStartDatetime", selectedDate)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } catch (e: ParseException) {
                    // A parse failure is only logged; the dialog stays open and no result is set.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sets the day picker's range for the given year picker, month picker and month value. In the
     * min year and month, days start at minDay. In the max year and month, days end at maxDay.
     * Otherwise the range is 1 to the month's day count from CalendarUtil. Example with 2023-05-20
     * to 2024-03-10: May 2023 gives days 20 to 31 and March 2024 gives days 1 to 10.
     */
    private fun applyDayRange(picker: NumberPicker, picker1: NumberPicker, picker2: NumberPicker, month: Int) {
        if (picker.value == minYear && picker1.value == minMonth) {
            picker2.minValue = minDay
            if (minYear == maxYear && minMonth == maxMonth) {
                picker2.maxValue = maxDay
            } else {
                // If min and max fall in the same month, both bounds apply, for example 2024-06-05
                // to 2024-06-18 gives days 5 to 18.
                picker2.maxValue = CalendarUtil.getDaysInMonth(picker.value, month)
            }
        } else if (picker.value == maxYear && picker1.value == maxMonth) {
            picker2.minValue = 1
            picker2.maxValue = maxDay
        } else {
            picker2.minValue = 1
            picker2.maxValue = CalendarUtil.getDaysInMonth(picker.value, month)
        }
        refreshQuickDateButtons()
    }

    /**
     * Highlights a shortcut only when the picked year and month equal today's, and then by day
     * difference 0 to 3, so at most one is selected. A shortcut date across a month boundary, such
     * as 2024-02-29 reached from 2024-03-01, leaves all four unselected.
     */
    private fun refreshQuickDateButtons() {
        val sameDate = (findCachedView(ViewIds.start_year_np) as NumberPicker).value == todayYear &&
                (findCachedView(ViewIds.start_month_np) as NumberPicker).value == todayMonth
        if (!sameDate) {
            (findCachedView(ViewIds.today_tv) as TextView).isSelected = false
            (findCachedView(ViewIds.yesterday_tv) as TextView).isSelected = false
            (findCachedView(ViewIds.before_yesterday_tv) as TextView).isSelected = false
            (findCachedView(ViewIds.before_yesterday_1_tv) as TextView).isSelected = false
            return
        }
        (findCachedView(ViewIds.today_tv) as TextView).isSelected =
            todayDay - (findCachedView(ViewIds.start_day_np) as NumberPicker).value == 0
        (findCachedView(ViewIds.yesterday_tv) as TextView).isSelected =
            todayDay - (findCachedView(ViewIds.start_day_np) as NumberPicker).value == 1
        (findCachedView(ViewIds.before_yesterday_tv) as TextView).isSelected =
            todayDay - (findCachedView(ViewIds.start_day_np) as NumberPicker).value == 2
        (findCachedView(ViewIds.before_yesterday_1_tv) as TextView).isSelected =
            todayDay - (findCachedView(ViewIds.start_day_np) as NumberPicker).value == 3
    }

    /**
     * Builds the result from the current picker values, with hour, minute and second set to zero;
     * DateUtil.getDateStr decides the string format.
     */
    private fun getSelectedDateStr(): String {
        val year = (findCachedView(ViewIds.start_year_np) as NumberPicker).value
        val month = (findCachedView(ViewIds.start_month_np) as NumberPicker).value
        val day = (findCachedView(ViewIds.start_day_np) as NumberPicker).value
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return DateUtil.getDateStr(calendar)
    }

    /**
     * Looks each id up once with findViewById and keeps the view in viewCache. A null result is
     * not reused, so that id is looked up again on the next call. Callers cast the result with
     * `as`, which throws if the id is not in the layout.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object
}
