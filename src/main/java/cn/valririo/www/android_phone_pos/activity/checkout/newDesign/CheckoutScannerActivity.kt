/*
 * Shows the amount to collect for one payment method while waiting for scanned data, and hands
 * that data back to the caller. onCreate reads the payMethod, amount and canChange extras, fills
 * in the amount and picks which hint labels stay visible. Scanned data can arrive as an InputEvent
 * from the event bus or as a result for request 222, and both paths finish with RESULT_OK and the
 * string under the "data" extra. A result for request 217 can instead close the screen with
 * RESULT_FIRST_USER and a smaller amount. The bar colors are themed on create and reset on
 * destroy.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

/**
 * 收银 - 红外扫描（结算界面）
 */
class CheckoutScannerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the canChange extra. When it is false, the modify-amount link is invisible and its
     * click does nothing.
     */
    private var canChange = false

    /**
     * Both are set in onCreate from the launch intent and must not be read before then. A missing
     * or wrong-typed extra makes the cast there throw.
     */
    private lateinit var payMethod: SdkCustomerPayMethod
    private lateinit var suggestAmount: BigDecimal

    private val vTitleLl: LinearLayout get() = findViewById(ViewIds.title_ll) as LinearLayout
    private val vManualInputTv: TextView get() = findViewById(ViewIds.manual_input_tv) as TextView
    private val vCurrencyTv: TextView get() = findViewById(ViewIds.currency_tv) as TextView
    private val vAmountTv: TextView get() = findViewById(ViewIds.amount_tv) as TextView
    private val vMdfTv: TextView get() = findViewById(ViewIds.mdf_tv) as TextView
    private val vHintLl: LinearLayout get() = findViewById(ViewIds.hint_ll) as LinearLayout
    private val vWxTv: TextView get() = findViewById(ViewIds.wx_tv) as TextView
    private val vAlipayTv: TextView get() = findViewById(ViewIds.alipay_tv) as TextView
    private val vSpaceV: View get() = findViewById(ViewIds.space_v) as View

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting bar colors needs API 21 or later; onDestroy sets them back to colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = UiHelper.getColor(R.color.checkoutScannerPrimary)
            window.navigationBarColor = UiHelper.getColor(R.color.checkoutScannerPrimary)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_scanner)

        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        suggestAmount = intent.getSerializableExtra("amount") as BigDecimal
        // canChange defaults to false when the caller leaves it out.
        canChange = intent.getBooleanExtra("canChange", false)

        (vTitleLl.findViewById(ViewIds.title_tv) as AutofitTextView).setText(R.string.infrared_scanner)

        vManualInputTv.setOnClickListener {
            ActivityLauncher.openCheckoutCodeInput(this)
        }

        vCurrencyTv.text = CurrencyConfig.currencySymbol
        vAmountTv.text = NumberUtil2.formatMoney(suggestAmount)
        vMdfTv.visibility = if (canChange) View.VISIBLE else View.INVISIBLE
        vMdfTv.setOnClickListener(this)
        vManualInputTv.setOnClickListener(this)

        // Codes 11 and 13 each hide the hint row (INVISIBLE keeps its space), the spacer and one
        // label: wx for 11, alipay for 13. Any other code leaves both labels shown.
        when (payMethod.code) {
            11 -> {
                vHintLl.visibility = View.INVISIBLE
                vWxTv.visibility = View.GONE
                vSpaceV.visibility = View.GONE
            }
            13 -> {
                vHintLl.visibility = View.INVISIBLE
                vAlipayTv.visibility = View.GONE
                vSpaceV.visibility = View.GONE
            }
            else -> {
            }
        }

        // Registers this activity on the bus so that onKeyboardEvent receives InputEvent posts.
        registerBus()

        focusKeyEnabled = true
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = UiHelper.getColor(R.color.colorPrimaryDark)
            window.navigationBarColor = UiHelper.getColor(R.color.colorPrimaryDark)
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only an amount below CheckoutState.discountAmount closes this screen. With
            // discountAmount 100, a returned 60 goes back as RESULT_FIRST_USER with payMethod and
            // 60, while 100 or 120 (compareTo >= 0) leaves the scanner open. A missing or
            // non-BigDecimal amount is ignored.
            217 -> {
                if (resultCode == Activity.RESULT_OK) {
                    (data?.getSerializableExtra("amount") as? BigDecimal)?.let { payAmount ->
                        // 收款金额低于应收金额时，带回支付方式与金额
                        if (payAmount.compareTo(CheckoutState.discountAmount) < 0) {
                            val intent = Intent()
                            intent.putExtra("payMethod", payMethod)
                            intent.putExtra("amount", payAmount)
                            setResult(Activity.RESULT_FIRST_USER, intent)
                            finish()
                        }
                    }
                }
            }
            // The returned string is put on this activity's own launch intent, so the result still
            // carries payMethod, amount and canChange, the same shape the bus path sends.
            222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    intent.putExtra("data", data?.getStringExtra("data"))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Stops a later event from setting the result again after finish has already been called.
        if (isFinishing) {
            return
        }
        when (event.type) {
            // Type 0 carries the scanned data; every other type is ignored.
            0 -> {
                intent.putExtra("data", event.data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * Manual input opens the code-input screen. The modify link opens the pay-input screen with
     * suggestAmount for both amount arguments, and only when canChange is true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.manual_input_tv -> {
                ActivityLauncher.openCheckoutCodeInput(this)
            }
            R.id.mdf_tv -> {
                if (canChange) {
                    ActivityLauncher.openPayInputDefault(this, payMethod, suggestAmount, suggestAmount)
                }
            }
            else -> {
            }
        }
    }

    companion object
}
