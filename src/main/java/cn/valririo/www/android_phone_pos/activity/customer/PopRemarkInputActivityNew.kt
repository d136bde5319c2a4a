/*
 * Shows a pop-up for typing a remark, prefilled from the "remark" extra, whose title, hint and
 * result code depend on the "remark_type" extra. Confirming hides the keyboard and returns the
 * trimmed text under "remark" with the chosen result code. Cancel and close return RESULT_CANCELED
 * with no data.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import kotlinx.android.synthetic.main.activity_pop_remark_input_new.*

class PopRemarkInputActivityNew : PopBaseActivity() {

    companion object

    // Result code sent with the remark on confirm. -1 is the value of Activity.RESULT_OK, and only
    // remark_type 11 changes it (to 11), so a caller can tell internal remarks apart.
    private var resultCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_remark_input_new)
        val remark = intent.getStringExtra("remark")
        // Only a non-empty remark is written back. The caret moves to its end, so a 4-character
        // remark puts the caret at 4.
        if (!StringUtil2.isNullOrEmpty(remark)) {
            remark_et.setText(remark)
            remark_et.setSelection(remark!!.length)
        }
        // A missing remark_type reads as 10 and falls to the else branch.
        when (intent.getIntExtra("remark_type", 10)) {
            11 -> {
                title_tv.text = getString(R.string.internal_remark)
                remark_et.hint = String.format(
                    getString(R.string.prefix_please_input),
                    getString(R.string.internal_remark)
                )
                resultCode = 11
            }
            12 -> {
                title_tv.text = getString(R.string.chinese_food_order_remark)
                remark_et.hint = String.format(
                    getString(R.string.prefix_please_input),
                    getString(R.string.remark)
                )
                resultCode = -1
            }
            // Type 13 only sets the title: the hint is not set here, and resultCode keeps its -1
            // default.
            13 -> title_tv.setText(R.string.remark)
            14 -> {
                title_tv.setText(R.string.title_commit_stock_flow)
                remark_et.hint = String.format(
                    getString(R.string.prefix_please_input),
                    getString(R.string.remark)
                )
                resultCode = -1
            }
            else -> {
                title_tv.text = getString(R.string.remark)
                remark_et.hint = String.format(
                    getString(R.string.prefix_please_input),
                    getString(R.string.remark)
                )
                resultCode = -1
            }
        }

        ok_btn.setOnClickListener {
            ClickGuard.hideKeyboard(remark_et)
            val i = Intent()
            // Whitespace is trimmed, so an all-blank entry returns an empty string.
            i.putExtra("remark", remark_et.text.toString().trim())
            setResult(resultCode, i)
            finish()
        }
        cancel_btn.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        close_ib.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onDestroy() {
        // Hides the keyboard however the screen closes, not only through OK.
        ClickGuard.hideKeyboard(remark_et)
        super.onDestroy()
    }
}
