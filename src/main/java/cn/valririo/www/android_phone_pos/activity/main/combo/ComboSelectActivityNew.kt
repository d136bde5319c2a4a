/*
 * Lets the cashier build a new combo set or edit one already in the sale, then hands the chosen
 * products back to the selling state. onCreate reads the combo group from AppGlobals.sellingState
 * and the price, position and limit extras from the intent. It fills hasSelectedProducts with
 * per-set quantities and shows them through ComboGroupAdapter2, which gets the same list. Picker,
 * remark and guider results update that list or the page fields in onActivityResult. On confirm,
 * onClick checks the set count, each package's quantity, tags and stock, then stages scaled
 * copies; finishWithResult, sometimes reached only after an authorisation dialog, moves them into
 * allProducts and returns a result.
 */
package cn.valririo.www.android_phone_pos.activity.main.combo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.PromotionComboDao
import cn.valririo.www.db.PromotionOptionPackageTable
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.TicketItemPackage
import java.io.Serializable
import java.math.BigDecimal
import me.grantland.widget.AutofitTextView

/**
 * 套餐商品选择页面
 */
class ComboSelectActivityNew : BaseActivity(), View.OnClickListener {

    /**
     * 本页面对应的套餐的最低金额
     */
    private var minComboPrice: BigDecimal? = null

    /**
     * 本页面对应的套餐的最高金额
     */
    private var maxComboPrice: BigDecimal? = null

    /**
     * Set only when the intent extra passProductSelect equals 1. It relabels the confirm button,
     * sends staged products into testData instead of tempProducts, and changes which extras
     * finishWithResult returns.
     */
    private var passProductSelect = false

    /**
     * Read from the global selling data rather than the intent, and dereferenced with !!
     * everywhere, so the caller must set promotionComboGroup before starting this page.
     */
    private var selectComboGroup: SdkPromotionComboGroup? = null

    /**
     * Option packages of the combo group, loaded after the combo-row check in onCreate. Each
     * package's optionQuantity is the minimum total quantity the confirm check requires from its
     * chosen products.
     */
    private lateinit var packages: ArrayList<SyncPromotionOptionPackage>
    /**
     * Holds quantities for one set only; confirm multiplies them by the set count in qty_et. For
     * example, an edited group of 3 sets holding 6 fries is loaded here as 2 fries.
     */
    private lateinit var hasSelectedProducts: ArrayList<Product>

    /**
     * 本页面对应的套餐的名称
     */
    private var groupName: String? = null

    /**
     * Guiders and remark come back from child screens. On confirm they go onto every staged
     * product, but the remark only fills products that have no remark of their own.
     */
    private var guiders: List<SdkGuider>? = null
    private var remark: String? = null

    //每个套餐对应的GroupProduct位置
    private var groupPosition = -1

    //每个套餐可点份数
    private var maxQty = -1

    //每个套餐的基本组数
    private var groupQty: BigDecimal = BigDecimal.ONE

