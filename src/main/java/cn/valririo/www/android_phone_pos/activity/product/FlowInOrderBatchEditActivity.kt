/*
 * Runs a pop-up form that collects a purchase price, a sell price, a stock quantity and a
 * category, and returns them together in one FlowInOcrTypeProduct. onCreate reads the mode flag,
 * gives the product a fresh inner product, attaches listeners, then shows or hides rows for the
 * mode. Category picking round-trips through PopCategorySelectActivity under request code 177.
 * Confirm runs isValid, which copies the typed values into the shared flowInOcrProduct before it
 * is sent back under "produce".
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.SdkCategoryOption
import java.math.BigDecimal

/**
 * Batch-edit modal for flow in OCR.
 *
 * Input: extra "is_all_new" bool
 * Output: serializable extra "produce" (FlowInOcrTypeProduct)
 */
class FlowInOrderBatchEditActivity : PopBaseActivity() {

    /**
     * When false, the sell-price and category rows are hidden and their listeners only show the
     * edit-ban toast.
     */
    private var isAllNew: Boolean = false
    /**
     * The single object written by isValid and onActivityResult and returned to the caller.
     */
    private var flowInOcrProduct: FlowInOcrTypeProduct = FlowInOcrTypeProduct()
    /**
     * Last category picked, passed back to the picker so it opens with that choice.
     */
    private var selectedCategoryOption: SdkCategoryOption? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_batch_edit)

        isAllNew = intent.getBooleanExtra("is_all_new", false)
        // isValid and the category result write into product fields, so the product needs an inner
        // object before any of them run.
        flowInOcrProduct.product = FlowInOcrTypeProduct.FlowInProduct()

        // Listeners are attached before applyModeVisibility because that method replaces the
        // category row's click listener with the ban listener; in the other order the picker would
        // still open when isAllNew is false.
        initListeners()
        applyModeVisibility()
    }

    private fun initListeners() {
        findViewById<EditText>(ViewIds.price_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The unit label is shown only while the purchase price has text.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.price_unit_tv).visibility =
                    if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.price_tv).text.toString())) View.GONE else View.VISIBLE
            }
        })

        findViewById<EditText>(ViewIds.sellprice_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.sellprice_unit_tv).visibility =
                    if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_tv).text.toString())) View.GONE else View.VISIBLE
                // While a direct sell price is typed, the percent and multiplier inputs are
                // disabled, so only one sell-price source can be filled; clearing it re-enables
                // them.
                if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_tv).text.toString())) {
                    findViewById<EditText>(ViewIds.sellprice_percent_tv).isEnabled = false
                    findViewById<EditText>(ViewIds.sellprice_times_tv).isEnabled = false
                } else {
                    findViewById<EditText>(ViewIds.sellprice_percent_tv).isEnabled = true
                    findViewById<EditText>(ViewIds.sellprice_times_tv).isEnabled = true
                }
            }
        })

        findViewById<EditText>(ViewIds.sellprice_percent_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same exclusion as above, driven by the percent input.
                if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_percent_tv).text.toString())) {
                    findViewById<EditText>(ViewIds.sellprice_tv).isEnabled = false
                    findViewById<EditText>(ViewIds.sellprice_times_tv).isEnabled = false
                } else {
                    findViewById<EditText>(ViewIds.sellprice_tv).isEnabled = true
                    findViewById<EditText>(ViewIds.sellprice_times_tv).isEnabled = true
                }
            }
        })

        findViewById<EditText>(ViewIds.sellprice_times_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same exclusion, driven by the multiplier input.
                if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_times_tv).text.toString())) {
                    findViewById<EditText>(ViewIds.sellprice_tv).isEnabled = false
                    findViewById<EditText>(ViewIds.sellprice_percent_tv).isEnabled = false
                } else {
                    findViewById<EditText>(ViewIds.sellprice_tv).isEnabled = true
                    findViewById<EditText>(ViewIds.sellprice_percent_tv).isEnabled = true
                }
            }
        })

        findViewById<LinearLayout>(ViewIds.category_ll).setOnClickListener {
            val intent = Intent(this, PopCategorySelectActivity::class.java)
            // The preselection comes from the last picked option first, otherwise it is built from
            // the product's existing category and uid.
            if (selectedCategoryOption != null) {
                intent.putExtra("categorySelected", selectedCategoryOption)
            } else if (flowInOcrProduct.category != null) {
                val option = SdkCategoryOption()
                option.sdkCategory = flowInOcrProduct.category
                option.categoryUid = flowInOcrProduct.product.categoryUid
                intent.putExtra("categorySelected", option)
            }
            intent.putExtra("checkProductAuth", false)
            intent.putExtra("addCategory", false)
            // 177 is the request code that onActivityResult matches.
            startActivityForResult(intent, 177)
        }

        findViewById<android.widget.TextView>(ViewIds.confirm_tv).setOnClickListener {
            // isValid fills the product and, as written, returns true, so a tap always sends the
            // result and closes.
            if (isValid()) {
                val result = Intent().apply {
                    putExtra("produce", flowInOcrProduct)
                }
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    private fun applyModeVisibility() {
        if (!isAllNew) {
            findViewById<LinearLayout>(ViewIds.sellprice_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.category_ll).visibility = View.GONE
            findViewById<EditText>(ViewIds.sellprice_tv).setOnTouchListener(onEditBanTouchListener)
            findViewById<LinearLayout>(ViewIds.sellprice_ll).setOnClickListener(onEditBanClickListener)
            findViewById<LinearLayout>(ViewIds.category_ll).setOnClickListener(onEditBanClickListener)
        }

        // The percent and multiplier rows are shown only for all-new products in price-only mode.
        if (isAllNew && FeatureFlags.isPriceOnlyMode()) {
            findViewById<TextView>(ViewIds.sellprice_tv_tip).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.sellprice_percent_ll).visibility = View.VISIBLE
            findViewById<View>(ViewIds.line1).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.sellprice_times_ll).visibility = View.VISIBLE
            findViewById<View>(ViewIds.line2).visibility = View.VISIBLE
        }

        // In price-only mode the quantity row is hidden, and isValid skips writing stock.
        if (FeatureFlags.isPriceOnlyMode()) {
            findViewById<LinearLayout>(ViewIds.num_ll).visibility = View.GONE
        }
    }

    /**
     * The purchase price must be stored before getSellPrice runs, because the percent and
     * multiplier paths read warehousingUnitPrice.
     */
    private fun isValid(): Boolean {
        val price = findViewById<EditText>(ViewIds.price_tv).text.toString()
        if (TextUtils.isEmpty(price)) {
            flowInOcrProduct.product.warehousingUnitPrice = ""
        } else {
            flowInOcrProduct.product.warehousingUnitPrice = truncateDecimals(price, "", 2)
        }

        val sellPrice = getSellPrice()
        if (TextUtils.isEmpty(sellPrice)) {
            flowInOcrProduct.product.sellPrice = ""
        } else {
            flowInOcrProduct.product.sellPrice = truncateDecimals(sellPrice, "", 2)
        }

        if (!FeatureFlags.isPriceOnlyMode()) {
            val num = findViewById<EditText>(ViewIds.num_tv).text.toString()
            // An empty quantity becomes "0", and up to 8 decimals are kept.
            flowInOcrProduct.product.stock = truncateDecimals(num, "0", 8)
        }
        return true
    }

    /**
     * Cuts extra decimals without rounding, e.g. "12.3456" with 2 gives "12.34", while "12.3" is
     * unchanged. Input with two or more dots splits into more than two parts and is returned
     * unchanged, and "5." is also kept because the empty last part is dropped. Empty input returns
     * the default.
     */
    private fun truncateDecimals(input: String, default: String, decimals: Int): String {
        if (TextUtils.isEmpty(input)) return default!!
        var result = input
        if (input.contains(".")) {
            val parts = input.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
            if (parts.size == 2 && parts[1].length > decimals) {
                result = parts[0] + "." + parts[1].substring(0, decimals)
            }
        }
        return result
    }

    /**
     * Uses the direct sell price first, then the percent, then the multiplier. Any exception, such
     * as a non-numeric entry or an empty purchase price, falls through to an empty string.
     */
    private fun getSellPrice(): String {
        if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_tv).text.toString())) {
            return findViewById<EditText>(ViewIds.sellprice_tv).text.toString()
        } else if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_percent_tv).text.toString())) {
            try {
                val percent = findViewById<EditText>(ViewIds.sellprice_percent_tv).text.toString()
                // Treats the percent as a margin on the sell price: cost 10 with 20 gives 0.200,
                // and 10 / 0.800 = 12.500, later cut to 12.50. A value of 100 makes the divisor
                // zero, so the exception is caught and "" is returned.
                return BigDecimal(percent).divide(BigDecimal(100), 3, BigDecimal.ROUND_HALF_UP)
                    .let { field ->
                        BigDecimal(flowInOcrProduct.product.warehousingUnitPrice)
                            .divide(BigDecimal.ONE.subtract(field), 3, BigDecimal.ROUND_HALF_UP)
                            .toString()
                    }
            } catch (_: Exception) {
            }
        } else if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.sellprice_times_tv).text.toString())) {
            try {
                val times = findViewById<EditText>(ViewIds.sellprice_times_tv).text.toString()
                // Cost times multiplier, e.g. 10 × 1.5 = 15.0, with no fixed scale.
                return BigDecimal(times).multiply(BigDecimal(flowInOcrProduct.product.warehousingUnitPrice)).toString()
            } catch (_: Exception) {
            }
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, cancellations and results without data leave the category
        // unchanged.
        if (requestCode == 177 && resultCode == RESULT_OK && data != null) {
            (data.getSerializableExtra("categorySelected") as? SdkCategoryOption)?.let { option ->
                selectedCategoryOption = option
                flowInOcrProduct.category = option.sdkCategory
                // The uid comes from the picked option's category.
                flowInOcrProduct.product.categoryUid = selectedCategoryOption!!.sdkCategory.uid
                // The label is set after the category, so categoryName reads the new choice.
                findViewById<TextView>(ViewIds.category_tv).text = flowInOcrProduct.categoryName
            }
        }
    }

    /**
     * Returning true consumes the touch, so the sell-price field cannot take focus and only shows
     * the toast.
     */
    private val onEditBanTouchListener = View.OnTouchListener { _, _ ->
        showToastResShort(R.string.flow_in_order_edit_ban)
        true
    }

    /**
     * Attached to the hidden rows in place of their normal behaviour.
     */
    private val onEditBanClickListener = View.OnClickListener {
        showToastResShort(R.string.flow_in_order_edit_ban)
    }

    companion object
}
