/*
 * Shows the current cart groups in a popup list and turns the plus, minus and delete buttons into
 * cart changes on AppGlobals.sellingState. The adapter copies the cart's group list when it is
 * built, and getView binds each row through GroupProductHolder. A group with a main product shows
 * as one product with its own quantity. A group without one shows as a combo, with its items
 * listed by the nested ComboProductAdapter. Each button stores its row index and action type as
 * view tags, so the single shared onClickListener can tell which group to change and how.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import java.io.Serializable
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * Rows are read from groupProducts by index, and the same index is passed back to sellingState, so
 * the list and the cart must stay in the same order.
 */
class ChineseFoodPopShoppingCarAdapter(val mActivity: Activity) : BaseAdapter() {

    /**
     * Copied from sellingState at construction, so later cart changes don't show up here on their
     * own.
     */
    var groupProducts: ArrayList<GroupProduct>? = ArrayList(AppGlobals.sellingState.groupProducts)
        private set
    /**
     * Action codes stored in each button's tag_type tag and read back by onClickListener.
     */
    private val TYPE_SUBTRACT = -1
    private val TYPE_ADD = 1

    override fun getItem(position: Int): Any {
        return groupProducts!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // A null list counts as zero rows.
        return groupProducts?.size ?: 0
    }

    /**
     * Reuses the recycled row and its holder when there is one; bind then resets every view it
     * touches, because the row may have shown the other kind of group before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: GroupProductHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car, parent, false)!!
            holder = GroupProductHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupProductHolder
        }
        holder.bind(position, groupProducts!![position])
        return convertView
    }

    inner class GroupProductHolder(private val itemView: View) {

        /**
         * Chooses the single-product layout or the combo layout from whether the group has a
         * mainProduct, then tags the buttons with groupPosition.
         */
        fun bind(groupPosition: Int, groupProduct: GroupProduct) {
            val product: Product? = groupProduct.mainProduct
            if (product != null) {
                itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
                itemView.findViewById<EditText>(ViewIds.qty_et).setText(NumberUtil2.formatQty(product.qty))

                itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.GONE
                // Dropping the adapter stops a recycled row from keeping a combo list from an
                // earlier bind.
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter = null
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.GONE

                val pl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                bindTags(product, pl)

                val remark = product.remarks
                if (!remark.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.VISIBLE
                    val remarkText = UiHelper.getString(R.string.product_remark) + product.remarks
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).text = remarkText
                } else {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.name_tv).text = groupProduct.groupName
                itemView.findViewById<EditText>(ViewIds.qty_et).setText(NumberUtil2.formatQty(groupProduct.groupQty))

                val pl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                pl.visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE

                itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.VISIBLE
                val adapter = ComboProductAdapter(groupProduct.groupProducts)
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter = adapter
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.VISIBLE
                // Here the position is the component's index inside the combo. groupPosition is
                // sent too, so the detail screen can find the item in the cart.
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    val intent = Intent(mActivity, ProductDetailActivity::class.java)

                    intent.putExtra("position", position)
                    intent.putExtra("product", groupProduct.groupProducts[position] as Serializable)
                    intent.putExtra("groupPosition", groupPosition)

                    ActivityLauncher.open(mActivity, intent)
                }
            }

            // Delete and minus both carry TYPE_SUBTRACT, so the click handler treats them the same
            // way.
            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setTag(R.id.tag_type, TYPE_SUBTRACT)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setTag(R.id.tag_type, TYPE_SUBTRACT)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(R.id.tag_type, TYPE_ADD)

            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setOnClickListener(onClickListener)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setOnClickListener(onClickListener)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setOnClickListener(onClickListener)
        }

    }

    /**
     * Builds the tag chips from two sources. First, the comma-separated product summary, so "a,b"
     * gives two tags. Then one tag for each attribute.
     */
    private fun bindTags(sdkProduct: Product, pl: PredicateLayout) {
        val tags = ArrayList<String>()
        val summaryStr = SellingManager.getProductSummary(sdkProduct.sdkProduct)
        if (summaryStr.isNotEmpty()) {
            summaryStr.split(",").forEach {
                tags.add(it)
            }
        }
        val aList = sdkProduct.tags
        if (ListUtils.isNotEmpty(aList)) {
            for (attribute in aList) {
                val attValue = NumberUtil2.parseDecimal(attribute.attributeValue)
                val tagSb = StringBuilder(32)
                tagSb.append(attribute.attributeName)
                // An attribute priced at zero shows only its name. One with value 2 shows as the
                // name, a space, the currency symbol and then "2".
                if (attValue.compareTo(BigDecimal.ZERO) != 0) {
                    tagSb.append(" ")
                    tagSb.append(CurrencyConfig.currencySymbol)
                    tagSb.append(attribute.attributeValue)
                }

                tags.add(tagSb.toString())
            }
        }

        // Old chips are cleared first because the layout may come from a recycled row.
        if (tags.size > 0) {
            pl.visibility = View.VISIBLE
            pl.removeAllViews()
            for (name in tags) {
                val labelView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null)
                val tag_ = labelView.findViewById<TextView>(ViewIds.tag_tv)
                tag_.text = name
                pl.addView(labelView)
            }
        } else {
            pl.visibility = View.GONE
        }
    }

    /**
     * Shared by every row's buttons. It ignores fast repeat clicks and clicks made while the cart
     * is recalculating, then reads the position and type tags to decide the action.
     */
    val onClickListener = View.OnClickListener { v ->
        if (ClickGuard.isFastClick()) {
            return@OnClickListener
        }

        if (SellingManager.recalculating) {
            return@OnClickListener
        }

        // The position is held in an IntRef so a ComboProductAddCallback can read it later, after
        // a case-product prompt.
        val position = Ref.IntRef()
        if (v.getTag(R.id.tag_position) != null) {
            position.element = v.getTag(R.id.tag_position) as Int

            if (v.getTag(R.id.tag_position) != null) {
                val type = v.getTag(R.id.tag_type) as Int
                val product = groupProducts!![position.element]

                val mProduct: Product? = product.mainProduct
                // For a combo group, minus or delete removes the whole group. Plus adds one more
                // full copy of the combo.
                if (mProduct == null) {
                    if (type == TYPE_SUBTRACT) {
                        AppGlobals.sellingState.removeGroup(position.element, true)
                    } else {
                        if (type == TYPE_ADD) {
                            val ps = product.groupProducts
                            val count = ps.size
                            val cache = ArrayList<Product>(count)

                            // Every copy from this click shares one new batch id, which ties them
                            // together as one new combo in the cart.
                            val groupBatchUId = NumberUtil2.generateUid()
                            for (p in ps) {
                                // If any component lacks stock for its own quantity, the click
                                // stops here. The copies made so far are dropped, so nothing from
                                // this click reaches the cart.
                                if (!AppGlobals.sellingState.hasEnoughStockFor(p.sdkProduct, p.qty)) {
                                    ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                                    return@OnClickListener
                                }

                                // Works on a deep copy so the combo already in the cart isn't
                                // changed.
                                val sdkProductWithAttribute = p.deepCopy()
                                val itemPackage = sdkProductWithAttribute.ticketItemPackage
                                if (itemPackage != null) {
                                    val packageQty = itemPackage.qty
                                    // a copy holding several packages is reduced to a single package
                                    if (packageQty > BigDecimal.ONE) {
                                        // For example, qty 6 and amount 30 with a package qty of 3
                                        // become qty 2.000 and amount 10.000, rounded half-even to
                                        // three decimals.
                                        sdkProductWithAttribute.qty = sdkProductWithAttribute.qty.divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN)
                                        sdkProductWithAttribute.amount = sdkProductWithAttribute.amount.divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN)

                                        val ticketItemPackage = itemPackage.deepCopy()
                                        ticketItemPackage.qty = BigDecimal.ONE
                                        ticketItemPackage.price = itemPackage.sellPrice
                                        sdkProductWithAttribute.ticketItemPackage = ticketItemPackage
                                    }
                                }

                                sdkProductWithAttribute.groupBatchUId = groupBatchUId

                                cache.add(sdkProductWithAttribute)
                            }
                            // All copies are added in one call.
                            AppGlobals.sellingState.addProducts(cache)
                        }
                        return@OnClickListener
                    }
                } else {
                    // For a single product, each step changes the quantity by the product's sale
                    // step from AppGlobals.getSaleStep.
                    val sdkProduct = mProduct.sdkProduct
                    var qty = mProduct.qty
                    val ss = AppGlobals.getSaleStep(sdkProduct)
                    if (type == TYPE_SUBTRACT) {
                        // The quantity never goes below zero. With step 1, qty 3 becomes 2, but
                        // qty 0.5 becomes 0, and the product is then removed below.
                        qty = if (qty >= ss) {
                            qty.subtract(ss)
                        } else {
                            BigDecimal.ZERO
                        }
                    } else if (type == TYPE_ADD) {
                        // This check runs before the stock check, so a quantity reaching MAX_QTY
                        // is refused even when stock would allow it.
                        if (qty.add(ss) >= NumberUtil2.MAX_QTY) {
                            ManagerApp.getInstance().showToast(R.string.sale_qty_too_large)
                            return@OnClickListener
                        }

                        // When stock is short, CaseProductChecker may offer a case product
                        // instead. The toast shows only if it declines. Either way the quantity
                        // isn't changed here.
                        if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, ss)) {
                            val callback = ComboProductAddCallback(position, ss)
                            if (!CaseProductChecker(mActivity as BaseActivity, callback)
                                            .tryCaseProduct(mProduct, ss)) {
                                ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                            }
                            return@OnClickListener
                        }

                        qty = qty.add(ss)
                    }

                    // A positive quantity updates the product in place at its group index. Zero
                    // removes that group's product.
                    if (qty > BigDecimal.ZERO) {
                        mProduct.qty = qty
                        AppGlobals.sellingState.replaceProductByGroupIndex(mProduct, position.element)
                    } else {
                        AppGlobals.sellingState.removeProductByGroupIndex(position.element)
                    }
                }
            }
        }
    }

    /**
     * Read-only list of a combo's component products, shown inside a combo row. It doesn't handle
     * clicks; the outer row sets the item-click listener.
     */
    inner class ComboProductAdapter(private val products: List<Product>) : BaseAdapter() {

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val sm: ProductHolder
            var nConvertView = convertView
            if (nConvertView == null) {
                nConvertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)!!
                sm = ProductHolder(nConvertView)
                nConvertView.tag = sm
            } else {
                sm = nConvertView.tag as ProductHolder
            }
            val p = products[position]
            sm.bind(p)
            return nConvertView
        }

        inner class ProductHolder(private val itemView: View) {

            /**
             * Lays out one component the same way as a single-product row: its name, an
             * "x"-prefixed quantity such as "x2", the shared tag chips from bindTags, and an
             * optional remark.
             */
            fun bind(product: Product) {
                val pTextView = itemView.findViewById<TextView>(ViewIds.plu_name_tv)
                pTextView.text = product.sdkProduct.name
                val qTextView = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                val qty = "x" + NumberUtil2.formatQty(product.qty)
                qTextView.text = qty

                val pl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                bindTags(product, pl)

                val remark = product.remarks
                if (!remark.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.VISIBLE
                    val remarkText = UiHelper.getString(R.string.product_remark) + product.remarks
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).text = remarkText
                } else {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                }
            }
        }

    }
}
