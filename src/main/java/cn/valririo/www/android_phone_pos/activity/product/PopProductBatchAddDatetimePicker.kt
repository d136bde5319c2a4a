/*
 * Shows a screen that collects a batch number, a production date and an expiry date, and returns
 * them to the calling activity. Two sets of year, month and day NumberPickers feed refreshDates,
 * which writes both dates into text views and sets the shelf-life day count from their difference.
 * Typing a day count on the shared number keyboard works the other way: it computes an expiry date
 * and pushes it into the expiry pickers. One keyboard fragment is shown or hidden as the user taps
 * the batch, date and shelf-life fields, and each tap moves the activated highlight among those
 * four views. Every view lookup goes through findCachedView, which caches findViewById results by
 * id.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.CalendarUtil
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.setValueWithNotify

import com.shawnlin.numberpicker.NumberPicker

import java.math.BigDecimal
import java.util.Date
import java.util.HashMap

/**
 * 保质期至时间选择弹出
 */
class PopProductBatchAddDatetimePicker : BaseActivity() {
    /**
     * Defaults only; onCreate overwrites startYear and endYear with the years read from dates 1000
     * years before and after today, and both picker groups use them as their year bounds.
     */
    private var startYear: Int = 2010
    private var endYear: Int = 2020
    /**
     * Currently chosen date, seeded with today in onCreate and overwritten by the shelf-life
     * calculation before it is pushed into the expiry pickers.
     */
    private var year: Int = 1991
    private var month: Int = 0
    private var day: Int = 1
    private var startMonth: Int = 1
    private var endMonth: Int = 12
    private var startDay: Int = 1
    private var endDay: Int = 31
    /**
     * Created with the activity and reused for its lifetime; the click handlers only show or hide
     * this one instance and retarget its input view.
     */
    private var keyboardFragment: GenNumberKeyboardFragment = GenNumberKeyboardFragment.newInstance()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_pop_add_batch_datetime_picker);
        val intent = intent
        //当前日期
        val now = DateUtil.getCurrentDate()
        //年份范围
        val sdf = DateUtil.getDateAfterYears(-1000)
        val edf = DateUtil.getDateAfterYears(1000)
    
        // The range strings are read by fixed character positions: 0–3 as the year, 5–6 as the
        // month and 8–9 as the day. Any other layout from DateUtil would throw or misparse here.
        startYear = sdf.substring(0, 4).toInt()
        startMonth = sdf.substring(5, 7).toInt()
        startDay = sdf.substring(8, 10).toInt()
        endYear = edf.substring(0, 4).toInt()
        endMonth = edf.substring(5, 7).toInt()
        endDay = edf.substring(8, 10).toInt()
        //所选时间，默认当前日期
        val nowPoint = now.split(*charArrayOf());
        year = nowPoint[0].toInt()
        month = nowPoint[1].toInt()
        day = nowPoint[2].toInt()
    
        // The keyboard is attached to keyboard_fl and starts on the batch-number field, which is
        // also the field marked activated below.
        keyboardFragment.setActionType(9)
        keyboardFragment.setStyle(1)
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findCachedView(ViewIds.batch_no) as TextView)
        keyboardFragment.setAppendListener (object : GenNumberKeyboardFragment.AppendListener{
            override fun onInputChanged(oldAmount: String): Boolean {
                // Only edits to the shelf-life field drive the date math; keys typed into the
                // batch number pass through untouched.
                if (keyboardFragment.getInputView() == findCachedView(ViewIds.shelf_life_day_tv)) {
                    val shelfLifeDays: BigDecimal = NumberUtil2.parseDecimal(keyboardFragment.getInputView()?.text.toString())
                    //生产日期
                    val mfgYear: Int = (findCachedView(ViewIds.mfg_year_np) as NumberPicker).value
                    val mfgMonth: Int = (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value
                    val mfgDay: Int = (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value
                    // Expiry = production date in millis + days × 86,400,000. For example, 30
                    // typed days adds 2,592,000,000 ms to the midnight value of the production
                    // date.
                    val mfg: String = DateUtil.formatDate(mfgYear, mfgMonth, mfgDay)
                    //保质期时间戳
                    val dateTime: Long = DateUtil.parseDateToMillis(mfg) + shelfLifeDays.toLong() * 24 * 60 * 60 * 1000
                    //拆分为年月日
                    val startDateBuilder: String = DateUtil.dateToString(Date(dateTime), "")
                    val dates = startDateBuilder.split(*charArrayOf())
                    year = dates[0].toInt()
                    month = dates[1].toInt()
                    day = dates[2].toInt()
                    //更新到效期列表
                    (findCachedView(ViewIds.epx_year_np) as NumberPicker).setValueWithNotify(year)
                    (findCachedView(ViewIds.epx_month_np) as NumberPicker).setValueWithNotify(month)
                    (findCachedView(ViewIds.epx_day_np) as NumberPicker).setValueWithNotify(day)
                }
                // Returns false in both branches.
                return false
            }
        })
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener{
            override fun onAction(actionData: String) {
                // Any keyboard action just hides the keyboard; the typed text stays in whatever
                // view is its current input view.
                supportFragmentManager
                    .beginTransaction()
                    .hide(keyboardFragment)
                    .commit()
            }
        })
        //显示批号输入
        findCachedView(ViewIds.batch_no).isActivated = true
        //生产日期：年
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).minValue = startYear
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).maxValue = endYear
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("year_np:$oldVal -> $newVal")
            (findCachedView(ViewIds.mfg_month_np) as NumberPicker).maxValue = 12
            // Only February's length depends on the year, so a year change recomputes the day
            // range just when February is selected.
            if ((findCachedView(ViewIds.mfg_month_np) as NumberPicker).value == 2) {
                updateMfgDayRange(2)
            }
            // Every picker change ends in refreshDates, so the two date labels and the shelf-life
            // count always match the pickers.
            refreshDates()//刷新日期
        }
        //生产日期：月
        (findCachedView(ViewIds.mfg_month_np) as NumberPicker).setOnValueChangedListener {picker, oldVal, newVal ->
            AppLog.printLong("month_np:$oldVal -> $newVal")
            updateMfgDayRange(newVal)
            refreshDates()//刷新日期
        }
        //生产日期：日
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).setOnValueChangedListener {
            picker, oldVal, newVal -> 
            AppLog.printLong("day_np:$oldVal -> $newVal")
            refreshDates()//刷新日期
        }
        
        (findCachedView(ViewIds.mfg_year_np) as NumberPicker).setValueWithNotify(this.year)
        (findCachedView(ViewIds.mfg_month_np) as NumberPicker).setValueWithNotify(this.month)
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).setValueWithNotify(this.day)

        //保质期至：年
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setMinValue(startYear)
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setMaxValue(endYear)
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("year_np:$oldVal -> $newVal")
            (this@PopProductBatchAddDatetimePicker.findCachedView(ViewIds.epx_month_np) as NumberPicker).maxValue = 12
            // Same February-only recomputation as for the production year, here applied to the
            // expiry day picker.
            if ((this@PopProductBatchAddDatetimePicker.findCachedView(ViewIds.epx_month_np) as NumberPicker).value == 2) {
                updateExpDayRange(2)
            }
            refreshDates()//刷新日期
        }
        //保质期至：月
        (findCachedView(ViewIds.epx_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("month_np:$oldVal -> $newVal")
            updateExpDayRange(newVal)
            refreshDates()//刷新日期
        }
        //保质期至：日
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            AppLog.printLong("day_np:$oldVal -> $newVal")
            refreshDates()//刷新日期
        }
        //初始化时间设置
        (findCachedView(ViewIds.epx_year_np) as NumberPicker).setValueWithNotify(this.year)
        (findCachedView(ViewIds.epx_month_np) as NumberPicker).setValueWithNotify(this.month)
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).setValueWithNotify(this.day)
        //关闭
        findCachedView(ViewIds.close_ib).setOnClickListener(View.OnClickListener {
            // Leaves with RESULT_CANCELED and no data.
            setResult(Activity.RESULT_CANCELED)
            finish()
        })
        //取消
        findCachedView(ViewIds.left_iv).setOnClickListener(View.OnClickListener {
            cancelAndFinish()
        })
        //确定
        findCachedView(ViewIds.ok_btn).setOnClickListener(View.OnClickListener {
            val batchNo = (findCachedView(ViewIds.batch_no) as TextView).text.toString()
            if (TextUtils.isEmpty(batchNo)) {
                showToastResShort(R.string.scan_or_input_batch_no)
                return@OnClickListener
            }
            val mfgDate = DateUtil.formatDate((findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
                (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value, (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value)
            val expDate = DateUtil.formatDate((findCachedView(ViewIds.epx_year_np) as NumberPicker).value,(findCachedView(ViewIds.epx_month_np) as NumberPicker).value, (findCachedView(ViewIds.epx_day_np) as NumberPicker).value)
            // Compares the two formatted strings lexicographically, not as dates; an expiry
            // earlier than production shows an error and keeps the screen open.
            if (mfgDate.compareTo(expDate) > 0) {
                showToastResShort(R.string.select_batch_date_error)
                return@OnClickListener
            }
            val data = Intent()
            data.putExtra("", mfgDate)
            data.putExtra("", expDate)
            // Only the batch number uses a non-empty key; the caller reads the result in
            // onActivityResult after finish.
            data.putExtra("batchNo", batchNo)
            setResult(Activity.RESULT_OK, data)
            finish()
        })
        //扫码
        findCachedView(ViewIds.scan_iv).setOnClickListener(View.OnClickListener {
            OrientationHelper.applyDefaultOrientation(currentActivity)
        })

        //选择批号
        findCachedView(ViewIds.batch_no).setOnClickListener(View.OnClickListener {
            // Shows the keyboard and points it at the batch field; the four isActivated lines
            // below keep exactly one of the four fields highlighted.
            supportFragmentManager
                .beginTransaction()
                .show(keyboardFragment).commit()
            keyboardFragment.setInputView(findCachedView(ViewIds.batch_no) as TextView)
            findCachedView(ViewIds.batch_no).isActivated = true
            findCachedView(ViewIds.mfg_data_tv).isActivated = false
            findCachedView(ViewIds.exp_date_tv).isActivated = false
            findCachedView(ViewIds.shelf_life_day_tv).isActivated = false
        })
        
        //选择生产日期
        findCachedView(ViewIds.mfg_data_tv).setOnClickListener(View.OnClickListener {
            supportFragmentManager
                .beginTransaction()
                .hide(keyboardFragment).commit()
            // Hides the keyboard and shows only the production picker group, since dates are
            // entered with pickers, not keys.
            findCachedView(ViewIds.exp_Ll).visibility = View.GONE
            findCachedView(ViewIds.mfg_Ll).visibility = View.VISIBLE
            keyboardFragment.setInputView(findCachedView(ViewIds.mfg_data_tv) as TextView)
            findCachedView(ViewIds.batch_no).isActivated = false
            findCachedView(ViewIds.mfg_data_tv).isActivated = true
            findCachedView(ViewIds.exp_date_tv).isActivated = false
            findCachedView(ViewIds.shelf_life_day_tv).isActivated = false
        })
        //选择截止日期
        findCachedView(ViewIds.exp_date_tv).setOnClickListener(View.OnClickListener {
            supportFragmentManager
                .beginTransaction()
                .hide(keyboardFragment).commit()
            // The mirror of the production-date handler: the expiry picker group is shown and the
            // production group is hidden.
            findCachedView(ViewIds.exp_Ll).visibility = View.VISIBLE
            findCachedView(ViewIds.mfg_Ll).visibility = View.GONE
            keyboardFragment.setInputView(findCachedView(ViewIds.exp_date_tv) as TextView)
            findCachedView(ViewIds.batch_no).isActivated = false
            findCachedView(ViewIds.mfg_data_tv).isActivated = false
            findCachedView(ViewIds.exp_date_tv).isActivated = true
            findCachedView(ViewIds.shelf_life_day_tv).isActivated = false
        })
        //选择保质期
        findCachedView(ViewIds.shelf_life_day_tv).setOnClickListener(View.OnClickListener {
            // Retargets the keyboard at the shelf-life field, which enables the date calculation
            // in onInputChanged.
            supportFragmentManager
                .beginTransaction()
                .show(keyboardFragment).commit()
            keyboardFragment.setInputView(findCachedView(ViewIds.shelf_life_day_tv) as TextView)
            findCachedView(ViewIds.batch_no).isActivated = false
            findCachedView(ViewIds.mfg_data_tv).isActivated = false
            findCachedView(ViewIds.exp_date_tv).isActivated = false
            findCachedView(ViewIds.shelf_life_day_tv).isActivated = true
        })
    }

    /**
     * Fixes the day picker to 1 up to CalendarUtil.getDaysInMonth for the currently selected
     * production year and the given month.
     */
    private fun updateMfgDayRange(month: Int) {
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).minValue = 1
        (findCachedView(ViewIds.mfg_day_np) as NumberPicker).maxValue = CalendarUtil.getDaysInMonth(
            (findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
            month
        )
    }

    /**
     * The same as updateMfgDayRange, but for the expiry pickers, using the expiry year.
     */
    private fun updateExpDayRange(month: Int) {
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).minValue = 1
        (findCachedView(ViewIds.epx_day_np) as NumberPicker).maxValue = CalendarUtil.getDaysInMonth(
            (findCachedView(ViewIds.epx_year_np) as NumberPicker).value,
            month
        )
    }

    /**
     * Rebuilds both date labels from the pickers, then parses them back to compute the shelf-life
     * day count.
     */
    private fun refreshDates() {
        //更新生产日期
        (findCachedView(ViewIds.mfg_data_tv) as TextView).text = DateUtil.formatDate((findCachedView(ViewIds.mfg_year_np) as NumberPicker).value,
            (findCachedView(ViewIds.mfg_month_np) as NumberPicker).value, (findCachedView(ViewIds.mfg_day_np) as NumberPicker).value)
        //更新截止日期
        (findCachedView(ViewIds.exp_date_tv) as TextView).text = DateUtil.formatDate((findCachedView(ViewIds.epx_year_np) as NumberPicker).value,
            (findCachedView(ViewIds.epx_month_np) as NumberPicker).value, (findCachedView(ViewIds.epx_day_np) as NumberPicker).value)
        //更新保质期天数
        val expDateStr = (findCachedView(ViewIds.exp_date_tv) as TextView).text.toString()
        val mfgDateStr = (findCachedView(ViewIds.mfg_data_tv) as TextView).text.toString()
        val expTime = DateUtil.parseDateToMillis(expDateStr)
        val mfgTime = DateUtil.parseDateToMillis(mfgDateStr)
        // Integer division truncates toward zero. A gap of 1.5 days gives 1, and an expiry before
        // the production date gives a negative count.
        val days = (expTime - mfgTime) / (24 * 60 * 60 * 1000)
        (findCachedView(ViewIds.shelf_life_day_tv) as TextView).text = days.toString()
    }

    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fills the batch field with the "qrCode" extra; data!! throws if an OK result comes back
        // without an Intent.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            (findCachedView(ViewIds.batch_no) as TextView).setText(data!!.getStringExtra("qrCode"))
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Lazily creates the map on first use, then returns the cached view for the id, or looks it up
     * once and stores it.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        // If no view has this id, the lookup's null is cached and this !! throws on every call for
        // that id.
        return v!!
    }

    companion object
}
