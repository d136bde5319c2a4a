/*
 * Shows a confirmation popup with an HTML message and returns the user's choice to the caller. The
 * caller passes type (default 2), an optional button-text resource stringId, and msg. Confirming
 * returns type together with the print checkbox state as the result, while cancel closes without
 * it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R

class PopCheckCommit : PopBaseActivity(), View.OnClickListener {
    /**
     * Sent back unchanged in the result; the value 1 also hides the print option.
     */
    private var type = 2


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn -> {
                cancelAndFinish()
            }

            R.id.ok_btn -> {
                val intent = Intent().apply {
                    putExtra("type", type)
                    val checked = findViewById<CheckBox>(ViewIds.print_cb).isChecked
                    putExtra("checked", checked)
                }
                setResult(RESULT_OK, intent)
                finish()
            }

            // Tapping anywhere on the print row toggles the checkbox, so the whole row acts as one
            // control.
            R.id.print_ll -> {
                findViewById<CheckBox>(ViewIds.print_cb).performClick()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_check_commit_confirm)
        type = intent.getIntExtra("type", 2)
        val stringId = intent.getIntExtra("stringId", 0)

        findViewById<Button>(ViewIds.cancel_btn).apply {
            setOnClickListener(this@PopCheckCommit)
        }
        findViewById<Button>(ViewIds.ok_btn).apply {
            setOnClickListener(this@PopCheckCommit)
        }
        findViewById<LinearLayout>(ViewIds.print_ll).apply {
            setOnClickListener(this@PopCheckCommit)
        }

        if (type == 1) {//不显示打印选项
            findViewById<View>(ViewIds.print_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.print_ll).visibility = View.GONE
        }

        // A value of 0 means no custom text, so the button keeps the layout's own label.
        if (stringId != 0){
            findViewById<Button>(ViewIds.ok_btn).setText(stringId)
        }
        // msg is rendered as HTML, so the caller can mark up parts of the text.
        findViewById<TextView>(ViewIds.msg_tv).text =
            Html.fromHtml(intent.getStringExtra("msg"))
    }

    companion object {
    }
}
