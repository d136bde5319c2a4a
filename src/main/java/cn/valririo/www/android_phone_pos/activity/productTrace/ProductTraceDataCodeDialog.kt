/*
 * Shows a read-only dialog summarizing a ProductTraceCodeData record. newInstance stores the
 * record in the fragment arguments, and onCreateDialog reads it back under the same key. It then
 * pins the window near the top of the screen, inflates the layout and fills the store labels
 * according to the record's flowType. The confirm button only dismisses the dialog.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.vo.ProductTraceCodeData
import kotlinx.android.synthetic.main.dialog_product_trace_code_data.view.*

class ProductTraceDataCodeDialog : BaseDialogFragment() {
    companion object ProductTraceDataCodeDialogFactory {
        /**
         * The key "ProductTraceCodeData" must match the key read in onCreateDialog, and the record
         * travels through the Bundle as a Serializable.
         */
        fun newInstance(productTraceCodeData: ProductTraceCodeData): ProductTraceDataCodeDialog {
            var dialog = ProductTraceDataCodeDialog()
            var data = Bundle()
            data.putSerializable("ProductTraceCodeData", productTraceCodeData)
            dialog.arguments = data

            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        val lp = window.attributes
        // TOP combined with CENTER_HORIZONTAL makes lp.y an offset down from the top edge, here
        // 200dp converted to pixels.
        window.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL))
        lp.y = UiHelper.dipToPx(200)
        // Writing the attributes back is what makes the window apply the changed y offset.
        window.attributes = lp

        var productTraceCodeData = requireArguments().getSerializable("ProductTraceCodeData")
        // The cast depends on the dialog having been built through newInstance, which is what puts
        // the record into the arguments.
        productTraceCodeData = productTraceCodeData as ProductTraceCodeData

        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.dialog_product_trace_code_data, null, false)
        // Values 0 (stock in) and 1 (stock out) both fill the single associated-store row. Value 2
        // (transfer) hides that row and shows the separate out-store and in-store rows. Any other
        // value leaves the layout's default text and visibility unchanged.
        when (productTraceCodeData.flowType) {
            0 -> {
                view.collect_type_tv.text = getString(R.string.type_enter_stock)
                view.associated_store_tv.text =
                    productTraceCodeData.associatedStoreSelected.company
            }
            1 -> {
                view.collect_type_tv.text = getString(R.string.type_out_stock)
                view.associated_store_tv.text =
                    productTraceCodeData.associatedStoreSelected.company
            }
            2 -> {
                view.associated_store_ll.visibility = View.GONE
                view.out_stock_store_ll.visibility = View.VISIBLE
                view.in_stock_store_ll.visibility = View.VISIBLE
                view.collect_type_tv.text = getString(R.string.type_transfer)
                view.out_stock_store_tv.text =
                    productTraceCodeData.outStockStoreSelected.company
                view.in_stock_store_tv.text =
                    productTraceCodeData.enterStockStoreSelected.company

            }
        }

        // dismissAllowingStateLoss lets the click dismiss the dialog even after the host has saved
        // its instance state.
        view.confirm_btn.setOnClickListener { dismissAllowingStateLoss() }

        dialog.setContentView(view)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
