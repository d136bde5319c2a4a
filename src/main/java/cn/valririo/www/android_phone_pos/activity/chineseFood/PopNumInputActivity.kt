/*
 * Shows a dialog-style screen that edits an integer with an on-screen number keyboard. The
 * caller's "number", "type" and "target" extras set the starting value and are sent back with the
 * result. On "OK" the shown text is parsed and returned with RESULT_OK. The close button returns
 * RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import kotlinx.android.synthetic.main.dialog_num_input.*

class PopNumInputActivity : ChineseFoodPopBaseActivity() {
    private lateinit var keyboardFragment: NumberKeyboardFragment

    // The value being edited; it is re-read from num_tv when "OK" is pressed.
    private var num: Int = 0
    // Not used here; it is only echoed back so the caller can tell which field the number is for.
    private var type: Int = 0
    private var originalNum: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        // Each missing extra defaults to 0.
        num = intent.getIntExtra("number", 0)
        type = intent.getIntExtra("type", 0)
        // Like type, target is only passed back unchanged in the result.
        val target = intent.getIntExtra("target", 0)

        originalNum = num
        val title = intent.getStringExtra("title")
        name_tv.text = title

        num_tv.text = num.toString()

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setStyle(1)
        keyboardFragment.setInputType(1)
        // The fragment is started before it is bound to num_tv, so it is attached before it is
        // given its input view.
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(num_tv)

        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String?) {
                when (action) {
                    "OK" -> {
                        // Empty text gives 0 rather than a parse error.
                        num = if (num_tv.length() > 0) num_tv.text.toString().toInt() else 0
                        val intent = Intent()
                        intent.putExtra("number", num)
                        intent.putExtra("type", type)
                        intent.putExtra("target", target)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })

        close_ib.setOnClickListener {
            // No data Intent is set, so callers that check for non-null data ignore this result.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
