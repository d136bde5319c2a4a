/*
 * Edits checkout settings. onCreate copies each stored flag from AppConfig into a checkbox, and
 * exit copies the checkbox states back into AppConfig and then persists them through AppSettings,
 * so changes take effect only when exit runs. The invoice-upload flag works differently: its
 * listener writes AppGlobals.uploadInvoice at once, and exit does not touch it. Listeners on the
 * guider and remark boxes enable or disable their dependent rows. Tapping the title's right text
 * blurs the root layout and opens the checkout guide, and the back-to-old-version text finishes
 * with RESULT_FIRST_USER.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.invoice.InvoiceService
import jp.wasabeef.blurry.Blurry
import me.grantland.widget.AutofitTextView

/**
 * 设置 - 收银设置
 */
class CheckoutSettingActivity : BaseSettingActivity() {
    private val vTitleBar: View get() = findViewById(ViewIds.title_bar) as View
    private val vPrintReceiptCb: CheckBox get() = findViewById(ViewIds.print_receipt_cb) as CheckBox
    private val vPrintReceiptQrcodeCb: CheckBox get() = findViewById(ViewIds.print_receipt_qrcode_cb) as CheckBox
    private val vGuiderCb: CheckBox get() = findViewById(ViewIds.guider_cb) as CheckBox
    private val vGuiderNoticeLl: RelativeLayout get() = findViewById(ViewIds.guider_notice_ll) as RelativeLayout
    private val vGuiderNoticeCb: CheckBox get() = findViewById(ViewIds.guider_notice_cb) as CheckBox
    private val vRemarkCb: CheckBox get() = findViewById(ViewIds.remark_cb) as CheckBox
    private val vRemarkQuickInputLl: RelativeLayout get() = findViewById(ViewIds.remark_quick_input_ll) as RelativeLayout
    private val vAlipayWithWxpayCb: CheckBox get() = findViewById(ViewIds.alipay_with_wxpay_cb) as CheckBox
    private val vBackToOldVersionTv: TextView get() = findViewById(ViewIds.back_to_old_version_tv) as TextView
    private val vCustomerBalanceNotEnoughWarningCb: CheckBox get() = findViewById(ViewIds.customer_balance_not_enough_warning_cb) as CheckBox
    private val vUploadInvoiceLl: LinearLayout get() = findViewById(ViewIds.upload_invoice_ll) as LinearLayout
    private val vUploadInvoiceDv: View get() = findViewById(ViewIds.upload_invoice_dv) as View
    private val vUploadInvoiceCb: CheckBox get() = findViewById(ViewIds.upload_invoice_cb) as CheckBox
    private val vInputOnlinePayCodeCb: CheckBox get() = findViewById(ViewIds.input_online_pay_code_cb) as CheckBox
    private val vRootRl: RelativeLayout get() = findViewById(ViewIds.root_rl) as RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_setting)

        val tvTitle = vTitleBar.findViewById(ViewIds.title_tv) as AutofitTextView
        tvTitle.text = getString(R.string.settings)

        (vTitleBar.findViewById(ViewIds.right_tv) as TextView).setText(R.string.about_hep)

        // Each box starts from the value held in AppConfig; nothing is saved until exit.
        vPrintReceiptCb.isChecked = AppConfig.printCheckout

        vPrintReceiptQrcodeCb.isChecked = AppConfig.receiptFeedback

        // Registered before the guider box is loaded below, so loading a value that changes the
        // box's state also updates the notice row. Unchecking clears and disables the notice box,
        // so exit then stores guiderNotice as false.
        vGuiderCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                vGuiderNoticeLl.isEnabled = true
                vGuiderNoticeCb.isEnabled = true
            } else {
                vGuiderNoticeLl.isEnabled = false
                vGuiderNoticeCb.isChecked = false
                vGuiderNoticeCb.isEnabled = false
            }
        }
        vGuiderCb.isChecked = AppConfig.useGuider
        vGuiderNoticeCb.isChecked = AppConfig.guiderNotice

        // Same pattern as the guider box: the quick-remark row is enabled only while remarks are
        // on.
        vRemarkCb.setOnCheckedChangeListener { _, isChecked ->
            vRemarkQuickInputLl.isEnabled = isChecked
        }
        // Tapping the row opens the quick-remark editor.
        vRemarkQuickInputLl.setOnClickListener {
            ActivityLauncher.openRemarkQuickInput(this)
        }
        vRemarkCb.isChecked = AppConfig.useReceiptRemarks

        vAlipayWithWxpayCb.isChecked = AppConfig.combineAliPayAndWxPay

        // Returns RESULT_FIRST_USER to the caller instead of a normal result.
        vBackToOldVersionTv.setOnClickListener {
            setResult(RESULT_FIRST_USER)
            finish()
        }

        // The box shows the warning as on, while AppConfig stores the opposite, a skip flag. For
        // example, a checked box means skipCustomerBalanceWarning is false, and exit inverts it
        // back the same way.
        vCustomerBalanceNotEnoughWarningCb.isChecked = !AppConfig.skipCustomerBalanceWarning

        // The invoice rows are only ever made visible here. When invoicing is off, they keep the
        // visibility set by the layout.
        if (InvoiceService.isInvoiceEnabled()) {
            vUploadInvoiceLl.visibility = View.VISIBLE
            vUploadInvoiceDv.visibility = View.VISIBLE
        }
        vUploadInvoiceCb.isChecked = AppGlobals.uploadInvoice
        // The listener is attached after the initial check, so loading the value does not write it
        // back. From then on, every toggle updates AppGlobals.uploadInvoice immediately.
        vUploadInvoiceCb.setOnCheckedChangeListener(ToggleFlagListener)

        vInputOnlinePayCodeCb.isChecked = AppConfig.inputOnlinePayCodeManual
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any result for request 226, whatever its result code, removes the blur that
            // onTitleRightClick laid on the root layout.
            226 -> {
                Blurry.delete(vRootRl)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Blurs the root layout before opening the guide. It uses radius 25, samples the image down by
     * a factor of 2, fades in over 500 ms and computes the blur off the main thread.
     */
    override fun onTitleRightClick(v: View?) {
        Blurry.with(this)
                .radius(25)
                .sampling(2)
                .animate(500)
                .async()
                .onto(vRootRl)

        ActivityLauncher.openCheckoutGuide(this)
    }

    /**
     * The order matters: AppConfig is first updated from the boxes, and then each AppConfig value
     * is persisted. quickReceiptRemarks is not edited on this screen and is saved as AppConfig
     * holds it. The balance-warning setter receives the skip flag, not the box state.
     */
    override fun exit() {
        AppConfig.printCheckout = vPrintReceiptCb.isChecked
        AppConfig.receiptFeedback = vPrintReceiptQrcodeCb.isChecked
        AppConfig.useGuider = vGuiderCb.isChecked
        AppConfig.guiderNotice = vGuiderNoticeCb.isChecked
        AppConfig.useReceiptRemarks = vRemarkCb.isChecked
        AppConfig.combineAliPayAndWxPay = vAlipayWithWxpayCb.isChecked
        AppConfig.skipCustomerBalanceWarning = !vCustomerBalanceNotEnoughWarningCb.isChecked
        AppConfig.inputOnlinePayCodeManual = vInputOnlinePayCodeCb.isChecked

        AppSettings.setPrintCheckout(AppConfig.printCheckout)
        AppSettings.setReceiptFeedback(AppConfig.receiptFeedback)
        AppSettings.setUseGuider(AppConfig.useGuider)
        AppSettings.setGuiderNotice(AppConfig.guiderNotice)
        AppSettings.setUseReceiptRemarks(AppConfig.useReceiptRemarks)
        AppSettings.setQuickReceiptRemarks(AppConfig.quickReceiptRemarks)
        AppSettings.setCombineAliPayAndWxPay(AppConfig.combineAliPayAndWxPay)
        AppSettings.setCustomerBalanceNotEnoughWarning(AppConfig.skipCustomerBalanceWarning)
        AppSettings.setInputOnlinePayCodeManual(AppConfig.inputOnlinePayCodeManual)
    }

    /**
     * A stateless singleton, so this listener keeps no reference to the activity.
     */
    private object ToggleFlagListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppGlobals.uploadInvoice = isChecked
        }
    }

    companion object
}
