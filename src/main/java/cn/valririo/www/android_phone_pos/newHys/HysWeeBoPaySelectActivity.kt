/*
 * Lets the user switch individual payment options on or off, and writes each change to AppSettings
 * as soon as it happens. Each option's saved flag is read once when the activity is constructed
 * and is used only to seed its checkbox in onCreate. After that, the checkboxes, not the fields,
 * hold the live state. Seven options are saved through stateless listener objects that pass on the
 * new checked value. The DbsMax and OCBC PayNow boxes use click handlers instead, so the two can
 * be kept mutually exclusive.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.setting.AppSettings

class HysWeeBoPaySelectActivity : BaseActivity() {
    /**
     * These fields are read at construction, before onCreate, and are never written again, so they
     * hold each setting as it was when the screen opened.
     */
    private var isMaster = AppSettings.isHysWeeBoPayMasterEnable()

    private var isGrab = AppSettings.isHysWeeBoPayGrabPayEnable()
    private var isDbsmaxPayNow: Boolean = AppSettings.isWeeBoPayDbsMaxPayNow()
    private var isOCBCPayNow: Boolean = AppSettings.isWeeBoPayOCBCPayNow()

    private var isWechat = AppSettings.isHysWeeBoPayWechatPayEnable()
    private var isAlipay = AppSettings.isHysWeeBoPayAliPayEnable()
    private var isEzlink = AppSettings.isHysWeeBoPayEzlinkEnable()
    private var isSingtelDash = AppSettings.isHysWeeBoPaySingtelDashEnable()
    private var isNetsFlash = AppSettings.isHysWeeBoPayNetsFlashEnable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hys_weebo_pay_select)

        // The boxes are seeded before any listener is attached, so these first assignments do not
        // write the same values straight back to AppSettings.
        findViewById<CheckBox>(ViewIds.master_cb).isChecked = this.isMaster

        findViewById<CheckBox>(ViewIds.grab_cb).isChecked = this.isGrab

        findViewById<CheckBox>(ViewIds.dbsmax_paynow_cb).isChecked = this.isDbsmaxPayNow

        findViewById<CheckBox>(ViewIds.ocbc_paynow_cb).isChecked = this.isOCBCPayNow

        findViewById<CheckBox>(ViewIds.wechat_cb).isChecked = this.isWechat
        findViewById<CheckBox>(ViewIds.alipay_cb).isChecked = this.isAlipay

        findViewById<CheckBox>(ViewIds.ezlink_cb).isChecked = this.isEzlink
        findViewById<CheckBox>(ViewIds.singtel_dash_cb).isChecked = this.isSingtelDash
        findViewById<CheckBox>(ViewIds.nets_flash_cb).isChecked = this.isNetsFlash

        // The listener objects hold no reference to the activity and only pass on the checked
        // value, so one shared instance can serve every instance of this screen.
        findViewById<CheckBox>(ViewIds.master_cb).setOnCheckedChangeListener(MasterCheckListener)
        findViewById<CheckBox>(ViewIds.grab_cb).setOnCheckedChangeListener(GrabCheckListener)

        findViewById<CheckBox>(ViewIds.wechat_cb).setOnCheckedChangeListener(WechatCheckListener)
        findViewById<CheckBox>(ViewIds.alipay_cb).setOnCheckedChangeListener(AlipayCheckListener)

        findViewById<CheckBox>(ViewIds.ezlink_cb).setOnCheckedChangeListener(EzlinkCheckListener)
        findViewById<CheckBox>(ViewIds.singtel_dash_cb).setOnCheckedChangeListener(SingtelDashCheckListener)
        findViewById<CheckBox>(ViewIds.nets_flash_cb).setOnCheckedChangeListener(NetsFlashCheckListener)

        // The two PayNow options exclude each other: checking one unchecks the other
        findViewById<CheckBox>(ViewIds.dbsmax_paynow_cb).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // A click listener runs after the box has toggled, so isChecked already holds the
                // new value. Setting isChecked in code does not fire OnClickListener, so clearing
                // the OCBC box below does not re-enter its handler.
                val isDbsmaxPayNow = findViewById<CheckBox>(ViewIds.dbsmax_paynow_cb).isChecked
                AppSettings.setWeeBoPayDbsMaxPayNow(isDbsmaxPayNow)
                // Only checking a box enforces the exclusion; unchecking DbsMax leaves OCBC as it
                // was, so both can end up off. Example: DbsMax is off and OCBC is on, and the user
                // taps DbsMax. DbsMax is saved as true, and OCBC is saved as false and its box is
                // cleared.
                if (isDbsmaxPayNow) {
                    AppSettings.setWeeBoPayOCBCPayNow(!isDbsmaxPayNow)
                    findViewById<CheckBox>(ViewIds.ocbc_paynow_cb).isChecked = !isDbsmaxPayNow
                }
            }
        })

        findViewById<CheckBox>(ViewIds.ocbc_paynow_cb).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val isOCBCPayNow = findViewById<CheckBox>(ViewIds.ocbc_paynow_cb).isChecked
                AppSettings.setWeeBoPayOCBCPayNow(isOCBCPayNow)
                // This mirrors the DbsMax handler: with OCBC checked, !isOCBCPayNow is false, so
                // DbsMax is saved and shown as unchecked.
                if (isOCBCPayNow) {
                    AppSettings.setWeeBoPayDbsMaxPayNow(!isOCBCPayNow)
                    findViewById<CheckBox>(ViewIds.dbsmax_paynow_cb).isChecked = !isOCBCPayNow
                }
            }
        })
    }

    /**
     * This runs for user taps and for changes to isChecked made in code alike, so every change to
     * the master box is saved at once.
     */
    private object MasterCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayMasterEnable(checked)
        }
    }

    private object GrabCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayGrabPayEnable(checked)
        }
    }

    private object WechatCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayWechatPayEnable(checked)
        }
    }
    private object AlipayCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayAliPayEnable(checked)
        }
    }

    private object EzlinkCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayEzlinkEnable(checked)
        }
    }
    private object SingtelDashCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPaySingtelDashEnable(checked)
        }
    }
    private object NetsFlashCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            AppSettings.setHysWeeBoPayNetsFlashEnable(checked)
        }
    }

}
