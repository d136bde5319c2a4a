/*
 * Edits three self-order options on a settings screen. The checkboxes are loaded from AppSettings
 * and AppConfig when the screen opens and written back in saveSettings. Checking the auto-hang-add
 * box also checks auto-hang. The add-hang row is hidden when FeatureFlags reports it unsupported.
 * The receive switch is written both to AppSettings and to AppConfig.selfOrderReceiveSwitch.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.FeatureFlags
import me.grantland.widget.AutofitTextView

class SelfOrderSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_order_setting)
        findViewById<AutofitTextView>(ViewIds.title_tv).text = getString(R.string.settings)
        initCheckBoxes()
    }

    private fun initCheckBoxes() {
        findViewById<CheckBox>(ViewIds.cb_auto_hang).isChecked = AppSettings.isSelfOrderAutoHang()
        findViewById<CheckBox>(ViewIds.cb_auto_hang_add).isChecked = AppSettings.isSelfOrderAutoHangAdd()
        // Loaded from the AppConfig field rather than AppSettings, matching the field that
        // saveSettings updates alongside the setting.
        findViewById<CheckBox>(ViewIds.cb_receive_order).isChecked = AppConfig.selfOrderReceiveSwitch

        // By the time this listener runs, the CheckBox has already toggled, so isChecked is the
        // new state.
        findViewById<CheckBox>(ViewIds.cb_auto_hang_add).setOnClickListener {
            findViewById<CheckBox>(ViewIds.cb_auto_hang_add).isChecked = findViewById<CheckBox>(ViewIds.cb_auto_hang_add).isChecked
            // Only checking the add box forces auto-hang on; unchecking it leaves auto-hang
            // unchanged, and unchecking auto-hang does not clear the add box.
            if (findViewById<CheckBox>(ViewIds.cb_auto_hang_add).isChecked) {
                findViewById<CheckBox>(ViewIds.cb_auto_hang).isChecked = true
            }
        }

        // Hiding the row does not change the checkbox, so saveSettings still writes the value
        // loaded for it.
        if (FeatureFlags.isAddHangUnsupported()) {
            findViewById<LinearLayout>(ViewIds.add_hang_ll).visibility = View.GONE
        }
    }

    private fun saveSettings() {
        AppSettings.setSelfOrderAutoHang(findViewById<CheckBox>(ViewIds.cb_auto_hang).isChecked)
        AppSettings.setSelfOrderAutoHangAdd(findViewById<CheckBox>(ViewIds.cb_auto_hang_add).isChecked)
        AppSettings.setSelfOrderReceiveSwitch(findViewById<CheckBox>(ViewIds.cb_receive_order).isChecked)
        // Keeps the in-memory flag in step with the saved setting, so code that reads AppConfig
        // sees the change.
        AppConfig.selfOrderReceiveSwitch = findViewById<CheckBox>(ViewIds.cb_receive_order).isChecked
    }

    override fun onPause() {
        // Saves before super.onPause so the values are written while the views still hold the
        // user's choices.
        saveSettings()
        super.onPause()
    }

    override fun onDestroy() {
        // Settings are saved on pause and on destroy, and there is no separate save action.
        saveSettings()
        super.onDestroy()
    }
}
