/*
 * Shows a popup for picking a date range, either from preset range tabs or from a date picker
 * bound to the start or end field, and hands the range back to the caller. onCreate reads the
 * "startDate" and "endDate" extras into fields and text views. Tab clicks rewrite both text views
 * and recheck the OK button. Start or end clicks show the picker, whose change callback writes the
 * chosen date back and rechecks. OK returns both texts with RESULT_OK, and close returns result
 * code 0.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import kotlinx.android.synthetic.main.activity_popup_start_end_date_picker.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 选择时间区间的对话框
 */
class PopupStartEndDatePickerActivity : PopBaseActivity(), View.OnClickListener {

    companion object

    private lateinit var startDateStr: String
    private lateinit var endDateStr: String
    /**
     * One formatter serves both parsing in showDatePicker and formatting in its callback; the
     * zero-padded yyyy-MM-dd pattern makes string order match date order, e.g. "2023-09-30" <
     * "2023-10-01".
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_popup_start_end_date_picker)

        // Both extras are required: `!!` throws if either is absent.
        startDateStr = intent.getStringExtra("startDate")!!
        endDateStr = intent.getStringExtra("endDate")!!
        initViews()
    }

    private fun initViews() {
        start_date_tv.text = startDateStr
        end_date_tv.text = endDateStr
        // The picker stays hidden until the start or end field is tapped.
        date_picker.visibility = View.INVISIBLE

        // No view is activated yet, so both plain indicators show and both highlighted ones are
        // gone.
        updateDateIndicators()

        close_ib.setOnClickListener(this)
        cur_month_tv.setOnClickListener(this)
        last_month_tv.setOnClickListener(this)
        near_month_tv.setOnClickListener(this)
        near_three_month_tv.setOnClickListener(this)
        near_half_year_tv.setOnClickListener(this)
        start_date_tv.setOnClickListener(this)
        end_date_tv.setOnClickListener(this)

        ok_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            //关闭对话框
            R.id.close_ib -> {
                // Result code 0 equals RESULT_CANCELED, and no data is attached.
                setResult(0)
                finish()
            }

            //本月
            R.id.cur_month_tv -> {
                selectTab(v)
                start_date_tv.text = DateUtil.getFirstDayOfMonth(0)
                end_date_tv.text = DateUtil.getCurrentDate()
                updateDateIndicators()
                updateOkButton()
            }

            //上月
            R.id.last_month_tv -> {
                selectTab(v)
                start_date_tv.text = DateUtil.getFirstDayOfMonth(-1)
                end_date_tv.text = DateUtil.getLastDayOfMonth(-1)
                updateDateIndicators()
                updateOkButton()
            }

            //近1个月
            R.id.near_month_tv -> {
                selectTab(v)
                start_date_tv.text = DateUtil.getDateAfterMonths(-1)
                end_date_tv.text = DateUtil.getCurrentDate()
                updateDateIndicators()
                updateOkButton()
            }

            //近3个月
            R.id.near_three_month_tv -> {
                selectTab(v)
                start_date_tv.text = DateUtil.getDateAfterMonths(-3)
                end_date_tv.text = DateUtil.getCurrentDate()
                updateDateIndicators()
                updateOkButton()
            }

            //近6个月
            R.id.near_half_year_tv -> {
                selectTab(v)
                start_date_tv.text = DateUtil.getDateAfterMonths(-6)
                end_date_tv.text = DateUtil.getCurrentDate()
                updateDateIndicators()
                updateOkButton()
            }

            //开始日期
            R.id.start_date_tv,

            //结束日期
            R.id.end_date_tv -> {
                // The tapped field becomes the picker's target; the OK check runs only once the
                // picker value changes.
                selectTab(v)
                updateDateIndicators()
                showDatePicker(v as TextView)
            }

            //确定
            R.id.ok_btn -> {
                val intent = Intent()
                // Values are read from the text views, because OK may be pressed without any
                // change having refreshed the fields.
                startDateStr = start_date_tv.text.toString()
                endDateStr = end_date_tv.text.toString()

                intent.putExtra("startDate", startDateStr)
                intent.putExtra("endDate", endDateStr)

                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Enables OK only when start <= end, start is not before the twelve-months-back limit, and end
     * is not after today; these string comparisons are chronological only if DateUtil returns the
     * same yyyy-MM-dd format.
     */
    private fun updateOkButton() {
        startDateStr = start_date_tv.text.toString()
        endDateStr = end_date_tv.text.toString()

        val startLimit = DateUtil.getDateAfterMonths(-12)
        val endLimit = DateUtil.getCurrentDate()

        ok_btn.isEnabled = startDateStr <= endDateStr && startDateStr >= startLimit && endDateStr <= endLimit
    }

    /**
     * Clears activation on all seven selectable views, then activates just the given one, so at
     * most one tab or field looks selected.
     */
    private fun selectTab(view: View) {
        cur_month_tv.isActivated = false
        last_month_tv.isActivated = false
        near_month_tv.isActivated = false
        near_three_month_tv.isActivated = false
        near_half_year_tv.isActivated = false
        start_date_tv.isActivated = false
        end_date_tv.isActivated = false
        view.isActivated = true

        // The picker is shown only while a start or end field is the active view.
        if (view.id == R.id.start_date_tv || view.id == R.id.end_date_tv) {
            date_picker.visibility = View.VISIBLE
        } else {
            date_picker.visibility = View.INVISIBLE
        }
    }

    private fun updateDateIndicators() {
        // Within each pair, exactly one indicator is visible: the second while its field is
        // active, the first otherwise.
        start_date_dv1.visibility = if (start_date_tv.isActivated) View.GONE else View.VISIBLE
        start_date_dv2.visibility = if (start_date_tv.isActivated) View.VISIBLE else View.GONE
        end_date_dv1.visibility = if (end_date_tv.isActivated) View.GONE else View.VISIBLE
        end_date_dv2.visibility = if (end_date_tv.isActivated) View.VISIBLE else View.GONE
    }

    /**
     * 显示日期选择控件
     *
     * @param textView [TextView]
     */
    private fun showDatePicker(textView: TextView) {
        val dateTime = textView.text.toString()
        val simpleDateFormat = dateFormat
        // Throws ParseException if the text does not match yyyy-MM-dd.
        val date: Date = simpleDateFormat.parse(dateTime)
        val calendar = Calendar.getInstance()
        calendar.time = date

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as DatePicker.init expects, so no offset is applied:
        // "2024-03-15" gives 2.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Each init replaces the change listener, so edits always go to the field tapped most
        // recently; the callback reuses the calendar captured here.
        date_picker.init(year, month, day) { _, year, month, day ->
            AppLog.error("lucky", "year == " + year + " ; month == " + month + " ; day === " + day)

            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            // Writes the picked date back in yyyy-MM-dd so that the string comparisons in
            // updateOkButton stay valid.
            textView.text = dateFormat.format(calendar.time)
            updateOkButton()
        }
    }
}
