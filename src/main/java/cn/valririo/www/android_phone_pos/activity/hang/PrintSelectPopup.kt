/*
 * Shows a small popup above a given view that lets the user choose between receipt printing and
 * invoice printing. The choice goes to an optional callback as 0 for receipt and 1 for invoice,
 * and the popup then closes. Touches outside the popup dismiss it too.
 */
package cn.valririo.www.android_phone_pos.activity.hang

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow

/**
 * The listener may be null, and then a tap only closes the popup.
 */
class PrintSelectPopup(activity: Activity, private val selectListener: ((Int) -> Unit)?) : View.OnClickListener {
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.pop_history_order_print_select, null)
    private val popupWindow: PopupWindow

    init {
        val receiptPrintTv: TextView = contentView.findViewById(R.id.receipt_print_tv)
        val invoicePrintTv: TextView = contentView.findViewById(R.id.invoice_print_tv)
        receiptPrintTv.setOnClickListener(this)
        invoicePrintTv.setOnClickListener(this)

        popupWindow = LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.animationStyle = R.style.popStyle
        popupWindow.setBackgroundDrawable(ColorDrawable(UiHelper.getColor(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
    }

    /**
     * Calling show while the popup is already up does nothing.
     */
    fun show(parent: View) {
        if (!popupWindow.isShowing) {
            val xy = IntArray(2)
            parent.getLocationOnScreen(xy)

            // Passing 0 as both specs asks for the natural size with no limit, which is needed
            // before the popup has ever been laid out.
            contentView.measure(0, 0)
            val parentViewWidth = contentView.measuredWidth
            val parentViewHeight = contentView.measuredHeight
            // The popup is centred over the parent and its bottom edge sits on the parent's top.
            // For example, a parent at x 100 with width 200 and a popup 120 wide give x = 100 +
            // 100 - 60 = 140.
            val x = xy[0] + parent.width / 2 - parentViewWidth / 2
            val y = xy[1] - parentViewHeight

            popupWindow.showAtLocation(parent, Gravity.START or Gravity.TOP, x, y)
        }
    }

    fun close() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.receipt_print_tv -> {
                selectListener?.invoke(0)
                close()
            }
            R.id.invoice_print_tv -> {
                selectListener?.invoke(1)
                close()
            }
        }
    }

    companion object
}
