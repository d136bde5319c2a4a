/*
 * Shows a popup for entering the counted quantity of one product during stock taking. When a batch
 * is given, the quantity is for that batch; when the "from" extra is 1, the popup works as a stock
 * adjustment instead. onCreate reads the product, list position, batch, mode and rule item from
 * the Intent, sets the permission flags and then calls setProduct, which fills the labels, picks
 * the unit list and prefills the quantity. A NumberKeyboardFragment types into expression_tv, and
 * a TextWatcher evaluates that text into current_stock_tv, which updateAmounts turns into sale and
 * cost amounts. On the keyboard action the product goes back to the caller through returnResult.
 * For plan type 2 with no counting plan, a create, query and join chain of HTTP calls runs first,
 * and its Otto responses are matched by tag suffix.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ProductStocksCheckDao
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao
import cn.valririo.www.db.StockTakingProductBatchItemDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.NewCheckEvent
import cn.valririo.www.product.selectUnit
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit

import com.squareup.otto.Subscribe

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * Handles clicks on the cancel button, the quantity row and the unit row. The result Intent uses
 * the same extra keys that onCreate reads.
 */
class PopMultiCheckActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Holds the "from" extra. Value 1 means stock adjustment: the prefill is converted to the
     * selected unit and the labels show adjusted stock.
     */
    private var mode = 0
    /**
     * Set from checkAuth in onCreate before setProduct runs. When false, the system stock shows as
     * "***".
     */
    private var showStock = false
    private var productBatch: SyncProductBatch? = null
    /**
     * Prefill quantity. It starts as product.qty and is replaced by the saved batch stock item's
     * takingStock when one exists.
     */
    private var lastInputQty: BigDecimal? = null
    private var selectedUnit: SdkProductUnit? = null
    private var unitPopup: PopupWindow? = null
    /**
     * Text of current_stock_tv taken at the keyboard action. It is kept so returnResult can parse
     * it later, after the plan creation chain finishes.
     */
    private var inputQty: String? = null
    /**
     * Counting plan found for the current plan, or the child plan matched after creation in
     * onHttpRespond.
     */
    private var plan: SyncStockTakingPlan? = null
    /**
     * Set from checkAuth in onCreate. When false, the cost amount shows as "***".
     */
    private var showCost = false
    /**
     * When it carries a nonzero productUnitUid, the unit list is fixed to that single unit.
     */
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null
    /**
     * Time sent with createCheckLackPlan. It is later compared by formatted date to pick the newly
     * created child plan.
     */
    private var dateTime: Date? = null
    /**
     * Initialised only in onCreate's branch where the product exists.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private var product: Product?= null
    private var productUnits: List<SdkProductUnit>? = null
    /**
     * Assigned before setProduct is called. When the product is missing, onCreate finishes without
     * it, so nothing that reads it runs.
     */
    private lateinit var sdkProduct: SdkProduct
    /**
     * Echoed back unchanged so the caller can find its list row. It is -1 when the extra is
     * absent.
     */
    private var position = -1

    companion object

    /**
     * Fills the views for the given product. It must run after setContentView and after
     * productBatch, mode, ruleItem, showStock and showCost are set, because it reads all of them.
     * Units are chosen before the prefill is formatted, because the mode 1 conversion needs
     * selectedUnit.
     */
    @SuppressLint("SetTextI18n")
    fun setProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        lastInputQty = product.qty
        AppLog.printAll("PopProductCheck lastInputQty = ", lastInputQty ?: "null")
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero)
        product.productUnitUid
        (findViewById<View>(ViewIds.barcode_tv) as TextView).text = sdkProduct.barcode
        (findViewById<View>(ViewIds.name_tv) as TextView).text = sdkProduct.name
        // With a batch, the prefill comes from the saved batch stock item for this plan,
        // participant, product and batch number. Only the first row is used.
        if (productBatch != null) {
            (findViewById<View>(ViewIds.batch_no_tv) as TextView).text = productBatch!!.batchNo
            val jj1 = StockTakingPlanBatchStockItemDao.getInstance()
            val takingStockItemList: List<SyncStockTakingPlanProductBatchStockItem> = jj1.queryItems("stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?",
                    arrayOf("" + StockTakingManager.currentPlan.uid,
                    "" + StockTakingManager.getParticipantUid(),
                    sdkProduct.uid.toString() + "",
                    productBatch!!.batchNo))
            // If no row is found, lastInputQty keeps product.qty.
            if (ListUtils.isNotEmpty(takingStockItemList)) {
                takingStockItemList.get(0).takingStockUnitUid
                lastInputQty = takingStockItemList.get(0).takingStock
            }
            findViewById<View>(ViewIds.batch_no_dv).visibility = View.VISIBLE
            findViewById<View>(ViewIds.batch_no_ll).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.batch_no_dv).visibility = View.GONE
            findViewById<View>(ViewIds.batch_no_ll).visibility = View.GONE
        }

        // A rule item with a null or 0 unit, or no rule item at all, uses selectUnit's list and
        // default unit. Otherwise only the rule's unit from productUnitHashMap is offered; if that
        // lookup misses, productUnits and selectedUnit are left unchanged.
        if (ruleItem != null) {
            if (ruleItem!!.productUnitUid == null || ruleItem!!.productUnitUid == 0L) {
                val pair = product.selectUnit()
                productUnits = pair.first
                selectedUnit = pair.second
            } else {
                val unit = AppGlobals.productUnitHashMap.get(ruleItem!!.productUnitUid)
                if (unit != null) {
                    selectedUnit = SdkProductUnit()
                    selectedUnit?.setSyncProductUnit(unit)
                    productUnits = arrayListOf(selectedUnit!!)
                }
            }
        } else {
            val pair = product.selectUnit()
            productUnits = pair.first
            selectedUnit = pair.second
        }
        // A null prefill shows "0". In mode 1 with a non-base unit, the base-unit quantity is
        // converted to the selected unit first.
        val input = if (lastInputQty == null) {
            "0"
        } else {
            if (mode == 1 && selectedUnit != null && !selectedUnit!!.isBase) {
                // 如果是库存调整，需要将基本单位的库存转换为选中单位的库存
                lastInputQty = convertToSelectedUnit(lastInputQty!!)
            }
            NumberUtil2.formatDecimal(lastInputQty)
        }
        AppLog.printLong("input = $input")

        // 当前库存
        (findViewById<View>(ViewIds.current_stock_tv) as TextView).text = input
        (findViewById<View>(ViewIds.expression_tv) as TextView).text = input
        (findViewById<View>(ViewIds.current_stock_tv) as TextView).isActivated = true
        (findViewById<View>(ViewIds.current_stock_str_tv) as TextView).setText(if (mode == 1) R.string.adjust else R.string.check_item_cnt_str)

        // 系统库存
        if (showStock) {
            // Base unit name appended to the stock text. It stays empty if any link in the chain
            // is null.
            var baseUnit = ""
            if (sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit().getName() != null) {
                baseUnit = sdkProduct.getBaseUnit().getSyncProductUnit().getName()
            }
            if (productBatch != null) {
                // In adjustment mode, the newest adjusted stock for this product and batch is
                // shown when a row exists; otherwise the batch's current stock is shown.
                if (mode == 1) {
                    // 如果是库存调整，需要展示调账后的库存
                    val jk1 = StockTakingProductBatchItemDao.getInstance()
                    val items: List<SyncStockTakingProductBatchItem> = jk1.queryItems("productUid=? AND productBatchNo=?",
                            arrayOf(productBatch?.getProductUid().toString(),
                            productBatch?.batchNo))

                    if (items.isNotEmpty()) {
                        (findViewById<View>(ViewIds.stock_str_tv) as TextView).text = getString(R.string.check_item_cnt_str)
                        (findViewById<View>(ViewIds.stock_tv) as TextView).text = "" + NumberUtil2.formatDecimal(items[0].getNewStock()) + baseUnit
                        // Copies the adjusted stock into productBatch, which returnResult sends
                        // back to the caller.
                        productBatch!!.currentStock = items[0].getNewStock()
                    } else {
                        (findViewById<View>(ViewIds.stock_str_tv) as TextView).text = getString(R.string.stock)
                        (findViewById<View>(ViewIds.stock_tv) as TextView).text = "" + NumberUtil2.formatDecimal(productBatch?.currentStock) + baseUnit
                    }

                } else {
                    (findViewById<View>(ViewIds.stock_tv) as TextView).text = "" + NumberUtil2.formatDecimal(productBatch?.currentStock) + baseUnit
                }
            } else {
                // Without a batch, the label in adjustment mode depends on adjustType: 1 shows the
                // stock label, anything else shows the count label. The value prefers the first
                // ProductStocksCheckDao row and falls back to sdkProduct.stock.
                if (mode == 1 && product!!.getAdjustType() != null) {
                    // 如果是库存调整，需要展示调账后的库存
                    if (product!!.adjustType == 1) {
                        (findViewById<View>(ViewIds.stock_str_tv) as TextView).text = getString(R.string.stock)
                    } else {
                        (findViewById<View>(ViewIds.stock_str_tv) as TextView).text = getString(R.string.check_item_cnt_str)
                    }
                }
                val bfW = ProductStocksCheckDao
                val productStocksChecks = bfW.queryByCondition("productUid=?", arrayOf(sdkProduct.uid.toString()))
                (findViewById<View>(ViewIds.stock_tv) as TextView).text = "" + (if (productStocksChecks.isNotEmpty()) "" + NumberUtil2.formatDecimal(productStocksChecks[0].stock) else NumberUtil2.formatDecimal(sdkProduct.stock)) + baseUnit
            }
        } else {
            (findViewById<View>(ViewIds.stock_tv) as TextView).text = "***"
        }
        // Runs last so the amounts match the prefilled quantity and the chosen unit.
        updateAmounts()
    }

    /**
     * Converts from unit uid 0L to the selected unit. Callers must make sure selectedUnit is
     * non-null.
     */
    private fun convertToSelectedUnit(decimal: BigDecimal) =
        sdkProduct.getConvertUnitQty(0L, selectedUnit!!.syncProductUnit.uid, decimal)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_multi_check)
        // Registration is needed for onHttpRespond to receive the plan creation responses.
        registerBus()
        product = intent.getSerializableExtra("product") as? Product
        position = intent.getIntExtra("position", -1)
        // The extra is keyed "productBatchUid" but holds the whole SyncProductBatch object.
        // returnResult sends it back under the same key.
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch
        mode = intent.getIntExtra("from", 0)
        ruleItem = intent.getSerializableExtra("ruleItem") as? SyncStockTakingTemplateSelectionRuleItem
        // If the product or its sdkProduct is missing, the popup shows a toast and finishes.
        if (product != null && product!!.sdkProduct != null) {
            sdkProduct = product!!.sdkProduct
            // A disabled product only triggers a toast; input is still allowed.
            if (sdkProduct.enable == 0) {
                showToastResShort(R.string.product_has_been_disable)
            }
            // Both flags must be set before setProduct, which reads showStock and calls
            // updateAmounts, which reads showCost.
            showStock = AppGlobals.checkAuth(1369619075620456481L)
            showCost = AppGlobals.checkAuth(1376879633495704861L)
            setProduct(product!!)
            // The unit row is shown only when units exist and checkZero is off. This branch relies
            // on selectedUnit being non-null whenever productUnits is non-empty.
            if (productUnits != null && productUnits!!.isNotEmpty() && !AppGlobals.sellingState.checkZero) {
                (findViewById<View>(ViewIds.current_unit_tv) as TextView).text = selectedUnit!!.syncProductUnit.name
                findViewById<View>(ViewIds.dv).visibility = View.VISIBLE
                findViewById<View>(ViewIds.unit_ll).visibility = View.VISIBLE
                // With a single unit, the row is disabled and its arrow hidden, so the popup
                // cannot open.
                if (productUnits!!.size == 1) {
                    findViewById<View>(ViewIds.unit_ll).isEnabled = false
                    findViewById<View>(ViewIds.arrow_down).visibility = View.GONE
                }
            } else {
                findViewById<View>(ViewIds.dv).visibility = View.GONE
                findViewById<View>(ViewIds.unit_ll).visibility = View.GONE
            }

            keyboardFragment = NumberKeyboardFragment.newInstance()
            // Action type is 2 when checkZero is on and 3 otherwise.
            if (AppGlobals.sellingState.checkZero) {
                keyboardFragment.setActionType(2)
            }
            startFragment(keyboardFragment, R.id.keyboard_fl, false)
            // The keyboard writes into expression_tv, not current_stock_tv; the TextWatcher below
            // copies the evaluated value across.
            keyboardFragment.setInputView((findViewById<View>(ViewIds.expression_tv) as TextView))
            if (!AppGlobals.sellingState.checkZero) keyboardFragment.setActionType(3)
            keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
                override fun onAction(action: String) {
                    // 计划类型为2时，需先创建漏盘计划并加入后才返回结果
                    inputQty = (findViewById<View>(ViewIds.current_stock_tv) as TextView).text.toString()
                    if (StringUtil2.isNullOrEmpty(inputQty)) {
                        showToastResShort(R.string.input_first)
                        return
                    }
                    // Plan type 2 needs a counting plan before returning. If none is found, one is
                    // created and the result is returned later from the cashierJoinPlan response.
                    if (StockTakingManager.currentPlan.planType == 2) {
                        plan = StockTakingManager.findCountingPlan(StockTakingManager.currentPlan)
                        if (plan == null) {
                            // plan为空，则创建plan
                            dateTime = DateUtil.getDateTime()
                            StockTakingApi.createCheckLackPlan(tag, StockTakingManager.currentPlan.uid, dateTime)
                            // The tag suffix is what onHttpRespond compares against to recognise
                            // this response.
                            addTag(tag + "createPlan")
                            showDefaultLoading()
                        } else {
                            returnResult()
                        }
                    } else {
                        returnResult()
                    }
                }
            })
            (findViewById<View>(ViewIds.expression_tv) as TextView).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // Evaluates at most one "+". For example, "3+4" splits to ["3","4"] and shows 7,
                // "5+" splits to ["5",""] and shows 5, and "5" shows 5.
                override fun afterTextChanged(str: Editable) {
                    //计算
                    val input = str.toString()
                    val splits = input.split("+")
                    var current: BigDecimal
                    if (splits.size == 1 || splits.size == 2 && TextUtils.isEmpty(splits[1])) {
                        (findViewById<View>(ViewIds.current_stock_tv) as TextView).text = splits[0]
                        updateAmounts()
                    } else {
                        current = NumberUtil2.parseDecimal(splits[0]).add(NumberUtil2.parseDecimal(splits[1]))
                        (findViewById<View>(ViewIds.current_stock_tv) as TextView).text = NumberUtil2.formatDecimal(current)
                        updateAmounts()
                    }
                    // The expression line is visible only while it contains "+", so a plain number
                    // appears only in current_stock_tv.
                    if (input.contains("+")) {
                        findViewById<View>(ViewIds.expression_tv).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(ViewIds.expression_tv).visibility = View.INVISIBLE
                    }
                }
            })

           (findViewById<View>(ViewIds.cancel_btn) as TextView).setOnClickListener(this)
            findViewById<View>(ViewIds.current_stock_ll).setOnClickListener(this)
            findViewById<View>(ViewIds.unit_ll).setOnClickListener(this)
        } else {
            showToastResShort(R.string.product_not_exist)
            finish()
        }
    }

    /**
     * Parses current_stock_tv. An empty or unparsable value leaves qty null and shows both amounts
     * as the currency symbol plus 0.
     */
    private fun updateAmounts() {
        var qty: BigDecimal? = null
        try{
            if(findViewById<TextView>(ViewIds.current_stock_tv).length() > 0){
                qty = BigDecimal((findViewById<TextView>(ViewIds.current_stock_tv).text).toString())
            }
        } catch (e:Exception){}
        if(qty != null){
            // The quantity is turned into base units before pricing. If getBaseUnitQty gives 24
            // for the entered value and sellPrice is 1.5, the sale amount is 36.
            if(selectedUnit != null && selectedUnit?.syncProductUnit != null){
                 qty = sdkProduct.getBaseUnitQty(qty, selectedUnit!!.syncProductUnit.uid)
            }

            val sale = sdkProduct.sellPrice.multiply(qty)

            val saleAmount = NumberUtil2.prefixCurrencySymbol(NumberUtil2.formatDecimal(sale))
            (findViewById<View>(ViewIds.sale_amount_tv) as TextView).text = getString(R.string.sale_amount_ph, saleAmount)
            // The cost amount stays "***" unless showCost is set.
            var buyAmount = "***"
            if (showCost) {
                val buy = sdkProduct.buyPrice.multiply(qty)
                buyAmount = NumberUtil2.prefixCurrencySymbol(NumberUtil2.formatDecimal(buy))
            }
            (findViewById<View>(ViewIds.buy_amount_tv) as TextView).text = getString(R.string.buy_amount_ph, buyAmount)
        }else{
            (findViewById<View>(ViewIds.sale_amount_tv) as TextView).text = getString(R.string.sale_amount_ph, CurrencyConfig.symbol + "0")
            (findViewById<View>(ViewIds.buy_amount_tv) as TextView).text = getString(R.string.buy_amount_ph, CurrencyConfig.symbol + "0")
        }
    }

    override fun onResume() {
        super.onResume()
        // In funMode 4, immersive mode is applied again on every resume.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode()
        }
    }

    override fun initOnFirstFocus(): Boolean {
        // Marks the quantity row selected when the window first gains focus.
        findViewById<View>(ViewIds.current_stock_ll).performClick()
        return super.initOnFirstFocus()
    }

    private fun showUnitPopup() {
        // Returns early if a popup is already showing, so a second one is not stacked on top.
        if (unitPopup != null && unitPopup!!.isShowing) {
            return
        }
        val ctx: Context = this
        unitPopup = PopupWindow(ctx)
        // Reuses the pop_discard_reason_selector layout and lists productUnits through
        // UnitAdapter.
        val contentView = View.inflate(ctx, R.layout.pop_discard_reason_selector, null)
        val reasonList = contentView.findViewById<View>(R.id.reason_list) as ListView
        reasonList.adapter = UnitAdapter()

        // Changing the unit keeps the typed number, but updateAmounts recomputes its base-unit
        // value.
        reasonList.setOnItemClickListener { parent, view, position, id ->
            selectedUnit = productUnits!![position]
            (findViewById<View>(ViewIds.current_unit_tv) as TextView).text = selectedUnit!!.syncProductUnit.name
            unitPopup!!.dismiss()
            updateAmounts()
        }
        if (unitPopup != null) {
            unitPopup!!.setContentView(contentView)
            unitPopup!!.width = UiHelper.dipToPx(180)
            unitPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            unitPopup!!.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.white_rect))
            unitPopup!!.isOutsideTouchable = true
            unitPopup!!.isFocusable = true
            unitPopup!!.showAsDropDown(findViewById<View>(ViewIds.unit_ll))
        }
    }


    /**
     * Parses inputQty captured at the action, not the current text. The quantity is stored in the
     * selected unit; only the unit name and uid are written alongside it.
     */
    private fun returnResult() {
        val data = Intent()
        val qty = NumberUtil2.parseDecimal(inputQty)
        product!!.qty = qty
        AppLog.printLong("PopCheckInputFragment qty = $qty")
        AppLog.printLong("back selectedUnit = $selectedUnit")
        if (selectedUnit != null) {
            AppLog.printLong("back selectedUnit.name = " + selectedUnit!!.syncProductUnit.name)
            product!!.productUnitName = selectedUnit!!.syncProductUnit.name
            product!!.productUnitUid = selectedUnit!!.syncProductUnit.uid
        }
        // Returns the product, position and batch under the same keys onCreate read them from.
        data.putExtra("product", product as Serializable?)
        data.putExtra("position", position)
        data.putExtra("productBatchUid", productBatch as Serializable?)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            // Only marks the row selected; typing goes through the keyboard fragment.
            R.id.current_stock_ll -> {
                findViewById<View>(ViewIds.current_stock_ll).isSelected = true
            }
            R.id.unit_ll -> showUnitPopup()
        }
    }

    /**
     * Otto delivers every ApiRespondData, so each response is matched by this popup's tag plus a
     * suffix. The chain runs createPlan, then queryUnCompletePlan, then cashierJoinPlan.
     */
    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        val tag = response.tag
        if (tag == this.tag + "createPlan") {
            // A failed create shows the error and leaves the popup open.
            if (response.isSuccess) {
                StockTakingApi.queryUncompletePlans(this.tag)
                addTag(this.tag + "queryUnCompletePlan")
                showLoadingRes(R.string.get_stock_taking)
            } else {
                dismissLoading()
                showToastTextShort(response.allErrorMessage)
            }
        } else if (tag == this.tag + "queryUnCompletePlan") {
            if (response.isSuccess) {
                val result = response.result as Array<SyncStockTakingPlan>
                if (result.isNotEmpty()) {
                    // Only the first returned plan's childrenPlans are searched. A match needs the
                    // login cashier as creator, status 1, and the same formatted date as dateTime.
                    val firstPlan = result[0]
                    val plans = firstPlan.childrenPlans
                    if (ListUtils.isNotEmpty(plans)) {
                        var isCreateOk = false
                        for (stockTakingPlan in plans) {
                            if (stockTakingPlan.createCashierUid == AppGlobals.cashierData.loginCashier.uid
                                && stockTakingPlan.status == 1
                                && DateUtil.formatDateDefault(dateTime) == DateUtil.formatDateDefault(stockTakingPlan.createTime)
                            ) {
                                plan = stockTakingPlan
                                if (plan != null) {
                                    // 记录创建盘点计划成功，并把盘点计划设置到全局
                                    StockTakingManager.setCurrentPlan(plan)
                                    BusProvider.getInstance().post(NewCheckEvent())
                                }
                                // 创建盘点计划之后，需要完成盘点计划的人员加入
                                StockTakingApi.joinPlan(this.tag, plan!!.uid, AppGlobals.cashierData.loginCashier.uid)
                                addTag(this.tag + "cashierJoinPlan")
                                showDefaultLoading()
                                isCreateOk = true
                                break
                            }
                        }
                        // If no child plan matches, a failure toast is shown and the popup stays
                        // open.
                        if (!isCreateOk) {
                            dismissLoading()
                            showToastResShort(R.string.create_lack_project_fail)
                        }
                    } else {
                        dismissLoading()
                        showToastResShort(R.string.create_lack_project_fail)
                    }
                } else {
                    dismissLoading()
                    showToastResShort(R.string.create_lack_project_fail)
                }
            } else {
                // Unlike a failed create, a failed query cancels and closes the popup.
                dismissLoading()
                showToastTextShort(response.allErrorMessage)
                cancelAndFinish()
            }
        } else if (tag == this.tag + "cashierJoinPlan") {
            // On a successful join, the participant is stored globally and the result is returned.
            // On failure, the popup stays open.
            dismissLoading()
            if (response.isSuccess) {
                // 盘点计划人员加入，记录下盘点计划人员set到全局
                StockTakingManager.currentParticipant = response.result as SyncStockTakingPlanParticipant
                // 验证加入计划成功，回调，继续盘点
                returnResult()
            } else {
                showToastTextShort(response.allErrorMessage)
            }
        }
    }

    override fun onTitleRightClick(v: View) {
        //nop
    }

    /**
     * Lists productUnits, so it must only be attached while that list is non-null.
     */
    inner class UnitAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return productUnits!!.size
        }

        override fun getItem(position: Int): Any? {
            return productUnits!!.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView and keeps its holder in the view tag.
            val view = if (convertView == null) View.inflate(parent.context, R.layout.adapter_text, null) else convertView
            var holder = view.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
                view.tag = holder
            }
            // Rebinds only when the recycled holder last showed a different position.
            if (holder.position != position) holder.bindPosition(position)
            return view
        }

        inner class ViewHolder2(rootView: View) {
            private val nameView: TextView = rootView.findViewById<View>(R.id.text_tv) as TextView
            var position = -1
            fun bindPosition(position: Int) {
                nameView.text = productUnits!![position].getSyncProductUnit().name
                this.position = position
            }
        }
    }
}
