/*
 * Clears the shared number keyboard fragment whenever the view it is attached to is clicked.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment

class ClearKeyboardListener internal constructor(private val keyboardFragment: NumberKeyboardFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        keyboardFragment.clear()
    }
}
