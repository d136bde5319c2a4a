/*
 * Shows a settings screen with one auto-adjust checkbox, which starts from the value in
 * AppSettings.isWkAutoAdjust. The choice is saved only when the user leaves the screen. Both
 * exits, the title bar's left button and the back key, go through saveAndClose.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import me.grantland.widget.AutofitTextView

class CheckSettingActivity : BaseActivity() {
    companion object

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_setting)
        val titleBar: View = findViewById(ViewIds.title_bar)
        val titleTv: AutofitTextView = titleBar.findViewById(ViewIds.title_tv)
        titleTv.setText(getString(R.string.check_settings))
        val autoAdJustCb: CheckBox = findViewById(ViewIds.auto_adjust_cb)
        // The checkbox starts from the stored value, and changes stay in the view until
        // saveAndClose runs.
        autoAdJustCb.setChecked(AppSettings.isWkAutoAdjust())
    }

    override fun onTitleLeftClick(view: View) {
        saveAndClose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndClose()
            // Returning true consumes the back key, so the default back handling cannot close the
            // screen without saving.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun saveAndClose() {
        val autoAdJustCb: CheckBox = findViewById(ViewIds.auto_adjust_cb)
        // The value goes to both AppSettings and the in-memory AppConfig field, so code reading
        // either sees the same setting. The checkbox is looked up again because onCreate keeps no
        // reference to it.
        AppSettings.setWkAutoAdjust(autoAdJustCb.isChecked())
        AppConfig.wkAutoAdjust = autoAdJustCb.isChecked()
        cancelAndFinish()
    }
}
