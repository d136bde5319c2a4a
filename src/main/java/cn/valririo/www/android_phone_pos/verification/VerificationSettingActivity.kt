/*
 * Shows a single checkbox for automatic web-order verification, seeded from AppSettings when the
 * screen opens. Nothing is written while the user toggles it; the box's final state is read back
 * and saved in onDestroy.
 */
package cn.valririo.www.android_phone_pos.verification

import android.os.Bundle
import android.widget.CheckBox
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.setting.AppSettings
import me.grantland.widget.AutofitTextView

class VerificationSettingActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_setting)
        findViewById<AutofitTextView>(ViewIds.title_tv).text = getString(R.string.verification_setting)

        // Only the initial state is set here. No listener is attached, so toggling the box changes
        // nothing until onDestroy reads it.
        findViewById<CheckBox>(ViewIds.weborderAutoVerificationCb).apply {
            isChecked = AppSettings.isWeborderAutoVerification()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The setting is saved when the screen is left
        val weborderAutoVerification = findViewById<CheckBox>(ViewIds.weborderAutoVerificationCb).isChecked
        AppSettings.setWeborderAutoVerification(weborderAutoVerification)
    }
}
