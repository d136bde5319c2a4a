/*
 * Flips the given check box on each click of the view it is attached to, so a whole row can toggle
 * it.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.view.View
import android.widget.CheckBox

internal class CheckToggleListener(private val printCb: CheckBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        val checked = printCb.isChecked
        printCb.isChecked = !checked
    }
}
