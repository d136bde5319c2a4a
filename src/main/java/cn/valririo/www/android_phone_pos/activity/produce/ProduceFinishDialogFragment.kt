/*
 * Shows a small dialog with three buttons, each of which closes the dialog and reports one outcome
 * to the callback from BaseDialogFragment. cancel_btn leads to onCancel, flow_out_btn to
 * onResult(null), and close_btn to onConfirm. The view is built in onCreateDialog. The window's
 * width, height and vertical offset are set in onResume, once the dialog window exists.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

class ProduceFinishDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val msg = arguments.getString("msg")
        }

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_produce_finish, null, false)
        val cancel_btn = view.findViewById<View>(R.id.cancel_btn) as Button
        val flow_out_btn = view.findViewById<View>(R.id.flow_out_btn) as Button
        val close_btn = view.findViewById<View>(R.id.close_btn) as Button


        cancel_btn.setOnClickListener {
            // The dialog is dismissed before the callback runs. A null callback means the click
            // only closes the dialog.
            dismiss()
            callback?.onCancel()
        }
        flow_out_btn.setOnClickListener {
            dismiss()
            callback?.onResult(null)
        }
        close_btn.setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }


        dialog.setContentView(view)
        dialog.setCancelable(true)
        // The dialog is marked cancelable, but this listener consumes every key, so the back key
        // cannot close it.
        dialog.setOnKeyListener(ConsumeKeyListener)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // This assumes the fragment is shown as a dialog. y shifts the window 220 pixels from its
        // gravity position, and the height follows the content.
        val dialog = getDialog()!!
        val window = dialog.getWindow()
        val params = window!!.attributes

        params.y = 220
        params.width = UiHelper.getDimensionPx(R.dimen.dialog_width_mini)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }
}
