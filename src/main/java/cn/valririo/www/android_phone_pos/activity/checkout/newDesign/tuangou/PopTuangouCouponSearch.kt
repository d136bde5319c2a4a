/*
 * Popup activity where a coupon code is entered or received, looked up, given a number of uses,
 * and then priced by the server together with the coupons already held in the checkout. Input
 * comes from the embedded number keyboard, hardware Enter keys or a qrCode activity result. Every
 * input path ends in verifyCodeAndSearch, which rejects codes already in
 * CheckoutState.usePrepareCoupons before queryPrepareCoupon runs. A successful lookup stores a
 * UsePrepareCoupon in prepareCoupon and swaps the keyboard for the coupon panel, where the add and
 * sub buttons change its qty. The ok button then sends all held coupons plus this one to
 * beforeConsumeCoupon, which writes back dealValues, replaces CheckoutState and returns the coupon
 * and pay method to the caller; for pay method code -5002 it calls scanAndConsumeCoupon instead.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.ThirdPartyCouponApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.android.volley.Response
import com.android.volley.VolleyError
import java.io.Serializable
import java.math.BigDecimal

class PopTuangouCouponSearch : PopBaseActivity() {
    /**
     * Null until a lookup succeeds; each successful search replaces it, and requestCalculation
     * reassigns it to the same object popped back off the coupon list. The ok, add and sub
     * handlers read it with !!.
     */
    private var prepareCoupon: UsePrepareCoupon? = null
    /**
     * Taken from the payMethod extra; its code is sent with the lookup and pricing calls, and the
     * object is returned unchanged in the result.
     */
    private lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod
    /**
     * Serial number from the sn extra, used to build the order info for pricing or consuming.
     */
    private lateinit var sn: String

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required: the cast and the !! throw if payMethod or sn is missing.
        sdkCustomerPayMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        sn = intent.getStringExtra("sn")!!
        // After inflating, code_et gets TYPE_NULL, so no system soft keyboard opens and text
        // arrives only through the keyboard fragment, key events or setText from a scan result.
        setContentView(R.layout.pop_tuangou_coupon_search)

        (findViewById<EditText>(ViewIds.code_et)).setInputType(InputType.TYPE_NULL)

        (findViewById<EditText>(ViewIds.code_et)).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit, including clears: a non-empty code activates coupon_iv
                // and shows the clear icon, while an empty one hides the icon but keeps its layout
                // space.
                override fun afterTextChanged(s: Editable) {
                    (findViewById<ImageView>(ViewIds.coupon_iv)).isActivated = s.isNotEmpty()
                    (findViewById<ImageView>(ViewIds.text_clear_iv)).visibility =
                        if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
        )

        (findViewById<EditText>(ViewIds.code_et)).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Only key-down events count, so one press starts one search; all other keys
                // return false and fall through to default handling.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                            verifyCodeAndSearch()
                            return true
                        }
                    }
                }

                return false
            }
        })

        (findViewById<ImageView>(ViewIds.scan_iv)).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    OrientationHelper.applyDefaultOrientation(this@PopTuangouCouponSearch)
                }
            }
        )

        (findViewById<ImageView>(ViewIds.text_clear_iv)).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // keyboardFragment is assigned further down in onCreate, before any click can
                    // be delivered, so the lateinit is set by the time this runs.
                    keyboardFragment.clear()
                }
            }
        )

        // Added into keyboard_fl with its class name as tag and bound to code_et below;
        // populateCouponViews later hides that container.
        keyboardFragment = GenNumberKeyboardFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name).commit()
        keyboardFragment.setActionType(11)
        keyboardFragment.setInputType(1)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // OK searches only when code_et holds text and otherwise asks for input; CLOSE
                // leaves through cancelAndFinish; any other action is ignored.
                if (actionData == "OK") {
                    if ((findViewById<EditText>(ViewIds.code_et)).length() > 0) {
                        verifyCodeAndSearch()
                    } else {
                        showToastResShort(R.string.input_first)
                    }
                } else if (actionData == "CLOSE") {
                    cancelAndFinish()
                }
            }
        })
        keyboardFragment.setInputView(findViewById<EditText>(ViewIds.code_et))

        (findViewById<Button>(ViewIds.ok_btn)).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A qty of zero means every use was removed with the sub button, so the popup
                    // closes without applying the coupon.
                    if (prepareCoupon!!.qty == 0) {
                        showToastResShort(R.string.tuangou_coupon_cnt_0)
                        cancelAndFinish()
                        return
                    }
                    val type = sdkCustomerPayMethod.code
                    // Any code other than -5002 goes through server-side pricing with all held
                    // coupons; -5002 consumes only this coupon at once with no-op listeners, so no
                    // result is returned and the popup stays open.
                    if (type == null || type != -5002) {
                        requestCalculation(
                            type!!,
                            sn
                        )
                        return
                    }
                    ThirdPartyCouponApi.scanAndConsumeCoupon(
                        type.toString(),
                        arrayListOf(
                            CouponInfo(
                                prepareCoupon!!.qty,
                                prepareCoupon!!.prepareCoupon.couponCode,
                                prepareCoupon!!.prepareCoupon.couponOrderNo
                            )
                        ),
                        ThirdPartyCouponApi.buildConsumeCouponOrderInfo(sn)
                    ).setSuccessListener(SuccessNoopListener).setErrorListener(ErrorNoopListener)
                }
            }
        )
    }

    /**
     * Returns the selected coupon under data and the pay method under payMethod with RESULT_OK;
     * the casts throw ClassCastException at runtime unless both types implement Serializable.
     */
    private fun returnResultAndFinish() {
        val intent = Intent()
        intent.putExtra("data", prepareCoupon as Serializable?)
        intent.putExtra("payMethod", sdkCustomerPayMethod as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * While the number keyboard fragment is visible it gets first claim on hardware keys; only
     * keys it does not handle reach the default activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends the typed code and pay method code to the prepareCoupon API; both listeners dismiss
     * the loading shown by verifyCodeAndSearch. A successful reply wraps the result with its
     * minConsume in a new UsePrepareCoupon and shows the coupon panel; a failed reply or network
     * error only shows a toast and leaves the keyboard in place.
     */
    private fun queryPrepareCoupon() {
        val code = (findViewById<EditText>(ViewIds.code_et)).text.toString()
        ThirdPartyCouponApi.prepareCoupon(
            code,
            sdkCustomerPayMethod.code!!.toString()
        )
            .setSuccessListener(object : Response.Listener<ApiRespondData<PrepareCouponResponseDTO>> {
                override fun onResponse(data: ApiRespondData<PrepareCouponResponseDTO>) {
                    dismissLoading()
                    if (data.isSuccess) {
                        prepareCoupon = UsePrepareCoupon(data.result!!, data.result!!.minConsume)
                        populateCouponViews()
                    } else {
                        showToastTextShort(data.allErrorMessage)
                    }
                }
            })
            .setErrorListener(object : Response.ErrorListener {
                override fun onErrorResponse(e: VolleyError) {
                    dismissLoading()
                    showToastTextShort(e.message)
                }
            })
    }

    /**
     * Fills the coupon panel from prepareCoupon and wires the quantity buttons, which use coupon,
     * captured at this call, for the min and max limits. Add starts disabled once qty reaches
     * maxConsume; sub's enabled state is changed only inside the two click handlers.
     */
    private fun populateCouponViews() {
        val coupon = prepareCoupon!!.prepareCoupon
        (findViewById<TextView>(ViewIds.name_tv)).text = coupon.couponName
        (findViewById<TextView>(ViewIds.money_tv))
            .text = getString(R.string.tuangou_price_ph, NumberUtil2.formatDecimal(coupon.originalPrice), NumberUtil2.formatDecimal(coupon.totalAmount))
        (findViewById<TextView>(ViewIds.times_tv)).text =
            (getString(R.string.tuangou_times_ph, coupon.minConsume, coupon.maxConsume))
        (findViewById<TextView>(ViewIds.num_tv)).text = prepareCoupon!!.qty.toString()
        (findViewById<ImageView>(ViewIds.sub_iv)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val prepareCoupon = prepareCoupon!!
                // Going below minConsume drops the coupon to zero uses rather than an invalid
                // count: with minConsume 2, qty 2 becomes 0 and qty 3 becomes 2; at 0 nothing
                // changes.
                if (prepareCoupon.qty == coupon.minConsume) {
                    prepareCoupon.qty = 0
                } else if (prepareCoupon.qty > 0) {
                    prepareCoupon.qty = prepareCoupon.qty - 1
                }
                (findViewById<ImageView>(ViewIds.sub_iv)).isEnabled =
                    this@PopTuangouCouponSearch.prepareCoupon!!.qty > 0
                (findViewById<TextView>(ViewIds.num_tv))
                    .text = this@PopTuangouCouponSearch.prepareCoupon!!.qty.toString()
            }
        })
        (findViewById<ImageView>(ViewIds.add_iv)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val prepareCoupon = prepareCoupon!!
                // From zero the count jumps straight to minConsume. Above zero and under
                // maxConsume, another use is refused once bookAmount times the current qty reaches
                // the sale amount: with bookAmount 30, qty 2 and amount 50, 60 >= 50, so the toast
                // shows and qty stays 2; with amount 70, qty becomes 3. Afterwards add is disabled
                // at maxConsume and sub at zero.
                if (prepareCoupon.qty == 0) {
                    prepareCoupon.qty = coupon.minConsume
                } else if (prepareCoupon.qty < coupon.maxConsume) {
                    if (coupon.bookAmount!!.multiply(BigDecimal(
                            this@PopTuangouCouponSearch.prepareCoupon!!.qty
                        )).compareTo(AppGlobals.sellingState.sellingData.amount) >= 0
                    ) {
                        showToastTextShort("已经满足兑换金额")
                        return
                    }
                    prepareCoupon.qty = prepareCoupon.qty + 1
                }
                (findViewById<TextView>(ViewIds.num_tv))
                    .text = this@PopTuangouCouponSearch.prepareCoupon!!.qty.toString()
                (findViewById<ImageView>(ViewIds.add_iv)).isEnabled =
                    this@PopTuangouCouponSearch.prepareCoupon!!.qty < coupon.maxConsume
                (findViewById<ImageView>(ViewIds.sub_iv)).isEnabled =
                    this@PopTuangouCouponSearch.prepareCoupon!!.qty > 0
            }
        })
        (findViewById<ImageView>(ViewIds.add_iv)).isEnabled =
            prepareCoupon!!.qty < coupon.maxConsume
        (findViewById<FrameLayout>(ViewIds.keyboard_fl)).visibility = View.GONE
        (findViewById<LinearLayout>(ViewIds.coupon_ll)).visibility =
            View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 58 with RESULT_OK, a non-empty qrCode extra replaces code_et's text,
        // the cursor moves to its end and the search runs as if the code were typed; a missing or
        // empty code is ignored.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra("qrCode")
            if (code.isNullOrEmpty()) {
                return
            }
            with(findViewById<EditText>(ViewIds.code_et)) {
                setText(code)
                setSelection(this.length())
            }
            verifyCodeAndSearch()
        }
    }

    /**
     * Rejects a code matching the couponCode of any coupon already in
     * CheckoutState.usePrepareCoupons, so the same coupon cannot be added twice; otherwise it
     * shows loading and starts the lookup.
     */
    private fun verifyCodeAndSearch() {
        if (CheckoutState.usePrepareCoupons.any { it.prepareCoupon.couponCode == (findViewById<EditText>(ViewIds.code_et)).text.toString() }) {
            showToastTextShort(getString(R.string.has_same_tuangou_coupon))
            return
        }

        showDefaultLoading()
        queryPrepareCoupon()
    }

    /**
     * Copies the held coupons and appends the current one last, so the server prices them
     * together. The copy holds the same UsePrepareCoupon objects, so dealValue updates also reach
     * coupons already in CheckoutState.
     */
    private fun requestCalculation(i: Int, serialNO: String) {
        val coupons = ArrayList<UsePrepareCoupon>(CheckoutState.usePrepareCoupons)
        coupons.add(prepareCoupon!!)
        showLoadingRes(R.string.tuangou_coupon_calculating)
        val orderInfo = ThirdPartyCouponApi.buildConsumeCouponOrderInfo(serialNO)
        ThirdPartyCouponApi.beforeConsumeCoupon(
            i.toString(),
            coupons.map { CouponInfo(it.qty, it.prepareCoupon.couponCode, it.prepareCoupon.couponOrderNo) },
            orderInfo
        )
            .setSuccessListener(object : Response.Listener<ApiRespondData<Any>> {
                override fun onResponse(data: ApiRespondData<Any>) {
                    dismissLoading()

                    if (data.isSuccess) {
                        // The result array is read again from the raw JSON and parsed with
                        // ConsumeCouponListToken, because each element carries its own success
                        // flag and message.
                        val str2 = data.rawJson.getJSONArray("result").toString()
                        val responseDTOs: Array<ApiRespondData<ConsumeCouponResponseDTO>>? =
                            JsonUtil.getGson().fromJson(str2, ConsumeCouponListToken().type)
                        val sb = StringBuilder(256)
                        // A missing or empty array is treated as a failure carrying the top-level
                        // error message.
                        if (responseDTOs.isNullOrEmpty()) {
                            sb.append(data.allErrorMessage)
                        } else {
                            // Each successful element writes dealValue onto the first coupon with
                            // the same couponCode; each failed element adds its message plus a
                            // newline, so failures a and b give a, newline, b, newline.
                            responseDTOs.forEach {
                                if (it.isSuccess) {
                                    it.result.prepareCouponResponseDTOs.forEach {
                                        coupons.firstOrNull { c -> c.prepareCoupon.couponCode == it.couponCode }?.apply {
                                            prepareCoupon.dealValue = it.dealValue
                                        }
                                    }
                                } else {
                                    sb.append(it.allErrorMessage).append('\n')
                                }
                            }

                            // Only failures append, and always with a trailing newline, so a
                            // non-empty builder ends in one, which is dropped here.
                            if (sb.isNotEmpty()) {
                                sb.deleteCharAt(sb.length - 1)
                            }
                        }

                        // No error text means success: the current coupon, last in the list, goes
                        // back into prepareCoupon, the rest become the new
                        // CheckoutState.usePrepareCoupons, and the result goes to the caller.
                        // Otherwise the text is shown, the popup stays open and the held list is
                        // not replaced.
                        if (sb.isEmpty()) {
                            showToastResShort(R.string.tuangou_coupon_calculated_success)
                            val intent = Intent()
                            prepareCoupon = coupons.removeAt(coupons.size - 1)
                            CheckoutState.usePrepareCoupons = coupons
                            returnResultAndFinish()
                            return
                        }

                        showToastTextShort(sb.toString())
                        return
                    }
                    showToastTextShort(data.allErrorMessage)
                }
            })
            .setErrorListener(object : Response.ErrorListener {
                // A network failure shows a generic failure message and leaves
                // CheckoutState.usePrepareCoupons unreplaced.
                override fun onErrorResponse(error: VolleyError?) {
                    dismissLoading()
                    showToastResShort(R.string.tuangou_coupon_calculated_fail)
                }
            })
    }

    companion object
}
