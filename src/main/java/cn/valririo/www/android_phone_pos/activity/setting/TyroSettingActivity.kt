/*
 * Settings screen that mirrors four boolean options in AppSettings and links to the three pages of
 * TyroPairTerminalActivity. Checkboxes are filled from storage in onCreate and written back only
 * through exit(), so toggles are not stored until the screen is left that way.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.setting.AppSettings
import kotlinx.android.synthetic.main.activity_tyro_setting.*

class TyroSettingActivity : BaseSettingActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tyro_setting)
        // This must follow setContentView so the synthetic view references resolve against the
        // inflated layout.
        loadCheckboxes()
        tyro_pair_ll.setOnClickListener(this)
        tyro_logging_ll.setOnClickListener(this)
        tyro_report_ll.setOnClickListener(this)
    }

    private fun loadCheckboxes() {
        tyro_cb.isChecked = AppSettings.isTyroSimulatorConfiguration()
        tyro_surcharge_cb.isChecked = AppSettings.isTyroSurchargeAmountEnable()
        tyro_receipt_cb.isChecked = AppSettings.isIntegrateReceipt()
        tyro_print_customer_copy_cb.isChecked =  AppSettings.isTyroPrintCustomerCopy()
    }

    // Saving before super.exit() stores the states while the views still exist. A path that skips
    // exit() drops the changes.
    override fun exit() {
        saveCheckboxes()
        super.exit()
    }

    private fun saveCheckboxes() {
        AppSettings.setTyroSimulatorConfiguration(tyro_cb.isChecked)
        AppSettings.setTyroSurchargeAmountEnable(tyro_surcharge_cb.isChecked)
        AppSettings.setIntegrateReceipt(tyro_receipt_cb.isChecked)
        cn.valririo.www.setting.AppSettings.setTyroPrintCustomerCopy(tyro_print_customer_copy_cb.isChecked)
    }

    // A null view or any other id does nothing. Each row passes 1, 2 or 3, the values
    // TyroPairTerminalActivity reads as args_type.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tyro_pair_ll -> {
                ActivityLauncher.openTyroPairTerminal(this, 1)
            }
            R.id.tyro_logging_ll -> {
                ActivityLauncher.openTyroPairTerminal(this, 2)
            }
            R.id.tyro_report_ll -> {
                ActivityLauncher.openTyroPairTerminal(this, 3)
            }
        }
    }

}
