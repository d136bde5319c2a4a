/*
 * Shows a popup above a given view that offers three kinds of reprint. A tap on one option reports
 * its code to the required listener and then closes the popup. The popup is placed the same way as
 * the print-select popup: centred over the parent, with its bottom on the parent's top, and a
 * touch outside dismisses it.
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

class RePrintPopup(activity: Activity, private val rePrintSelectListener: RePrintSelectListener) : View.OnClickListener {
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.pop_reprint_select, null)
    private val popupWindow: PopupWindow

    init {
        val tableTv: TextView = contentView.findViewById(R.id.table_print_tv)
        val kitchenTv: TextView = contentView.findViewById(R.id.kitchen_print_tv)
        val labelTv: TextView = contentView.findViewById(R.id.label_print_tv)
        tableTv.setOnClickListener(this)
        kitchenTv.setOnClickListener(this)
        labelTv.setOnClickListener(this)

        popupWindow = LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.animationStyle = R.style.popStyle
        popupWindow.setBackgroundDrawable(ColorDrawable(UiHelper.getColor(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
    }

    /**
     * It does nothing when the popup is already showing.
     */
    fun show(parent: View) {
        if (!popupWindow.isShowing) {
            val xy = IntArray(2)
            parent.getLocationOnScreen(xy)

            // Measuring with unspecified specs gives the popup's natural size, which the placement
            // below needs.
            contentView.measure(0, 0)
            val parentViewWidth = contentView.measuredWidth
            val parentViewHeight = contentView.measuredHeight
            // For example, a parent at x 50 with width 300 and a popup 100 wide give x = 50 + 150
            // - 50 = 150, and y is the parent's top minus the popup's height.
            val x = xy[0] + parent.width / 2 - parentViewWidth / 2
            val y = xy[1] - parentViewHeight

            popupWindow.showAtLocation(parent, Gravity.LEFT or Gravity.TOP, x, y)
        }
    }

    fun close() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * Each tap sends exactly one code and then closes the popup. A tap on any other view does
     * nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.table_print_tv -> {
                rePrintSelectListener.onSelect(0)
                close()
            }
            R.id.kitchen_print_tv -> {
                rePrintSelectListener.onSelect(1)
                close()
            }
            R.id.label_print_tv -> {
                rePrintSelectListener.onSelect(2)
                close()
            }
        }
    }

    /**
     * The listener is not nullable, so a valid tap always reaches it.
     */
    interface RePrintSelectListener {
        // 0: table, 1: kitchen, 2: label
        fun onSelect(type: Int)
    }

    companion object
}