    /**
     * The order matters: prices, the group and the position are read first. The page then closes
     * if the group has no combo rows, and only after that are the packages, the selected products
     * and the adapter set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_combo_select_new)
        ButterKnife.bind(this)
        registerBus()

        (findViewById<AutofitTextView>(R.id.title_tv)).setText(R.string.option_combo)

        val intent = intent
        groupName = intent.getStringExtra("groupName")
        // Both price extras must be present, because casting a null extra to the non-null
        // BigDecimal type throws.
        minComboPrice = intent.getSerializableExtra("minComboPrice") as BigDecimal
        maxComboPrice = intent.getSerializableExtra("maxComboPrice") as BigDecimal
        selectComboGroup = AppGlobals.sellingState.sellingData.promotionComboGroup

        // Index into sellingState.groupProducts of the group being edited; -1, the default, means
        // a new set is being built.
        groupPosition = intent.getIntExtra("maxComboPosition", -1)

        // Any non-empty chooseBtnStr only relabels the button, and the string's own text is not
        // shown; only passProductSelect changes what confirm does.
        val s = intent.getStringExtra("chooseBtnStr")
        passProductSelect = 1 == intent.getIntExtra("passProductSelect", -1)
        if (!TextUtils.isEmpty(s) || passProductSelect) {
            val button = findViewById<Button>(R.id.choose_btn)
            button.text = getString(R.string.use_pass_product)
        }


        // -1 means the intent set no limit, and the add and confirm checks then fall back to
        // NumberUtil2.MAX_QTY.
        maxQty = intent.getIntExtra("maxQty", -1)

        // With no promotioncombo rows for the group, the page shows an error and closes. The
        // return keeps the rest of onCreate from running, so packages and the adapter are never
        // set up.
        if (ValririoDatabase.countRows("promotioncombo", "promotionComboGroupUid=?", arrayOf("" + selectComboGroup!!.uid)) == 0L) {
            showToastResShort(R.string.combo_error)
            finish()
            return
        }

        packages = PromotionOptionPackageTable.getInstance().getByComboGroupUid((selectComboGroup!!.uid))

        if (groupPosition > -1) {
            // Deep copies are taken so that changes made on this page leave the group in the
            // selling state untouched until finishWithResult removes and replaces it.
            hasSelectedProducts = ArrayList((AppGlobals.sellingState.groupProducts[groupPosition] as GroupProduct).groupProducts.size)
            val gp = (AppGlobals.sellingState.groupProducts[groupPosition] as GroupProduct).groupProducts//已选中的商品
            for (product in gp) {
                hasSelectedProducts.add(product.deepCopy())
            }
            //已选中的商品需要按照一组需要的数量分配回去
            groupQty = (AppGlobals.sellingState.groupProducts[groupPosition] as GroupProduct).groupQty
            // The stored group quantities cover all sets, so each is floor-divided by groupQty at
            // scale 0. For example, with groupQty 3, a quantity of 6 becomes 2 and 7 also becomes
            // 2. With groupQty 1 or less nothing is divided.
            findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(groupQty))
            if ((groupQty > BigDecimal.ONE)) {
                for (product in hasSelectedProducts) {
                    product.setQty(product.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR))
                }
            }
        } else {
            hasSelectedProducts = ArrayList()
            // For a new set, only packages whose optionQuantity is zero are filled in advance,
            // with every combo product at its configured productQuantity. Packages that need a
            // choice start empty.
            for (spop in packages) {
                //只有哪些固定不变的套餐才需要当默认值
                if (spop.optionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                    // 根据promotionPackage查询该组对应商品列表
                    val gk = PromotionComboDao.getInstance().query("promotionComboGroupUid=? AND promotionOptionPackageUid=?", arrayOf("" + selectComboGroup!!.uid, "" + spop.uid))

                    for (combo in gk) {
                        hasSelectedProducts.add(Product(combo.sdkProduct, combo.productQuantity))
                    }
                }
            }
        }

        //设置页面头部信息
        findViewById<AutofitTextView>(R.id.name_tv).text = groupName
        findViewById<TextView>(R.id.current_symbol_tv).text = CurrencyConfig.currencySymbol
        findViewById<TextView>(R.id.original_symbol_tv).text = CurrencyConfig.currencySymbol
        // Kotlin == on BigDecimal calls equals, which also compares scale, so for example 10 and
        // 10.00 are shown as a range.
        if (minComboPrice == maxComboPrice) {
            //价格只有一个价格
            findViewById<TextView>(R.id.current_price_tv).text = NumberUtil2.formatDecimal(minComboPrice)
            if (minComboPrice != BigDecimal.ZERO) {
                findViewById<TextView>(R.id.original_price_tv).text = NumberUtil2.formatDecimal(BigDecimal.ZERO)
                findViewById<LinearLayout>(R.id.original_rl).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.original_rl).visibility = View.GONE
            }
        } else {
            // Shown as "min~max" when the group's combo prices differ.
            findViewById<TextView>(R.id.current_price_tv).text = (NumberUtil2.formatDecimal(minComboPrice) + "~" + NumberUtil2.formatDecimal(maxComboPrice))
        }

        // In funMode 4 the guider entry is hidden, and onResume switches to immersive mode each
        // time the page returns to the front.
        if ((AppConfig.funMode == 4)) {
            findViewById<TextView>(R.id.guider_tv).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.guider_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.remark_tv).setOnClickListener(this)
        findViewById<Button>(R.id.choose_btn).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.combo_group_rcv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.combo_group_rcv).addItemDecoration(RecyclerViewItemDecoration(UiHelper.getDimen(R.dimen.dp_1), 0))
        // The adapter receives hasSelectedProducts itself, so onActivityResult changes that list
        // in place and then calls notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.combo_group_rcv).adapter = ComboGroupAdapter2(this, selectComboGroup!!, packages, hasSelectedProducts)
    }

    override fun onResume() {
        super.onResume()
        if ((AppConfig.funMode == 4)) {
            applyImmersiveMode()
        }
    }

    override fun onDestroy() {
        // Detaching the adapter lets it close its package cursors.
        findViewById<RecyclerView>(R.id.combo_group_rcv).adapter = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request codes 9 and 295 are handled the same way. The returned product replaces the
            // first entry with an equal sdkProduct, or is appended if there is none. A RESULT_OK
            // with no data intent throws at data!!.
            9, 295 -> if (resultCode == Activity.RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product//已选择的商品
                var position = -1
                for ((index, p) in hasSelectedProducts.withIndex()) {
                    if (p.sdkProduct == product.sdkProduct) {
                        position = index
                        break
                    }
                }
                if (position > -1) {
                    hasSelectedProducts.set(position, product)
                } else {
                    hasSelectedProducts.add(product)
                }

                findViewById<RecyclerView>(R.id.combo_group_rcv).adapter?.notifyDataSetChanged()
            }

            // Remark screen result: the flag icon shows only for a non-empty remark. A cleared
            // remark hides the icon and also clears the remark applied on confirm.
            342 -> if (Activity.RESULT_OK == resultCode) {
                remark = data!!.getStringExtra("remark")
                if (!StringUtil2.isNullOrEmpty(remark)){
                    findViewById<ImageView>(R.id.remark_flag_iv).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.remark_flag_iv).visibility = View.GONE
                }
            }

            // Result of the GuiderChooseActivity started with code 41; the unchecked cast assumes
            // the extra is a list of SdkGuider.
            41 -> if (Activity.RESULT_OK == resultCode) {
                guiders = data!!.getSerializableExtra("sdkGuiders") as List<SdkGuider>
                if (ListUtils.isNotEmpty(guiders)) {
                    findViewById<ImageView>(R.id.guider_flag_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.guider_flag_iv).visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.subtract_iv -> {
                if (AppConfig.qtyEditable) {
                    // The field text is parsed, and anything at or below 1 drops to 0 rather than
                    // going negative: 3 becomes 2, while 1 or 0.5 becomes 0. A count of 0 is
                    // allowed through to confirm.
                    val oldGroupQty = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.qty_et).text.toString())
                    val groupQty = if (oldGroupQty.compareTo(BigDecimal.ONE) <= 0) {
                        //购买数已经小于等于1，不能再买
                        BigDecimal.ZERO
                    } else {
                        oldGroupQty.subtract(BigDecimal.ONE)
                    }
                    findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(groupQty))
                    // setText moves the cursor, so it is put back at the end of the text.
                    if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                        findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty)
                }
            }
            R.id.add_iv -> {
                if (AppConfig.qtyEditable) {
                    val oldGroupQty = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.qty_et).text.toString())
                    // With maxQty 5, for example, 4 goes up to 5, and pressing again at 5 shows
                    // the too-large toast.
                    var maxqty = NumberUtil2.MAX_QTY
                    if (maxQty != -1) {
                        maxqty = BigDecimal(maxQty)
                    }
                    if (oldGroupQty.compareTo(maxqty) < 0) {
                        //购买数小于最大可购买数，可以加数
                        val groupQty = oldGroupQty.add(BigDecimal.ONE)
                        findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(groupQty))
                        if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                            findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
                        }
                    } else {
                        showToastResShort(R.string.sale_qty_too_large)
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty)
                }
            }
            R.id.guider_tv -> {
                val intent = Intent(this, GuiderChooseActivity::class.java)
                intent.putExtra("sdkGuiders", guiders as Serializable?)
                startActivityForResult(intent, 41)
            }
            R.id.remark_tv ->{
                ActivityLauncher.openRemarkNew(this, remark, 1)
            }
            R.id.choose_btn -> {
                //先判断最大可售数后，再判断库存是否足够

                if (AppConfig.qtyEditable) {
                    // Confirm rejects only counts above the limit, so a count equal to maxQty
                    // passes even though add stops there. A count typed by hand is checked the
                    // same way.
                    val oldGroupQty = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.qty_et).text.toString())
                    var maxqty = NumberUtil2.MAX_QTY
                    if (maxQty != -1) {
                        maxqty = BigDecimal(maxQty)
                    }
                    if (oldGroupQty > maxqty) {
                        showToastResShort(R.string.sale_qty_too_large)
                        return
                    }
                }

                //套餐的可选商品份数检查
                for (selectPackage in packages) {
                    // ComboGroupAdapter2.selectProducts picks which chosen products belong to this
                    // package, and their quantities are summed. For example, with optionQuantity 2
                    // and only 1 chosen, confirm stops and names the package. A zero-option
                    // package always passes.
                    val totalQty = selectPackage.optionQuantity
                    val select = ComboGroupAdapter2.selectProducts(selectComboGroup!!, selectPackage, hasSelectedProducts)
                    var realSellQty = BigDecimal.valueOf(0)
                    for (p in select) {
                        realSellQty += p.qty
                    }
                    if (realSellQty.compareTo(totalQty) < 0) {
                        showToastTextShort(getString(R.string.option_combo) + (selectPackage.packageName ?: "") + getString(R.string.qty_error))
                        return
                    }
                }
                // 库存检查
                val newSellData = ArrayList(hasSelectedProducts)

                val qty = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.qty_et).text.toString()) // 这里的套餐份数的乘积系数(参与最小库存的乘积运算)
                // The edited group's current products carry full quantities (per set times sets),
                // so only the increase needs checking against stock.
                val oldGroupDatas = if (groupPosition > -1) {
                    (AppGlobals.sellingState.groupProducts[groupPosition] as GroupProduct).groupProducts
                } else {
                    ArrayList<Product>(8)
                }

                // 逐个检查商品的口味标签和库存
                for (size in 0 until newSellData.size) {
                    val checkProduct = newSellData[size]
                    AppLog.printLong("checkProduct = $checkProduct")
                    val uu = checkProduct.sdkProduct
                    // A product that needs a tag chosen but has none stops confirm before any
                    // stock check.
                    if (checkProduct.tagHas2Select() && !ListUtils.isNotEmpty(checkProduct.tags)) {
                        showToastTextShort(getString(R.string.select_product_tag_first, uu.name))
                        return
                    }
                    // Example: a per-set quantity of 2 with 3 sets gives 6. If the old group
                    // already held 4 of the same product, only 2 are checked against stock. A
                    // result of zero or less skips the check.
                    var newPurchasedQty = checkProduct.qty.multiply(qty)
                    //如果是修改，则修改当前已经选择的数量，可动态减.
                    var oldSelectedProduct: Product? = null
                    if (ListUtils.isNotEmpty(oldGroupDatas)) {
                        for (product in oldGroupDatas) {
                            if (product.isSameProduct(checkProduct)) {
                                oldSelectedProduct = product
                                break
                            }
                        }
                    }
                    if (oldSelectedProduct != null) {
                        newPurchasedQty = newPurchasedQty.subtract(oldSelectedProduct.qty)
                    }
                    //有无足够的包装单位以及先父品扣减
                    if (newPurchasedQty.compareTo(BigDecimal.ZERO) > 0 && !AppGlobals.sellingState.hasEnoughStockFor(uu, newPurchasedQty)) {
                        val p = checkProduct.deepCopy()
                        p.qty = newPurchasedQty

                        val cc = CaseProductChecker(currentActivity, object : CaseProductChecker.CaseProductCallback {
                            override fun caseProductSuccess(normalProduct: Product?) {
                                //重新检测一次本套餐商品有货库存
                                if (AppGlobals.sellingState.hasEnoughStockFor(uu, newPurchasedQty)) {
                                    //重新检测本套餐商品有足够库存，则直接设置选中商品
                                    findViewById<Button>(R.id.choose_btn).performClick()
                                }else {
                                    showToastResShort(R.string.stock_not_enough)
                                }
                            }
                        })

                        // A false return from tryCaseProduct means no case product could cover the
                        // shortfall.
                        if (!cc.tryCaseProduct(p, newPurchasedQty)) {
                            showToastTextShort(uu.name + getString(R.string.stock_not_enough))
                            newSellData.clear()
                        }
                        return
                    }
                }
                val groupUid = selectComboGroup!!.uid
                // Every staged product gets the same group uid, batch uid and TicketItemPackage,
                // which ties them together as one set in the sale.
                val groupBatchUId = NumberUtil2.generateUid()

                val addition = "" + NumberUtil2.generateUid()
                // Built once, with the set count and the group's comboPrice, and shared by all
                // staged products.
                val tip = TicketItemPackage.createTicketItemPackage(selectComboGroup!!, qty, addition, selectComboGroup!!.comboPrice)
                val testData = ArrayList<Product>(newSellData.size)
                for (i in 0 until newSellData.size) {
                    // A copy is staged, so the page keeps its per-set quantities when this confirm
                    // is cancelled or refused.
                    val p = newSellData[i].deepCopy()
                    p.sdkGuiders = guiders
                    if (StringUtil2.isNullOrEmpty(p.remarks)){
                        p.remarks = remark
                    }
                    p.groupUid = groupUid
                    p.groupBatchUId = groupBatchUId
                    p.ticketItemPackage = tip
                    // Per-set quantity times the set count, for example 2 × 3 = 6.
                    p.qty = p.qty.multiply(qty)
                    // In pass mode the staged products go only into testData, which
                    // finishWithResult returns. Otherwise they go into the global tempProducts.
                    if (passProductSelect) {
                        testData.add(p)
                    } else {
                        AppGlobals.sellingState.sellingData.tempProducts.add(p)
                    }
                }
                //case product 重新校验一次
                val caseProducts = AppGlobals.sellingState.collectNeededCaseProducts()
                if (ListUtils.isNotEmpty(caseProducts)) {
                    val failedProducts = ArrayList<Product>(caseProducts.size)
                    caseProducts.forEach { product ->
                        val caseProductChecker = CaseProductChecker(currentActivity, null)
                        if (!caseProductChecker.tryCaseProduct(product, product.qty)) {
                            failedProducts.add(product)
                        }
                    }
                    if (ListUtils.isNotEmpty(failedProducts)) {
                        AppGlobals.sellingState.sellingData.tempProducts.clear()
                        val names = StringBuilder(64)
                        failedProducts.forEach {
                            val sdkProduct = it.sdkProduct
                            names.append(sdkProduct.name).append(", ")
                        }
                        names.delete(names.length - 2, names.length)
                        val txt = getString(R.string.products_stock_not_enough, names.toString())
                        showToastTextShort(txt)
                        return
                    }
                }
                // This applies only when editing a group in sellMode 1 without permission
                // 1533391464052506157. Lowering the set count (for example 3 to 2, giving an offer
                // of -1) needs that permission through the dialog. Raising or keeping the count
                // goes straight on.
                if ((groupPosition > -1)
                    && AppGlobals.sellingState.sellMode == 1
                    && !AppGlobals.checkAuth(1533391464052506157L)) {

                    val offer = qty.subtract(groupQty)
                    if (offer.signum() < 0) {
                        val authFragment = AuthDialogFragment.newInstance(*longArrayOf(1533391464052506157L))
                        authFragment.setCallback(object : AuthDialogFragment.AuthListener {

                            // Authorisation finishes with the values captured at confirm time.
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                finishWithResult(qty, groupUid, testData)
                            }

                            // Cancelling drops the staged tempProducts, so pressing confirm again
                            // stages a fresh copy instead of adding it twice.
                            override fun onCancel() {
                                AppGlobals.sellingState.sellingData.tempProducts.clear()
                            }

                        })
                        authFragment.showFromActivity(currentActivity)
                        return
                    }
                }
                finishWithResult(qty, groupUid, testData)
            }
            // Switches the field to numeric input, selects its text so typing replaces it, and
            // opens the keyboard.
            R.id.qty_et -> {
                findViewById<EditText>(R.id.qty_et).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.qty_et).setRawInputType(InputType.TYPE_CLASS_NUMBER)
                findViewById<EditText>(R.id.qty_et).selectAll()
                ClickGuard.showKeyboard(findViewById<EditText>(R.id.qty_et))
            }
            else -> {

            }
        }
    }

    private fun finishWithResult(qty: BigDecimal, groupUid: Long, testData: ArrayList<Product>) {
        // The old group is removed before tempProducts are moved into allProducts, so its products
        // are replaced rather than counted twice.
        if (groupPosition > -1) {
            // The old group is removed only now that the edit goes through, and its products are
            // added back below through tempProducts.
            AppGlobals.sellingState.removeGroup(groupPosition, false)//这里移除，最后再加进去
        }
        // tempProducts are added to allProducts and then cleared, so they are not added again by a
        // later confirm.
        val set = AppGlobals.sellingState.sellingData.allProducts
        set.addAll(AppGlobals.sellingState.sellingData.tempProducts)
        AppGlobals.sellingState.sellingData.tempProducts.clear()

        // 记录属于本套餐规则的已选通票
        val rule = selectComboGroup!!.sdkPromotionRule
        // Each checked pass product whose promotionRuleUid equals this combo's rule uid has its
        // customerPassProductUid recorded. Pass products with a null rule uid, or one belonging to
        // another rule, are skipped.
        val ruleUid = rule.uid
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.checkedPassProducts)) {
            for (sentProduct in AppGlobals.sellingState.sellingData.checkedPassProducts) {
                val passProduct = sentProduct.passProduct
                if (passProduct.promotionRuleUid == null || passProduct.promotionRuleUid != ruleUid) {
                    continue
                }
                AppGlobals.sellingState.addPassProductUid(passProduct.customerPassProductUid)
            }
        }

        val intent = Intent()
        // Pass mode returns the group uid and the staged list for the caller to handle; normal
        // mode returns only the set count and schedules a discount recalculation.
        if (passProductSelect) {
            // 通票套餐选择
            intent.putExtra("groupUid", groupUid)
            intent.putExtra("product", testData)
        } else {
            // 普通套餐
            intent.putExtra("qty", qty)
            AppGlobals.sellingState.delayRecalculateDiscount()

            // Logging happens only when an edit lowers the set count. Going from 3 sets to 1 logs
            // a removal of 2 with flag false, while going to 0 logs the whole 3 with flag true.
            if (groupPosition != -1 && groupQty.compareTo(qty) > 0) {
                val subtractQty = groupQty.subtract(qty)
                if (qty.signum() > 0) {
                    HangOrderLogger.logRemoveSellingItem(groupName, subtractQty, false, null)
                } else {
                    HangOrderLogger.logRemoveSellingItem(groupName, groupQty, true, null)
                }
            }
        }
        // RESULT_OK is returned in both modes, and the page then closes.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
