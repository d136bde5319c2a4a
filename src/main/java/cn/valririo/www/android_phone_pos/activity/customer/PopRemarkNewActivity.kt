/*
 * Shows a pop-up for editing a remark with a character counter and quick phrases picked by the
 * "TYPE" extra. The "remark" extra is loaded first and the counter is drawn; then UiHelper fills
 * the phrase panel for this type. Every later edit updates the OK button's enabled state and the
 * counter. OK returns the trimmed text under "remark" with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.activity_pop_remark_new.*

class PopRemarkNewActivity : PopBaseActivity() {

    companion object

    private var type = 1
    // Used only in the counter label; nothing in this class stops input beyond it.
    private var maxLength = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_remark_new)
        type = intent.getIntExtra("TYPE", 1)
        val remark = intent.getStringExtra("remark")
        remark_et.setText(remark)
        remark_et.setSelection(remark_et.length())
        // Called once by hand because the watcher is added afterward and does not fire for the
        // prefilled text.
        refreshCount()
        UiHelper.fillRemarkPhrases(this, type, quick_input_pl, remark_et)

        remark_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // OK is enabled only while an edit leaves text; its state before the first edit is
                // not set here.
                ok_btn.isEnabled = s!!.isNotEmpty()
                refreshCount()
            }
        })

        ok_btn.setOnClickListener {
            ClickGuard.hideKeyboard(remark_et)
            val i = Intent()
            i.putExtra("remark", remark_et.text.toString().trim())
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    private fun refreshCount() {
        val cnt = remark_et.text.length
        // With 5 characters the label reads "5/60"; with none it is cleared instead of showing
        // "0/60".
        if (cnt > 0) {
            cnt_tv.text = "$cnt/$maxLength"
        } else {
            cnt_tv.text = ""
        }
    }

    override fun onDestroy() {
        // Hides the keyboard however the screen closes, not only through OK.
        super.onDestroy()
        ClickGuard.hideKeyboard(remark_et)
    }

}
