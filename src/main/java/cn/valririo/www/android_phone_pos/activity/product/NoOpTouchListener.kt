/*
 * Touch listener that never consumes events, so the view handles touches normally.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}
