/*
 * Shows the kitchen printer settings screen and puts the device's local IP, formatted by the
 * local_ip string, into a label.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.activity_setting_kitchen_printer_v2.*

class KitchenPrinterV2Activity : BaseSettingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_kitchen_printer_v2)

        // This runs only in onCreate, so a later address change shows only after the screen is
        // recreated.
        device_ip_tv.text = getString(R.string.local_ip, ClickGuard.getLocalIp())
    }
}
