/*
 * Scans a payment barcode or QR code with the camera for one checkout payment, and shows the
 * currency and the suggested amount taken from the launching intent. onCreate reads the extras,
 * wires the torch, modify and manual-input views, and starts continuous decoding into
 * barcodeCallback. A decoded text, or text returned under request code 222, is put as "data" on
 * the launching intent and sent back with RESULT_OK. A lower amount returned under request code
 * 217 is sent back with result code 1, together with the pay method. onResume and onPause resume
 * and pause the camera view, so it only scans while the activity is in the foreground.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size
import kotlinx.android.synthetic.main.activity_checkout_qrcode.*
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

class CheckoutQrCodeActivity : BaseActivity(), View.OnClickListener {

    companion object

    /**
     * Created in onCreate and used by barcodeCallback to beep and vibrate after each accepted
     * scan.
     */
    private var beepManager: BeepManager? = null
    /**
     * Tracks the torch state so that each tap on the light icon switches the torch on or off and
     * sets the icon's activated state to match.
     */
    private var lightOn = false
    private lateinit var suggestAmount: BigDecimal
    private lateinit var payMethod: SdkCustomerPayMethod
    /**
     * Comes from the "canChange" extra and defaults to false. It controls whether the modify view
     * is visible and whether tapping it does anything.
     */
    private var canChange = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bars are recolored here and set back to colorPrimaryDark in onDestroy, so other
        // screens keep their normal colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = UiHelper.getColor(R.color.checkoutScannerPrimary)
            window.navigationBarColor = UiHelper.getColor(R.color.checkoutScannerPrimary)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_qrcode)

        // Both casts need the extras to be present: a missing "payMethod" or "amount" makes the
        // cast to a non-null type throw.
        payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        suggestAmount = intent.getSerializableExtra("amount") as BigDecimal
        canChange = intent.getBooleanExtra("canChange", false)
        val mdfTv = findViewById<TextView>(ViewIds.mdf_tv)
        mdfTv.visibility = if (canChange) View.VISIBLE else View.INVISIBLE

        // Only a pay method with exactly this code shows the two hint rows; every other code,
        // including null, leaves them unchanged.
        if (payMethod.code != null && payMethod.code == -999999999) {
            val hintLl = findViewById<LinearLayout>(ViewIds.hint_ll)
            hintLl.visibility = View.VISIBLE
            val hint2Ll = findViewById<LinearLayout>(ViewIds.hint_2_ll)
            hint2Ll.visibility = View.VISIBLE
        }

        val titleLl = findViewById<LinearLayout>(ViewIds.title_ll)
        val titleTv = titleLl.findViewById<AutofitTextView>(ViewIds.title_tv)
        titleTv.setText(R.string.camera_scanner)

        val lightIv = findViewById<ImageView>(ViewIds.light_iv)
        lightIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                lightOn = if (lightOn) {
                    barcode_v!!.setTorchOff()
                    light_iv.isActivated = false
                    false
                } else {
                    barcode_v!!.setTorchOn()
                    light_iv.isActivated = true
                    true
                }
            }
        })

        val manualInputTv = findViewById<TextView>(ViewIds.manual_input_tv)
        manualInputTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityLauncher.openCheckoutCodeInput(this@CheckoutQrCodeActivity)
            }
        })

        beepManager = BeepManager(this)
        // Decoding is continuous, so barcodeCallback can fire repeatedly until it pauses the view.
        barcode_v!!.decodeContinuous(barcodeCallback)
        barcode_v!!.setStatusText("")

        val currencyTv = findViewById<TextView>(ViewIds.currency_tv)
        currencyTv.setText(CurrencyConfig.currencySymbol)
        val amountTv = findViewById<TextView>(ViewIds.amount_tv)
        amountTv.setText(NumberUtil2.formatDecimal(suggestAmount))

        mdfTv.setOnClickListener(this)
        manualInputTv.setOnClickListener(this)
    }

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {

        // Starts at 0, so the first scan always passes the one-second check.
        private var lastScanTime: Long = 0

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

        }

        override fun barcodeResult(result: BarcodeResult) {
            // Ignore results arriving within a second of the previous one
            val now = System.currentTimeMillis()
            // Example: if the last accepted scan was at 5000 ms, a result at 5800 ms is dropped
            // (gap 800) and one at 6001 ms is accepted.
            if (isFinishing || now - lastScanTime <= 1000) {
                return
            }

            lastScanTime = now

            // Pausing first stops new results from arriving while this one is being handled.
            barcode_v!!.pause()

            try {
                beepManager!!.playBeepSoundAndVibrate()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            val str = result.text
            // An empty decode does not end the screen; scanning resumes and waits for another
            // code.
            if (TextUtils.isEmpty(str)) {
                barcode_v!!.resume()
                return
            }

            // Reusing the launching intent means the caller also gets back its own "payMethod",
            // "amount" and "canChange" extras next to "data".
            val intent = intent
            intent.putExtra("data", str)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onResume() {
        barcode_v!!.resume()
        super.onResume()
    }

    override fun onPause() {
        barcode_v!!.pause()
        super.onPause()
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
            217 -> {
                //修改方式
                if (resultCode == Activity.RESULT_OK) {
                    val moneyGive = data?.getSerializableExtra("amount")
                    // The result is sent only when the returned amount is a BigDecimal below
                    // CheckoutState.discountAmount. Otherwise the activity stays open and nothing
                    // is returned.
                    if (moneyGive is BigDecimal && moneyGive < CheckoutState.discountAmount) {
                        val intent = Intent()
                        intent.putExtra("payMethod", payMethod)
                        intent.putExtra("amount", moneyGive)
                        // Result code 1 lets the caller tell a changed amount apart from a scan,
                        // which uses RESULT_OK.
                        setResult(1, intent)
                        finish()
                    }
                }
            }
            222 -> {
                //手动输入返回结果
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent or a missing string still finishes with RESULT_OK, but "data"
                    // is null.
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

    override fun initOnFirstFocus(): Boolean {
        // The framing rect is 4 px smaller than the scan frame image in each dimension, so a 600 x
        // 600 image gives a 596 x 596 decode area. The image size is only known after layout.
        barcode_v.getBarcodeView().setFramingRectSize(Size(scan_rect_iv.width - 4, scan_rect_iv.height - 4))
        ClickGuard.setupBarcodeView(barcode_v, 0, true)
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera)
        }
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mdf_tv -> {
                //修改方式
                if (canChange) {
                    // The suggested amount is passed twice, as both of the amount arguments.
                    ActivityLauncher.openPayInputDefault(this, payMethod, suggestAmount, suggestAmount)
                }
            }
            R.id.manual_input_tv -> {
                //手动输入
                ActivityLauncher.openCheckoutCodeInput(this)
            }
        }
    }
}
