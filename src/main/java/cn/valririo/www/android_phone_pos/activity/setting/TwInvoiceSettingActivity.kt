/*
 * Edits the Taiwan invoice upload settings: one upload checkbox and six form fields filled in from
 * InvoiceSettings. The fields panel is visible only while the checkbox is checked. On save, the
 * fields are validated and stored only when upload is enabled. The flag is then stored and the
 * activity finishes with RESULT_OK. When upload is unchecked, text typed into the fields is not
 * saved and only the flag is written.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.invoice.InvoiceSettings
import cn.valririo.www.setting.AppSettings
import com.andreabaccega.widget.FormEditText
import me.grantland.widget.AutofitTextView

class TwInvoiceSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restoredFromState is true, onCreate returns before the layout, field values or
        // listeners are set.
        if (restoredFromState) {
            return
        }
        setContentView(R.layout.activity_tw_invoice_setting)
        (findViewById<View>(ViewIds.title_tv) as AutofitTextView).setText(getString(R.string.tw_invoice_setting))
        (findViewById<View>(ViewIds.allowInvoiceCb) as CheckBox).setChecked(AppSettings.isUploadTaiwanInvoice())
        (findViewById<View>(ViewIds.twInvoiceLl) as LinearLayout).setVisibility(if (((findViewById<View>(ViewIds.allowInvoiceCb) as CheckBox)).isChecked())  View.VISIBLE else View.INVISIBLE)
        (findViewById<View>(ViewIds.allowInvoiceCb) as CheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // Only panel visibility changes as the box toggles. The upload flag itself is stored
            // only by the save click.
            override fun onCheckedChanged(compoundButton: CompoundButton, flag: Boolean) {
                (findViewById<View>(ViewIds.twInvoiceLl) as LinearLayout).setVisibility(if (flag)  View.VISIBLE else View.INVISIBLE)
            }
        })
        (findViewById<View>(ViewIds.ridEt) as FormEditText).setText(InvoiceSettings.getInvoiceRid())
        (findViewById<View>(ViewIds.pnameEt) as FormEditText).setText(InvoiceSettings.getInvoicePName())
        (findViewById<View>(ViewIds.businessIdEt) as FormEditText).setText(InvoiceSettings.getInvoiceBusinessId())
        (findViewById<View>(ViewIds.branchNoEt) as FormEditText).setText(InvoiceSettings.getInvoiceBranchNo())
        (findViewById<View>(ViewIds.posNoEt) as FormEditText).setText(InvoiceSettings.getInvoicePosNo())
        (findViewById<View>(ViewIds.pidEt) as FormEditText).setText(InvoiceSettings.getInvoicePid())
        (findViewById<View>(ViewIds.saveLl) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The checkbox is read at save time, not remembered from the listener, so its
                // current state decides whether fields are validated.
                if (((findViewById<View>(ViewIds.allowInvoiceCb) as CheckBox)).isChecked()) {
                    // The && chain stops at the first field whose testValidity fails, so the
                    // fields after it are not tested. All six must pass before any of them is
                    // stored.
                    if ((findViewById<View>(ViewIds.ridEt) as FormEditText).testValidity() && (findViewById<View>(ViewIds.pnameEt) as FormEditText).testValidity() && (findViewById<View>(ViewIds.businessIdEt) as FormEditText).testValidity() && (findViewById<View>(ViewIds.branchNoEt) as FormEditText).testValidity() && (findViewById<View>(ViewIds.posNoEt) as FormEditText).testValidity() && (findViewById<View>(ViewIds.pidEt) as FormEditText).testValidity()) {
                        InvoiceSettings.setInvoiceRid((findViewById<View>(ViewIds.ridEt) as FormEditText).getText().toString().trim())
                        InvoiceSettings.setInvoicePName((findViewById<View>(ViewIds.pnameEt) as FormEditText).getText().toString().trim())
                        InvoiceSettings.setInvoiceBusinessId((findViewById<View>(ViewIds.businessIdEt) as FormEditText).getText().toString().trim())
                        InvoiceSettings.setInvoiceBranchNo((findViewById<View>(ViewIds.branchNoEt) as FormEditText).getText().toString().trim())
                        InvoiceSettings.setInvoicePosNo((findViewById<View>(ViewIds.posNoEt) as FormEditText).getText().toString().trim())
                        InvoiceSettings.setInvoicePid((findViewById<View>(ViewIds.pidEt) as FormEditText).getText().toString().trim())
                    } else {
                        // Returning here skips storing the flag and finishing, so the screen stays
                        // open and nothing is saved.
                        return
                    }
                }
                // Runs when upload is unchecked or all six fields were stored. The flag follows the
                // checkbox.
                AppSettings.setUploadTaiwanInvoice(((findViewById<View>(ViewIds.allowInvoiceCb) as CheckBox)).isChecked())
                // RESULT_OK is set whenever this point is reached, whether upload was enabled or
                // disabled.
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
