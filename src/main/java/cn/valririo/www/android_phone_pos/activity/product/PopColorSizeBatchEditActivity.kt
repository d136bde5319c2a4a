/*
 * Shows a popup that edits price, stock or external barcode values on the shared color/size
 * product list in AppGlobals.colorSizeProducts, using an edit type from the launching intent to
 * decide which rows appear. onCreate reads the intent and permission flags first, then initViews
 * hides rows, fills the fields and attaches a number keyboard fragment. The keyboard's action
 * callback checks the inputs, writes them back into the shared list and finishes with a result.
 * onClick moves the keyboard's target between the sell price, buy price and stock fields and opens
 * color and size selectors, whose picks return through onActivityResult; every view lookup goes
 * through findCachedView.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id.buyPriceDv
import cn.valririo.www.android_phone_pos.R.id.buyPriceInputLl
import cn.valririo.www.android_phone_pos.R.id.buyPriceInputTv
import cn.valririo.www.android_phone_pos.R.id.buyPriceRl
import cn.valririo.www.android_phone_pos.R.id.buyPriceTv
import cn.valririo.www.android_phone_pos.R.id.close_ib
import cn.valririo.www.android_phone_pos.R.id.colorDv
import cn.valririo.www.android_phone_pos.R.id.colorRl
import cn.valririo.www.android_phone_pos.R.id.colorTv
import cn.valririo.www.android_phone_pos.R.id.extBarcodeInputTv
import cn.valririo.www.android_phone_pos.R.id.extBarcodeRl
import cn.valririo.www.android_phone_pos.R.id.nameTv
import cn.valririo.www.android_phone_pos.R.id.sellPriceDv
import cn.valririo.www.android_phone_pos.R.id.sellPriceInputLl
import cn.valririo.www.android_phone_pos.R.id.sellPriceInputTv
import cn.valririo.www.android_phone_pos.R.id.sellPriceRl
import cn.valririo.www.android_phone_pos.R.id.sellPriceTv
import cn.valririo.www.android_phone_pos.R.id.sizeDv
import cn.valririo.www.android_phone_pos.R.id.sizeRl
import cn.valririo.www.android_phone_pos.R.id.sizeTv
import cn.valririo.www.android_phone_pos.R.id.stockInputLl
import cn.valririo.www.android_phone_pos.R.id.stockInputTv
import cn.valririo.www.android_phone_pos.R.id.stockRl
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductColorSize
import me.grantland.widget.AutofitTextView

/**
 * Works directly on the global product list rather than on a copy, so by the time the caller
 * receives the result, the changes are already in AppGlobals.colorSizeProducts.
 */
class PopColorSizeBatchEditActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Set from the intent in loadIntentData and read twice: by initViews to choose which rows to
     * show, and by the keyboard action callback to choose the write-back branch.
     */
    private var editType = EDIT_TYPE_PRICE_STOCK
    /**
     * Index into AppGlobals.colorSizeProducts, used only in single edit; -1 means no row was
     * given, so the fields keep their layout text and saving changes nothing but still finishes.
     */
    private var selectedPosition = -1
    /**
     * Both flags are read when building the views, to disable or mask rows, and again when saving,
     * to decide whether stock and buy price may be written.
     */
    private var stockEditable = false
    private var buyPriceEditable = false

    /**
     * Assigned only when editType is EDIT_TYPE_BATCH, each with an "all" entry inserted at index
     * 0; they are handed to the color and size selectors.
     */
    private lateinit var selectColors: ArrayList<SdkProductColorSize>
    private lateinit var selectSizes: ArrayList<SdkProductColorSize>
    /**
     * Null until a selector returns a pick; on save, a null selection filters nothing, the same as
     * picking the "all" entry.
     */
    private var selectedColor: SdkProductColorSize? = null
    private var selectedSize: SdkProductColorSize? = null

    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Created in initViews; onClick later swaps which field it types into.
     */
    private lateinit var numberKeyboardFragment: NumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_price_stock)

        // loadIntentData must run before initViews, because initViews branches on editType and on
        // the two permission flags that loadIntentData sets.
        loadIntentData()
        initViews()
    }

    private fun loadIntentData() {
        intent?.let {
            editType = it.getIntExtra("intentTypeSetting", EDIT_TYPE_PRICE_STOCK)
            if (editType == EDIT_TYPE_BATCH) {
                // The selected lists arrive serialized and are changed in place. For example,
                // colors [Red, Blue] become [all color (id 10001), Red, Blue], so the "all" choice
                // is listed first in the selector.
                selectColors = it.getSerializableExtra("colorSelected") as ArrayList<SdkProductColorSize>
                selectSizes = it.getSerializableExtra("sizeSelected") as ArrayList<SdkProductColorSize>
                // The ids 10001 and 10002 mark the two "all" entries, and the save filter compares
                // against these same ids to let every product through.
                val allColor = SdkProductColorSize().apply {
                    name = getString(R.string.all_color)
                    id = 10001
                }
                val allSize = SdkProductColorSize().apply {
                    name = getString(R.string.all_size)
                    id = 10002
                }
                selectColors.add(0, allColor)
                selectSizes.add(0, allSize)
            } else if (editType == TYPE_SINGLE_EDIT) {
                // Only single edit reads a position; other modes leave selectedPosition at -1.
                selectedPosition = it.getIntExtra("position", -1)
            }
        }
        // permission checks for editing stock and buy price
        stockEditable = AppGlobals.checkAuth(1369619075620503731L)
        // These run even when intent is null, so the flags are always set before initViews reads
        // them.
        buyPriceEditable = AppGlobals.checkAuth(1376879633495704861L)
    }

    private fun initViews() {
        (findCachedView(close_ib) as ImageButton).setOnClickListener(this)
        numberKeyboardFragment = NumberKeyboardFragment.newInstance()
        numberKeyboardFragment.setInputType(0)

        when (editType) {
            // Price-and-stock mode hides every row except stock, points the keyboard at the stock
            // field and starts it at "0".
            EDIT_TYPE_PRICE_STOCK -> {
                (findCachedView(colorRl) as RelativeLayout).visibility = View.GONE
                findCachedView(colorDv)!!.visibility = View.GONE
                (findCachedView(sizeRl) as RelativeLayout).visibility = View.GONE
                findCachedView(sizeDv)!!.visibility = View.GONE
                (findCachedView(sellPriceRl) as RelativeLayout).visibility = View.GONE
                findCachedView(sellPriceDv)!!.visibility = View.GONE
                (findCachedView(buyPriceRl) as RelativeLayout).visibility = View.GONE
                findCachedView(buyPriceDv)!!.visibility = View.GONE
                (findCachedView(extBarcodeRl) as RelativeLayout).visibility = View.GONE
                numberKeyboardFragment.setInputView(findCachedView(stockInputTv) as TextView)
                (findCachedView(stockInputTv) as TextView).text = "0"
            }
            // Barcode mode hides every numeric row and sends keyboard input to the external
            // barcode EditText.
            EDIT_TYPE_EXTBARCODE -> {
                (findCachedView(colorRl) as RelativeLayout).visibility = View.GONE
                findCachedView(colorDv)!!.visibility = View.GONE
                (findCachedView(sizeRl) as RelativeLayout).visibility = View.GONE
                findCachedView(sizeDv)!!.visibility = View.GONE
                (findCachedView(sellPriceRl) as RelativeLayout).visibility = View.GONE
                findCachedView(sellPriceDv)!!.visibility = View.GONE
                (findCachedView(buyPriceRl) as RelativeLayout).visibility = View.GONE
                findCachedView(buyPriceDv)!!.visibility = View.GONE
                (findCachedView(stockRl) as RelativeLayout).visibility = View.GONE
                numberKeyboardFragment.setInputView(findCachedView(extBarcodeInputTv) as EditText)
            }
            else -> {
                (findCachedView(sellPriceTv) as TextView).text = getString(R.string.product_sellprice_add)
                (findCachedView(buyPriceTv) as TextView).text = getString(R.string.product_buyprice_add)
                numberKeyboardFragment.setInputView(findCachedView(sellPriceInputTv) as TextView)
                (findCachedView(sellPriceInputTv) as TextView).isActivated = true
                if (editType == TYPE_SINGLE_EDIT) {
                    (findCachedView(colorRl) as RelativeLayout).visibility = View.GONE
                    findCachedView(colorDv)!!.visibility = View.GONE
                    (findCachedView(sizeRl) as RelativeLayout).visibility = View.GONE
                    findCachedView(sizeDv)!!.visibility = View.GONE

                    // Fills the fields from the chosen product; its name line joins attribute1 and
                    // attribute2, so "Red" and "M" show as "Red -- M".
                    if (selectedPosition != -1) {
                        val sdkProduct = AppGlobals.colorSizeProducts[selectedPosition]
                        (findCachedView(nameTv) as AutofitTextView).text =
                            "${sdkProduct.sdkProduct.attribute1} -- ${sdkProduct.sdkProduct.attribute2}"
                        (findCachedView(sellPriceInputTv) as TextView).text =
                            NumberUtil2.formatDecimal(sdkProduct.sdkProduct.sellPrice)
                        (findCachedView(buyPriceInputTv) as TextView).text =
                            NumberUtil2.formatDecimal(sdkProduct.sdkProduct.buyPrice)
                        (findCachedView(stockInputTv) as TextView).text =
                            NumberUtil2.formatDecimal(sdkProduct.sdkProduct.stock)
                    }
                } else {
                    (findCachedView(sellPriceInputTv) as TextView).text = "0"
                    (findCachedView(buyPriceInputTv) as TextView).text = "0"
                    (findCachedView(stockInputTv) as TextView).text = "0"
                }
                // Masks the buy price and blocks its row from taking focus. On save in single edit
                // or batch mode, the buy price read from this field is stored only when
                // buyPriceEditable is true.
                if (!buyPriceEditable) {
                    (findCachedView(buyPriceInputTv) as TextView).text = "***"
                    (findCachedView(buyPriceInputLl) as LinearLayout).isEnabled = false
                }
                if (!stockEditable) {
                    (findCachedView(stockInputLl) as LinearLayout).isEnabled = false
                }
            }
        }

        (findCachedView(sellPriceInputLl) as LinearLayout).setOnClickListener(this)
        (findCachedView(buyPriceInputLl) as LinearLayout).setOnClickListener(this)
        (findCachedView(stockInputLl) as LinearLayout).setOnClickListener(this)
        (findCachedView(colorRl) as RelativeLayout).setOnClickListener(this)
        (findCachedView(sizeRl) as RelativeLayout).setOnClickListener(this)

        // Places the keyboard in the keyboard_fl container; the action listener below is set after
        // the fragment is started.
        startFragment(numberKeyboardFragment, R.id.keyboard_fl, false)

        numberKeyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            // The action string is not examined: any action from the keyboard triggers the save
            // for the current mode.
            override fun onAction(action: String) {
                if (editType == EDIT_TYPE_PRICE_STOCK) {
                    // The same parsed stock value goes to every product in the global list, with
                    // no color or size filter.
                    if ((findCachedView(stockInputTv) as TextView).text.toString().isNotEmpty()) {
                        for (ip in AppGlobals.colorSizeProducts) {
                            ip.sdkProduct.stock = NumberUtil2.parseDecimal((findCachedView(stockInputTv) as TextView).text.toString())
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToastResShort(R.string.enter_stock_first)
                    }
                } else if (editType == EDIT_TYPE_EXTBARCODE) {
                    if ((findCachedView(extBarcodeInputTv) as EditText).text.toString().isNotEmpty()) {
                        for (ip in AppGlobals.colorSizeProducts) {
                            // The raw barcode text goes unchanged to every product in the list, so
                            // all of them end up sharing one external barcode.
                            ip.sdkProduct.extBarcode = (findCachedView(extBarcodeInputTv) as EditText).text.toString()
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToastResShort(R.string.enter_extbarcode_first)
                    }
                } else {
                    // Checked in order sell, buy, stock, and only the first empty field gets a
                    // toast. A masked "***" buy price counts as non-empty and passes.
                    if ((findCachedView(sellPriceInputTv) as TextView).text.isNullOrEmpty()) {
                        showToastResShort(R.string.enter_sell_price_first)
                    } else if ((findCachedView(buyPriceInputTv) as TextView).text.isNullOrEmpty()) {
                        showToastResShort(R.string.enter_buy_price_first)
                    } else if ((findCachedView(stockInputTv) as TextView).text.isNullOrEmpty()) {
                        showToastResShort(R.string.enter_stock_first)
                    } else {
                        val sellPrice = NumberUtil2.parseDecimal((findCachedView(sellPriceInputTv) as TextView).text.toString())
                        val buyPrice = NumberUtil2.parseDecimal((findCachedView(buyPriceInputTv) as TextView).text.toString())
                        val stock = NumberUtil2.parseDecimal((findCachedView(stockInputTv) as TextView).text.toString())

                        // Single edit writes only the row at selectedPosition and finishes with
                        // result code 1, a value different from Activity.RESULT_OK (-1).
                        if (editType == TYPE_SINGLE_EDIT) {
                            if (selectedPosition != -1) {
                                val sdkProduct = AppGlobals.colorSizeProducts[selectedPosition]
                                sdkProduct.sdkProduct.sellPrice = sellPrice
                                if (buyPriceEditable) {
                                    sdkProduct.sdkProduct.buyPrice = buyPrice
                                }
                                sdkProduct.sdkProduct.stock = stock
                            }
                            setResult(1)
                            finish()
                        } else {
                            // Example: with Red selected and "all size" chosen, a product whose
                            // attribute1 is Blue is skipped, while a Red product passes both
                            // filters whatever its attribute2.
                            for (ip in AppGlobals.colorSizeProducts) {
                                // A null selection or the all-colors option lets every product
                                // through this filter. Otherwise a product is skipped unless
                                // attribute1 equals the chosen name.
                                if (selectedColor != null) {
                                    if (selectedColor!!.id != 10001 &&
                                        ip.sdkProduct.attribute1 != selectedColor!!.name
                                    ) {
                                        continue
                                    }
                                }
                                if (selectedSize != null) {
                                    if (selectedSize!!.id != 10002 &&
                                        ip.sdkProduct.attribute2 != selectedSize!!.name
                                    ) {
                                        continue
                                    }
                                }

                                // Batch mode writes stock and buy price only where permitted; any
                                // other type reaching here writes both unconditionally. Sell price
                                // is written in every case.
                                if (editType == EDIT_TYPE_BATCH) {
                                    if (stockEditable) {
                                        ip.sdkProduct.stock = stock
                                    }
                                    if (buyPriceEditable) {
                                        ip.sdkProduct.buyPrice = buyPrice
                                    }
                                } else {
                                    ip.sdkProduct.buyPrice = buyPrice
                                    ip.sdkProduct.stock = stock
                                }
                                ip.sdkProduct.sellPrice = sellPrice
                            }
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * Each input row makes its own TextView the keyboard target and sets selected and activated on
     * it alone, so exactly one of the three fields looks active.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> finish()
            R.id.sellPriceInputLl -> {
                numberKeyboardFragment.setInputView(findCachedView(sellPriceInputTv) as TextView)
                (findCachedView(sellPriceInputTv) as TextView).isSelected = true
                (findCachedView(buyPriceInputTv) as TextView).isSelected = false
                (findCachedView(stockInputTv) as TextView).isSelected = false
                (findCachedView(sellPriceInputTv) as TextView).isActivated = true
                (findCachedView(buyPriceInputTv) as TextView).isActivated = false
                (findCachedView(stockInputTv) as TextView).isActivated = false
            }
            R.id.buyPriceInputLl -> {
                numberKeyboardFragment.setInputView(findCachedView(buyPriceInputTv) as TextView)
                (findCachedView(sellPriceInputTv) as TextView).isSelected = false
                (findCachedView(buyPriceInputTv) as TextView).isSelected = true
                (findCachedView(stockInputTv) as TextView).isSelected = false
                (findCachedView(sellPriceInputTv) as TextView).isActivated = false
                (findCachedView(buyPriceInputTv) as TextView).isActivated = true
                (findCachedView(stockInputTv) as TextView).isActivated = false
            }
            R.id.stockInputLl -> {
                numberKeyboardFragment.setInputView(findCachedView(stockInputTv) as TextView)
                (findCachedView(sellPriceInputTv) as TextView).isSelected = false
                (findCachedView(buyPriceInputTv) as TextView).isSelected = false
                (findCachedView(stockInputTv) as TextView).isSelected = true
                (findCachedView(sellPriceInputTv) as TextView).isActivated = false
                (findCachedView(buyPriceInputTv) as TextView).isActivated = false
                (findCachedView(stockInputTv) as TextView).isActivated = true
            }
            R.id.colorRl -> {
                // The second argument tells the selector which list it is serving, 1 for colors
                // and 2 for sizes. The selector sends it back as "intentType" so onActivityResult
                // can tell the two apart.
                ActivityLauncher.openColorSelector(this, 1, selectColors, selectedColor)
            }
            R.id.sizeRl -> {
                ActivityLauncher.openColorSelector(this, 2, selectSizes, selectedSize)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data for request code 181 is handled. A missing
        // "intentType" defaults to 1 and is treated as a color pick.
        if (requestCode == 181 && resultCode == Activity.RESULT_OK && data != null) {
            val type = data.getIntExtra("intentType", 1)
            if (type == 1) {
                // Stores the pick for the save filter and shows its name in the row.
                selectedColor = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                (findCachedView(colorTv) as TextView).text = selectedColor!!.name
            } else {
                selectedSize = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                (findCachedView(sizeTv) as TextView).text = selectedSize!!.name
            }
        }
    }

    // caches looked-up views by id
    fun findCachedView(viewId: Int): View? {
        // The map is allocated lazily, on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![viewId]
        // A missing key and a cached null both read as null, so an id that findViewById cannot
        // resolve is looked up again on every call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * These values must match what callers put under "intentTypeSetting"; any other value falls
     * into the else branch of initViews and into the final branch of the save.
     */
    companion object {
        private const val EDIT_TYPE_PRICE_STOCK = 1
        private const val EDIT_TYPE_BATCH = 2
        private const val EDIT_TYPE_EXTBARCODE = 6
        private const val TYPE_SINGLE_EDIT = 4
    }
}
