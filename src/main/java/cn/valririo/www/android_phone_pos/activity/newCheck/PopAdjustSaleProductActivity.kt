/*
 * Shows a pop-up for adjusting the counted quantity of one product during a stock check, using the
 * product, sold quantity and optional batch passed in the launching intent. onCreate reads the
 * extras, fills the screen through setProduct, attaches a number keyboard whose expression text is
 * summed into the shown quantity, and sets up the subtract-sold-quantity button from any stored
 * ProductSellAdjust record for this product and batch. On the keyboard action, submitInput writes
 * the quantity and chosen unit onto the product, saves a new adjust record and returns the
 * product, position and batch to the caller. The unit popup and its adapter share the productUnits
 * list that setProduct fills.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductSellAdjustTable
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.product.selectUnit
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit
import java.math.BigDecimal

class PopAdjustSaleProductActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Unit that submitInput writes onto the product; it starts as the second value of selectUnit
     * and changes when a row of the unit popup is tapped.
     */
    private var selectedUnit: SdkProductUnit? = null
    private lateinit var sdkProduct: SdkProduct
    private var fromType: Int = 0
    /**
     * Sold quantity from the "sellQty" extra. It must be set before setProduct runs, because
     * setProduct formats it into the stock info text.
     */
    private lateinit var sellQty: BigDecimal
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private var position: Int = -1
    private var productBatch: SyncProductBatch? = null
    /**
     * Starting quantity: adjustQty when the caller passed one, otherwise the product's own qty.
     * The subtract button computes from this value.
     */
    private var input: BigDecimal? = null
    private var adjustQty: BigDecimal? = null
    private var product: Product? = null
    /**
     * Snapshot of current_stock_tv taken in the keyboard action just before submitInput, which
     * parses it.
     */
    private var inputStr: String? = null
    private var viewMap: HashMap<Int, View?>? = null
    private var unitPop: PopupWindow? = null
    /**
     * Whether the sold quantity has been subtracted; it comes from the "hasSUb" extra or a
     * subtract-button press, and is saved into the adjust record.
     */
    private var hasSub: Boolean = false

    private var productUnits: List<SdkProductUnit>? = null
    private var featureEnabled: Boolean = false
    private var batchNo: String? = null

    /**
     * Fills the barcode, name, quantity and stock info views and loads the unit list. adjustQty
     * and sellQty have to be read from the intent before this is called, as onCreate does.
     * Example: with no adjustQty and product qty 12, both quantity views show "12".
     */
    fun setProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct

        input = adjustQty ?: product.qty

        AppLog.printAll("PopProductCheck lastInputQty = ", input ?: "null")
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero)

        val unitUid = product.productUnitUid

        (getCachedView(R.id.barcode_tv)as TextView).text = sdkProduct.barcode
        (getCachedView(R.id.name_tv)as TextView).text = sdkProduct.name

        val unitPair = product.selectUnit()
        this.productUnits = unitPair.first
        this.selectedUnit = unitPair.second

        // A null input is shown as "0", so the watcher and submitInput always start from a
        // parseable number.
        val inputStr = if (input == null) "0" else NumberUtil2.toDecimalString(input!!)
        AppLog.printLong("input = $inputStr")

        (getCachedView(R.id.current_stock_tv)as TextView).text = inputStr
        (getCachedView(R.id.expression_tv)as TextView).text = inputStr
        (getCachedView(R.id.current_stock_tv)as TextView).isActivated = true
        (getCachedView(R.id.stock_info_tv)as TextView).text = getString(R.string.check_product_sell_info_ph,product.qty.toPlainString(),sellQty.toPlainString())

        // The batch row stays as laid out unless a non-empty batch number was passed.
        if (!batchNo.isNullOrEmpty()) {
            (getCachedView(R.id.batch_no_tv)as TextView).text = getString(R.string.batch_no_ph,batchNo)
            (getCachedView(R.id.batch_no_tv)as TextView).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_check_sale_product_adjust)
        registerBus()

        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch

        // adjustQty is read before setProduct is called below, so the starting quantity can use
        // it.
        sellQty = NumberUtil2.parseDecimal(intent.getStringExtra("sellQty"))

        intent.getStringExtra("adjustQty")?.let {
            adjustQty = it.toBigDecimal()
        }

        if (intent.getBooleanExtra("hasSUb",false)) hasSub = true

        fromType = intent.getIntExtra("from", 0)

        batchNo = intent.getStringExtra("productBatchUid")

        val product = product
        if (product == null) {
            showToastResShort(R.string.product_not_exist)
            finish()
            return
        }

        sdkProduct = product.sdkProduct
        // Stored but not read anywhere in this class.
        featureEnabled = AppGlobals.checkAuth(1369619075620456481L)

        setProduct(product)

        // The unit row is hidden when there are no units or when checkZero is set. Otherwise
        // selectedUnit is used unchecked, which relies on selectUnit returning a unit whenever the
        // list is non-empty.
        if (productUnits == null || productUnits!!.isEmpty() || AppGlobals.sellingState.checkZero) {
            (getCachedView(R.id.dv)as View).visibility = View.GONE
            (getCachedView(R.id.unit_ll)as LinearLayout).visibility = View.GONE
        } else {
            (getCachedView(R.id.current_unit_tv)as TextView).text = selectedUnit!!.syncProductUnit.name
            (getCachedView(R.id.dv)as View).visibility = View.VISIBLE
            (getCachedView(R.id.unit_ll)as LinearLayout).visibility = View.VISIBLE
        }

        // With checkZero the keyboard gets action type 2 before it is attached; otherwise it gets
        // type 3 after it is attached, just below.
        keyboardFragment = NumberKeyboardFragment.newInstance().also {
            if (AppGlobals.sellingState.checkZero) {
                it.setActionType(2)
            }
        }

        startFragment(keyboardFragment, R.id.keyboard_fl, false)

        keyboardFragment.setInputView(getCachedView(R.id.expression_tv) as TextView)
        if (!AppGlobals.sellingState.checkZero) {
            keyboardFragment.setActionType(3)
        }
        // The keyboard action submits whatever current_stock_tv holds. Empty text only shows a
        // toast and keeps the dialog open.
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String) {
                inputStr = (getCachedView(R.id.current_stock_tv)as TextView).text.toString()
                if (StringUtil2.isNullOrEmpty(inputStr)) {
                    showToastResShort(R.string.input_first)
                    return
                }

                submitInput()
            }
        })

        (getCachedView(R.id.expression_tv)as TextView).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Keeps current_stock_tv equal to the value of the expression: "5" and "5+" both show
            // 5, and "5+3" shows 8. The expression line is visible only while a '+' is present.
            // Only the first two terms are added, so "1+2+3" shows 3.
            override fun afterTextChanged(s: Editable) {
                val result = s.toString()
                val results = result.split("+")
                if (results.size == 1 || (results.size == 2 && TextUtils.isEmpty(results[1]))) {
                    (getCachedView(R.id.current_stock_tv)as TextView).text = results[0]
                } else {
                    val value = NumberUtil2.parseDecimal(results[0]).add(NumberUtil2.parseDecimal(results[1]))
                    (getCachedView(R.id.current_stock_tv)as TextView).text = NumberUtil2.toDecimalString(value)
                }

                if (result.contains("+")) {
                    (getCachedView(R.id.expression_tv)as TextView).visibility = View.VISIBLE
                } else {
                    (getCachedView(R.id.expression_tv)as TextView).visibility = View.INVISIBLE
                }
            }
        })

        (getCachedView(R.id.cancel_btn) as TextView).setOnClickListener(this)
        (getCachedView(R.id.current_stock_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.unit_ll)as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.sub_sale_qty_btn)as Button).setOnClickListener(this)
        (getCachedView(R.id.title_tv)as TextView).setOnClickListener(this)

        // A product with no batch matches records whose batchNo is NULL or empty. This pairs with
        // submitInput storing "" for a missing batch. The argument array has one entry per '?' in
        // each case.
        val selection = if (batchNo.isNullOrEmpty()) "(batchNo IS NULL OR batchNo='')" else "batchNo=?"
        val selectionArgs = if (batchNo.isNullOrEmpty()) arrayOf(sdkProduct.uid.toString()) else arrayOf(sdkProduct.uid.toString(), batchNo!!)

        val adjusts: List<ProductSellAdjust> = ProductSellAdjustTable.queryAdjusts(
                "productUid=? AND $selection",
                selectionArgs)
        // Only the first returned record decides the button state. An auto record disables the
        // button with its own label; otherwise the button is hidden or disabled as already
        // subtracted, depending on AppConfig.hideSubSellQtyBtn.
        if (adjusts.isNotEmpty()) {
            if (adjusts[0].isAuto) {
                (getCachedView(R.id.sub_sale_qty_btn)as Button).setText(R.string.has_already_auto_adjust)
                (getCachedView(R.id.sub_sale_qty_btn)as Button).isEnabled = false
            } else if (AppConfig.hideSubSellQtyBtn) {
                (getCachedView(R.id.sub_sale_qty_btn)as Button).visibility = View.INVISIBLE
            } else {
                (getCachedView(R.id.sub_sale_qty_btn)as Button).setText(R.string.has_subtracted_sell_qty)
                (getCachedView(R.id.sub_sale_qty_btn)as Button).isEnabled = false
            }
        } else {
            (getCachedView(R.id.sub_sale_qty_btn)as Button).isEnabled = sellQty.compareTo(BigDecimal.ZERO) != 0
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.funMode == 4) {
            applyImmersiveMode()
        }
    }

    /**
     * Marks the quantity field as selected as soon as the window first gets focus, so the keyboard
     * input is shown as the active field.
     */
    override fun initOnFirstFocus(): Boolean {
        (getCachedView(R.id.current_stock_ll) as LinearLayout).performClick()
        return super.initOnFirstFocus()
    }

    override fun onTitleRightClick(v: View) {

    }

    /**
     * A second tap while the popup is open is ignored. Otherwise a new popup is built each time,
     * which rebinds the adapter to the current productUnits.
     */
    private fun showUnitPopup() {
        if (unitPop?.isShowing == true) return

        unitPop = PopupWindow(this)
        val contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null)
        val reasonList = contentView.findViewById<View>(R.id.reason_list) as ListView
        reasonList.adapter = UnitAdapter()

        reasonList.onItemClickListener = object : AdapterView.OnItemClickListener {
            // The third parameter, named id here, is the tapped row position, and it indexes
            // productUnits in the same order as UnitAdapter.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Int, i: Long) {

                selectedUnit = productUnits!![id]
                (getCachedView(R.id.current_unit_tv)as TextView).text = selectedUnit!!.syncProductUnit.name
                unitPop!!.dismiss()
            }
        }

        unitPop?.apply {
            this.contentView = contentView
            this.width = UiHelper.dipToPx(180)
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.setBackgroundDrawable(ContextCompat.getDrawable(this@PopAdjustSaleProductActivity, R.drawable.white_rect))
            // With focusable and outside-touchable both set, a tap outside the popup dismisses it.
            this.isOutsideTouchable = true
            this.isFocusable = true
            this.showAsDropDown(getCachedView(R.id.unit_ll)as LinearLayout)
        }
    }

    /**
     * Needs inputStr, which the keyboard action sets just before calling this. A non-empty value
     * that parseDecimal cannot read goes to whatever that utility returns. The product is changed
     * in place and also sent back in the result.
     */
    private fun submitInput() {
        val intent = Intent()
        val qty = NumberUtil2.parseDecimal(inputStr)

        product!!.qty = qty
        AppLog.printLong("PopCheckInputFragment qty = $qty")
        AppLog.printLong("back selectedUnit = $selectedUnit")

        // Without a unit, the product keeps the unit name and uid it arrived with, and the record
        // stores null unit fields.
        if (selectedUnit != null) {
            val selectType = selectedUnit!!.syncProductUnit
            AppLog.printLong("back selectedUnit.name = ${selectType.name}")
            product!!.productUnitName = selectType.name
            product!!.productUnitUid = selectType.uid
        }

        intent.putExtra("product", product)
        intent.putExtra("position", position)
        intent.putExtra("productBatchUid", productBatch)

        val uid = sdkProduct.uid
        val unitUid = selectedUnit?.syncProductUnit?.uid
        val unitName = selectedUnit?.syncProductUnit?.name
        val time = DateUtil.getDateTimeStr()

        // Every submit saves a new record with isAuto false, holding both the sold and the entered
        // quantity. Reopening the dialog for this product and batch then finds it and disables or
        // hides the subtract button.
        val adjust = ProductSellAdjust(uid, sellQty, qty, hasSub, unitUid, unitName, time, false)
        // A missing batch is saved as "", which the no-batch query in onCreate matches.
        adjust.batchNo = if(batchNo == null) "" else batchNo!!
        ProductSellAdjustTable.saveAdjust(adjust)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.current_stock_ll -> {
                (getCachedView(R.id.current_stock_ll)as LinearLayout).isSelected = true
            }
            // Preloads the keyboard with the expression input minus sellQty. The watcher splits
            // only on '+', so it does not evaluate a minus; the difference is written straight
            // into current_stock_tv (input 10, sellQty 3 shows 7). Afterwards the button locks the
            // same way a stored record would.
            R.id.sub_sale_qty_btn -> {
                keyboardFragment.clearInput()
                keyboardFragment.setText("$input-$sellQty")
                (getCachedView(R.id.expression_tv)as TextView).visibility = View.VISIBLE
                (getCachedView(R.id.expression_tv)as TextView).isSelected = false
                (getCachedView(R.id.current_stock_tv)as TextView).text = NumberUtil2.toDecimalString(input!!.subtract(sellQty))
                // Tells the keyboard that the preloaded text is not a fresh first entry.
                keyboardFragment.setFirstInput(false)
                hasSub = true

                if(AppConfig.hideSubSellQtyBtn) {
                    (getCachedView(R.id.sub_sale_qty_btn)as Button).visibility = View.INVISIBLE
                } else {
                    (getCachedView(R.id.sub_sale_qty_btn)as Button).setText(R.string.has_subtracted_sell_qty)
                    (getCachedView(R.id.sub_sale_qty_btn)as Button).isEnabled = false
                }

            }
            // Opens a single-button help dialog. Its listener does nothing, so closing it has no
            // effect on the input.
            R.id.title_tv -> {
                SimpleWarningDialogFragment.createWithRes(R.string.check_sub_sale_product_qty_help).apply {
                    setCallback(HelpDialogListener())
                    setOkText(this@PopAdjustSaleProductActivity.getString(R.string.i_known))
                    setUseSingleButton(true)
                    showFromActivity(this@PopAdjustSaleProductActivity)
                }
            }
            R.id.unit_ll -> {
                showUnitPopup()
            }
        }
    }

    /**
     * Looks up a view by id, caching the result.
     */
    fun getCachedView(id: Int): View? {
        // The map is created on first use, and each id is looked up once. If an id was not found,
        // the null entry is looked up again on the next call.
        if (viewMap == null) {
            viewMap = HashMap()
        }

        return viewMap!![id] ?: findViewById<View>(id).also { viewMap!![id] = it }
    }

    /**
     * All three callbacks are empty, because the help dialog only shows text.
     */
    class HelpDialogListener: BaseDialogFragment.DialogListener {
        override fun onCancel() {

        }

        override fun onConfirm() {

        }

        override fun onResult(data: Intent?) {

        }
    }

    /**
     * Lists productUnits in the unit popup. Its row positions match the indexes used by the item
     * click handler.
     */
    inner class UnitAdapter: BaseAdapter() {

        override fun getCount(): Int {
            return productUnits!!.size
        }

        override fun getItem(position: Int): Any {
            return productUnits!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row and its holder, stored in the view tag. The text is rebound only
         * when the holder last showed a different position.
         */
        override fun getView(position: Int, convert: View?, parent: ViewGroup): View {
            var convertView = convert
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_text, null)
            }
            var viewHolder = convertView!!.tag as? UnitViewHolder
            if (viewHolder == null) {
                viewHolder = UnitViewHolder(convertView)
                convertView.tag = viewHolder
            }

            if (viewHolder.position != position) {
                viewHolder.bindPosition(position)
            }

            return convertView
        }

        inner class UnitViewHolder(itemView: View) {
            /**
             * -1 means not yet bound, so a new holder is always bound on its first use.
             */
            var position: Int = -1
            private var tvSearchResult: TextView? = null

            init {
                tvSearchResult = itemView.findViewById<View>(R.id.text_tv) as TextView
            }

            fun bindPosition(pos: Int) {
                tvSearchResult!!.text = productUnits!![pos].syncProductUnit.name
                position = pos
            }
        }
    }

    companion object
}
