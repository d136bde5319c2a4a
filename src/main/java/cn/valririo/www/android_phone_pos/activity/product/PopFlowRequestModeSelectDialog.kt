/*
 * Shows a dialog that offers two request modes and reports the user's pick through the callback
 * property. The traditional option calls onCancel, the template option calls onConfirm with null,
 * and the close icon only dismisses. Each option dismisses the dialog before it invokes the
 * callback. onCreateDialog inflates and wires the content, and onResume then fixes the window
 * width from a dimension resource with a wrap-content height.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

class PopFlowRequestModeSelectDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val layoutView = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_pop_flow_request_mode_select, null, false)
        dialog.setContentView(layoutView)

        layoutView.findViewById<LinearLayout>(R.id.traditional_flow_request_ll).setOnClickListener {
            dismiss()

            callback?.onCancel()
        }

        layoutView.findViewById<LinearLayout>(R.id.template_flow_request_ll).setOnClickListener {
            dismiss()

            callback?.onConfirm(null)
        }

        layoutView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismiss()
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The safe calls skip the resize when there is no dialog or window yet.
        dialog?.window?.also {
            it.setLayout(UiHelper.getDimen(R.dimen.pop_flow_request_mode_select_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
