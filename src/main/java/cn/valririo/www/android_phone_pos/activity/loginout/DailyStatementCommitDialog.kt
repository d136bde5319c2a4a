/*
 * Shows a confirmation dialog for uploading the daily statement, in which the user picks how many
 * receipts to print: none, one, two or three. Four option rows act as a single-choice group. Each
 * click on a row sets printCount and marks only that row as activated. Confirming dismisses the
 * dialog and passes the chosen count to the callback's onConfirm in an Intent extra. Cancelling
 * through the buttons, the close icon or the system cancel path reports onCancel instead.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.R.id.cancel_btn
import cn.valririo.www.android_phone_pos.R.id.close_ib
import cn.valririo.www.android_phone_pos.R.id.no_print_ll
import cn.valririo.www.android_phone_pos.R.id.ok_btn
import cn.valririo.www.android_phone_pos.R.id.print_one_receipt_ll
import cn.valririo.www.android_phone_pos.R.id.print_third_receipt_ll
import cn.valririo.www.android_phone_pos.R.id.print_two_receipt_ll
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

/**
 * @Description: 日结上传确认dialog
 */
class DailyStatementCommitDialog : BaseDialogFragment() {
    /**
     * Number of receipts chosen, from 0 to 3. It starts at 0 to match the "no print" row, which is
     * activated when the view is built.
     */
    private var printCount = 0

    /**
     * Runs on the system cancel path, such as the back key or a touch outside the dialog, so the
     * callback learns of the cancel there too.
     */
    override fun onCancel(dialog: DialogInterface) {
        callback?.onCancel()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_statement_commit, null, false)
        // Pre-selects "no print" so that the highlighted row agrees with the initial printCount of
        // 0.
        view.findViewById<LinearLayout>(no_print_ll).isActivated = true
        view.findViewById<LinearLayout>(no_print_ll).setOnClickListener {
            // Each of the four row listeners sets the count and then activates only its own row,
            // so exactly one row shows as selected at any time.
            printCount = 0
            view.findViewById<LinearLayout>(no_print_ll).isActivated = true
            view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
        }
        view.findViewById<LinearLayout>(print_one_receipt_ll).setOnClickListener {
            printCount = 1
            view.findViewById<LinearLayout>(no_print_ll).isActivated = false
            view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = true
            view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
        }
        view.findViewById<LinearLayout>(print_two_receipt_ll).setOnClickListener {
            printCount = 2
            view.findViewById<LinearLayout>(no_print_ll).isActivated = false
            view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = true
            view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = false
        }
        view.findViewById<LinearLayout>(print_third_receipt_ll).setOnClickListener {
            printCount = 3
            view.findViewById<LinearLayout>(no_print_ll).isActivated = false
            view.findViewById<LinearLayout>(print_one_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_two_receipt_ll).isActivated = false
            view.findViewById<LinearLayout>(print_third_receipt_ll).isActivated = true
        }
        // dismiss() does not go through onCancel, so this handler and the close icon's handler
        // notify the callback themselves, once per close.
        view.findViewById<Button>(cancel_btn).setOnClickListener {
            this.dismiss()
            callback?.onCancel()
        }
        view.findViewById<ImageView>(close_ib).setOnClickListener {
            this.dismiss()
            callback?.onCancel()
        }
        // The dialog closes even when no callback is set. The receiver reads the count under the
        // "printCount" key; for example, choosing the two-receipt row yields printCount = 2.
        view.findViewById<Button>(ok_btn).setOnClickListener {
            this.dismiss()
            callback?.let {
                val intent = Intent().apply {
                    putExtra("printCount", printCount)
                }
                it.onConfirm(intent)
            }
        }
        dialog.setContentView(view)
        return dialog
    }

    /**
     * The width is applied on each resume, once the dialog's window exists, so it uses the mini
     * dialog width and a height that wraps the content.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            UiHelper.getDimensionPx(R.dimen.dialog_width_mini),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        // Every access creates a new dialog
        val instance: DailyStatementCommitDialog
            get() = DailyStatementCommitDialog()
    }
}
