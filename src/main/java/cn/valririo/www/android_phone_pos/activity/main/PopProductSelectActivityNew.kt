/*
 * A popup screen where the user picks one product variant, a quantity and extra options, then
 * hands the edited Product back to the caller through setResult. In retail mode it shows sale
 * price, tags, discount, guider, remark and an optional scale connection, and it supports
 * time-billed products whose quantity is entered in minutes. In other sell modes it shows a buy or
 * outbound price, a quantity, a supplier picker and a batch grid of color and size variants.
 * Everything works on shared state: product and sdkProduct (the current variant), sdkProducts
 * (every variant with the same attribute5), and colorSizeProducts (batch picks grouped by color).
 * onCreate reads the intent and calls setupViews, initOnFirstFocus loads variants and tags and
 * computes totals, then clicks and text watchers keep prices, quantities and subtotals in step
 * until ok_btn or choose_btn finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.activity.outbound.PriceType
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ColorSizeDb
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.db.ProductPriceDao
import cn.valririo.www.hardware.scale.ScaleBase
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CustomNetworkImageView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkSupplier

import hardware.scale.ScaleFactory

import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import me.grantland.widget.AutofitTextView

class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    companion object

    /**
     * Created the first time setupViews runs. Once it is non-null, the divider decoration is not
     * added again, so running setupViews a second time after result 184 does not stack a second
     * divider on tag_rcv.
     */
    private var tagDivider: Drawable? = null

    /**
     * connectScale returns at once while this flag is true.
     */
    private var scaleConnecting = false // 是否正在连接电子秤
    private var scaleDevice: ScaleBase? = null // 电子秤设备

    /** true: 显示颜色尺码布局；false: 显示标签布局  */
    private var colorSizeMode = false
    /**
     * selectedColor is compared with attribute1 and selectedSize with attribute2; together they
     * pick a single SdkProduct out of sdkProducts. setupColorSize starts them at the current
     * product's values, and they are reset to those values each time batch mode is toggled.
     */
    private var selectedColor: String? = null // 当前选中的颜色
    private var selectedSize: String? = null // 当前选中的尺码

    /** true: 批量模式  */
    private var batchMode = false

    /**
     * Every variant returned by searchProducts(attribute5, 5). It is loaded only while null or
     * empty, so setting it to null (result 184) forces a new query. The color and size code reads
     * it with !!, so it must be loaded before any of that code runs.
     */
    private var sdkProducts: List<SdkProduct>? = null

    // 当前商品是否为称重商品
    private var weighting = false
    /**
     * Set together with baseUnitName in setupViews from sdkProduct.baseUnit, and only for products
     * without a timeAttribute.
     */
    private var baseUnitUid: Long = 0
    private var supplier: SdkSupplier? = null

    /** 供应商类型  */
    private var supplierType = 0

    // 出入库模式
    private var outboundMode = false
    private var baseUnitName: String? = null // 商品绑定的基本单位名称，未绑定则为null

    private var sdkGuiders: List<SdkGuider>? = null

    /**
     * The Product that is returned. It is replaced when the variant changes (setProduct,
     * updateProductPrice, refreshSelection) and when result 13 comes back.
     */
    private lateinit var product: Product // 可编辑的本地Product
    /**
     * In retail mode this is parsed from qty_et, and for time products it is a count of minutes
     * until confirmSingleProduct converts it. In other modes it comes from fun_qty_et. It is null
     * until the first parse, and later code reads it with !!.
     */
    private var qty: BigDecimal? = null
    private var remark: String? = null

    /**
     * Kept in step with product.sdkProduct by setProduct and updateProductPrice, and reloaded from
     * ProductDao after result 184.
     */
    private lateinit var sdkProduct: SdkProduct // 原始sdkProduct

    private var timeAttribute: SyncProductCommonAttribute? = null
    /**
     * The step that add_iv and subtract_iv use for time products. When minutesForSalePrice is 60
     * or 1440 the step is 1. Any other value becomes the step itself, so 30 gives a step of 30.
     * miniQty becomes atLeastMinutes, and subtract_iv never goes below it.
     */
    private var timeUnitQty // 每次增减的数量
        = BigDecimal.ONE
    private var miniQty // 最小销售数，最小销售分钟数
        = BigDecimal.ONE
    /**
     * The discount applied in refreshTotalAmount, measured against FULL_DISCOUNT. It goes back to
     * full on every variant switch and is taken from the Product returned by result 13.
     * refreshPriceDisplay reads product.manualDiscount rather than this field.
     */
    private var manualDiscount = NumberUtil2.FULL_DISCOUNT // 零售折扣


    /**
     * Filled by loadAttributes in retail mode. refreshTotalAmount uses each package's
     * enjoyDiscount, and choose_btn requires a selected tag in every package whose packageType is
     * greater than 2.
     */
    private var attributePackages: List<SyncProductAttributePackage> = ArrayList() // 全部标签组

    private var allTags: List<SdkProductAttribute> = ArrayList() // 全部标签

    /**
     * Holds copies of product.tags, or the suggested defaults when there are none. The same list
     * object is passed to TagPackageAdapter and is written into the returned Product by
     * confirmSingleProduct and stockCheckCallback.
     */
    private var selectedTags = ArrayList<SdkProductAttribute>() // 当前选中的标签

    // 折扣权限，无权限时点击折扣需授权
    private var discountAuthorized = AppGlobals.checkAuth(1356752322002306705L) or
        AppGlobals.checkAuth(1356752328991462543L)

    /**
     * Read from the "target" extra. 1003 loads variants by the "attribute5" extra instead of
     * receiving a Product, and 1002 reads "typeSupplier". moveCurrentToFront also checks for 1003.
     */
    private var target = 1000

    /**
     * Products that were already picked, passed in "product_list". They are used only in onCreate
     * to seed colorSizeProducts by color.
     */
    private var productList = ArrayList<Product>() // 颜色尺码参数时，全部商品列表

    /**
     * Price editing needs both canEditPrice and canViewPrice. Without canViewPrice, prices,
     * per-size prices and subtotals show "***".
     */
    private val canEditPrice = AppGlobals.checkAuth(1350603183915852799L) // 改价权限
    private val canViewPrice = AppGlobals.checkAuth(1376879633495704861L) // 查看价格权限

    /**
     * An ordinal of PriceType, read from the intent only in outbound mode. getPriceByType branches
     * on it, and openOutboundCheckScreen passes it on.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal // 成本价格获取参考类型

    /**
     * Distinct attribute1 and attribute2 values, reordered by buildColorSizeList. setupColorSize
     * fills them only when both are empty, so clearing both (as result 184 does) forces them to be
     * rebuilt.
     */
    private var colorList: MutableList<String> = ArrayList()
    private var sizeList: MutableList<String> = ArrayList()

    // 批量模式下，按颜色分组的已选商品
    private val colorSizeProducts = HashMap<String, ArrayList<Product>>()


    /**
     * Puts the intent extras into fields before setupViews runs, because setupViews branches on
     * colorSizeMode, supplierType, outboundMode and priceType.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If restoredFromState is already set, nothing is built. The branch below sets the flag
        // itself before leaving through backToWelcome.
        if (restoredFromState) {
            return
        }

        if (AppGlobals.isSellingStateNull()) {
            restoredFromState = true
            backToWelcome()
            return
        }


        setContentView(R.layout.activity_pop_product_select_new)
        registerBus()

        target = intent.getIntExtra("target", 1000)

        // Target 1003 receives only a style code. The variants are searched by it and the first
        // one becomes the current product, so the search must return at least one item because
        // index 0 is read with !!.
        if (target == 1003) {
            val attribute5 = intent.getStringExtra("attribute5")
            loadProducts(attribute5)

            sdkProduct = sdkProducts!![0]
            product = Product(sdkProduct, BigDecimal.ONE)
        } else {
            // Every other target passes a serializable Product. If it is missing or of another
            // type, onCreate returns before setupViews.
            product = intent.getSerializableExtra("product") as? Product ?: return

            sdkProduct = product.sdkProduct
        }


        // Pre-selected products are grouped by color (attribute1) into colorSizeProducts. For
        // example Red/S, Red/M and Blue/S become {Red: [S, M], Blue: [S]}. In that map each color
        // list holds at most one Product per size, and the batch rows, subtotal,
        // confirmColorSizeBatch and result 22 all read and change it.
        if (intent.hasExtra("product_list")) {
            val serializableExtra = intent.getSerializableExtra("product_list")
            productList = serializableExtra as? ArrayList<Product> ?: return

            for (product in productList) {
                if (!colorSizeProducts.containsKey(product.sdkProduct.attribute1)) {
                    colorSizeProducts[product.sdkProduct.attribute1] = ArrayList()
                }
                colorSizeProducts[product.sdkProduct.attribute1]?.add(product)
            }
        }
        // attribute8 equal to "1" switches the screen to color and size chips instead of the tag
        // list, in setupColorSize, refreshTagText and the confirm checks.
        colorSizeMode = "1" == product.sdkProduct.attribute8
        if (target == 1002) {
            supplierType = intent.getIntExtra("typeSupplier", 0)
        }
        // Outbound mode needs both the feature flag and sell mode 14. Only then is priceType taken
        // from the intent; otherwise it stays the LAST_BUY_PRICE ordinal.
        outboundMode = FeatureFlags.isOutboundEnabled() && AppGlobals.sellingState.sellMode == 14
        if (outboundMode) {
            priceType = intent.getIntExtra("priceType", 0)
        }
        setupViews()
    }

    /**
     * Shows either the retail layout or the non-retail layout, then fills what both share: name,
     * image, style number, tag list, base unit and click listeners. Called from onCreate and again
     * after result 184.
     */
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        if (SellingManager.isRetailMode()) {
            findViewById<LinearLayout>(R.id.sale_price_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.select_tag_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sale_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.sale_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sale_bottom_ll).visibility = View.VISIBLE

            findViewById<TextView>(R.id.goods_no_tv).visibility = View.GONE
            findViewById<TextView>(R.id.batch_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fun_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fun_bottom_ll).visibility = View.GONE

            // Time-billed products take their quantity step and minimum from the time attribute,
            // and the price label gets a "/unit" suffix made from minutesForSalePrice.
            timeAttribute = sdkProduct.timeAttribute
            if (timeAttribute != null) {
                val minutesForSalePrice = timeAttribute!!.minutesForSalePrice // 对应售价每（分钟）
                val atLeastMinutes = timeAttribute!!.atLeastMinutes // 至少（分钟）
                timeUnitQty = when (minutesForSalePrice) {
                    60 -> {
                        BigDecimal.ONE
                    }
                    1440 -> {
                        BigDecimal.ONE
                    }
                    else -> {
                        BigDecimal(timeAttribute!!.minutesForSalePrice)
                    }
                }
                miniQty = BigDecimal(atLeastMinutes)
                findViewById<TextView>(R.id.sell_price_time_unit_tv).text =
                    "/" + DateUtil.formatMinuteUnit(timeAttribute!!.minutesForSalePrice)
                findViewById<TextView>(R.id.sell_price_time_unit_tv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.sell_price_time_unit_tv).visibility = View.GONE
            }
            findViewById<TextView>(R.id.old_price_tv).text =
                CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.sellPrice)
            findViewById<TextView>(R.id.old_price_tv).paint.isAntiAlias = true
            if (AppConfig.businessType == 0
                || AppConfig.businessType == 1
                || AppConfig.businessType == 6
            ) {
                findViewById<LinearLayout>(R.id.product_discount_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.guider_ll).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.product_discount_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.guider_ll).visibility = View.GONE
            }

            // The quantity starts at miniQty: 1 for ordinary products, atLeastMinutes for time
            // products, for example 60 when at least 60 minutes must be sold.
            qty = miniQty
            findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(qty))
            if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
            }

            findViewById<EditText>(R.id.qty_et).isEnabled = AppConfig.qtyModifiable
            // TYPE_NULL keeps the soft keyboard away until the qty_et click handler switches the
            // field to decimal input.
            findViewById<EditText>(R.id.qty_et).inputType = InputType.TYPE_NULL

            // The scale connects 500 ms later and only while the activity is still active.
            // weighting is assigned below, before the delay runs out, so connectScale sees the
            // right value.
            findViewById<EditText>(R.id.qty_et).postDelayed({
                if (isActive) {
                    connectScale()
                }
            }, delayMillis)


            findViewById<EditText>(R.id.qty_et).addTextChangedListener(textWatcher)

            weighting = sdkProduct.isWeighting


        } else {
            findViewById<LinearLayout>(R.id.sale_price_ll).visibility = View.GONE
            findViewById<TextView>(R.id.select_tag_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sale_ll).visibility = View.GONE
            findViewById<View>(R.id.sale_dv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sale_bottom_ll).visibility = View.GONE

            findViewById<TextView>(R.id.goods_no_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.batch_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fun_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fun_bottom_ll).visibility = View.VISIBLE
            if (supplierType == 2) {
                // 供应商选择框
                findViewById<LinearLayout>(R.id.fun_supplier_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.supplier_dv).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fun_supplier_ll).visibility = View.GONE
                findViewById<View>(R.id.supplier_dv).visibility = View.GONE
            }
            if (canViewPrice) {
                // The buy price is shown first. In outbound mode it is replaced by the
                // outboundPrice derived from priceType, which is also stored on sdkProduct so the
                // subtotal and the returned product use it.
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(sdkProduct.buyPrice))

                // 出入库是否按照出货价格
                if (outboundMode) {
                    // 获取商品参考成本
                    sdkProduct.outboundPrice = getPriceByType(sdkProduct)
                    findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(sdkProduct.outboundPrice))
                }
            } else {
                findViewById<EditText>(R.id.fun_price_tv).setText("***")
            }

            // Edits to the price field are written back into the model. "***" is ignored so the
            // masked text never becomes a price. In batch mode the price goes to every variant of
            // selectedColor, both in sdkProducts and in the picked Products of colorSizeProducts.
            // Otherwise it goes only to sdkProduct. outboundPrice is changed in outbound mode and
            // buyPrice in the other modes.
            findViewById<EditText>(R.id.fun_price_tv).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty() && s.toString() == "***") {
                        return
                    }

                    val price = NumberUtil2.parseDecimal(s.toString())
                    if (batchMode) {
                        for (product in sdkProducts!!) {
                            if (product.attribute1 == selectedColor) {
                                if (outboundMode) {
                                    product.outboundPrice = price
                                } else {
                                    product.buyPrice = price
                                }
                            }
                        }
                        val list = colorSizeProducts[selectedColor]
                        if (ListUtils.isNotEmpty(list)) {
                            for (product in list!!) {
                                if (outboundMode) {
                                    product.sdkProduct.outboundPrice = price
                                } else {
                                    product.sdkProduct.buyPrice = price
                                }
                            }
                        }

                        // The size rows are rebuilt so their price cells show the new value before
                        // the batch subtotal is summed.
                        buildMultiSizeList()
                        refreshSubtotal()
                    } else {
                        if (outboundMode) {
                            sdkProduct.outboundPrice = price
                        } else {
                            sdkProduct.buyPrice = price
                        }
                        refreshSubtotal()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })


            // The same textWatcher serves qty_et in retail mode, so each quantity edit recomputes
            // either the retail total or the subtotal.
            findViewById<EditText>(R.id.fun_qty_et).addTextChangedListener(textWatcher)
            // batchQtyWatcher copies the batch quantity into every size row that has a variant in
            // the selected color.
            findViewById<EditText>(R.id.batch_qty_et).addTextChangedListener(batchQtyWatcher)

            findViewById<EditText>(R.id.fun_price_tv).isEnabled = canEditPrice && canViewPrice
            // Sell modes 3 and 4 hide the price and subtotal rows and only retitle the quantity.
            // Mode 9 and mode 14 (outbound) keep the price, and 14 also retitles the price tip.
            when (AppGlobals.sellingState.sellMode) {
                3 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.check_num)
                    findViewById<LinearLayout>(R.id.fun_price_ll).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.fun_subtotal_ll).visibility = View.INVISIBLE
                }
                9 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.flow_in_qty)
                }
                4 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.flow_out_qty)
                    findViewById<LinearLayout>(R.id.fun_price_ll).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.fun_subtotal_ll).visibility = View.INVISIBLE
                }
                // 出入库模式
                14 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.outbound_count)
                    findViewById<TextView>(R.id.fun_price_tip_tv).text = getString(R.string.outbound_price2)
                }
                else -> {
                }
            }
        }


        findViewById<AutofitTextView>(R.id.name_tv).text = sdkProduct.name

        loadProductImage()

        // 货号
        findViewById<TextView>(R.id.goods_no_tv).text =
            getString(R.string.goods_number_str) + sdkProduct.attribute5

        // tag_rcv gets a vertical layout manager each time this runs, but its divider only once,
        // guarded by tagDivider.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.tag_rcv).layoutManager = linearLayoutManager
        if (tagDivider == null) {
            tagDivider = resources.getDrawable(R.drawable.rc_space)
            findViewById<RecyclerView>(R.id.tag_rcv).addItemDecoration(
                LinearItemDecoration(
                    this,
                    0,
                    tagDivider
                )
            )
        }

        // Base unit data is read only for products without a time attribute, and only while the
        // base unit feature is on. With the feature off, both fields are cleared to null and 0.
        if (sdkProduct.timeAttribute == null) {
            // 构建基本单位名称
            if (FeatureFlags.isBaseUnitEnabled()) {
                val baseUnit = sdkProduct.baseUnit
                if (baseUnit != null && baseUnit.syncProductUnit != null) {
                    if (StringUtil2.isNotEmpty(baseUnit.syncProductUnit.name)) {
                        baseUnitName = baseUnit.syncProductUnit.name
                        baseUnitUid = baseUnit.syncProductUnit.uid
                    }
                }
            } else {
                baseUnitName = null
                baseUnitUid = 0L
            }
        }
        findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.product_discount_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.guider_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(this)
        findViewById<EditText>(R.id.qty_et).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_iv).setOnClickListener(this)
        findViewById<Button>(R.id.choose_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.fun_subtract_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.fun_add_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.fun_supplier_ll).setOnClickListener(this)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.batch_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.batch_add_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.batch_subtract_iv).setOnClickListener(this)
        // When the price cannot be edited, tapping the price row shows the no-permission toast
        // instead.
        if (!canEditPrice || !canViewPrice) {
            findViewById<LinearLayout>(R.id.fun_price_ll).setOnClickListener(this)
        }
        findViewById<AppCompatTextView>(R.id.edit_tv).visibility =
            if (AppGlobals.checkAuth(1393235727077015344L)) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.edit_tv).setOnClickListener(this)

        // The gift column is shown when flow-in gifts are enabled. buildMultiSizeList reads the
        // same setting for each size row.
        if (AppSettings.isEnableFlowInGift()) {
            findViewById<TextView>(R.id.gift_tv).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the screen with data once the views exist. In retail mode it shows the price, loads
     * variants and tags, and computes the total. In other modes it loads variants and computes the
     * subtotal, and it can switch batch mode on by itself.
     */
    override fun initOnFirstFocus(): Boolean {
        if (SellingManager.isRetailMode()) {
            refreshPriceDisplay()

            setupProduct()
            refreshTagText()
            findViewById<EditText>(R.id.qty_et).requestFocus()

            refreshTotalAmount()

        } else {

            // Sell modes 9, 4 and 3 and outbound mode open straight into batch mode when the
            // product uses color and size.
            val isAuto =
                AppGlobals.sellingState.sellMode == 9
                    || AppGlobals.sellingState.sellMode == 4
                    || AppGlobals.sellingState.sellMode == 3
                    || outboundMode
            if (isAuto && colorSizeMode) {
                // The click is posted so it runs after setupProduct below has filled sdkProducts
                // and the color and size lists that the batch_tv handler rebuilds.
                findViewById<EditText>(R.id.fun_price_tv).post {
                    findViewById<TextView>(R.id.batch_tv).performClick()
                }
            }

            setupProduct()
            findViewById<EditText>(R.id.fun_qty_et).requestFocus()
            refreshSubtotal()
        }
        return super.initOnFirstFocus()
    }

    private val delayMillis: Long = 500
    /**
     * Creates the scale device and polls it on a new thread. It leaves without a loading indicator
     * if a connection is already under way, if the mode is not retail, if the product is not
     * weighed, if the factory returns null, or if a scale of type 0 has no saved Bluetooth
     * address.
     */
    fun connectScale() {
        if (scaleConnecting || !SellingManager.isRetailMode() || !weighting) {
            return
        }
        scaleDevice = ScaleFactory.create()
        if (scaleDevice == null) {
            return
        }

        // For a Bluetooth scale (type 0) without a saved address the method returns, but scaleDevice has
        // already been created.
        if (AppConfig.scaleType == 0 && TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
            return
        }
        showLoadingRes(R.string.connect_scale_ing)
        // onScaleUpdate is called off the main thread, after the connecting message is shown.
        Thread {
            scaleDevice!!.onScaleUpdate()
        }.start()
    }

    /**
     * Does nothing for an empty style code, or when variants are already loaded. setupProduct
     * calls it on every variant switch, and the guard keeps the first list.
     */
    private fun loadProducts(attribute5: String?) {
        if (!TextUtils.isEmpty(attribute5) && (sdkProducts == null || sdkProducts!!.isEmpty())) {
            sdkProducts = AppGlobals.sellingState.searchProducts(attribute5, 5)
            moveCurrentToFront()
        }
    }

    /**
     * Target 1003 is skipped because loadProducts runs from onCreate before sdkProduct is assigned
     * on that path, and the first search result becomes the current product anyway.
     */
    private fun moveCurrentToFront() {
        if (target == 1003) {
            return
        }
        if (ListUtils.isEmpty(sdkProducts)) {
            return
        }
        var position = 0
        for (i in sdkProducts!!.indices) {
            if (TextUtils.equals(sdkProduct.barcode, sdkProducts!![i].barcode)) {
                position = i
                break
            }
        }
        // The list is copied, the matching entry is removed and sdkProduct is put at index 0. For
        // example [A, B, C] with B current becomes [B, A, C].
        val mutableList = ArrayList(sdkProducts!!)
        mutableList.removeAt(position)
        mutableList.add(0, sdkProduct)
        sdkProducts = ArrayList(mutableList)
    }

    /**
     * Only retail mode uses tags. The tag packages and all tags come from the current variant, and
     * selectedTags is rebuilt from product.tags.
     */
    private fun loadAttributes(sdkProduct: SdkProduct) {
        if (!SellingManager.isRetailMode()) {
            return
        }

        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.attributes

        selectedTags = ArrayList()

        // A null tag list is replaced by an empty one so the size log and the loop below can read
        // it.
        if (product.tags == null) {
            product.tags = ArrayList()
        }

        AppLog.printLong("QQQQQQPP attributePackages = " + attributePackages.size)
        AppLog.printLong("QQQQQQPP allTags = " + allTags.size)
        AppLog.printLong("QQQQQQPP tag = " + product.tags.size)
        AppLog.printLong("QQQQQQPP mDist = " + product.manualDiscount)
        // Copies are used, so changes made through selectedTags do not alter the Product's own tag
        // objects until confirm writes the list back.
        for (attribute in product.tags) {
            selectedTags.add(copyAttribute(attribute))
        }

        // 如果标签为空，取默认标签
        if (ListUtils.isEmpty(selectedTags)) {
            // With no saved tags, any tag whose first mapping has suggest equal to 1 is
            // preselected. These defaults are added as they are, not copied.
            for (attribute in allTags) {
                if (attribute.sdkProductAttributeMappings.let { ListUtils.isNotEmpty(it) && it[0].suggest.toInt() == 1 }) {
                    selectedTags.add(attribute)
                }
            }
        }
    }

    /**
     * Makes a new SdkProductAttribute that carries uid, package, group, name, value, sort value
     * and original value. Any other field keeps its default.
     */
    private fun copyAttribute(attribute: SdkProductAttribute): SdkProductAttribute {
        var result = SdkProductAttribute()
        result.uid = attribute.uid
        result.packageUid = attribute.packageUid
        result.attributeGroup = attribute.attributeGroup
        result.attributeName = attribute.attributeName
        result.attributeValue = attribute.attributeValue
        result.sortValue = attribute.sortValue
        result.originalAttributeValue = attribute.originalAttributeValue
        return result
    }

    /**
     * Runs on the first focus and on every retail variant switch through setProduct. It loads
     * variants (once), reloads tags, recomputes every variant's outbound price, and then sets up
     * either the color and size chips or the tag list.
     */
    @SuppressLint("SetTextI18n")
    private fun setupProduct() {
        loadProducts(sdkProduct.attribute5)
        loadAttributes(sdkProduct)
        // Every variant's outboundPrice is reset from priceType each time this runs, including
        // after a product switch.
        // a product without a style code (attribute5) has no variants
        for (product in sdkProducts.orEmpty()) {
            product.outboundPrice = getPriceByType(product)
        }
        setupColorSize()
    }

    /**
     * In color and size mode it builds the chips once. In the other mode it creates a new
     * TagPackageAdapter each time, so the adapter always sees the current product and
     * selectedTags.
     */
    private fun setupColorSize() {
        if (colorSizeMode) {
            // Both lists empty means the chips were never built or were cleared by result 184.
            // Later variant switches skip this block and keep the chips and selection as they are.
            if (colorList.isEmpty() && sizeList.isEmpty()) {
                findViewById<View>(R.id.color_size_ll).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.tag_rcv).visibility = View.GONE

                for (product in sdkProducts!!) {
                    val attribute1 = product.attribute1
                    val attribute2 = product.attribute2
                    if (!colorList.contains(attribute1)) colorList.add(attribute1)
                    if (!sizeList.contains(attribute2)) sizeList.add(attribute2)
                }

                // Each list is reordered before the selection is set from the current product, so
                // the first value of each list keeps the lead position.
                buildColorSizeList(1)
                buildColorSizeList(2)

                selectedColor = sdkProduct.attribute1
                selectedSize = sdkProduct.attribute2
                refreshColorSizeViews()
            }
        } else {
            findViewById<View>(R.id.color_size_ll).visibility = View.GONE
            findViewById<RecyclerView>(R.id.tag_rcv).visibility = View.VISIBLE

            val adapter = TagPackageAdapter(
                this,
                product,
                attributePackages,
                allTags,
                selectedTags,
                sdkProducts
            )
            adapter.setListener(object : TagPackageAdapter.OnAttributeChangeListener {
                // Picking a variant in the tag list resets the discount and reloads the product in
                // retail mode. In other modes only the price field and the image change, and the
                // subtotal is recomputed.
                override fun onProductChanged(product: Product) {
                    // 切换商品页面
                    if (SellingManager.isRetailMode()) {
                        manualDiscount = NumberUtil2.FULL_DISCOUNT
                        findViewById<LinearLayout>(R.id.product_discount_ll).isActivated =
                            manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0
                        setProduct(product)
                        refreshTotalAmount()
                    } else {
                        // 切换标签尺码颜色更新价格
                        updateProductPrice(product)
                        refreshSubtotal()
                    }
                }

                override fun onAttributesChanged() {
                    refreshTagText()
                    refreshTotalAmount()
                }
            })
            findViewById<RecyclerView>(R.id.tag_rcv).adapter = adapter
        }
    }

    /**
     * Orders the colors (type 1) or sizes (type 2) by the rows ColorSizeDb returns for those
     * names, keeping the first original value first. For example original [Red, Blue, Green] with
     * database rows [Blue, Red] becomes [Red, Blue], and because the sizes differ Green is
     * appended, giving [Red, Blue, Green].
     */
    private fun buildColorSizeList(type: Int) {
        val originalList = if (type == 1) colorList else sizeList

        val sdkList = ColorSizeDb.getInstance().queryByTypeAndNames(type, originalList)

        if (ListUtils.isNotEmpty(sdkList) && ListUtils.isNotEmpty(originalList)) {
            val defaultValue = originalList[0]
            // If no database row matches the first value, indexOfFirst gives -1 and coerceAtLeast
            // turns it into 0, so the list order stays the same.
            val defaultIdx = sdkList.indexOfFirst { it.name == defaultValue }.coerceAtLeast(0)
            sdkList.add(0, sdkList.removeAt(defaultIdx))
        }

        val tempList = ArrayList<String>()
        for (i in sdkList) {
            for (j in originalList) {
                if (j == i.name) {
                    tempList.add(j)
                }
            }
        }
        // Names with no database row are appended in their original order. This step is skipped
        // when both lists have the same size.
        if (sdkList.size != originalList.size) {
            for (j in originalList) {
                val find = tempList.find { j == it }
                if (find == null) {
                    tempList.add(j)
                }
            }
        }
        if (type == 1) {
            colorList = tempList
        } else {
            sizeList = tempList
        }
    }

    /**
     * The tag summary shows "color/size" in color and size mode. Otherwise it is attribute6
     * followed by each selected tag name, joined by "/", for example "L/Hot/Less ice". With no
     * tags selected the text is empty, even when attribute6 is set.
     */
    @SuppressLint("SetTextI18n")
    fun refreshTagText() {
        if (colorSizeMode) {
            findViewById<TextView>(R.id.select_tag_tv).text = "$selectedColor/$selectedSize"
        } else {
            if (selectedTags.isEmpty()) {
                findViewById<TextView>(R.id.select_tag_tv).text = ""
            } else {
                val sb = StringBuilder()
                if (!product.sdkProduct.attribute6.isNullOrEmpty()) {
                    sb.append(product.sdkProduct.attribute6).append("/")
                }
                for (tag in selectedTags) {
                    sb.append(tag.attributeName).append("/")
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)                        // 去掉最后一个 /
                }
                findViewById<TextView>(R.id.select_tag_tv).text = sb.toString()
            }
        }
    }

    /**
     * Retail variant switch. It makes the new Product current, refreshes the price, reloads
     * variants and tags through setupProduct, and loads the image.
     */
    @SuppressLint("SetTextI18n")
    private fun setProduct(product: Product) {
        this.product = product
        this.sdkProduct = product.sdkProduct
        refreshPriceDisplay()

        setupProduct()
        loadProductImage()
    }

    /**
     * Non-retail variant switch. Setting fun_price_tv fires its watcher, which writes the shown
     * price back onto the new sdkProduct and refreshes the subtotal.
     */
    @SuppressLint("SetTextI18n")
    private fun updateProductPrice(product: Product) {
        this.product = product
        this.sdkProduct = product.sdkProduct
        loadProductImage()

        if (canViewPrice) {
            if (outboundMode) {
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(product.sdkProduct.outboundPrice))
            } else {
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(product.sdkProduct.buyPrice))
            }
            findViewById<EditText>(R.id.fun_price_tv).setSelection(findViewById<EditText>(R.id.fun_price_tv).length())
        }
    }

    /**
     * Uses the discount stored on the product. A changed discount shows sellPrice times discount
     * divided by FULL_DISCOUNT in the danger color. The crossed-out original price appears only
     * when the discount is below full, so a value above full hides it.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshPriceDisplay() {
        val manualDiscount = product.manualDiscount
        AppLog.printLong("setProduct discount = $manualDiscount")
        if (manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            val newPrice = sdkProduct.sellPrice
                .multiply(manualDiscount)
                .divide(NumberUtil2.FULL_DISCOUNT)
            findViewById<TextView>(R.id.current_price_tv).text =
                CurrencyConfig.symbol + NumberUtil2.formatDecimal(newPrice)
            findViewById<TextView>(R.id.current_price_tv).setTextColor(resources.getColor(R.color.danger))
            if (manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                findViewById<TextView>(R.id.old_price_tv).paint.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.old_price_tv).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.old_price_tv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.current_price_tv).text =
                CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.sellPrice)
            findViewById<TextView>(R.id.current_price_tv).setTextColor(resources.getColor(R.color.gray01))
            findViewById<TextView>(R.id.old_price_tv).visibility = View.GONE
        }
    }


    /**
     * Returns the reference price that sets each variant's outboundPrice. For LAST_BUY_PRICE it
     * uses the first ProductPriceDao row's lastBuyPrice, converted to the base unit when the
     * product has one, and falls back to buyPrice when there are no rows. PURCHASE_PRICE gives
     * buyPrice, SELL_PRICE gives sellPrice, and any other ordinal gives sellPrice2.
     */
    private fun getPriceByType(product: SdkProduct): BigDecimal {
        var result: BigDecimal
        if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
            val productPrices = ProductPriceDao.getInstance()
                .query("productUid=?", arrayOf("" + product.uid))
            // 上次进价
            if (ListUtils.isNotEmpty(productPrices)) {
                val productPrice = productPrices[0]
                result = productPrice.lastBuyPrice
                // This local hides the field of the same name; it is filled from the product's own
                // unit list.
                var baseUnitUid: Long = 0
                // 基础单位UID用于换算商品成本
                if (!ListUtils.isEmpty(product.sdkProductUnits)) {
                    for (unit in product.sdkProductUnits) {
                        if (unit.isBase) {
                            baseUnitUid = unit.syncProductUnit.uid
                            break
                        }
                    }
                }
                // 存在基础单位
                if (baseUnitUid != 0L) {
                    // getConvertUnitBuyPrice is called with unit uid 0 and the base unit uid to
                    // convert lastBuyPrice. With no unit marked as base, the price is returned as
                    // it was stored.
                    result = product.getConvertUnitBuyPrice(0L, baseUnitUid, result)
                }
            } else {
                result = product.buyPrice
            }
        } else if (priceType == PriceType.PURCHASE_PRICE.ordinal) {
            // 当前商品, 进价
            result = product.buyPrice
        } else if (priceType == PriceType.SELL_PRICE.ordinal) {
            // 售价
            result = product.sellPrice
        } else {
            // 会员价
            result = product.sellPrice2
        }
        return result
    }

    /**
     * Shared by qty_et and fun_qty_et. After each edit it recomputes the retail total or the
     * non-retail subtotal.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (SellingManager.isRetailMode()) {
                refreshTotalAmount()
            } else {
                refreshSubtotal()
            }

        }
    }

    /** 零售，计算总价  */
    @SuppressLint("SetTextI18n")
    private fun refreshTotalAmount() {
        // The quantity is re-parsed from qty_et first, so the total always matches the field, and
        // an unreadable entry counts as 0.
        parseQtyInput()

        // 商品原价
        val sellPrice = product.sdkProduct.sellPrice

        // 折扣系数
        val discount = manualDiscount.divide(NumberUtil2.FULL_DISCOUNT, 9, 4)

        // 标签加价总和
        var priceIncrease = BigDecimal.ZERO
        var priceIncreaseDiscounted = BigDecimal.ZERO

        for (tag in selectedTags) {
            for (pkg in attributePackages) {
                if (pkg.uid == tag.packageUid) {
                    // 标签金额
                    val tagPrice = BigDecimal(tag.originalAttributeValue)
                    // enjoyDiscount 为 1 表示标签加价也要打折
                    if (pkg.enjoyDiscount != null && pkg.enjoyDiscount.toInt() == 1) {
                        // Packages with enjoyDiscount equal to 1 have their tag price discounted
                        // as well; other tag prices are added at full value. Each tag is matched
                        // to its own package only, and the search stops at that package.
                        priceIncreaseDiscounted = priceIncreaseDiscounted.add(
                            tagPrice.multiply(discount).multiply(qty)
                        )
                        priceIncrease = priceIncrease.add(tagPrice.multiply(qty))
                    } else {
                        val tagPrice = tagPrice.multiply(qty)
                        priceIncrease = priceIncrease.add(tagPrice)
                        priceIncreaseDiscounted = priceIncreaseDiscounted.add(tagPrice)
                    }
                    break
                }
            }
        }

        // For example, with sellPrice 20, qty 2 and manualDiscount at 80% of FULL_DISCOUNT (ratio
        // 0.8), the base is 20 × 2 × 0.8 = 32. A 3 tag in a discounted package adds 3 × 0.8 × 2 =
        // 4.8, giving 36.8. In an undiscounted package it adds 6, giving 38.
        val total = sellPrice.multiply(qty)
            .multiply(discount)
            .add(priceIncreaseDiscounted)
        findViewById<TextView>(R.id.total_amount_tv).text = CurrencyConfig
            .symbol + NumberUtil2.formatDecimal(total)
    }

    /**
     * Without the view permission the subtotal is masked. Otherwise, in single mode it is
     * fun_qty_et times fun_price_tv. For example 3 × 12.5 = 37.5.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshSubtotal() {
        if (!canViewPrice) {
            findViewById<TextView>(R.id.subtotal_tv).text = "***"
            return
        }
        if (!batchMode) {
            qty = parseInputQty(findViewById(R.id.fun_qty_et))
            val price = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.fun_price_tv).text.toString())
            val subtotal = qty!!.multiply(price)
            findViewById<TextView>(R.id.subtotal_tv).text = NumberUtil2.formatDecimal(subtotal)
        } else {
            var subtotal = BigDecimal.ZERO
            // Batch mode adds qty times (outboundPrice or buyPrice) over every Product picked in
            // every color, not only the selected color.
            val third = ArrayList<Product>()
            for (second in colorSizeProducts.values) {
                third.addAll(second)
            }
            for (product in third) {
                var price: BigDecimal
                if (outboundMode) {
                    price = product.qty.multiply(product.sdkProduct.outboundPrice)
                } else {
                    price = product.qty.multiply(product.sdkProduct.buyPrice)
                }
                subtotal = subtotal.add(price)
            }
            findViewById<TextView>(R.id.subtotal_tv).text = NumberUtil2.formatDecimal(subtotal)
        }
    }

    /**
     * The retail version of parseInputQty. It writes the qty field and also shows an input error
     * toast when parsing fails, then falls back to 0.
     */
    private fun parseQtyInput() {
        val str = findViewById<EditText>(R.id.qty_et).text.toString()
        if (str == "" || str == ".") {
            qty = BigDecimal.ZERO
        } else {
            var newStr = str
            if (newStr.startsWith(".")) {
                newStr = "0" + str
            }
            try {
                qty = BigDecimal(newStr)
            } catch (e: Exception) {
                AppLog.logException(e)
                showToastResShort(R.string.input_error)
                qty = BigDecimal.ZERO
            }
        }
    }

    /**
     * Writing the batch quantity into a size row fires that row's own watcher, which adds, updates
     * or removes that variant in colorSizeProducts and refreshes the color badge and subtotal.
     */
    private val batchQtyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                findViewById<EditText>(R.id.batch_qty_et).setSelection(s.length)
            }

            val qty = parseInputQty(findViewById(R.id.batch_qty_et))
            val child = findViewById<LinearLayout>(R.id.multi_size_ll)
            for (i in 0 until child.childCount) {
                val view = child.getChildAt(i)
                val sizeQtyEt = view.findViewById<EditText>(R.id.qty_et)
                val size = view.tag as String
                // Only rows that have a variant in the selected color are changed. Rows for
                // missing sizes are disabled and keep their text.
                val isCurrent =
                    sdkProducts!!.any { it.attribute1 == selectedColor && it.attribute2 == size }
                if (isCurrent) {
                    sizeQtyEt.setText(NumberUtil2.formatDecimal(qty))
                }
            }
        }
    }

    /**
     * Rebuilds the color chips and then either the single size chips or the batch size rows. It is
     * called after the lists are built and whenever batch mode is toggled.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshColorSizeViews() {
        findViewById<PredicateLayout>(R.id.color_pl).removeAllViews()
        findViewById<PredicateLayout>(R.id.size_pl).removeAllViews()
        findViewById<LinearLayout>(R.id.multi_size_ll).removeAllViews()

        if (batchMode) {
            findViewById<PredicateLayout>(R.id.size_pl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.multi_size_ll).visibility = View.VISIBLE
        } else {
            findViewById<PredicateLayout>(R.id.size_pl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.multi_size_ll).visibility = View.GONE
        }

        // The column title follows the sell mode: buy price for 9, stock for 3 and 4, and outbound
        // price in outbound mode.
        if (AppGlobals.sellingState.sellMode == 9) {
            findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.product_add_buy_price)
        } else if (AppGlobals.sellingState.sellMode == 3 || AppGlobals.sellingState.sellMode == 4) {
            findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.stock)
        } else if (outboundMode) {
            findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.outbound_price2)
        }

        for (color in colorList) {
            val colorView = layoutInflater.inflate(
                R.layout.item_color_size,
                findViewById(R.id.color_pl),
                false
            )
            val tagTv = colorView.findViewById<TextView>(R.id.tag_tv)
            val qtyTv = colorView.findViewById<TextView>(R.id.qty_tv)

            // The color string is stored as the chip's tag, so the row watchers and updateColorQty
            // can find the chip whose badge they must update.
            colorView.tag = color
            tagTv.text = color
            tagTv.isSelected = (selectedColor == color)
            if (!batchMode) {
                qtyTv.visibility = View.GONE
            } else {
                // In batch mode the badge shows the summed quantity of every Product picked in
                // that color, and it is hidden when the sum is 0.
                var qty: BigDecimal = BigDecimal.ZERO
                val colorProducts = colorSizeProducts[color]
                if (ListUtils.isNotEmpty(colorProducts)) {
                    for (product in colorProducts!!) {
                        qty = qty.add(product.qty)
                    }
                }
                if (qty.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatDecimal(qty)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
            }

            tagTv.setOnClickListener {
                selectedColor = color
                for (i in 0 until findViewById<PredicateLayout>(R.id.color_pl).childCount) {
                    val view = findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i)
                        .findViewById<TextView>(R.id.tag_tv)
                    view.isSelected = false
                }
                tagTv.isSelected = true
                // When the color changes in batch mode, the rows are rebuilt and the batch field
                // is reset to "0" with its watcher detached. Otherwise the reset would overwrite
                // every row of the new color with 0 and drop those picks.
                if (batchMode) {
                    buildMultiSizeList()
                    findViewById<EditText>(R.id.batch_qty_et).removeTextChangedListener(batchQtyWatcher)
                    findViewById<EditText>(R.id.batch_qty_et).setText("0")
                    findViewById<EditText>(R.id.batch_qty_et).addTextChangedListener(batchQtyWatcher)
                } else {
                    refreshSelection()
                }
            }
            findViewById<PredicateLayout>(R.id.color_pl).addView(colorView)
        }

        // In single mode the sizes are plain chips. Selecting one changes the current variant
        // through refreshSelection.
        if (!batchMode) {
            findViewById<LinearLayout>(R.id.size_title_ll).setPadding(0, 0, 0, 0)
            findViewById<TextView>(R.id.size_title_price_tv).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.batch_qty_ll).visibility = View.INVISIBLE
            findViewById<View>(R.id.size_title_dv).visibility = View.INVISIBLE
            for (size in sizeList) {
                val sizeView = layoutInflater.inflate(
                    R.layout.adapter__oval_tag,
                    findViewById(R.id.size_pl),
                    false
                )
                val tagTv = sizeView.findViewById<TextView>(R.id.tag_tv)

                tagTv.text = size
                tagTv.isSelected = (selectedSize == size)
                tagTv.setOnClickListener {
                    for (i in 0 until findViewById<PredicateLayout>(R.id.size_pl).childCount) {
                        val view = findViewById<PredicateLayout>(R.id.size_pl).getChildAt(i)
                            .findViewById<TextView>(R.id.tag_tv)
                        view.isSelected = false
                    }
                    tagTv.isSelected = true
                    selectedSize = size
                    refreshSelection()
                }
                findViewById<PredicateLayout>(R.id.size_pl).addView(sizeView)
            }
        } else {
            val padding = UiHelper.dipToPx(8)
            findViewById<LinearLayout>(R.id.size_title_ll).setPadding(
                0,
                padding,
                0,
                padding
            )
            findViewById<TextView>(R.id.size_title_price_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.batch_qty_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.size_title_dv).visibility = View.VISIBLE
            buildMultiSizeList()
        }
    }

    /**
     * Builds one row for each size in the selected color: quantity, gift quantity and a price or
     * stock cell. Sizes with no variant get a disabled grey row. Every edit here goes into
     * colorSizeProducts.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun buildMultiSizeList() {
        findViewById<LinearLayout>(R.id.multi_size_ll).removeAllViews()
        val enableGift = AppSettings.isEnableFlowInGift()
        for (size in sizeList) {
            val sizeView = layoutInflater.inflate(
                R.layout.item_product_size_multi_select,
                findViewById(R.id.multi_size_ll),
                false
            )
            findViewById<LinearLayout>(R.id.multi_size_ll).addView(sizeView)
            val sizeTv = sizeView.findViewById<TextView>(R.id.name_tv)
            val sizePriceTv = sizeView.findViewById<TextView>(R.id.sell_price_tv)
            val sizeSubIv = sizeView.findViewById<ImageView>(R.id.subtract_iv)
            val sizeQtyEt = sizeView.findViewById<EditText>(R.id.qty_et)
            val sizeAddIv = sizeView.findViewById<ImageView>(R.id.add_iv)
            val giftSubIv = sizeView.findViewById<ImageView>(R.id.gift_sub_iv)
            val giftQtyEt = sizeView.findViewById<EditText>(R.id.gift_qty_et)
            val giftAddIv = sizeView.findViewById<ImageView>(R.id.gift_add_iv)
            val giftQtyLl = sizeView.findViewById<View>(R.id.gift_qty_ll)
            giftQtyLl.visibility = if (enableGift) View.VISIBLE else View.GONE

            sizeView.tag = size
            sizeTv.text = size

            var realSdkProduct: SdkProduct? = null
            var hasSize = false
            // The first variant that matches the selected color and this size is the one the row
            // edits.
            for (product in sdkProducts!!) {
                if (product.attribute1 == selectedColor && product.attribute2 == size) {
                    realSdkProduct = product
                    hasSize = true
                    break
                }
            }

            if (hasSize) {
                sizeQtyEt.isEnabled = true
                sizeQtyEt.isClickable = true

                giftQtyEt.isEnabled = true
                giftQtyEt.isClickable = true

                sizeView.setBackgroundColor(resources.getColor(R.color.white))
                // refQty keeps the picked quantity at build time. The price cell click sends it on
                // to the check screen.
                var refQty: BigDecimal = BigDecimal.ZERO
                var giftQty = "0"

                val colorProducts = colorSizeProducts[selectedColor]
                if (ListUtils.isNotEmpty(colorProducts)) {
                    for (product2 in colorProducts!!) {
                        val attr1 = product2.sdkProduct.attribute1
                        val attr2 = product2.sdkProduct.attribute2
                        if (attr1 == selectedColor && attr2 == size) {
                            refQty = product2.qty
                            sizeQtyEt.setText(NumberUtil2.formatDecimal(product2.qty))
                            giftQty = NumberUtil2.formatDecimal(product2.giftUnitQuantity)
                            break
                        }
                    }
                } else {
                    sizeQtyEt.setText("0")
                }
                giftQtyEt.setText(giftQty)

                // The cell shows sellPrice by default, buyPrice in mode 9, stock in modes 3 and 4,
                // and outboundPrice in outbound mode. The prices are masked without the view
                // permission, but stock is not.
                var sizePriceOrStock = NumberUtil2.formatDecimal(realSdkProduct!!.sellPrice)
                if (AppGlobals.sellingState.sellMode == 9) {
                    sizePriceOrStock = NumberUtil2.formatDecimal(realSdkProduct.buyPrice)
                    if (!canViewPrice) {
                        sizePriceOrStock = "***"
                    }
                } else if (AppGlobals.sellingState.sellMode == 4 || AppGlobals.sellingState.sellMode == 3) {
                    sizePriceOrStock = NumberUtil2.formatDecimal(realSdkProduct.stock)
                } else if (outboundMode) {
                    sizePriceOrStock = NumberUtil2.formatDecimal(realSdkProduct.outboundPrice)
                    if (!canViewPrice) {
                        sizePriceOrStock = "***"
                    }
                }
                sizePriceTv.text = sizePriceOrStock
                if (AppGlobals.sellingState.sellMode == 9 || outboundMode) {
                    sizePriceTv.background = resources.getDrawable(R.drawable.valririo_white_rect_gray05)
                    val horizontalPadding = UiHelper.dipToPx(12)
                    val verticalPadding = UiHelper.dipToPx(7)
                    sizePriceTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

                    val finalRealSdkProduct: SdkProduct = realSdkProduct
                    val finalRefQty = refQty
                    // In mode 9 and in outbound mode, tapping the price opens the check screen for
                    // this variant. Its result (request 22) updates the price and quantity and
                    // rebuilds the rows.
                    sizePriceTv.setOnClickListener {
                        // 改价
                        if (!canEditPrice) {
                            showToastResShort(R.string.no_edit_jurisdiction)
                            return@setOnClickListener
                        }

                        val product: Product = Product(finalRealSdkProduct, finalRefQty)
                        if (outboundMode) {
                            openOutboundCheckScreen(product)
                        } else {
                            openFlowInCheckScreen(product)
                        }
                    }
                }
                // The minus button stops at 0. Both buttons only set the text and leave the model
                // update to the row watcher.
                sizeSubIv.setOnClickListener {
                    var subQty = parseInputQty(sizeQtyEt)
                    if (subQty.signum() > 0) {
                        subQty = subQty.subtract(BigDecimal.ONE)
                    }
                    sizeQtyEt.setText(NumberUtil2.formatDecimal(subQty))
                }
                sizeAddIv.setOnClickListener {
                    var addQty = parseInputQty(sizeQtyEt)
                    addQty = BigDecimal.ONE.add(addQty)
                    sizeQtyEt.setText(NumberUtil2.formatDecimal(addQty))
                }
                // The gift buttons need the variant to be picked already, meaning it has an entry
                // in colorSizeProducts. Otherwise they show a hint and leave the field unchanged.
                giftSubIv.setOnClickListener {
                    val usualProduct = getProductByColorSize(size)
                    if (usualProduct == null) {
                        showToastResShort(R.string.add_color_size_first)
                        return@setOnClickListener
                    }
                    var qty = parseInputQty(giftQtyEt)
                    if (qty.signum() > 0) {
                        qty = qty.subtract(BigDecimal.ONE)
                    }
                    giftQtyEt.setText(NumberUtil2.formatDecimal(qty))
                }
                giftAddIv.setOnClickListener {
                    val usualProduct = getProductByColorSize(size)
                    if (usualProduct == null) {
                        showToastResShort(R.string.add_color_size_first)
                        return@setOnClickListener
                    }
                    var qty = parseInputQty(giftQtyEt)
                    qty = BigDecimal.ONE.add(qty)
                    giftQtyEt.setText(NumberUtil2.formatDecimal(qty))
                }
                // The watcher is attached after the first setText calls, so filling the row does
                // not count as an edit.
                sizeQtyEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        if (s.isNotEmpty()) {
                            sizeQtyEt.setSelection(s.length)
                        }
                        val qty = parseInputQty(sizeQtyEt)
                        var list = colorSizeProducts[selectedColor]
                        if (list == null) {
                            list = ArrayList()
                            colorSizeProducts[selectedColor!!] = list
                        }
                        var index = -1
                        for (i in list.indices) {
                            val product = list[i]
                            if (product.sdkProduct.attribute1 == selectedColor && product.sdkProduct.attribute2 == size) {
                                index = i
                                break
                            }
                        }
                        // A quantity of 0 or less removes the variant's entry. A positive quantity
                        // updates the existing Product or adds a new Product(variant, qty). A
                        // color list can be left empty but stays in the map.
                        if (qty.signum() <= 0) {
                            if (index != -1) {
                                list.removeAt(index)
                            }
                        } else {
                            if (index == -1) {
                                var sameProduct: SdkProduct? = null
                                for (product in sdkProducts!!) {
                                    if (selectedColor == product.attribute1 && size == product.attribute2) {
                                        sameProduct = product
                                        break
                                    }
                                }
                                if (sameProduct != null) {
                                    list.add(Product(sameProduct, qty))
                                }
                            } else {
                                val selectedProduct = list[index]
                                selectedProduct.qty = qty
                            }
                        }

                        // The selected color's badge is refreshed with the new total of its list,
                        // and it is hidden when the total is 0.
                        var totalQty = BigDecimal.ZERO
                        for (product in list) {
                            totalQty = totalQty.add(product.qty)
                        }
                        val child = findViewById<PredicateLayout>(R.id.color_pl)
                        for (i in 0 until child.childCount) {
                            val view = child.getChildAt(i)
                            val colorQtyTv = view.findViewById<TextView>(R.id.qty_tv)
                            val color = view.tag as String
                            if (selectedColor == color) {
                                if (totalQty.signum() > 0) {
                                    colorQtyTv.text = NumberUtil2.formatDecimal(totalQty)
                                    colorQtyTv.visibility = View.VISIBLE
                                } else {
                                    colorQtyTv.visibility = View.GONE
                                }
                                break
                            }
                        }
                        refreshSubtotal()
                    }
                })
                giftQtyEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // The gift quantity is stored on the picked Product only. If the variant is
                    // not picked, the typed value is not stored.
                    override fun afterTextChanged(s: Editable) {
                        if (s.isNotEmpty()) {
                            giftQtyEt.setSelection(s.length)
                        }

                        val qty = parseInputQty(giftQtyEt)

                        val product = getProductByColorSize(size)
                        product?.giftUnitQuantity = qty
                    }
                })
            } else {
                sizeQtyEt.isEnabled = false
                sizeQtyEt.isClickable = false

                giftQtyEt.isEnabled = false
                giftQtyEt.isClickable = false

                // Sizes that do not exist in this color cannot be edited and are greyed.
                sizeView.setBackgroundColor(resources.getColor(R.color.gray08))
            }
        }
    }


    /** 刷新商品选择，切换颜色尺码时更新当前商品  */
    @SuppressLint("SetTextI18n")
    private fun refreshSelection() {
        if (selectedColor == null || selectedSize == null) {
            return
        }

        // The quantity comes from whichever field the mode shows and is carried into the new
        // Product.
        if (SellingManager.isRetailMode()) {
            qty = parseInputQty(findViewById<EditText>(R.id.qty_et))
        } else {
            qty = parseInputQty(findViewById<EditText>(R.id.fun_qty_et))
        }

        for (i in sdkProducts!!.indices) {
            val sdkProduct = sdkProducts!![i]
            if (selectedColor == sdkProduct.attribute1 && selectedSize == sdkProduct.attribute2) {
                // A new Product is made from the matching variant, so earlier tags and discount
                // are not kept. Only the first match counts. If no variant matches, product stays
                // as it was, and the confirm handlers later reject that color and size.
                product = Product(sdkProduct, qty)
                if (SellingManager.isRetailMode()) {
                    // 切换商品时折扣恢复默认
                    manualDiscount = NumberUtil2.FULL_DISCOUNT
                    product.manualDiscount = manualDiscount
                    findViewById<LinearLayout>(R.id.product_discount_ll).isActivated =
                        manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0
                    setProduct(product)
                    refreshTagText()
                    refreshTotalAmount()
                    return
                }
                updateProductPrice(product)
                refreshSubtotal()
                return
            }
        }
    }

    /**
     * Finds the picked Product for the selected color and the given size. It returns null when the
     * color has no list, an empty list, or no entry for that size.
     */
    private fun getProductByColorSize(size: String): Product? {
        val productsInColor = colorSizeProducts[selectedColor] ?: return null
        if (ListUtils.isEmpty(productsInColor)) return null
        return productsInColor.find {
            val p = it.sdkProduct
            p.attribute1 == selectedColor && p.attribute2 == size
        }
    }

    private fun openFlowInCheckScreen(product: Product) {
        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("tag_from", "FlowInNew")
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        ActivityLauncher.openScanCheckSupplierList(this, intent)
    }

    private fun openOutboundCheckScreen(product: Product) {
        // The check screen needs an outbound price on the Product itself, so the variant's derived
        // outboundPrice is copied in when none is set yet.
        if (product.outboundPrice == null) {
            product.outboundPrice = product.sdkProduct.outboundPrice
        }

        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        intent.putExtra("tag_from", "outboundProduct")
        intent.putExtra("priceType", priceType)
        ActivityLauncher.openScanCheckSupplierList(this, intent)
    }

    /**
     * Handles every clickable view registered in setupViews. Retail and non-retail controls share
     * this handler.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.subtract_iv -> {
                // Weighed products block manual quantity changes when the base unit feature is on
                // and the product does not allow sale quantity updates. The same check guards
                // qty_et and add_iv.
                if (weighting && FeatureFlags.isBaseUnitEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity) {
                        showToastResShort(R.string.weight_product_cannot_modify_qty)
                        return
                    }
                }
                if (AppConfig.qtyModifiable) {
                    parseQtyInput()
                    val saleStep = AppGlobals.getSaleStep(sdkProduct)
                    // A time product steps down only while it is above the minimum. For example,
                    // with step 30 and minimum 60, 90 becomes 60 and 60 stays 60.
                    if (timeAttribute != null) {
                        if (qty!!.compareTo(miniQty) > 0) {
                            qty = qty!!.abs().subtract(timeUnitQty)
                        }
                    } else {
                        // An ordinary product steps down by saleStep and stops at 0. For example,
                        // with step 0.5, 1.2 becomes 0.7, and 0.4 becomes 0.
                        qty = if (qty!!.compareTo(saleStep) <= 0) {
                            BigDecimal.ZERO
                        } else {
                            qty!!.subtract(saleStep)
                        }
                    }
                    findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(qty))
                    if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                        findViewById<EditText>(R.id.qty_et).setSelection(
                            findViewById<EditText>(R.id.qty_et).length()
                        )
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty)
                }
            }

            R.id.qty_et -> {
                if (weighting && FeatureFlags.isBaseUnitEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity) {
                        showToastResShort(R.string.weight_product_cannot_modify_qty)
                        return
                    }
                }

                if (timeAttribute != null) {
                    showToastResShort(R.string.timing_product_cannot_modify_qty)
                    return
                }
                // Turns on decimal input only now. Time products never get the keyboard, because
                // their quantity changes only in timeUnitQty steps.
                findViewById<EditText>(R.id.qty_et).inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<EditText>(R.id.qty_et).setRawInputType(InputType.TYPE_CLASS_NUMBER)
                findViewById<EditText>(R.id.qty_et).selectAll()
                ClickGuard.showKeyboard(findViewById<EditText>(R.id.qty_et))
            }

            R.id.add_iv -> {
                if (weighting && FeatureFlags.isBaseUnitEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity) {
                        showToastResShort(R.string.weight_product_cannot_modify_qty)
                        return
                    }
                }

                if (AppConfig.qtyModifiable) {
                    parseQtyInput()
                    val saleStep = AppGlobals.getSaleStep(sdkProduct)
                    val addQty = if (timeAttribute != null) {
                        timeUnitQty
                    } else {
                        saleStep
                    }
                    // The increase is applied only when the result stays below MAX_QTY; otherwise
                    // the toast is shown and qty_et keeps its value.
                    if (qty!!.add(addQty).compareTo(NumberUtil2.MAX_QTY) < 0) {
                        qty = qty!!.add(addQty)
                        findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatDecimal(qty))
                        if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                            findViewById<EditText>(R.id.qty_et).setSelection(
                                findViewById<EditText>(R.id.qty_et).length()
                            )
                        }
                    } else {
                        showToastResShort(R.string.sale_qty_too_large)
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty)
                }
            }
            // 零售
            R.id.product_discount_ll -> {
                // A discount needs a positive sale price and a product that allows discounts.
                // Without permission, an auth dialog asks for it first.
                if (sdkProduct.sellPrice.compareTo(BigDecimal.ZERO) > 0) {
                    if (sdkProduct.isDisableDiscountProduct) {
                        showToastResShort(R.string.fix_price_product_cant_discount)
                        return
                    }
                    if (discountAuthorized) {
                        ActivityLauncher.openProductDiscount(this, product)
                    } else {
                        val fragment = AuthDialogFragment.newInstance(*longArrayOf(1356752328991462543L))
                        fragment.setCallback(object : AuthDialogFragment.AuthListener {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                discountAuthorized = true
                                // After authorization this handler is called again for the same
                                // view, so the discount screen opens without another tap.
                                onClick(findViewById<LinearLayout>(R.id.product_discount_ll))
                            }

                            override fun onCancel() {}
                        })
                        fragment.showFromActivity(this)
                    }

                } else {
                    showToastResShort(R.string.price_zero_can_not_discount)
                }
            }

            // 零售导购员
            R.id.guider_ll -> {
                val intent = Intent(this, GuiderChooseActivity::class.java)
                // The current guider list is passed in so the chooser can show it; the new list
                // comes back through result 41.
                intent.putExtra("sdkGuiders", sdkGuiders as Serializable?)
                ActivityLauncher.openLogin41(this, intent)
            }

            // 零售备注
            R.id.remark_ll -> {
                ActivityLauncher.openRemarkInput(this, remark)
            }

            // 零售，选择按钮
            R.id.choose_btn -> {
                // Retail confirm checks in this order: stop-selling state, that the color and size
                // exist, required tag packages, MAX_QTY, then stock. The first failure shows a
                // toast and returns.
                if (AppConfig.checkStopSelling && sdkProduct.newlyState == 3) {
                    showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                    return
                }

                if (colorSizeMode) {
                    if (sdkProducts!!.none { it.attribute1 == selectedColor && it.attribute2 == selectedSize }) {
                        val tipStr = getString(
                            R.string.color_size_product_no_exist,
                            selectedColor,
                            selectedSize
                        )
                        showToastTextShort(tipStr)
                        return
                    }
                }

                // Every package with packageType greater than 2 needs at least one selected tag
                // from that package.
                for (pkg in attributePackages) {
                    if (pkg.packageType > 2) {
                        if (selectedTags.none { it.packageUid == pkg.uid }) {
                            ClickGuard.onScanFailed()
                            showToastTextShort(
                                getString(
                                    R.string.tag_must_be_selected_str,
                                    pkg.packageName
                                )
                            )
                            return
                        }
                    }
                }
                parseQtyInput()
                if (qty!!.compareTo(NumberUtil2.MAX_QTY) >= 0) {
                    showToastResShort(R.string.sale_qty_too_large)
                    return
                }

                // When stock is short, CaseProductChecker may satisfy the sale through a parent
                // product, and then stockCheckCallback finishes the screen. Otherwise the stock
                // toast is shown.
                if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, qty)) {
                    ClickGuard.onScanFailed()
                    val checker = CaseProductChecker(this, stockCheckCallback)
                    if (!checker.tryCaseProduct(product, qty)) {
                        showToastResShort(R.string.stock_not_enough)
                    }
                    return
                }

                confirmSingleProduct()
            }

            R.id.batch_tv -> {
                // The chip's activated state is the toggle. Turning batch mode off shows the
                // single quantity row again and resets the price field from the current variant.
                batchMode = findViewById<TextView>(R.id.batch_tv).isActivated.not()
                findViewById<TextView>(R.id.batch_tv).isActivated = batchMode
                if (batchMode) {
                    findViewById<LinearLayout>(R.id.fun_qty_ll).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.fun_qty_ll).visibility = View.VISIBLE
                    if (AppGlobals.sellingState.sellMode == 9) {
                        if (canViewPrice) {
                            findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(sdkProduct.buyPrice))
                        } else {
                            findViewById<EditText>(R.id.fun_price_tv).setText("***")
                        }
                    } else if (outboundMode) {
                        if (canViewPrice) {
                            findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatDecimal(sdkProduct.outboundPrice))
                        } else {
                            findViewById<EditText>(R.id.fun_price_tv).setText("***")
                        }
                    }
                }

                // Either way the selection goes back to the current product's color and size
                // before the chips are rebuilt.
                selectedColor = product.sdkProduct.attribute1
                selectedSize = product.sdkProduct.attribute2
                refreshColorSizeViews()

                if (SellingManager.isRetailMode()) {
                    refreshTotalAmount()
                } else {
                    refreshSubtotal()
                }
            }

            R.id.fun_price_ll -> {
                showToastResShort(R.string.no_edit_jurisdiction)
            }

            R.id.fun_subtract_iv -> {
                qty = parseInputQty(findViewById(R.id.fun_qty_et))
                val subQty = BigDecimal.ONE
                // The non-retail step is always 1 and stops at 0. For example 0.5 becomes 0 and 3
                // becomes 2.
                qty = if (qty!!.compareTo(subQty) <= 0) {
                    BigDecimal.ZERO
                } else {
                    qty!!.subtract(subQty)
                }
                findViewById<EditText>(R.id.fun_qty_et).setText(NumberUtil2.formatDecimal(qty))
                if (findViewById<EditText>(R.id.fun_qty_et).length() > 0) {
                    findViewById<EditText>(R.id.fun_qty_et).setSelection(findViewById<EditText>(R.id.fun_qty_et).length())
                }
            }

            R.id.fun_add_iv -> {
                qty = parseInputQty(findViewById(R.id.fun_qty_et))
                qty = qty!!.add(BigDecimal.ONE)
                findViewById<EditText>(R.id.fun_qty_et).setText(NumberUtil2.formatDecimal(qty))
                if (findViewById<EditText>(R.id.fun_qty_et).length() > 0) {
                    findViewById<EditText>(R.id.fun_qty_et).setSelection(findViewById<EditText>(R.id.fun_qty_et).length())
                }
            }

            R.id.fun_supplier_ll -> {
                ActivityLauncher.openPopFlowSupplierSelect(this, supplier)
            }

            R.id.batch_add_iv -> {
                var batchQty = parseInputQty(findViewById(R.id.batch_qty_et))
                batchQty = batchQty.add(BigDecimal.ONE)
                findViewById<EditText>(R.id.batch_qty_et).setText(NumberUtil2.formatDecimal(batchQty))
            }

            R.id.batch_subtract_iv -> {
                var batchQty = parseInputQty(findViewById(R.id.batch_qty_et))
                // At 0 the text is not set again, so the watcher does not push 0 into every size
                // row a second time.
                if (batchQty.signum() > 0) {
                    batchQty = batchQty.subtract(BigDecimal.ONE)
                    findViewById<EditText>(R.id.batch_qty_et).setText(NumberUtil2.formatDecimal(batchQty))
                }
            }

            // In color and size single mode the chosen pair must exist. Batch mode returns every
            // picked variant. Other modes return the current product with the typed quantity and
            // the chosen supplier.
            R.id.ok_btn -> {
                if (colorSizeMode) {
                    if (!batchMode) {
                        if (sdkProducts!!.none { it.attribute1 == selectedColor && it.attribute2 == selectedSize }) {
                            val tipStr = getString(
                                R.string.color_size_product_no_exist,
                                selectedColor,
                                selectedSize
                            )
                            showToastTextShort(tipStr)
                            return
                        }
                        qty = parseInputQty(findViewById(R.id.fun_qty_et))
                        val intent = Intent()
                        product.qty = qty
                        product.sdkProduct.setSdkSupplier(supplier)
                        intent.putExtra("product", product)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        return
                    }

                    confirmColorSizeBatch()

                } else {
                    qty = parseInputQty(findViewById(R.id.fun_qty_et))
                    val intent = Intent()
                    product.qty = qty
                    product.sdkProduct.setSdkSupplier(supplier)
                    intent.putExtra("product", product)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }

            R.id.edit_tv -> {
                ActivityLauncher.openMultiProductEdit(this, product, true)
            }
        }
    }

    /**
     * Returns all picked variants flattened across colors. A map of emptied lists passes the
     * isEmpty check, and in that case the current product is also returned with qty 0 and no
     * extProducts.
     */
    private fun confirmColorSizeBatch() {
        if (colorSizeProducts.isEmpty()) {
            showToastResShort(R.string.color_size_product_select_error)
            return
        }
        val products = ArrayList<Product>()
        for (second in colorSizeProducts.values) {
            products.addAll(second)
        }
        // Outbound results carry each variant's derived price on the Product. Other modes put the
        // chosen supplier on each variant.
        for (product in products) {
            if (outboundMode) {
                product.outboundPrice = product.sdkProduct.outboundPrice
            } else {
                product.sdkProduct.setSdkSupplier(supplier)
            }
        }

        val intent = Intent()
        intent.putExtra("colorSizeBatchSelect", true)
        intent.putExtra("colorSizeBatchProducts", products as Serializable)
        if (products.size == 0) {
            product.qty = BigDecimal.ZERO
            product.extProducts = null
            intent.putExtra("product", product)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Needs a positive quantity. Time products convert minutes into billable units first. The
     * tags, guiders and remark are then written into the product, which is returned.
     */
    private fun confirmSingleProduct() {
        if (qty!!.signum() == 1) {
            if (timeAttribute != null) {
                val freeMinutes = BigDecimal(timeAttribute!!.minutesForFree)
                val atLeastMinutes = BigDecimal(timeAttribute!!.atLeastMinutes)
                val sepMinutes = BigDecimal(timeAttribute!!.minutesForSalePrice)
                val miniQty = sdkProduct.miniQty
                val signedMinutes = qty!!.subtract(atLeastMinutes)
                // For example, 150 minutes entered with atLeastMinutes 30, minutesForFree 0,
                // minutesForSalePrice 60 and sdkProduct.miniQty 1 gives 150 − 30 = 120 and 120 /
                // 60 = 2, so qty is 3. With minutesForFree 150, 120 − 150 < 0, so qty is just 1.
                // The local miniQty hides the field.
                qty = miniQty.add(
                    if (signedMinutes.subtract(freeMinutes).signum() >= 0) signedMinutes.divide(
                        sepMinutes,
                        9,
                        4
                    ) else BigDecimal.ZERO
                )
            }

            val intent = Intent()
            product.qty = qty

            product.tags = selectedTags
            product.sdkGuiders = sdkGuiders
            product.remarks = remark

            // position and groupPosition of -1 go back to the caller together with the product.
            intent.putExtra("position", -1)
            intent.putExtra("product", product)
            intent.putExtra("groupPosition", -1)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            showToastResShort(R.string.qty_error)
        }
        AppLog.printLong("inputQty = $qty")
    }

    /**
     * Each request code updates one part of the state: 13 the discounted product, 42 the remark,
     * 41 the guiders, 184 a full reload, 169 the supplier, and 22 one variant edited on the check
     * screen.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            13 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned Product replaces the current one, and its discount also becomes
                    // the field used by refreshTotalAmount.
                    product = data.getSerializableExtra("product") as Product
                    manualDiscount = product.manualDiscount
                    refreshPriceDisplay()
                    findViewById<LinearLayout>(R.id.product_discount_ll).isActivated =
                        manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0
                    refreshTotalAmount()
                }
            }

            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    remark = data!!.getStringExtra("remark")
                    findViewById<LinearLayout>(R.id.remark_ll).isActivated = remark.isNullOrEmpty().not()
                }
            }

            41 -> {
                if (resultCode == Activity.RESULT_OK) {
                    sdkGuiders =
                        data!!.getSerializableExtra("sdkGuiders") as? List<SdkGuider>
                    findViewById<LinearLayout>(R.id.guider_ll).isActivated = sdkGuiders.isNullOrEmpty().not()
                }
            }

            184 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 商品信息可能已修改，重新加载数据
                    sdkProducts = null
                    // The product may have been edited, so variants, the current SdkProduct and
                    // the color and size lists are all cleared or reloaded before the screen is
                    // rebuilt.
                    sdkProduct = ProductDao.getInstance().findProductByUid(sdkProduct.uid)
                    this.product.sdkProduct = sdkProduct
                    // 清除颜色尺码缓存，强制重新构建
                    colorList.clear()
                    sizeList.clear()
                    initOnFirstFocus()
                    setupViews()
                }
            }

            169 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or non-SdkSupplier result leaves supplier null and the label
                    // empty.
                    supplier =
                        data.getSerializableExtra("supplier") as SdkSupplier?
                    findViewById<TextView>(R.id.supplier_tv).text = supplier?.name
                }
            }

            // 来自 PopProductCheckActivity（出入库颜色尺码编辑）
            22 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The edited price is copied onto the matching entry in sdkProducts, so
                    // rebuilt rows show it.
                    val product = data!!.getSerializableExtra("product") as Product
                    // 更新 sdkProducts 和 colorSizeProducts
                    for (sdkProduct in sdkProducts!!) {
                        if (sdkProduct.uid == product.sdkProduct.uid) {
                            if (outboundMode) {
                                sdkProduct.outboundPrice = product.outboundPrice
                            } else {
                                sdkProduct.buyPrice = product.sdkProduct.buyPrice
                            }
                            break
                        }
                    }

                    // In outbound mode the result's Product keeps the edited price on its own
                    // field, and it is mirrored onto its sdkProduct before it may be stored.
                    if (outboundMode) {
                        product.sdkProduct.outboundPrice = product.outboundPrice
                    }
                    val productsInColor = colorSizeProducts[selectedColor]
                    if (ListUtils.isNotEmpty(productsInColor)) {
                        var existProduct: Product? = null
                        for (current in productsInColor!!) {
                            if (current.sdkProduct.uid == product.sdkProduct.uid) {
                                existProduct = current
                                break
                            }
                        }
                        // When the color already has picks, only a matching entry is changed: its
                        // price and quantity are updated, and it is removed when the quantity is
                        // 0.
                        if (existProduct != null) {
                            if (outboundMode) {
                                existProduct.sdkProduct.outboundPrice = product.outboundPrice
                            } else {
                                existProduct.sdkProduct.buyPrice = product.sdkProduct.buyPrice
                            }
                            existProduct.qty = product.qty
                            if (product.qty.signum() == 0) {
                                productsInColor.remove(existProduct)
                            }
                        }
                    } else {
                        // A color with no picks gets a new list holding the returned Product, but
                        // only when its quantity is positive.
                        if (product.qty.signum() > 0) {
                            val newList = ArrayList<Product>()
                            newList.add(product)
                            colorSizeProducts[selectedColor!!] = newList
                        }
                    }

                    buildMultiSizeList()
                    refreshSubtotal()
                    // The badge for the edited color shows this result's quantity. updateColorQty
                    // hides it when the quantity is 0.
                    updateColorQty(product.sdkProduct.attribute1, product.qty)
                }
            }
        }
    }

    /** 更新颜色边角数量  */
    @SuppressLint("SetTextI18n")
    private fun updateColorQty(attr: String, qty: BigDecimal) {
        // Chips are matched by the color string stored as their tag in refreshColorSizeViews.
        for (i in 0 until findViewById<PredicateLayout>(R.id.color_pl).childCount) {
            val view = findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i)
            val colorQtyTv = view.findViewById<TextView>(R.id.qty_tv)
            val color = view.tag as String
            if (attr == color) {
                if (qty.signum() > 0) {
                    colorQtyTv.text = NumberUtil2.formatDecimal(qty)
                    colorQtyTv.visibility = View.VISIBLE
                } else {
                    colorQtyTv.visibility = View.GONE
                }
                break
            }
        }
    }

    /**
     * Called by CaseProductChecker when a parent product can cover the sale.
     */
    private val stockCheckCallback: CaseProductChecker.CaseProductCallback =
        object : CaseProductChecker.CaseProductCallback {
            override fun caseProductSuccess(parentProduct: Product) {
                // When userOption.stockBelowZero is 1, whatever parentProduct.qty does not cover
                // must still be in stock for sdkProduct. For example, qty 5 with a parent qty of 2
                // needs stock for 3.
                if (AppGlobals.userOption != null && AppGlobals.userOption.stockBelowZero == 1 && !AppGlobals.sellingState.hasEnoughStockFor(
                        sdkProduct,
                        qty!!.subtract(parentProduct.qty)
                    )
                ) {
                    showToastResShort(R.string.stock_not_enough)
                    return
                }

                // The parent product is returned instead of the selected one, with the entered
                // qty, tags, guiders and remark.
                val intent = Intent()
                parentProduct.qty = qty
                parentProduct.tags = selectedTags
                parentProduct.sdkGuiders = sdkGuiders
                parentProduct.remarks = remark
                intent.putExtra("product", parentProduct)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    /**
     * Shows the cover image of the current product's barcode. The default and error images are set
     * first, so a missing image shows the placeholder.
     */
    private fun loadProductImage() {
        findViewById<CustomNetworkImageView>(R.id.image).setDefaultImageResId(UiHelper.getProductBigBg())
        findViewById<CustomNetworkImageView>(R.id.image).setErrorImageResId(UiHelper.getProductBigBg())
        val sdkProductImages = ProductImageDao.getInstance().query(
            "barcode=? AND isCover=?",
            arrayOf(product.sdkProduct.barcode, "1")
        )
        var mCoverImage: SdkProductImage? = null
        if (sdkProductImages.isNotEmpty()) {
            val iterator = sdkProductImages.iterator()
            // Each cover row with a non-empty path replaces the previous one, so the last such row
            // is used.
            while (iterator.hasNext()) {
                val img = iterator.next()
                if (img.path != null && img.path != "") {
                    val imgPath = img.path
                    img.path = imgPath
                    mCoverImage = img
                }
            }
        }
        if (mCoverImage != null && mCoverImage.path != null) {
            val imgUrl = ApiConfig.getImageBaseUrl() + mCoverImage.path
            findViewById<CustomNetworkImageView>(R.id.image).setImageUrl(
                imgUrl,
                ManagerApp.getImageLoader()
            )
            AppLog.printLong("imgUrl = $imgUrl")
        } else {
            findViewById<CustomNetworkImageView>(R.id.image).setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Parses a quantity field without toasting. Empty text or "." gives 0, ".5" is read as 0.5,
     * and any text that cannot be parsed is logged and gives 0.
     */
    private fun parseInputQty(editText: TextView): BigDecimal {
        val str = editText.text.toString()
        return if (str == "" || str == ".") {
            BigDecimal.ZERO
        } else {
            var s = str
            if (s.startsWith(".")) {
                s = "0$s"
            }
            try {
                BigDecimal(s)
            } catch (e: Exception) {
                AppLog.logException(e)
                BigDecimal.ZERO
            }
        }
    }
}
