/*
 * A numeric keypad fragment that edits a bound TextView through a StringBuffer copy of its text. A
 * caller binds the target with setInputView, which seeds the buffer and arms firstInput. Taps
 * reach onClick and hardware keys reach handleKeyCode; both funnel into append, delete or
 * clearInput, which change the buffer, write it back to the view and report to AppendListener.
 * setActionType relabels keys and sets keyMode, which decides what the num_00 key does. OK, close
 * and special keys send string commands to ActionListener. setStyle and setApplyFinishStyle only
 * take effect if called before onCreateView.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.R.id.keyboard_bg_ll
import cn.valririo.www.android_phone_pos.R.id.num_0
import cn.valririo.www.android_phone_pos.R.id.num_00
import cn.valririo.www.android_phone_pos.R.id.num_1
import cn.valririo.www.android_phone_pos.R.id.num_2
import cn.valririo.www.android_phone_pos.R.id.num_3
import cn.valririo.www.android_phone_pos.R.id.num_4
import cn.valririo.www.android_phone_pos.R.id.num_5
import cn.valririo.www.android_phone_pos.R.id.num_6
import cn.valririo.www.android_phone_pos.R.id.num_7
import cn.valririo.www.android_phone_pos.R.id.num_8
import cn.valririo.www.android_phone_pos.R.id.num_9
import cn.valririo.www.android_phone_pos.R.id.num_add
import cn.valririo.www.android_phone_pos.R.id.num_add_dv
import cn.valririo.www.android_phone_pos.R.id.num_close
import cn.valririo.www.android_phone_pos.R.id.num_del
import cn.valririo.www.android_phone_pos.R.id.num_dot
import cn.valririo.www.android_phone_pos.R.id.num_fun
import cn.valririo.www.android_phone_pos.R.id.num_pad_ll
import cn.valririo.www.android_phone_pos.R.id.ok_btn
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2

class GenNumberKeyboardFragment : BaseFragment(), View.OnClickListener {

    /**
     * Target of all edits; null until setInputView. append, delete and clearInput return early
     * while it is null, but setText dereferences it with !! and so requires a prior setInputView.
     */
    private var inputView: TextView? = null
    private var originalText: String? = null
    /**
     * When 1, decimals are blocked: the dot button is disabled and append rejects '.'.
     * handleKeyCode accepts a hardware period only when this is 0.
     */
    private var inputType: Int = 0
    /**
     * Mode chosen through setActionType. Besides the layout, 3 restricts '+' in append and 10 is
     * the only mode in which num_fun does anything.
     */
    private var actionType: Int = 0
    private var actionListener: ActionListener? = null
    private var appendListener: AppendListener? = null
    /**
     * Only setActionType assigns this, and only to 1, 2 or 3. Modes that don't assign it keep the
     * value left by an earlier mode.
     */
    private var keyMode: Int = 0 // 0 普通模式，1 移除模式, 2 清除模式,3 系统键盘
    /**
     * Mirrors the target's text; its length is what append compares against maxLength.
     */
    private val inputBuffer = StringBuffer(16)
    /**
     * True right after setInputView or setText. The next digit then replaces the whole content
     * instead of extending it, and the next delete clears everything.
     */
    private var firstInput = true
    /**
     * Read from the view by UiHelper.getMaxLength. -1 means no limit in append; any other value is
     * the largest buffer length append will grow to.
     */
    private var maxLength = 0
    private val defaultMaxLength = UiHelper.dipToPx(20)
    /**
     * Maximum digits after the point in the current segment. For example, "12.3" gives pointIndex
     * 2 and 4 - 2 = 2, which is not greater than 2, so a digit is accepted and the text becomes
     * "12.34". Then 5 - 2 = 3 and the next digit is rejected.
     */
    private var decimalDigits = 2
    private var applyFinishStyle = false
    /**
     * Style 1 selects the white keyboard layout in onCreateView; any other value selects the
     * default one.
     */
    private var style: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = if (style == 1) {
            inflater.inflate(R.layout.checkout_keyboard_new_white, container, false)
        } else {
            inflater.inflate(R.layout.checkout_keyboard_new, container, false)
        }
        bindClickListeners()
        // A long press on delete wipes the whole input. It goes through clearInput, so
        // AppendListener is not notified.
        rootView.findViewById<ImageButton>(num_del).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                clearInput()
                return true
            }
        })

        // Only disables the dot here. Re-enabling happens only through setInputType once the view
        // exists.
        if (inputType == 1) {
            rootView.findViewById<Button>(num_dot).isEnabled = false
        }

        // setActionType skips the UI work while there is no view. Calling it again here applies a
        // mode chosen before creation, now that rootView is set and the fragment is added.
        setActionType(actionType)

        if (applyFinishStyle) {
            applyFinishStyle()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ButterKnife.unbind(this)
        // Drops cached views from the destroyed hierarchy so findCachedView won't hand them out
        // after a re-creation.
        clearViewCache()
    }

    fun setInputView(et: TextView) {
        // release previous
        if (inputView != null) {
            inputView!!.isSelected = false
        }

        // selected new
        inputView = et
        // The buffer is reset and refilled from the new view's text so later edits continue from
        // what the field already shows.
        originalText = et.text.toString()
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }

        inputBuffer.append(et.text.toString())

        //设置输入的最大长度
        maxLength = UiHelper.getMaxLength(et)
        // Arms replace-on-first-key. Select-all on an EditText, or the selected state on other
        // views, shows that the next digit will overwrite the text.
        firstInput = true

        et.requestFocus()
        if (et.text.isNotEmpty()) {
            if (et is EditText) {
                et.selectAll()
            } else {
                et.isSelected = true
            }
        }
    }

    fun setText(str: String) {
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        inputBuffer.append(str)
        firstInput = true

        // Resets the buffer and re-arms firstInput so the next digit overwrites the text set here.
        inputView!!.text = str
        inputView!!.requestFocus()
        inputView!!.isSelected = true
    }

    fun setInputType(it: Int) {
        this.inputType = it
        if (rootView != null && isAdded) {
            // Applied at once only when the view exists and the fragment is added. Otherwise the
            // stored value is used in onCreateView.
            rootView.findViewById<Button>(num_dot).isEnabled = inputType != 1
        }
    }

    fun setActionType(it: Int) {
        this.actionType = it
        if (rootView != null && isAdded) {
            // Each branch changes only the views it names. Labels and visibilities set by an
            // earlier mode (num_00 text, dot, close, num_fun) stay as they were, and values not
            // listed, such as 4, change nothing on screen.
            when (actionType) {
                -1 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.back)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                0 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                1 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_search)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                2 -> {
                    // In mode 2 the num_00 key becomes a recovery key: keyMode 1 makes onClick
                    // send "RECOVERY" instead of typing.
                    rootView.findViewById<Button>(num_00).text = resources.getString(R.string.check_zero_recovery)
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                    keyMode = 1
                }
                3 -> {
                    rootView.findViewById<Button>(num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(num_add_dv).visibility = View.VISIBLE
                    // Mode 3 shows the '+' key and turns num_00 into a clear key through keyMode
                    // 2.
                    rootView.findViewById<Button>(num_00).text = "C"
                    keyMode = 2
                }
                5 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_exit)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                6 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_choose)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                7 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_confirm)
                    // keyMode 3 makes num_00 send "SYSTEM_KEYBOARD" to the listener.
                    rootView.findViewById<Button>(num_00).setText(R.string.input_method)
                    rootView.findViewById<Button>(num_00).textSize = 20f
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                    keyMode = 3
                }
                8 -> {
                    // The '+' key is shown here and hidden again later in the same branch, so in
                    // mode 8 it ends up hidden. Mode 11 does the same.
                    rootView.findViewById<Button>(num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(num_add_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(num_00).text = "C"
                    keyMode = 2
                    rootView.findViewById<Button>(num_dot).visibility = View.GONE
                    rootView.findViewById<ImageView>(num_close).visibility = View.VISIBLE
                    rootView.findViewById<Button>(ok_btn).setText(R.string.check_coupon_ver)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
                9 -> {
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(num_00).text = "C"
                    keyMode = 2
                }
                10 -> {
                    rootView.findViewById<Button>(ok_btn).setText(R.string.key_search)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                    // Mode 10 swaps num_00 for the num_fun key, which onClick maps to
                    // "SYSTEM_KEYBOARD" only in this mode.
                    rootView.findViewById<Button>(num_00).visibility = View.GONE
                    rootView.findViewById<ImageButton>(num_fun).visibility = View.VISIBLE
                }
                11 -> {
                    rootView.findViewById<Button>(num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(num_add_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(num_00).text = "C"
                    keyMode = 2
                    rootView.findViewById<Button>(ok_btn).setText(R.string.check_coupon_ver)
                    rootView.findViewById<Button>(num_add).visibility = View.GONE
                    rootView.findViewById<View>(num_add_dv).visibility = View.GONE
                }
            }
        }
    }

    fun getInputView(): TextView? {
        return inputView
    }

    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    fun setAppendListener(listener: AppendListener) {
        this.appendListener = listener
    }

    fun setFirstInput(isFirst: Boolean) {
        firstInput = isFirst
    }

    fun clickOkButton() {
        // Goes through onClick's OK branch, so the ClickGuard check and the listener requirement
        // still apply.
        rootView.findViewById<Button>(ok_btn).performClick()
    }

    /**
     * Disables the digit, dot, delete and function keys. ok_btn, num_add and num_close stay
     * enabled, and OK is relabelled as finish. Requires the view to exist.
     */
    fun applyFinishStyle() {
        rootView.findViewById<LinearLayout>(keyboard_bg_ll).isEnabled = false
        rootView.findViewById<LinearLayout>(num_pad_ll).isEnabled = false
        rootView.findViewById<Button>(num_1).isEnabled = false
        rootView.findViewById<Button>(num_4).isEnabled = false
        rootView.findViewById<Button>(num_7).isEnabled = false
        rootView.findViewById<Button>(num_00).isEnabled = false
        rootView.findViewById<ImageButton>(num_fun).isEnabled = false


        rootView.findViewById<Button>(num_2).isEnabled = false
        rootView.findViewById<Button>(num_5).isEnabled = false
        rootView.findViewById<Button>(num_8).isEnabled = false
        rootView.findViewById<Button>(num_0).isEnabled = false

        rootView.findViewById<Button>(num_3).isEnabled = false
        rootView.findViewById<Button>(num_6).isEnabled = false
        rootView.findViewById<Button>(num_9).isEnabled = false
        rootView.findViewById<Button>(num_dot).isEnabled = false

        rootView.findViewById<ImageButton>(num_del).isEnabled = false
        rootView.findViewById<ImageButton>(num_del).alpha = 0.3f
        rootView.findViewById<Button>(ok_btn).isActivated = true
        rootView.findViewById<Button>(ok_btn).setText(R.string.key_finish)

    }

    fun disableOkButton() {
        rootView.findViewById<Button>(ok_btn).isEnabled = false
    }

    fun bindClickListeners() {
        // Every key shares this fragment as its listener; onClick tells them apart by view id.
        rootView.findViewById<Button>(num_1).setOnClickListener(this)
        rootView.findViewById<Button>(num_4).setOnClickListener(this)
        rootView.findViewById<Button>(num_7).setOnClickListener(this)
        rootView.findViewById<Button>(num_00).setOnClickListener(this)
        rootView.findViewById<ImageButton>(num_fun).setOnClickListener(this)

        rootView.findViewById<Button>(num_2).setOnClickListener(this)
        rootView.findViewById<Button>(num_5).setOnClickListener(this)
        rootView.findViewById<Button>(num_8).setOnClickListener(this)
        rootView.findViewById<Button>(num_0).setOnClickListener(this)

        rootView.findViewById<Button>(num_3).setOnClickListener(this)
        rootView.findViewById<Button>(num_6).setOnClickListener(this)
        rootView.findViewById<Button>(num_9).setOnClickListener(this)
        rootView.findViewById<Button>(num_dot).setOnClickListener(this)

        rootView.findViewById<ImageButton>(num_del).setOnClickListener(this)

        rootView.findViewById<Button>(ok_btn).setOnClickListener(this)
        rootView.findViewById<Button>(num_add).setOnClickListener(this)
        rootView.findViewById<ImageView>(num_close).setOnClickListener(this)
    }

    private fun append(c: Char) {
        if (inputView == null) {
            return
        }

        // The first key after binding clears the old content unless it is '+'. So "12" followed by
        // '+' gives "12+", while "12" followed by '5' gives "5". The clear happens even if the
        // character is rejected below.
        if (firstInput) {
            if (c != '+') {
                clearInput()
            }
            firstInput = false
        }

        AppLog.printLong("inputType = $inputType")
        AppLog.printLong("append c = $c")
        var curInputStr = inputBuffer.toString()
        // Checks only the part after '+'. For example, "12+3.5" yields "3.5", so a second dot is
        // blocked there. "12+" splits to ["12"] after trailing empties are dropped, which yields
        // "" and still allows a dot.
        if (curInputStr.contains("+")) {
            val tmpDataArr = curInputStr.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            curInputStr = if (tmpDataArr.size > 1 && !StringUtil2.isNullOrEmpty(tmpDataArr[1])) {
                tmpDataArr[1]
            } else {
                ""
            }
        }
        if ((inputType == 1 || curInputStr.contains(".")) && c == '.') {
            return
        }

        if (actionType == 3) {
            // In mode 3, '+' cannot start the input or follow an existing '+' that is not at index
            // 0, so at most one operator is entered this way.
            if (inputBuffer.isEmpty() || inputBuffer.indexOf("+") > 0) {
                if (c == '+') {
                    return
                }
            }
        }

        val pointIndex = curInputStr.indexOf(".")
        // '+' skips the decimal limit because it starts a new segment.
        if (pointIndex > -1 && c != '+' && curInputStr.length - pointIndex > decimalDigits) {
            return
        }

        AppLog.printLong("maxLen = $maxLength")
        // The limit counts the whole buffer, including '+' and earlier segments.
        if (maxLength == -1 || maxLength > inputBuffer.length) {
            inputBuffer.append(c)
            inputView!!.text = inputBuffer.toString()
            if ((inputView!!) is EditText) {
                if (inputView!!.text.isNotEmpty()) {
                    (inputView!! as EditText).setSelection(inputView!!.text.length)
                }
            }

            appendListener?.onInputChanged(inputBuffer.toString())
        }

        // The selection cue is dropped even when the character was rejected.
        inputView!!.isSelected = false
    }

    fun delete() {
        if (inputView == null) {
            return
        }

        AppLog.printLong("delete isFirstInput = $firstInput")

        // The first delete after binding clears the field and reports the empty string instead of
        // removing one character.
        if (firstInput) {
            clearInput()
            firstInput = false
            appendListener?.onInputChanged(inputBuffer.toString())
        } else {
            if (inputBuffer.isNotEmpty()) {
                inputBuffer.delete(0, inputBuffer.length)
            }

            AppLog.printLong("inputView.getText().toString()")

            // Re-reads the view's text so characters typed directly into an EditText are included
            // before the last one is removed.
            inputBuffer.append((inputView!!.text.toString()))

            // Deleting from an empty field changes nothing and sends no notification.
            if (inputBuffer.isNotEmpty()) {
                inputBuffer.deleteCharAt(inputBuffer.length - 1)
                inputView!!.text = inputBuffer.toString()
                if ((inputView!!) is EditText) {
                    if (inputView!!.text.isNotEmpty()) {
                        (inputView!! as EditText).setSelection(inputView!!.text.length)
                    }
                }

                appendListener?.onInputChanged(inputBuffer.toString())
            }
        }

        inputView!!.isSelected = false
    }

    /**
     * Sends no AppendListener notification. Callers such as append and the long-press handler rely
     * on the change that follows, or on none.
     */
    fun clearInput() {
        if (inputView == null) {
            return
        }
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        inputView!!.text = ""
        inputView!!.isSelected = false
    }

    fun clear() {
        clearInput()
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.num_1 -> append('1')
            v.id == R.id.num_2 -> append('2')
            v.id == R.id.num_3 -> append('3')
            v.id == R.id.num_4 -> append('4')
            v.id == R.id.num_5 -> append('5')
            v.id == R.id.num_6 -> append('6')
            v.id == R.id.num_7 -> append('7')
            v.id == R.id.num_8 -> append('8')
            v.id == R.id.num_9 -> append('9')
            v.id == R.id.num_0 -> append('0')
            // keyMode 0 types two zeros through append, so each zero is checked separately. For
            // example, "1.2" becomes "1.20", and the second zero is rejected by the two-digit
            // limit. When firstInput is set, the first zero replaces the old text and the result
            // is "00".
            v.id == R.id.num_00 -> {
                if (keyMode == 1) {
                    actionListener?.onAction("RECOVERY")
                } else if (keyMode == 2) {
                    clearInput()
                } else if (keyMode == 3) {
                    actionListener?.onAction("SYSTEM_KEYBOARD")
                } else {
                    append('0')
                    append('0')
                }
            }
            v.id == R.id.num_fun -> {
                if (actionType == 10) {
                    actionListener?.onAction("SYSTEM_KEYBOARD")
                }
            }
            v.id == R.id.num_dot -> append('.')
            v.id == R.id.num_del -> delete()
            v.id == R.id.ok_btn -> {
                // The OK action is skipped when ClickGuard.isFastClick() reports true, and it
                // needs a registered ActionListener.
                if (actionListener != null && !ClickGuard.isFastClick()) {
                    actionListener?.onAction("OK")
                }
            }
            v.id == R.id.num_add -> append('+')
            v.id == R.id.num_close -> {
                actionListener?.onAction("CLOSE")
            }
        }
    }

    fun setOkText(text: String) {
        rootView.findViewById<Button>(ok_btn).text = text
    }

    fun setApplyFinishStyle(applyFinishStyle: Boolean) {
        this.applyFinishStyle = applyFinishStyle
    }

    fun setStyle(style: Int) {
        this.style = style
    }

    interface ActionListener {
        fun onAction(actionData: String)
    }

    /**
     * Called after each append and after each delete that changes text, with the full buffer
     * including any '+'.
     */
    interface AppendListener {
        fun onInputChanged(inputStr: String): Boolean
    }

    companion object Factory {
        fun newInstance(): GenNumberKeyboardFragment {
            return GenNumberKeyboardFragment()
        }
    }

    /**
     * Maps view ids to views. Created lazily by findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun handleKeyCode(keyCode: Int): Boolean {
        // 数字键码 (0-9)
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // The keycodes KEYCODE_0 to KEYCODE_9 are consecutive, so the offset maps straight to
            // a digit. KEYCODE_5 minus KEYCODE_0 gives 5, which becomes '5'. The numpad range
            // below works the same way.
            append('0'.plus(keyCode - KeyEvent.KEYCODE_0))
            return true
        }

        // 数字键码 (0-9)
        if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
            append('0'.plus(keyCode - KeyEvent.KEYCODE_NUMPAD_0))
            return true
        }

        // 小数点
        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            // A period is consumed (true is returned) even when inputType is not 0, so the key has
            // no other effect.
            if (inputType == 0) {
                append('.')
            }
            return true
        }

        // 删除键
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete()
            return true
        }

        // 回车/确认
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Sends Enter through the same path as a tap on OK, including the ClickGuard check.
            // The cast needs the fragment's view to exist.
            val okButton = findCachedView(ok_btn) as Button
            onClick(okButton)
            return true
        }

        // Returns false so the caller can handle any other key itself.
        return false
    }


    fun clearViewCache() {
        viewCache?.clear()
    }


    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        // On a miss, the view is looked up in the fragment's current view and stored. If
        // findViewById returns null, that null is stored and the lookup runs again on the next
        // call. If the fragment has no view, null is returned without caching.
        val resView = viewCache!![id]

        if (resView == null) {
            view?.let {
                val foundView = it.findViewById<View>(id)
                viewCache!![id] = foundView
            } ?: return null
        }

        return viewCache!![id]
    }
}
