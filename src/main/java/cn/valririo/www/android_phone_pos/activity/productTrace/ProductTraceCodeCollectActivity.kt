/*
 * Collects trace codes for one product passed in through the intent, either by continuous camera
 * scanning or from keyboard input events delivered on the otto bus. Codes are kept newest-first in
 * the product's own traceCodeList and shown in a RecyclerView whose row numbers count down. A code
 * is rejected if it is already in this list or in any product of the current selling state's
 * selected list. After each camera hit, decoding pauses and resumes one second later through an Rx
 * timer, and keyboard input is throttled to one event per 500 ms. cancelAndFinish returns the
 * product with RESULT_OK, while the confirmed title-right dialog returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.setProductImage
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import com.journeyapps.barcodescanner.Size
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ProductTraceCodeCollectActivity : BaseActivity() {

    /**
     * Torch state, flipped by tapping the barcode view; it also decides which light icon is shown.
     */
    private var lightOn = false
    /**
     * Time of the last keyboard event that passed the 500 ms throttle in onKeyboardEvent.
     */
    private var lastKeyTime: Long = 0
    /**
     * Read from the intent extra "type": 0 selects camera scanning, and any other value selects
     * keyboard input with the camera section hidden.
     */
    private var scanMode = 0
    private lateinit var beepManager: BeepManager
    private lateinit var product: Product
    /**
     * After onCreate this is the same list object as product.traceCodeList, so adds and deletes
     * here change the product that cancelAndFinish sends back. Index 0 holds the newest code.
     */
    private var traceCodeList: MutableList<String>? = null
    /**
     * Index of the row drawn as activated. It is reset to 0 only when that same row is deleted.
     */
    private var selectedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_collect)
        registerBus()

        product = intent.getSerializableExtra("product") as Product
        scanMode = intent.getIntExtra("type", 0)

        // type 0: codes are scanned with the camera; otherwise they come from keyboard input
        if (scanMode == 0) {
            // On Lollipop and later, content is laid out under the system bars and both bars are
            // tinted with the scan background colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = this.window
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                window.statusBarColor = UiHelper.getColor(R.color.check_scan_bg)
                window.navigationBarColor = UiHelper.getColor(R.color.check_scan_bg)
            }
            beepManager = BeepManager(this)

            // Starts continuous decoding with barcodeCallback; scheduleResume registers the same
            // callback again after each pause.
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeContinuous(barcodeCallback)

            if (ClickGuard.hasFlash()) {
                findViewById<ImageView>(R.id.light_iv).visibility = View.VISIBLE
                findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setOnClickListener {
                    if (lightOn) {
                        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOff()
                        lightOn = false
                        findViewById<ImageView>(R.id.light_iv).setImageResource(R.drawable.ic_lighting_off_f32)
                    } else {
                        findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOn()
                        lightOn = true
                        findViewById<ImageView>(R.id.light_iv).setImageResource(R.drawable.ic_lighting_on_f32)
                    }
                }
            } else {
                findViewById<ImageView>(R.id.light_iv).visibility = View.INVISIBLE
            }
        } else {
            focusKeyEnabled = true
            findViewById<RelativeLayout>(R.id.title_bar_rl)
                .setBackgroundColor(UiHelper.getColor(R.color.mainColor))
            // In keyboard mode the whole camera area is removed from the layout.
            findViewById<RelativeLayout>(R.id.barcode_rl).visibility = View.GONE
        }

        // The product's existing list is reused so edits flow back into it. When it is null, an
        // empty list is created and attached to the product first.
        traceCodeList = product.traceCodeList
        if (traceCodeList == null) {
            traceCodeList = ArrayList()
            product.traceCodeList = traceCodeList
        }

        // Must run after traceCodeList is set, because initViews calls updateTraceCountText, which
        // reads the list.
        initViews()

        traceCodeAdapter =
            object : CommonRecyclerViewAdapter<String>(currentActivity, traceCodeList!!, R.layout.adapter_product_trace_code) {
                override fun convert(viewHolder: ViewHolder?, item: String, pos: Int) {
                    if (viewHolder != null) {
                        // Row numbers are size minus position, so the newest code gets the highest
                        // number; with 3 codes the rows read 3, 2, 1.
                        viewHolder.setText(R.id.no_tv, (traceCodeList!!.size - pos).toString())
                    }
                    viewHolder?.setText(R.id.code_tv, item)
                    viewHolder?.setOnClickListener(R.id.del_iv) {
                        // pos is captured at bind time; notifyDataSetChanged rebinds every row, so
                        // later clicks see fresh positions.
                        traceCodeList!!.removeAt(pos)
                        if (selectedPosition == pos) {
                            selectedPosition = 0
                        }
                        traceCodeAdapter.notifyDataSetChanged()
                        updateTraceCountText()
                    }
                    // Only the row at selectedPosition is activated; a row click moves the
                    // selection and rebinds all rows.
                    viewHolder?.itemView?.isActivated = selectedPosition == pos
                    viewHolder?.itemView?.setOnClickListener {
                        selectedPosition = pos
                        traceCodeAdapter.notifyDataSetChanged()
                    }
                }
            }

        findViewById<RecyclerView>(R.id.trace_code_rv).adapter = traceCodeAdapter
    }

    /**
     * lateinit, so it must be assigned in onCreate before any row click or addTraceCode runs.
     */
    private lateinit var traceCodeAdapter: CommonRecyclerViewAdapter<String>

    private fun initViews() {
        // 商品图片和信息
        val productImage: NetworkImageView = findViewById(R.id.img)
        productImage.setProductImage(product.sdkProduct.barcode, UiHelper.getProductSmallBg())
        findViewById<AppCompatTextView>(R.id.barcode_tv).text = product.sdkProduct.barcode
        findViewById<AppCompatTextView>(R.id.name_tv).text = product.sdkProduct.name

        updateTraceCountText()

        val layoutManager = LinearLayoutManager(currentActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.trace_code_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.trace_code_rv)
            .addItemDecoration(RecyclerViewItemDecoration(1, 0))
    }

    /**
     * Renders "<count> <unit>" and colours only the digits, for example span 0..2 for "12". The
     * colour is gray03 when the list is null or empty and mainColor otherwise.
     */
    private fun updateTraceCountText() {
        val countStr = (traceCodeList?.size ?: 0).toString()
        val pieceStr = getString(R.string.tiao_str)
        val countPiece = SpannableString("$countStr $pieceStr")
        val color = if (traceCodeList == null || traceCodeList!!.isEmpty()) {
            ForegroundColorSpan(UiHelper.getColor(R.color.gray03))
        } else {
            ForegroundColorSpan(UiHelper.getColor(R.color.mainColor))
        }
        countPiece.setSpan(color, 0, countStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.trace_tv).text = countPiece
    }

    /**
     * Shows a delete confirmation. Only onResult acts: it returns RESULT_CANCELED with the
     * activity's incoming intent and finishes, while onCancel and onConfirm do nothing.
     */
    override fun onTitleRightClick(v: View) {
        CommDialogFragmentNew.newInstanceWithMsg(R.string.product_trace_code_del_warn).apply {
            setOkText(this@ProductTraceCodeCollectActivity.getString(R.string.del))
            setCallback(object : BaseDialogFragment.DialogListener {
                override fun onResult(argBundle: Intent?) {
                    setResult(RESULT_CANCELED, intent)
                    finish()
                }

                override fun onCancel() {
                }

                override fun onConfirm() {
                }
            })
        }.showFromActivity(currentActivity)
    }

    /**
     * The views have been laid out by this point, so scan_rect_iv has a real size. The framing
     * rect is that size minus 4 px in each dimension. A toast warns when AppGlobals reports a
     * connected printer.
     */
    override fun initOnFirstFocus(): Boolean {
        if (scanMode == 0) {
            val width: Int = findViewById<ImageView>(R.id.scan_rect_iv).width - 4
            val height =  findViewById<ImageView>(R.id.scan_rect_iv).height - 4
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).barcodeView.setFramingRectSize(Size(width, height))
            ClickGuard.setupBarcodeView( findViewById<MLCompoundBarcodeView>(R.id.barcode_v), 0, true)
            if (AppGlobals.isPrinterConnected()) {
                showToastResShort(R.string.scanner_key_cannot_work_with_camera)
            }
        }
        return super.initOnFirstFocus()
    }

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {

        // Belongs to this callback object; any result within 1000 ms of the last accepted one is
        // dropped.
        private var lastScanTime: Long = 0

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val now = System.currentTimeMillis()
            if (now - lastScanTime > 1000) {
                lastScanTime = now
                // Decoding is paused so the same code is not read again while it is handled;
                // scheduleResume restarts it one second later.
                findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
                beepManager.playBeepSoundAndVibrate()
                val keyCOde = barcodeResult.text.trim()
                AppLog.printAll("chllll", "keyCOde === $keyCOde")
                addTraceCode(keyCOde)
                scheduleResume(1000)
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {

        }
    }

    /**
     * Duplicates are checked first in this product's list and then in every selected product's
     * list. The first match shows a toast and stops without adding. New codes go to index 0 so
     * they appear at the top.
     */
    private fun addTraceCode(traceCode: String) {
        if (!traceCodeList!!.contains(traceCode)) {
            val sellingList = AppGlobals.sellingState.selectedProductList
            for (selectedProduct in sellingList) {
                if (selectedProduct.traceCodeList != null && selectedProduct.traceCodeList.isNotEmpty() && selectedProduct.traceCodeList.contains(
                        traceCode
                    )
                ) {
                    showToastResShort(R.string.trace_code_collected_by_other_product)
                    return
                }
            }

            traceCodeList!!.add(0, traceCode)
            traceCodeAdapter.notifyDataSetChanged()
            updateTraceCountText()
        } else {
            showToastResShort(R.string.trace_code_existed)
        }
    }

    /**
     * The camera view is driven only in camera mode, and it is resumed before the base class's
     * onResume.
     */
    override fun onResume() {
        if (scanMode == 0) {
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (scanMode == 0) {
            findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
        }
        super.onPause()
    }

    /**
     * The timer runs on the io scheduler and is delivered on the main thread. Nothing is restarted
     * if the activity is finishing or inactive; otherwise the callback is re-registered before the
     * view is resumed.
     */
    private fun scheduleResume(d: Int) {
        Observable.timer(d.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer { o: Long? ->
                if (!isFinishing && isActive && currentActivity != null) {
                    findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeContinuous(barcodeCallback)
                    findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
                }
            })
    }

    /**
     * Receives bus events after registerBus in onCreate. Only type 0 events are used, and only
     * while the activity is active and cardReaderStopped is false.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) {
            return
        }

        val data = event.data
        if (event.type != 0 || cardReaderStopped) {
            return
        }

        if (System.currentTimeMillis() - lastKeyTime < 500) {
            return
        } else {
            // The timestamp is taken before the isValid check, so rejected input also opens a 500
            // ms window.
            lastKeyTime = System.currentTimeMillis()
        }

        if (StringUtil2.isValid(data)) {
            addTraceCode(data)
        }
    }

    /**
     * Sends the product back with RESULT_OK; its traceCodeList holds every add and delete made on
     * this screen.
     */
    override fun cancelAndFinish() {
        val intent = Intent()
        intent.putExtra("product", product)
        setResult(RESULT_OK, intent)
        finish()
    }

}
