/*
 * Confirms a customer's identity before a consume step, either by a password compared on the
 * device with sdkCustomer.password or by a six-digit SMS code that the server checks. onCreate
 * reads the customer and verifyType from the intent, and setupViewsByType then shows the matching
 * panels. On the SMS path, initKeyboard and initCodeViews wire a keypad fragment whose digits are
 * mirrored into six code cells; its action key hands the code to verifySmsCode. sendSmsCode stores
 * lastSmsSendTime and starts the shared countDownTimer, and verifySmsCode sends that same
 * timestamp back. A successful check returns RESULT_OK, and the timer is cancelled on each exit
 * path shown.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState
import cn.valririo.www.android_phone_pos.activity.comm.SimpleNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SendConsumeSmsValidateCodeResponse
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.Response
import com.android.volley.VolleyError

class PopCustomerConsumeVerifyActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Only TYPE_DOUBLE and TYPE_SMS get their own branch in setupViewsByType. Any other value,
     * including this default, gives the password-only layout.
     */
    private var verifyType: Int = CheckoutState.typeCash
    /**
     * Assigned in onCreate from the "sdkCustomer" extra. If that extra is missing, the non-null
     * cast throws before any view is set up.
     */
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Created at most once by initKeyboard, so switching between the radio options does not add a
     * second fragment.
     */
    private var keyboardFragment: SimpleNumberKeyboardFragment? = null
    /**
     * Holds the six code cells in index order, from code_0_tv to code_5_tv. It stays null until
     * initCodeViews runs. initKeyboard runs first, which is fine because the keypad listener reads
     * this list only when a digit arrives.
     */
    private var codeViews: MutableList<AppCompatTextView>? = null
    /**
     * One timer serves every send. It is cancelled on close, on success and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    // Value sent with the SMS request, reused when the code is checked
    private var lastSmsSendTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_customer_consume_verify)

        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        verifyType = intent.getIntExtra("verifyType", CheckoutState.typeCash)

        setupViewsByType()
    }

    private fun setupViewsByType() {
        when (verifyType) {
            // Until the user checks a radio button, the password and SMS panels keep whatever
            // visibility the layout gives them. Choosing SMS repeatedly is harmless because both
            // init methods return early once they have been set up.
            CheckoutState.TYPE_DOUBLE -> {
                findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.customer_consume_verify)
                findViewById<LinearLayout>(ViewIds.type_parent_ll).visibility = View.VISIBLE
                findViewById<View>(ViewIds.type_parent_dv).visibility = View.VISIBLE
                findViewById<RadioGroup>(ViewIds.type_rg).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        if (checkedId == R.id.password_rb) {
                            findViewById<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.sms_input_ll).visibility = View.GONE
                            findViewById<FrameLayout>(ViewIds.keyboard_fl).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.GONE
                        } else {
                            ClickGuard.disableSoftInput(findViewById<AppCompatEditText>(ViewIds.pwd_et))
                            findViewById<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.sms_input_ll).visibility = View.VISIBLE
                            findViewById<FrameLayout>(ViewIds.keyboard_fl).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.VISIBLE
                            initKeyboard()
                            initCodeViews()
                        }
                    }
                })
            }

            CheckoutState.TYPE_SMS -> {
                findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.customer_sms_verify)
                findViewById<LinearLayout>(ViewIds.type_parent_ll).visibility = View.GONE
                findViewById<View>(ViewIds.type_parent_dv).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.pwd_input_ll).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.sms_input_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.sms_desc_ll).visibility = View.VISIBLE
                findViewById<FrameLayout>(ViewIds.keyboard_fl).visibility = View.VISIBLE
                initKeyboard()
                initCodeViews()
            }

            else -> {
                findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.customer_pwd_verify)
                findViewById<LinearLayout>(ViewIds.type_parent_ll).visibility = View.GONE
                findViewById<View>(ViewIds.type_parent_dv).visibility = View.GONE
            }
        }

        // The hint and the three click listeners are set for every verify type, even when the SMS
        // panel stays hidden.
        findViewById<AppCompatTextView>(ViewIds.sms_desc_tv).text = getString(R.string.send_sms_to, sdkCustomer.tel)
        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.pwd_ok_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.sms_send_tv).setOnClickListener(this)
    }

    private fun initCodeViews() {
        // The null check keeps repeated calls from rebuilding the list.
        if (codeViews == null) {
            codeViews = mutableListOf()
            codeViews!!.add(findViewById(ViewIds.code_0_tv))
            codeViews!!.add(findViewById(ViewIds.code_1_tv))
            codeViews!!.add(findViewById(ViewIds.code_2_tv))
            codeViews!!.add(findViewById(ViewIds.code_3_tv))
            codeViews!!.add(findViewById(ViewIds.code_4_tv))
            codeViews!!.add(findViewById(ViewIds.code_5_tv))
        }
    }

    private fun initKeyboard() {
        if (keyboardFragment == null) {
            keyboardFragment = SimpleNumberKeyboardFragment()
            // A limit of six matches the six code cells, so the index never runs past the list.
            keyboardFragment!!.setMaxLength(6)
            keyboardFragment!!.setAppendListener(object : SimpleNumberKeyboardFragment.OnNumberInputListener {
                // The whole input is redrawn on every key. For example, "385" shows 3, 8 and 5 in
                // the first three cells and blanks the other three. An empty string clears every
                // cell, and null leaves the cells unchanged.
                override fun onNumberInput(numberText: String?): Boolean {
                    if (numberText != null) {
                        if (numberText.isNotEmpty()) {
                            val len = numberText.length
                            codeViews!!.forEachIndexed { index, view ->
                                if (index < len) {
                                    view.text = numberText[index].toString()
                                } else {
                                    view.text = ""
                                }
                            }
                        } else {
                            codeViews!!.forEach { it.text = "" }
                        }
                    }
                    return true
                }
            })
            keyboardFragment!!.setActionListener(object : SimpleNumberKeyboardFragment.OnResultListener {
                override fun onResult(intent: Intent?): Boolean {
                    // The action key passes the typed code in the "data" extra, and it goes to the
                    // server as it is, even when fewer than six digits were entered.
                    val code = intent!!.getStringExtra("data")
                    verifySmsCode(code)
                    return true
                }
            })

            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved. The cost is that the add may be lost on restore.
            supportFragmentManager.beginTransaction().add(R.id.keyboard_fl, keyboardFragment!!).commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        // A second tap soon after the first is dropped for all three controls, which stops
        // duplicate SMS requests and duplicate closes.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.close_ib -> {
                countDownTimer?.cancel()
                finish()
            }

            R.id.pwd_ok_btn -> {
                val inputPwd: String = findViewById<AppCompatEditText>(ViewIds.pwd_et).text.toString()
                // The check is a plain string comparison done on the device, with no server call.
                // On a mismatch the field is cleared and a toast is shown.
                if (inputPwd == sdkCustomer.password) {
                    countDownTimer?.cancel()
                    finishWithResult()
                } else {
                    findViewById<AppCompatEditText>(ViewIds.pwd_et).setText("")
                    showToastResShort(R.string.customer_password_error)
                }
            }

            R.id.sms_send_tv -> {
                sendSmsCode()
            }
        }
    }

    private fun sendSmsCode() {
        // The timestamp is stored before the request is built, because verifySmsCode must send
        // back this same value. A resend replaces it.
        lastSmsSendTime = NumberUtil2.currentTimestamp()
        CustomerRequests.sendConsumeSmsValidateCode(lastSmsSendTime, sdkCustomer.uid)
            .setSuccessListener(object : Response.Listener<ApiRespondData<ApiRespondData<SendConsumeSmsValidateCodeResponse>>> {
                override fun onResponse(response: ApiRespondData<ApiRespondData<SendConsumeSmsValidateCodeResponse>>) {
                    if (response.isSuccess) {
                        showToastResShort(R.string.sent_sms_code)
                    } else {
                        showToastTextShort(response.allErrorMessage)
                        // Calling onFinish directly re-enables the button, restores its label and
                        // cancels the countdown, so a failed send can be retried at once.
                        countDownTimer?.onFinish()
                    }
                }
            })
            .setErrorListener(object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    showToastResShort(R.string.get_sms_code_fail)
                    countDownTimer?.onFinish()
                }
            })

        // The first send builds the timer. Later sends cancel it and then start it again, so the
        // countdown restarts from the full minute.
        if (countDownTimer == null) {
            // The timer runs for 60 seconds and ticks once per second. A tick with 42000 ms left
            // shows the send_sms_again text followed by "42S".
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    findViewById<AppCompatTextView>(ViewIds.sms_send_tv).text = "${getString(R.string.send_sms_again)} ${seconds}S"
                }

                override fun onFinish() {
                    enableSmsButton()
                    findViewById<AppCompatTextView>(ViewIds.sms_send_tv).setText(R.string.send_sms_verification_code)
                    cancel()
                }
            }
        } else {
            countDownTimer!!.cancel()
        }
        countDownTimer!!.start()
        // The button stays disabled until the timer's onFinish runs, either when the minute is up
        // or when a failed send calls it early.
        disableSmsButton()
    }

    private fun disableSmsButton() {
        findViewById<AppCompatTextView>(ViewIds.sms_send_tv).isEnabled = false
    }

    private fun enableSmsButton() {
        findViewById<AppCompatTextView>(ViewIds.sms_send_tv).isEnabled = true
    }

    private fun verifySmsCode(inputCode: String?) {
        // The loading indicator is dismissed in both the success listener and the error listener,
        // so neither outcome leaves it on screen.
        showDefaultLoading()
        CustomerRequests.checkConsumeSmsValidateCode(lastSmsSendTime, sdkCustomer.uid, inputCode)
            .setSuccessListener(object : Response.Listener<ApiRespondData<ApiRespondData<Any>>> {
                override fun onResponse(response: ApiRespondData<ApiRespondData<Any>>) {
                    dismissLoading()
                    if (response.isSuccess) {
                        // The countdown is stopped before finishing so it does not keep updating
                        // the button after the result is delivered.
                        countDownTimer?.cancel()
                        finishWithResult()
                    } else {
                        showToastTextShort(response.allErrorMessage)
                    }
                }
            })
            .setErrorListener(object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    dismissLoading()
                    showToastResShort(R.string.sms_code_verify_fail)
                }
            })
    }

    /**
     * This is the only place that sets a result. Closing with close_ib just finishes, so the
     * caller gets Android's default cancelled result.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Cancelling and clearing the timer here stops any tick from reaching the views after the
        // activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    companion object
}
