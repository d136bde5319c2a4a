/*
 * Pops up a dialog where the cashier enters how many customer points to exchange for money off the
 * current sale. The entry is capped by maxPoint, which comes from the intent and is lowered to the
 * points the discount result reports as applied. Each accepted edit writes the points into the
 * shared selling data and, for non-negative values, requests a recalculation. Recalculation
 * results arrive on the bus in onCaculateEvent, which shows the exchanged money and, unless
 * CheckoutState.autoApply is set, either returns the points or cancels. The keyboard's confirm
 * action returns the typed points directly, and cancelling restores the points the dialog opened
 * with.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.util.NumberUtil2

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.pop_point_ex_money_new.*

import java.math.BigDecimal

class PopPointExMoneyActivityNew : PopBaseActivity() {
    /**
     * Upper limit on enterable points. It stays 0 when the intent carries no BigDecimal maxPoint,
     * and then any positive entry is rejected.
     */
    private var maxPoint = 0f
    private val zeroMoney = BigDecimal.ZERO
    private var usePoint = 0f
    private var maxMoney: BigDecimal? = null
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Points the caller passed in, kept so cancelAndFinish can put the selling data back to them.
     */
    private var initialPoint = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_point_ex_money_new)
        ButterKnife.bind(this)
        registerBus()
        currency_tv.text = CurrencyConfig.currencySymbol

        initialPoint = intent.getFloatExtra("usePoint", 0f)
        usePoint = initialPoint
        val maxPointValue = intent.getSerializableExtra("maxPoint") as? BigDecimal
        if (maxPointValue != null) {
            maxPoint = maxPointValue.toFloat()
        }
        maxMoney = intent.getSerializableExtra("maxMoney") as BigDecimal
        val discountOptimization =
            AppGlobals.sellingState.sellingData.discountResult.discountOptimization
        val inPoint = discountOptimization.applyingCustomerPoint.appliedCustomerPoint.toFloat()
        // Example: an intent maxPoint of 500 with 300 points applied by the discount result gives
        // a limit of 300.
        if (maxPoint > inPoint) {
            maxPoint = inPoint
        }

        // When the caller passed no points and some can be used, the field is prefilled with the
        // points the discount result applied.
        if (usePoint == 0f && maxPoint > 0) {
            usePoint = inPoint
        }
        available_point_tv.text = getString(R.string.available_point, maxPoint.toString())

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val input = point_et.text.toString()
                // Empty or unparsable text counts as 0 points, which passes the limit check and is
                // returned as 0.
                val inputPoint = try {
                    input.toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0f
                }

                if (maxPoint < inputPoint) {
                    showToastTextShort(getString(R.string.beyond_customer_point, NumberUtil2.formatDecimal(maxPoint)))
                    return
                } else if (maxMoney != null && maxMoney!! < zeroMoney) {
                    showToastTextShort(getString(R.string.order_max_ex_money, NumberUtil2.formatMoney(maxMoney)))
                    return
                }

                val data = Intent()
                // The caller reads the chosen points from the float extra usePoint.
                data.putExtra("usePoint", inputPoint)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })
        keyboardFragment.setInputView(point_et)
        point_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val input = s.toString()
                AppLog.printLong("TextWatcher input = $input")
                // Every edit is parsed again. An over-limit value shows a toast and, if the text
                // is not empty, calls the keyboard fragment's delete.
                val inputPoint = NumberUtil2.parseDecimal(input)
                if (inputPoint.toFloat() > maxPoint) {
                    showToastTextShort(getString(R.string.beyond_customer_point, NumberUtil2.formatDecimal(maxPoint)))
                    if (input.isNotEmpty()) {
                        keyboardFragment.delete()
                    }
                } else {
                    // Accepted values go straight into the shared selling data. Only non-negative
                    // values enable point exchange and request a recalculation.
                    AppGlobals.sellingState.sellingData.payPoint = inputPoint
                    if (inputPoint.compareTo(BigDecimal.ZERO) < 0) {
                        AppGlobals.sellingState.sellingData.usePointEx = 0
                        AppGlobals.sellingState.sellingData.applyPointExchangeMoney = false
                    } else {
                        AppGlobals.sellingState.sellingData.usePointEx = 1
                        AppGlobals.sellingState.sellingData.applyPointExchangeMoney = true
                        AppGlobals.sellingState.requestRecalculate()
                    }
                }
            }
        })

        // Setting the text runs the watcher above, so the prefilled points are applied and a
        // recalculation is requested as soon as the dialog opens.
        point_et.setText(usePoint.toString())
    }

    /**
     * While the number keyboard is visible it gets the key first. Keys it does not handle fall
     * through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, e: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, e)
    }

    /**
     * Handles each recalculation result posted on the bus after registerBus in onCreate. With
     * automatic application off, an exchanged amount below maxMoney clears the points, requests a
     * recalculation and cancels through the base class, which skips this class's restore of the
     * initial points. Otherwise the field's points are returned, or 0 if the text does not parse.
     */
    @Subscribe
    fun onCaculateEvent(event: CaculateEvent) {
        AppLog.printLong("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = ${AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint}")

        ex_money_tv.text = NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint)
        if (!CheckoutState.autoApply) {
            if (AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint < maxMoney) {
                showToastResShort(R.string.point_not_enough)
                AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO
                AppGlobals.sellingState.sellingData.usePointEx = 0
                AppGlobals.sellingState.requestRecalculate()
                super.cancelAndFinish()
            } else {
                val usePointString = point_et.text.toString()

                var min = 0f
                try {
                    min = usePointString.toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                val data = Intent()
                data.putExtra("usePoint", min)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun cancelAndFinish() {
        // Puts the selling data back to the opening points. BigDecimal(double) keeps the float's
        // binary value, so a whole value such as 100f converts exactly.
        val initialPointBigDecimal = BigDecimal(initialPoint.toDouble())
        AppGlobals.sellingState.sellingData.payPoint = initialPointBigDecimal
        val compareTo = initialPointBigDecimal.compareTo(BigDecimal.ZERO)
        // Only a non-negative starting value re-enables exchange, requests a recalculation and
        // closes through the base class.
        if (compareTo >= 0) {
            AppGlobals.sellingState.sellingData.usePointEx = 1
            AppGlobals.sellingState.requestRecalculate()
            super.cancelAndFinish()
        } else {
            AppGlobals.sellingState.sellingData.usePointEx = 0
        }
    }

    companion object
}
