/*
 * Feeds hardware key presses into a TextView as price text. Digit keys, numpad digits and the
 * period are added, or they replace the whole text when selectAll is set. Delete removes the last
 * character. Only key-down events are handled.
 */
package cn.valririo.www.view

import android.view.KeyEvent
import android.widget.TextView
import cn.valririo.www.log.AppLog

fun TextView.handlerKeyBoardInputListener(
    keyCode: Int,
    event: KeyEvent,
    selectAll: Boolean
) {
    AppLog.printLong("chlllll setKeyBoardInputListener")
    if (event.action == KeyEvent.ACTION_DOWN) {
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // Adding 48 gives the character code; KEYCODE_0 is 7, so KEYCODE_5 (12) gives 53,
            // which is '5'.
            appendPriceInput(this, (keyCode + 48 - KeyEvent.KEYCODE_0).toChar(), selectAll)
        }
        if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
            appendPriceInput(this, (keyCode + 48 - KeyEvent.KEYCODE_NUMPAD_0).toChar(), selectAll)
        }
        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            appendPriceInput(this, '.', selectAll)
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteInput(this)
        }
    }
}

fun appendPriceInput(v: TextView, c: Char, selectAll: Boolean) {
    if (selectAll) {
        // With selectAll, even a '.' replaces the existing text.
        v.text = c.toString()
    } else {
        // 已有小数点就返回
        if (v.text.toString().indexOf(".") > -1 && c == '.') {
            return
        }

        v.append(c.toString())
    }
}

fun deleteInput(v: TextView) {
    // An empty view is left as it is.
    if (v.length() > 0) {
        val newValue = v.text.toString()
        v.text = newValue.substring(0, newValue.length - 1)
    }
}
