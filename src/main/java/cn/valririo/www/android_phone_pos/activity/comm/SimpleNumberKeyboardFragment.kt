/*
 * Provides an on-screen digit pad that builds a number string up to a set length. Each digit or
 * delete press goes through onClick into append or delete. These edit the shared inputBuffer,
 * refresh the display and send the whole current string to the input listener. When the buffer
 * reaches exactly maxLength, the result listener receives the string in an Intent under "data".
 * setMaxLength must be called with a positive value before any digit is accepted, since the length
 * defaults to zero.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R

class SimpleNumberKeyboardFragment : BaseFragment(), View.OnClickListener {
    private var displayTv: TextView? = null
    private var maxLength = 0
    private var appendListener: OnNumberInputListener? = null
    private var actionListener: OnResultListener? = null
    /**
     * Holds the digits typed so far; 6 is only the initial capacity, and the real limit is
     * maxLength.
     */
    private val inputBuffer = StringBuilder(6)

    fun setAppendListener(appendListener: OnNumberInputListener) {
        this.appendListener = appendListener
    }

    fun setActionListener(actionListener: OnResultListener) {
        this.actionListener = actionListener
    }

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated unattached so the container adds it later; the inherited rootView keeps the
        // reference.
        rootView = inflater.inflate(
            R.layout.fragment_simple_number_keyboard,
            container,
            false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(ViewIds.num_0).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_1).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_2).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_3).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_4).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_5).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_6).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_7).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_8).setOnClickListener(this)
        view.findViewById<Button>(ViewIds.num_9).setOnClickListener(this)
        view.findViewById<ImageButton>(ViewIds.num_del).setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which like any unmatched id does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.num_0) {
            append('0')
        } else if (id == R.id.num_1) {
            append('1')
        } else if (id == R.id.num_2) {
            append('2')
        } else if (id == R.id.num_3) {
            append('3')
        } else if (id == R.id.num_4) {
            append('4')
        } else if (id == R.id.num_5) {
            append('5')
        } else if (id == R.id.num_6) {
            append('6')
        } else if (id == R.id.num_7) {
            append('7')
        } else if (id == R.id.num_8) {
            append('8')
        } else if (id == R.id.num_9) {
            append('9')
        } else if (id == R.id.num_del) {
            delete()
        }
    }

    private fun append(c: Char) {
        // At the limit further digits are dropped, so the result fires once per fill. With
        // maxLength 4, pressing 1,2,3,4 sends "1234", and a fifth press does nothing. A delete
        // followed by another digit fires again.
        if (inputBuffer.length < maxLength) {
            inputBuffer.append(c)
            val displayTv = this.displayTv
            if (displayTv != null) {
                displayTv.text = inputBuffer.toString()
                displayTv.isSelected = true
            }
            val appendListener = this.appendListener
            // Listeners get the whole buffer rather than the single new digit, and their Boolean
            // return is not used.
            appendListener?.onNumberInput(inputBuffer.toString())
            if ((actionListener != null) && (inputBuffer.length == maxLength)) {
                val intent = Intent()
                intent.putExtra("data", inputBuffer.toString())
                actionListener?.onResult(intent)
            }
        }
    }

    private fun delete() {
        // Delete on an empty buffer still refreshes the display and notifies the listener with an
        // empty string.
        if (inputBuffer.length > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length - 1)
        }
        val displayTv = this.displayTv
        if (displayTv != null) {
            displayTv.text = inputBuffer.toString()
            displayTv.isSelected = true
        }
        val appendListener = this.appendListener
        appendListener?.onNumberInput(inputBuffer.toString())
    }

    interface OnNumberInputListener {
        fun onNumberInput(input: String?): Boolean
    }

    interface OnResultListener {
        fun onResult(intent: Intent?): Boolean
    }
}
