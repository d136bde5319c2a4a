package cn.valririo.www.android_phone_pos.activity.produce

import android.content.DialogInterface
import android.view.KeyEvent

// Swallows every key so the dialog cannot be closed with the keys
internal object ConsumeKeyListener : DialogInterface.OnKeyListener {
    /**
     * Returning true marks every key event handled, including back.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }
}
