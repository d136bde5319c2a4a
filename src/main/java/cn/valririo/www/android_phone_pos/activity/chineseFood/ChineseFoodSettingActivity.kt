/*
 * Shows and edits the Chinese-food settings: the serving and appointment timeouts plus a set of
 * on/off options. initViews fills the controls from AppSettings and AppConfig when the screen is
 * created. Taps on either timeout field open a numeric input screen, and onActivityResult checks
 * the returned number before keeping it in this activity's fields. Nothing is persisted while the
 * screen is open; cancelAndFinish writes every value back in one pass before the screen closes.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import kotlinx.android.synthetic.main.activity_chinese_food_setting.*

class ChineseFoodSettingActivity : ChineseFoodBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * onActivityResult acts only on results with this request code; the "type" extra, not the
         * code, decides which timeout the number belongs to.
         */
        private const val REQCODE_INPUT = 0x108
    }


    // Read once when the activity is built and held here, so edits stay local until
    // cancelAndFinish saves them.
    private var servingTimeOut = AppSettings.getServingTimeOutTime()

    // Held locally like servingTimeOut; the accepted range is 1 to 300, checked in
    // onActivityResult.
    private var appointTimeOut = AppSettings.getAppointmentTimeOutTime()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_setting)
        initViews()
    }

    // Only the two timeout text fields get click listeners; the checkboxes keep their state on
    // screen until cancelAndFinish reads it. The clear-table box is read from AppConfig, not
    // AppSettings.
    private fun initViews() {
        serving_time_tv.text = servingTimeOut.toString()
        serving_time_out_cb.isChecked = AppSettings.isServingTimeOutSetting()
        serving_time_tv.setOnClickListener(this)

        appoint_time_out_tv.text = appointTimeOut.toString()
        appoint_time_out_tv.setOnClickListener(this)

        kitchen_print_delay_production_cb.isChecked = AppSettings.isKitchenPrintDelayProduction()

        clear_table_cb.isChecked = AppConfig.clearTable

        receipt_wait_kitchen_print_item_cb.isChecked = AppSettings.isReceiptWaitKitchenPrintItem()

        receipt_wake_up_kitchen_print_item_cb.isChecked = AppSettings.isReceiptWakeUpKitchenPrintItem()

        dish_refund_print_receipt_cb.isChecked = AppSettings.isDishRefundPrintReceipt()

        temp_dish_switch_cb.isChecked = AppSettings.isTempDishSwitch()

        check_table_occupy_status_cb.isChecked = AppSettings.isCheckTableOccopyStatus()

        table_booker_required_cb.isChecked = AppSettings.isChineseFoodTableBookerRequired()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.serving_time_tv -> {
                // Type 1 is what onActivityResult uses to send the returned number to the serving
                // timeout; the current value is passed as the default.
                ActivityLauncher.openNumInputDefault(this, 1, servingTimeOut, getString(R.string.serving_time_out))
            }
            R.id.appoint_time_out_tv -> {
                // Type 2 sends the returned number to the appointment timeout.
                ActivityLauncher.openNumInputDefault(this, 2, appointTimeOut, getString(R.string.appoint_time_out))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled input returns RESULT_CANCELED and no data, so it changes nothing here.
        if (requestCode == REQCODE_INPUT && resultCode == Activity.RESULT_OK && data != null) {
            // If the "type" extra is missing, it defaults to 1 and the number is treated as a
            // serving timeout.
            when (data.getIntExtra("type", 1)) {
                1 -> {
                    val number = data.getIntExtra("number", servingTimeOut)
                    // Accepts 1 to 60 inclusive. For example, 60 is kept, while 0 or 61 only shows
                    // the toast and leaves the old value on screen.
                    if (number <= 0 || number > 60) {
                        showToastTextShort("您输入的时间需要在 1 至 60 分钟内!")
                    } else {
                        servingTimeOut = number
                        serving_time_tv.text = servingTimeOut.toString()
                    }
                }
                2 -> {
                    val number = data.getIntExtra("number", appointTimeOut)
                    if (number <= 0) {
                        showToastTextShort("您输入的时间需要大于0!")
                    } else if (number > 60 * 5) {
                        showToastTextShort("您输入的时间需要在 5 小时内!")
                    } else {
                        appointTimeOut = number
                        appoint_time_out_tv.text = appointTimeOut.toString()
                    }
                }
            }
        }
    }

    // Saves every field here, so edits made on this screen are only stored when it is left through
    // this method.
    override fun cancelAndFinish() {
        AppSettings.setServingTimeOutTime(servingTimeOut)
        AppSettings.setAppointmentTimeOutTime(appointTimeOut)
        AppSettings.setServingTimeOutSetting(serving_time_out_cb.isChecked)
        AppSettings.setKitchenPrintDelayProduction(kitchen_print_delay_production_cb.isChecked)
        // AppConfig is updated first and then persisted from it, so the in-memory and stored
        // clear-table values match.
        AppConfig.clearTable = clear_table_cb.isChecked
        AppSettings.setClearTable(AppConfig.clearTable)
        AppSettings.setReceiptWaitKitchenPrintItem(receipt_wait_kitchen_print_item_cb.isChecked)
        AppSettings.setReceiptWakeUpKitchenPrintItem(receipt_wake_up_kitchen_print_item_cb.isChecked)
        AppSettings.setDishRefundPrintReceipt(dish_refund_print_receipt_cb.isChecked)
        AppSettings.setTempDishSwitch(temp_dish_switch_cb.isChecked)
        AppSettings.setCheckTableOccopyStatus(check_table_occupy_status_cb.isChecked)
        AppSettings.setChineseFoodTableBookerRequired(table_booker_required_cb.isChecked)

        // Called last so that all settings are written before the base class finishes the screen.
        super.cancelAndFinish()
    }
}
