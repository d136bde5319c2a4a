/*
 * Shows a dialog-style screen that asks for a decimal quantity, starting from the BigDecimal
 * passed as "quantity". The keyboard fragment types into num_tv. On "OK", the text is parsed and
 * checked against the starting quantity, which acts as the upper limit. A valid value is returned
 * as a BigDecimal with RESULT_OK, and the close button returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.dialog_num_input.*
import java.math.BigDecimal

class PopQuantityInputActivity : ChineseFoodPopBaseActivity() {
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * The starting value is also the largest amount this screen will return.
     */
    private lateinit var quantity: BigDecimal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        // The caller must pass a BigDecimal under "quantity"; without it this cast fails and
        // onCreate throws.
        quantity = intent.getSerializableExtra("quantity") as BigDecimal
        val title = intent.getStringExtra("title")
        name_tv.text = title

        num_tv.text = NumberUtil2.formatDecimal(quantity)

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setStyle(1)
        keyboardFragment.setInputType(0)
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(num_tv)

        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String?) {
                when (action) {
                    "OK" -> {
                        // Empty input counts as zero, and zero is accepted because the only check
                        // is the upper bound.
                        val result = if (num_tv.length() > 0) NumberUtil2.parseDecimal(num_tv.text.toString()) else BigDecimal.ZERO
                        // The > operator on BigDecimal uses compareTo, so scale is ignored. For
                        // example, 2.0 against 2 passes, while 3.5 against 3 shows the error.
                        if (result > quantity) {
                            showToastResShort(R.string.quantity_of_refund_dish_error)
                            // Returns without setting a result, so the dialog stays open for
                            // another try.
                            return
                        }

                        val intent = Intent()
                        // Sent back as a Serializable BigDecimal under the same "quantity" key it
                        // arrived with.
                        intent.putExtra("quantity", result)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })

        close_ib.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
