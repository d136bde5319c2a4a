/*
 * Lists one combo group as a flat RecyclerView: each option package gets a header row followed by
 * its products, read from one database cursor per package. The init block assigns adapter
 * positions: header positions go in packageIndexes and product positions in packageRanges. Binding
 * maps a position back to its package and a cursor row. Taps on product rows edit the shared
 * hasSelectedProducts list, trimming other picks of the same package so its total stays within
 * optionQuantity. Cursors are closed on detach and those closed are queried again on attach.
 */
package cn.valririo.www.android_phone_pos.activity.main.combo

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.activity.main.QtyEditorPopup
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.PromotionComboDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.setImageState
import cn.valririo.www.util.toDisplayString
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionComboGroup

import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import kotlin.ranges.IntRange

import me.grantland.widget.AutofitTextView

class ComboGroupAdapter2(
    private val activity: BaseActivity,
    private val comboGroup: SdkPromotionComboGroup,
    private val packages: ArrayList<SyncPromotionOptionPackage>,
    private val hasSelectedProducts: ArrayList<Product>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the activity's system services, so rows inflate with the activity's context.
     */
    private val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Number of product rows per package, fixed in init; the header text shows it as the first
     * number in "N选M".
     */
    private val optionCounts = HashMap<SyncPromotionOptionPackage, Int>(packages.size)
    /**
     * Ascending, one entry per package, so an entry's index in this list equals its package's
     * index in packages.
     */
    private val packageIndexes = ArrayList<Int>(packages.size) // 这些位置是套餐名称View
   /**
    * Adapter positions of each package's products, just after its header; a package with no
    * products gets an empty range such as 4..3.
    */
   private val packageRanges = HashMap<SyncPromotionOptionPackage, IntRange>(packages.size)
    /**
     * Owned by this adapter: closed in onDetachedFromRecyclerView and replaced in
     * onAttachedToRecyclerView.
     */
    private val packageCursors = HashMap<SyncPromotionOptionPackage, Cursor>(packages.size)
    /**
     * Total product rows over all packages, set once in init.
     */
    private var productCount: Int = 0

    /**
     * Both tags are set in bindProduct; a view missing either tag makes the tap do nothing.
     */
    val productClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val sdkProduct = v.tag as? SdkProduct ?: return
            val optionPackage = v.getTag(R.id.tag_package) as? SyncPromotionOptionPackage ?: return
            // A product with newlyState 3 counts as stopped while stop-selling is on, so the tap
            // only shows a toast.
            if (AppConfig.stopSellingEnabled && sdkProduct.newlyState == 3) {
                activity.showToastTextShort(activity.getString(R.string.product_has_stopped_selling, sdkProduct.name))
                return
            }
            // Stock for one unit is checked before any change to the selection; otherwise the
            // case-product path below runs.
            if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                AppLog.printLong("可选数量 ${optionPackage.optionQuantity.toDisplayString()}")
                val optionQuantity = optionPackage.optionQuantity
                when {
                    // The infix compareTo binds tighter than ==, and it ignores scale, so 1.00
                    // also counts as one. A single-choice package swaps its earlier pick for the
                    // tapped product at quantity 1. A quantity below one matches no branch, so the
                    // tap changes nothing.
                    optionQuantity compareTo BigDecimal.ONE == 0 -> {
                        val selectedProducts = selectProducts(comboGroup, optionPackage, hasSelectedProducts)
                        if (selectedProducts.isNotEmpty()) {
                            hasSelectedProducts.removeAll(selectedProducts)
                        }
                        hasSelectedProducts += Product(sdkProduct, BigDecimal.ONE)
                        notifyDataSetChanged()
                    }

                    // The popup is anchored to the row's qty_rl. It starts at this product's
                    // current selected quantity, or 1, and is also given optionQuantity.
                    optionQuantity > BigDecimal.ONE -> {
                        val qtyEditorPop = QtyEditorPopup(
                            v.findViewById(R.id.qty_rl),
                            hasSelectedProducts.firstOrNull { it.sdkProduct == sdkProduct }?.qty ?: BigDecimal.ONE,
                            optionQuantity,
                            object : QtyEditorPopup.QtyChangeListener {
                                // Stock is checked again for the confirmed quantity, since it may
                                // be more than the one unit checked before.
                                override fun onQtyConfirmed(qty: BigDecimal) {
                                    if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, qty)) {
                                        val selectedProducts = selectProducts(comboGroup, optionPackage, hasSelectedProducts)
                                        // Example: optionQuantity 3, picks A=2 and B=1, new
                                        // product C confirmed at 2: allQty is 5 and needRemove is
                                        // 2, which the loop below takes from A.
                                        var allQty = selectedProducts.fold(0.toBigDecimal()) { sum, product -> sum + product.qty } + qty
                                        var needRemove = allQty - optionQuantity
                                        // Non-null when the tapped product is already among this
                                        // package's picks.
                                        val originProduct = selectedProducts.firstOrNull { it.sdkProduct == sdkProduct }
                                        if (originProduct != null) {
                                            // Lowering a quantity cannot exceed the limit, so no
                                            // other pick is trimmed; a quantity of zero drops the
                                            // pick.
                                            if (originProduct.qty > qty) {
                                                if (qty > BigDecimal.ZERO) {
                                                    originProduct.qty = qty
                                                } else {
                                                    hasSelectedProducts.remove(originProduct)
                                                }
                                                notifyDataSetChanged()
                                                return
                                            } else if (originProduct.qty < qty) {
                                                needRemove -= originProduct.qty
                                            } else {
                                                // The same quantity as before changes nothing, so no
                                                // refresh is needed.
                                                return
                                            }
                                        }
                                        // Other picks are trimmed in list order: the first pick
                                        // larger than what is left is reduced; smaller or equal
                                        // picks are collected and removed together after the loop.
                                        if (needRemove.signum() == 1) {
                                            val waitRemove = ArrayList<Product>(selectedProducts.size)
                                            for (selected in selectedProducts) {
                                                // The tapped product is skipped, because its
                                                // quantity is set after trimming.
                                                if (selected === originProduct) continue
                                                if (needRemove < selected.qty) {
                                                    selected.qty -= needRemove
                                                    break
                                                } else {
                                                    waitRemove += selected
                                                    needRemove -= selected.qty
                                                    if (needRemove.signum() == 0) {
                                                        break
                                                    }
                                                }
                                            }
                                            hasSelectedProducts.removeAll(waitRemove)
                                        }

                                        if (originProduct != null) {
                                            originProduct.qty = qty
                                        } else {
                                            hasSelectedProducts += Product(sdkProduct, qty)
                                        }
                                        notifyDataSetChanged()

                                    } else {
                                        // Out of stock for the chosen quantity: a successful
                                        // case-product conversion runs onClick again, so the whole
                                        // tap flow repeats; if the attempt is refused, a toast is
                                        // shown.
                                        val product = Product(sdkProduct, qty)
                                        product.qty = qty
                                        if (!CaseProductChecker(activity, object : CaseProductChecker.CaseProductCallback {
                                                override fun caseProductSuccess(p: Product?) {
                                                    onClick(v)
                                                }
                                            }).tryCaseProduct(product, qty)) {
                                            activity.showToastTextShort("${sdkProduct.name}${activity.getString(R.string.stock_not_enough)}")
                                        }
                                    }
                                }
                            })
                        qtyEditorPop.show()
                    }
                }

            } else {
                // Same case-product retry as in the popup, for one unit.
                val product = Product(sdkProduct, BigDecimal.ONE)
                if (!CaseProductChecker(activity, object : CaseProductChecker.CaseProductCallback {
                        override fun caseProductSuccess(p: Product?) {
                            onClick(v)
                        }
                    }).tryCaseProduct(product, BigDecimal.ONE)) {
                    activity.showToastTextShort("${sdkProduct.name}${activity.getString(R.string.stock_not_enough)}")
                }
            }
        }
    }

    /**
     * rootOrder is sent as "position" and "from" is always 2; the activity is started for a result
     * through ActivityLauncher.
     */
    private fun openProductDetail(product: Product, position: Int, from: String, rootOrder: Int) {
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtra("position", rootOrder)
        intent.putExtra("product", product as Serializable?)
        intent.putExtra("from", 2)
        ActivityLauncher.openProductSelectForResult(activity, intent)
    }

    /**
     * Example: P0 with 2 products and P1 with 3 give headers at 0 and 3, ranges 1..2 and 4..6, and
     * productCount 5. Adding index leaves one position per earlier header.
     */
    init {
        var startIndex = 0
        packages.forEachIndexed { index, optionPackage ->
            val productCursor = PromotionComboDao.getInstance().queryProductsByGroup(comboGroup.uid, optionPackage.uid)
            val currentCount = productCursor.count
            optionCounts[optionPackage] = currentCount

            val packageNameIndex = startIndex + index
            packageIndexes += packageNameIndex
            //  套餐名称占据一个position
            packageRanges[optionPackage] = IntRange(packageNameIndex + 1, packageNameIndex + currentCount)
            packageCursors[optionPackage] = productCursor

            startIndex += currentCount
        }
        productCount = startIndex
    }

    /**
     * One header per package plus every product row; with the example from init, 2 + 5 = 7.
     */
    override fun getItemCount(): Int {
        return packages.size + productCount
    }

    /**
     * A new cursor is stored under the same key, so binding uses it, while the counts and ranges
     * from init stay as they were.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Cursors closed on an earlier detach are queried again.
        packages.forEach { optionPackage ->
            if (packageCursors[optionPackage]?.isClosed == true) {
                packageCursors[optionPackage] = PromotionComboDao.getInstance().queryProductsByGroup(comboGroup.uid, optionPackage.uid)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cursors left open here would not be closed by anything else in this adapter; binding
        // after this and before a new attach would read closed cursors.
        packageCursors.values.forEach { it.close() }
    }

    /**
     * 0 marks a package header and 1 a product row; membership is a linear search of
     * packageIndexes.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position !in packageIndexes) {
            1
        } else {
            0
        }
    }

    /**
     * View type 0 uses the header layout; every other type uses the product layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = layoutInflater.inflate(R.layout.adapter_combo_group2, parent, false)
            GroupHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.adapter_combo_product, parent, false)
            ProductHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            holder as GroupHolder
            // indexOf turns the header position back into the package index, e.g. position 3 gives
            // packages[1].
            val optionPackage = packages[packageIndexes.indexOf(position)]
            holder.bindPackage(optionPackage)
        } else {
            var comboPackage: SyncPromotionOptionPackage? = null
            var index = -1
            // IntRange.indexOf gives the offset inside the range, which is the cursor row:
            // position 5 in 4..6 gives row 1. return@forEach only ends the current lambda call,
            // but ranges do not overlap, so at most one entry matches.
            packageRanges.forEach {
                val pos = it.value.indexOf(position)
                if (pos > -1) {
                    comboPackage = it.key
                    index = pos
                    return@forEach
                }
                Unit
            }

            // A position in no range, such as a stale one, leaves the holder unbound.
            comboPackage ?: return
            val cursor = packageCursors[comboPackage]!!
            // An offset past the data leaves the cursor after the last row, which bindProduct
            // shows as an error row.
            cursor.moveToPosition(index)
            holder as ProductHolder
            holder.bindProduct(cursor, comboPackage!!)

        }
    }


    /**
     * bindPackage writes the header text back into packageName before showing it. A null or zero
     * optionQuantity shows "必选" unless a name already exists; otherwise, e.g., 5 products with
     * optionQuantity 2 show "5选2".
     */
    inner class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindPackage(optionPackage: SyncPromotionOptionPackage) {
            optionPackage.packageName = if (optionPackage.optionQuantity == null || optionPackage.optionQuantity compareTo BigDecimal.ZERO == 0) {
                if (optionPackage.packageName.isNullOrEmpty()) {
                    "必选"
                } else {
                    optionPackage.packageName
                }
            } else {
                optionCounts[optionPackage].toString() + "选" + optionPackage.optionQuantity.toInt()
            }
            itemView.findViewById<TextView>(R.id.ntf_msg_tv).text = optionPackage.packageName
        }
    }

    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The product and its package are stored as view tags, and productClickListener reads both
         * on a tap. The quantity box shows the selected quantity as an integer and is marked
         * selected only while the product is picked.
         */
        fun bindProduct(cursor: Cursor, comboPackage: SyncPromotionOptionPackage) {
            if (!cursor.isAfterLast) {
                val product = ProductDao.getInstance().buildFullProduct(cursor)
                itemView.tag = product
                itemView.setTag(R.id.tag_package, comboPackage)
                itemView.setOnClickListener(productClickListener)
                itemView.findViewById<AutofitTextView>(R.id.name_tv).text = product.name
                AppLog.printLong("name = ${product.name}")
                val productSummary = SellingManager.getProductSummary(product)
                if (productSummary.isNullOrEmpty()) {
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = ""
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).visibility = View.GONE

                } else {
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = productSummary
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.price_tv).text = "${CurrencyConfig.currencySymbol}${product.sellPrice}"
                val hasSelectedProduct = hasSelectedProducts.firstOrNull { it.sdkProduct == product }
                if (hasSelectedProduct != null) {
                    itemView.findViewById<TextView>(R.id.qty_tv).text = hasSelectedProduct.qty.toInt().toString()
                    itemView.findViewById<RelativeLayout>(R.id.qty_rl).isSelected = true

                } else {
                    itemView.findViewById<TextView>(R.id.qty_tv).text = ""
                    itemView.findViewById<RelativeLayout>(R.id.qty_rl).isSelected = false

                }

                itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).setImageState(0)//复位状态,否则复用item显示会错乱

                itemView.isEnabled =
                    if (AppConfig.stopSellingEnabled && product.newlyState == 3) {
                        itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).setImageState(R.drawable.ic_stop_selling)
                        false
                    } else {
                        AppGlobals.sellingState.hasEnoughStockFor(product, BigDecimal.ONE)
                    }

                // Stop-selling comes before stock. An in-stock row hides the sold-out icon and is
                // enabled; otherwise the stop-selling or sold-out image is shown and the row is
                // disabled.
                if (AppConfig.stopSellingEnabled && product.newlyState == 3) {
                    itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).setImageState(R.drawable.ic_stop_selling)
                    itemView.isEnabled = false
                } else if (AppGlobals.sellingState.hasEnoughStockFor(product, BigDecimal.ONE)) {
                    itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).visibility = View.GONE
                    itemView.isEnabled = true
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).setImageState(R.drawable.ic_sold_out)
                    itemView.isEnabled = false
                }

                // The detail icon carries its own product tag, because detailClickListener reads
                // the tag of the icon and not of the row.
                itemView.findViewById<AppCompatImageView>(R.id.detail_iv).tag = product
                itemView.findViewById<AppCompatImageView>(R.id.detail_iv).setOnClickListener(detailClickListener)
            } else {

                // Row shown when the cursor has no data at this offset; it is disabled so a tap
                // does nothing.
                itemView.findViewById<AutofitTextView>(R.id.name_tv).text = "商品出错"
                itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = "商品出错"
                itemView.findViewById<TextView>(R.id.price_tv).text = "商品出错"
                itemView.isEnabled = false
            }
        }
    }


    /**
     * The detail screen gets the existing pick with its quantity when there is one, else a new
     * quantity-1 product, with rootOrder 0.
     */
    var detailClickListener = View.OnClickListener { view ->
        val sdkProduct = view.tag as? SdkProduct ?: return@OnClickListener
        val product = hasSelectedProducts.firstOrNull { it.sdkProduct == sdkProduct } ?: Product(sdkProduct, BigDecimal.ONE)
        openProductDetail(product, 0, "", 0)
    }
        private set

    companion object {
        /**
         * Each selected product is checked against the promotioncombo table with one count query
         * on product, group and package uids. Collection stops at the first match when the
         * remaining count is 1, or when subtracted quantities reach exactly zero. Example: limit
         * 3, picks X=1 (in package), Y (not), Z=2 (in package): X leaves 2, Y is skipped, Z leaves
         * 0 and the loop stops.
         */
        fun selectProducts(
            comboGroup: SdkPromotionComboGroup,
            optionPackage: SyncPromotionOptionPackage,
            hasSelectedProducts: ArrayList<Product>,
        ): ArrayList<Product> {
            var optionCount = optionPackage.optionQuantity.toInt()
            // optionCount here is only the starting capacity; the list can hold more or fewer
            // items.
            val result = ArrayList<Product>(optionCount)
            // 收集属于该选项包的已选商品,直到凑满可选数量
            for (product in hasSelectedProducts) {
                val isExist = ValririoDatabase.countRows(
                    "promotioncombo",
                    "productUid=? AND promotionComboGroupUid=? AND promotionOptionPackageUid=?",
                    arrayOf(product.sdkProduct.uid.toString(), comboGroup.uid.toString(), optionPackage.uid.toString())
                ) > 0
                if (isExist) {
                    result += product
                    if (1 == optionCount) {
                        break
                    }
                    optionCount -= product.qty.toInt()
                    if (0 == optionCount) {
                        break
                    }
                }
            }

            return result
        }


    }
}
