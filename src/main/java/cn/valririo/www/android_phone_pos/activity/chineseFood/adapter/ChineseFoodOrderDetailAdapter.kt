/*
 * Binds a customer order, split into batches, to an ExpandableListView. Each map entry becomes a
 * group header showing when the batch was placed and by whom. Each list element becomes a child
 * row for either a single dish or a promotion combo, and a combo's member dishes appear in a
 * nested list. Group and child positions are resolved by walking orderMap's keys in iteration
 * order, so getGroupCount, getChildrenCount and both holders must see the same order. Selection
 * state comes from pendingItems, gift quantities come from quantityMap, and displayType decides
 * which controls a row exposes; plus and minus clicks in gift mode edit quantityMap in place,
 * redraw the list and then notify the listener.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.DishesType
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.CashierTable
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toDisplayString
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

/**
 * 中餐相关界面工单详情Adapter
 */
class ChineseFoodOrderDetailAdapter(
    val context: Context,
    val orderMap: MutableMap<String, List<ChineseFoodGroupOrderItem>>
) : BaseExpandableListAdapter() {
    /**
     * Items the caller currently has selected. A row's check icon is activated when this list
     * contains its item, or for a combo its first member; null means nothing is selected.
     */
    private var pendingItems: List<PendingOrderItem>? = null

    // 赠菜数量，以菜品uid为键
    private var quantityMap: MutableMap<Long, BigDecimal>? = null

    /**
     * Called after each accepted gift-quantity change, once the list has been asked to redraw, so
     * the caller can recompute anything derived from quantityMap.
     */
    private var listener: OnQuantityChangeListener? = null

    /**
     * Chooses which controls bindChild exposes. Batch-change mode shows check icons, gift mode
     * shows check icons plus quantity steppers for chosen dishes, and any other value hides the
     * check icon.
     */
    private var displayType: DishesType = DishesType.DISHES_DEFAULT

    /**
     * Replaces the selection and redraws at once, so check icons follow the new list.
     */
    fun updatePendingItems(pendingItems: List<PendingOrderItem>?) {
        this.pendingItems = pendingItems
        notifyDataSetChanged()
    }

    /**
     * Only stores the mode. Rows keep their old controls until the list is redrawn, so call
     * notifyDataSetChanged (or an update that does) afterwards.
     */
    fun updateDisplayType(type: DishesType) {
        displayType = type
    }

    /**
     * Keeps a reference to the caller's map, so the steppers and the caller read and write the
     * same entries. It must be set before rows render in gift mode with any checked dish, because
     * the stepper code dereferences it with !!.
     */
    fun updateQuantityMap(map: MutableMap<Long, BigDecimal>) {
        quantityMap = map
    }

    /**
     * Null removes the callback; quantity clicks still update the map and redraw.
     */
    fun setOnQuantityChangeListener(listener: OnQuantityChangeListener?) {
        this.listener = listener
    }

    // 展示菜品标签
    private fun showProductTags(productAttrItem: PendingOrderItem, pluTagPl: PredicateLayout) {
        // Builds one label per attribute, then swaps the labels into the layout. A null or empty
        // attribute list hides the tag area instead.
        if (ListUtils.isNotEmpty(productAttrItem.productAttributes)) {
            val tags = mutableListOf<String>()
            for (attribute in productAttrItem.productAttributes) {
                // A missing discount price counts as zero, which leaves the label as just the
                // attribute name.
                val price = attribute.discountPrice ?: BigDecimal.ZERO
                val sb = StringBuilder(32)
                sb.append(attribute.attributeName)
                // compareTo ignores scale, so 0 and 0.00 both skip the price. Example: an
                // attribute named Large with discountPrice 3.50 becomes Large, a space, the
                // currency symbol and 3.50; with 0.00 it stays Large.
                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    sb.append(" ")
                    sb.append(CurrencyConfig.currencySymbol)
                    sb.append(attribute.discountPrice)
                }
                tags.add(sb.toString())
            }
            pluTagPl.visibility = View.VISIBLE
            // The layout may come from a recycled row, so old tags are cleared before the new ones
            // are added.
            pluTagPl.removeAllViews()
            for (tag in tags) {
                val tagView: View = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null)
                val tagTv: TextView = tagView.findViewById(ViewIds.tag_tv)
                tagTv.text = tag
                pluTagPl.addView(tagView)
            }
        } else {
            pluTagPl.visibility = View.GONE
        }
    }

    private fun showRemark(remark: String?, pluRemarkTv: TextView) {
        // Null and empty remarks both hide the line. Otherwise the remark is shown after the
        // localized prefix string.
        if (!remark.isNullOrEmpty()) {
            pluRemarkTv.visibility = View.VISIBLE
            pluRemarkTv.text = UiHelper.getString(R.string.product_remark) + remark
        } else {
            pluRemarkTv.visibility = View.GONE
        }
    }

    /**
     * Paints a status badge: the container gets a fill and stroke colour pair, the dot and the
     * text get the stroke colour, and the label names the state. Single dishes and combos both
     * route through here.
     */
    private fun updateDishesStatus(
        statusLl: LinearLayout,
        statusV: View,
        statusTv: TextView,
        dishesStatus: DishesStatus
    ) {
        // 设置菜品挂起、催菜、完成色值信息
        when (dishesStatus) {
            DishesStatus.DelayedProduction -> {
                UiHelper.setBackgroundWithStroke(statusLl,
                    UiHelper.getColor(R.color.chineseFoodDishesDelayedProductionSolid),
                    UiHelper.getColor(R.color.chineseFoodDishesDelayedProduction))
                UiHelper.setBackgroundFill(statusV, UiHelper.getColor(R.color.chineseFoodDishesDelayedProduction))
                statusTv.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesDelayedProduction))
                statusTv.text = "挂起"
            }

            DishesStatus.UrgentProduction -> {
                UiHelper.setBackgroundWithStroke(statusLl,
                    UiHelper.getColor(R.color.chineseFoodDishesUrgentProductionSolid),
                    UiHelper.getColor(R.color.chineseFoodDishesUrgentProduction))
                UiHelper.setBackgroundFill(statusV, UiHelper.getColor(R.color.chineseFoodDishesUrgentProduction))
                statusTv.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesUrgentProduction))
                statusTv.text = "催菜"
            }

            DishesStatus.ServeOfFood -> {
                // 已上菜
                UiHelper.setBackgroundWithStroke(statusLl, UiHelper.getColor(R.color.chineseFoodDishesServeOfFoodSolid),
                    UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                UiHelper.setBackgroundFill(statusV, UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                statusTv.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                statusTv.text = "完成"
            }

            else -> {
                // 其余都是叫起状态
                UiHelper.setBackgroundWithStroke(statusLl, UiHelper.getColor(R.color.chineseFoodDishesNormalSolid),
                    UiHelper.getColor(R.color.chineseFoodDishesNormal))
                UiHelper.setBackgroundFill(statusV, UiHelper.getColor(R.color.chineseFoodDishesNormal))
                statusTv.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesNormal))
                statusTv.text = "叫起"
            }
        }
    }

    /**
     * Refills the map that was passed to the constructor in place, so any outside holder of that
     * map sees the change too. It does not redraw, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    fun updateOrderMap(orderMap: Map<String, List<ChineseFoodGroupOrderItem>>) {
        this.orderMap.clear()
        this.orderMap.putAll(orderMap)
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Position n means the n-th key in iteration order; the holders repeat the same lookup.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    /**
     * Rows are bound straight from orderMap by position, so these item getters are not used to
     * build views and return null.
     */
    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids repeat across groups, and positions shift when the data changes, which fits
     * hasStableIds reporting false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Standard recycle pattern. A new view is inflated and its holder is stored in the tag, while
     * a recycled view reuses that holder, so rebinding must overwrite every field it shows.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: GroupHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)
            holder = GroupHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupHolder
        }

        holder.bindGroupTitle(groupPosition)
        return view
    }

    /**
     * Same recycle pattern as the group view. The holder resets each visibility it changes,
     * because a recycled row may carry state from a single dish, a combo or another display mode.
     */
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: ChildHolder
        val view: View
        if (convertView == null) {
            view =
                LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_product, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildHolder
        }

        holder.bindChild(groupPosition, childPosition)
        return view
    }

    /**
     * Returning true lets the list deliver child click events to the caller.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    // ExpandableListView 父列表 ViewHolder
    inner class GroupHolder(private val itemView: View) {
        /**
         * Title for a batch. All items in a group share one orderBatch, so the first item supplies
         * it, which requires each group to be non-empty.
         */
        fun bindGroupTitle(groupPosition: Int) {
            val groupOrderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val orderBatch = groupOrderItems[0].orderBatch
            AppLog.printAll(
                "chl",
                "====== group position =",
                groupPosition,
                "====groupOrderItems size==",
                groupOrderItems.size
            )

            // guiders holds a JSON array of sale guiders. When it is absent or the literal text
            // null, the batch's cashier is looked up by uid instead. Either path falls back to 无
            // when nothing is found, and only the first guider or cashier is named.
            val name = if (orderBatch.guiders == null || orderBatch.guiders == "null") {
                val cashiers = CashierTable.getInstance().queryCashiers("uid=?", arrayOf(orderBatch.cashierUid.toString()))
                val cashier = if (cashiers.isEmpty()) {
                    "无"
                } else {
                    cashiers[0].name
                }
                cashier
            } else {
                val typeToken = object : TypeToken<List<SdkSaleGuider>>() {}.type
                val guiders = JsonUtil.getGson().fromJson<ArrayList<SdkSaleGuider>>(orderBatch.guiders, typeToken)
                val guider = if (guiders.size > 0) {
                    guiders[0].guiderName
                } else {
                    "无"
                }
                guider
            }

            // The first batch of an order and later add-on batches use different title templates,
            // and both are filled with the minute-level creation time and the chosen name.
            val time = DateUtil.formatMinuteFromMillis(orderBatch.createdDateTime)
            val orderTitle = if (orderBatch.isInitialOrder) {
                UiHelper.getString(R.string.chinese_food_order_title, time, name)
            } else {
                UiHelper.getString(R.string.chinese_food_add_order_title, time, name)
            }

            val infoTv = itemView.findViewById<TextView>(ViewIds.info_tv)
            infoTv.text = orderTitle
        }
    }

    // ExpandableListView 子列表 ViewHolder
    inner class ChildHolder(private val itemView: View) {
        /**
         * Values stored under tag_type on the stepper buttons, so the shared click listener knows
         * which way to move. TYPE_OTHER is matched but changes nothing.
         */
        private val TYPE_SUBTRACT = -1
        private val TYPE_ADD = 1
        private val TYPE_OTHER = 0

        /**
         * One listener serves both steppers of this row. It reads the item uid, the item's ordered
         * quantity and the direction from the clicked view's tags, which bindChild rewrites on
         * each bind that shows the stepper, so a recycled row acts on the dish it now shows.
         */
        private val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                val completedQty = v.getTag(R.id.tag_qty) as BigDecimal
                val pendingOrderItemUid = v.getTag(R.id.tag_uid) as Long
                when (v.getTag(R.id.tag_type) as Int) {
                    TYPE_SUBTRACT -> {
                        // The uid must already be a key. This holds because the steppers are only
                        // shown when that key has activated the check icon.
                        val quantity = quantityMap!![pendingOrderItemUid]!!
                        // The gift quantity never drops below 1: at 2 a click gives 1, and at 1
                        // the click is ignored.
                        if (quantity.compareTo(BigDecimal.ONE) > 0) {
                            quantityMap!![pendingOrderItemUid] = quantity.subtract(BigDecimal.ONE)
                            notifyDataSetChanged()
                            listener?.onQuantityChanged()
                        }
                    }

                    TYPE_OTHER -> {
                    }

                    TYPE_ADD -> {
                        val quantity = quantityMap!![pendingOrderItemUid]!!
                        // The upper bound is the dish's ordered quantity from tag_qty. Example:
                        // with 3 ordered, a gift of 2 becomes 3, and a further click at 3 is
                        // ignored.
                        if (quantity.compareTo(completedQty) < 0) {
                            quantityMap!![pendingOrderItemUid] = quantity.add(BigDecimal.ONE)
                            notifyDataSetChanged()
                            listener?.onQuantityChanged()
                        }
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindChild(groupPosition: Int, childPosition: Int) {
            // Each child is either a single dish, with pendingOrderItem set, or a combo, with
            // combPendingOrderItems set. The single-dish branch is taken whenever pendingOrderItem
            // is non-null.
            val groupOrderItem =
                orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]

            if (groupOrderItem.pendingOrderItem != null) {
                val pendingOrderItem = groupOrderItem.pendingOrderItem

                val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                checkIv.isActivated = pendingItems?.contains(pendingOrderItem) ?: false

                val nameTv = itemView.findViewById<TextView>(ViewIds.name_tv)
                nameTv.text = pendingOrderItem.productName

                val pendingNum = pendingOrderItem.quantity
                val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                // Single dishes show their quantity with a × prefix, while combo rows below show
                // the bare group quantity.
                pluNumTv.text = "× " + NumberUtil2.formatDecimal(pendingNum)

                val pluTagPl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                showProductTags(pendingOrderItem, pluTagPl)

                val pluRemarkTv = itemView.findViewById<TextView>(ViewIds.plu_remark_tv)
                showRemark(pendingOrderItem.remark, pluRemarkTv)

                val extLl = itemView.findViewById<LinearLayout>(ViewIds.ext_ll)
                // Single dishes hide the combo area and clear the nested adapter, so a recycled
                // combo row does not keep its member list.
                extLl.visibility = View.GONE

                val groupProductLs = itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls)
                groupProductLs.visibility = View.GONE
                groupProductLs.adapter = null

                // 该特殊商品uid不显示菜品状态
                if (pendingOrderItem.productUid == 999912388869479999L) {
                    val dishesStatusLl = itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll)
                    dishesStatusLl.visibility = View.GONE
                } else {
                    val dishesStatusLl = itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll)
                    dishesStatusLl.visibility = View.VISIBLE

                    val dishesDotV = itemView.findViewById<View>(ViewIds.dishes_dot_v)
                    val dishesStatusTv = itemView.findViewById<TextView>(ViewIds.dishes_status_tv)
                    val dishesStatus = pendingOrderItem.dishesStatus
                    updateDishesStatus(dishesStatusLl, dishesDotV, dishesStatusTv, dishesStatus)
                }
            } else {
                // A child without a single dish must carry a non-empty combo list. Its first
                // member stands for the whole combo's name, group quantity, selection and status.
                val combPendingOrderItems = groupOrderItem.combPendingOrderItems!!
                val firstProductInGroup = combPendingOrderItems[0]

                val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                checkIv.isActivated = pendingItems?.contains(firstProductInGroup) ?: false

                val nameTv = itemView.findViewById<TextView>(ViewIds.name_tv)
                nameTv.text = firstProductInGroup.promotionComboGroupName

                val pendingNum = firstProductInGroup.promotionComboGroupQuantity
                val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                pluNumTv.text = NumberUtil2.formatDecimal(pendingNum)

                val pluTagPl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                pluTagPl.visibility = View.GONE

                val pluRemarkTv = itemView.findViewById<TextView>(ViewIds.plu_remark_tv)
                pluRemarkTv.visibility = View.GONE

                val dishesStatusLl = itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll)
                dishesStatusLl.visibility = View.VISIBLE

                val dishesDotV = itemView.findViewById<View>(ViewIds.dishes_dot_v)
                val dishesStatusTv = itemView.findViewById<TextView>(ViewIds.dishes_status_tv)
                val dishesStatus = firstProductInGroup.dishesStatus
                updateDishesStatus(dishesStatusLl, dishesDotV, dishesStatusTv, dishesStatus)

                val extLl = itemView.findViewById<LinearLayout>(ViewIds.ext_ll)
                // Combo members are listed through a nested adapter inside the row, each member
                // with its own tags and remark.
                extLl.visibility = View.VISIBLE

                val groupProductLs = itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls)
                groupProductLs.visibility = View.VISIBLE
                groupProductLs.adapter = ComboProductAdapter(combPendingOrderItems)
            }

            // Runs after the content is bound and sets which selection and quantity controls are
            // visible for the current mode.
            when (displayType) {
                DishesType.DISHES_STATUS_BATCH_CHANGE -> {
                    // Batch status changes may select any row, combos included, except the
                    // excluded product uid.
                    if (groupOrderItem.pendingOrderItem != null
                        && groupOrderItem.pendingOrderItem.productUid == 999912388869479999L
                    ) {
                        val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        checkIv.visibility = View.GONE
                    } else {
                        val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        checkIv.visibility = View.VISIBLE
                    }
                }

                DishesType.DISHES_GIFT -> {
                    // Only single dishes can be gifted: not combos, and not the excluded uid. The
                    // discount check uses compareTo, so scale does not matter.
                    if (groupOrderItem.pendingOrderItem != null
                        && groupOrderItem.pendingOrderItem.productUid != 999912388869479999L
                        && groupOrderItem.pendingOrderItem.manualDiscount?.compareTo(BigDecimal.ZERO) != 0
                    ) {
                        // A null manualDiscount also reaches this branch: the safe call yields
                        // null, and null is unequal to 0.
                        val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        checkIv.visibility = View.VISIBLE

                        val checkIv1 = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        // A dish counts as chosen for gifting when quantityMap already has an
                        // entry for its uid, and that entry alone drives the activated state.
                        checkIv1.isActivated =
                            quantityMap?.keys?.contains(groupOrderItem.pendingOrderItem.uid) ?: false

                        val checkIv2 = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        // A dish chosen for gifting swaps its quantity text and status badge for
                        // the stepper, which shows the gift quantity from quantityMap.
                        if (checkIv2.isActivated) {
                            val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                            pluNumTv.visibility = View.GONE

                            val dishesStatusLl = itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll)
                            dishesStatusLl.visibility = View.GONE

                            val qtyLl = itemView.findViewById<LinearLayout>(ViewIds.qty_ll)
                            qtyLl.visibility = View.VISIBLE

                            val qty = quantityMap!![groupOrderItem.pendingOrderItem.uid]!!
                            val qtyTv = itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv)
                            qtyTv.text = qty.toDisplayString()

                            val subtractIb = itemView.findViewById<AppCompatImageButton>(ViewIds.subtract_ib)
                            // Button enablement mirrors the listener's bounds: minus needs more
                            // than 1, and plus needs less than the ordered quantity. Example: with
                            // 2 ordered and a gift of 1, only plus is enabled.
                            subtractIb.isEnabled = qty.compareTo(BigDecimal.ONE) > 0

                            val addIb = itemView.findViewById<AppCompatImageButton>(ViewIds.add_ib)
                            addIb.isEnabled = qty.compareTo(groupOrderItem.pendingOrderItem.quantity) < 0

                            // The tags are rewritten on each bind, so the shared listener acts on
                            // this dish even when the view was recycled.
                            subtractIb.setTag(
                                R.id.tag_qty,
                                groupOrderItem.pendingOrderItem.quantity
                            )
                            subtractIb.setTag(R.id.tag_uid, groupOrderItem.pendingOrderItem.uid)
                            subtractIb.setTag(R.id.tag_type, TYPE_SUBTRACT)
                            subtractIb.setOnClickListener(clickListener)

                            addIb.setTag(R.id.tag_qty, groupOrderItem.pendingOrderItem.quantity)
                            addIb.setTag(R.id.tag_uid, groupOrderItem.pendingOrderItem.uid)
                            addIb.setTag(R.id.tag_type, TYPE_ADD)
                            addIb.setOnClickListener(clickListener)
                        } else {
                            // A giftable dish that is not chosen returns to the ordinary quantity
                            // text and status badge.
                            val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                            pluNumTv.visibility = View.VISIBLE

                            val dishesStatusLl = itemView.findViewById<LinearLayout>(ViewIds.dishes_status_ll)
                            dishesStatusLl.visibility = View.VISIBLE

                            val qtyLl = itemView.findViewById<LinearLayout>(ViewIds.qty_ll)
                            qtyLl.visibility = View.GONE
                        }
                    } else {
                        // Combos and the excluded product cannot be gifted, so they get no check
                        // icon and no stepper.
                        val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                        checkIv.visibility = View.GONE

                        val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                        pluNumTv.visibility = View.VISIBLE

                        val qtyLl = itemView.findViewById<LinearLayout>(ViewIds.qty_ll)
                        qtyLl.visibility = View.GONE
                    }
                }

                else -> {
                    // Other modes are read-only, with no check icon and no stepper.
                    val checkIv = itemView.findViewById<AppCompatImageView>(ViewIds.check_iv)
                    checkIv.visibility = View.GONE

                    val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                    pluNumTv.visibility = View.VISIBLE

                    val qtyLl = itemView.findViewById<LinearLayout>(ViewIds.qty_ll)
                    qtyLl.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Feeds a combo's member items into the nested list inside a child row. Each bind of that row
     * replaces the list with a new adapter.
     */
    inner class ComboProductAdapter(private val items: List<PendingOrderItem>) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycles member views the same way as the outer adapter.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ProductHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                holder = ProductHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ProductHolder
            }

            holder.bindComboProduct(items[position])
            return view
        }

        // 创建子列表ListView ViewHolder
        inner class ProductHolder(private val itemView: View) {
            /**
             * Member rows reuse the outer adapter's tag and remark rendering and show their
             * quantity with an x prefix.
             */
            fun bindComboProduct(pendingOrderItem: PendingOrderItem) {
                val nameTv = itemView.findViewById<TextView>(ViewIds.plu_name_tv)
                nameTv.text = pendingOrderItem.productName

                val pendingNum = pendingOrderItem.quantity
                val num = "x" + NumberUtil2.formatDecimal(pendingNum)
                val pluNumTv = itemView.findViewById<TextView>(ViewIds.plu_num_tv)
                pluNumTv.text = num

                val pluTagPl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                showProductTags(pendingOrderItem, pluTagPl)

                val pluRemarkTv = itemView.findViewById<TextView>(ViewIds.plu_remark_tv)
                showRemark(pendingOrderItem.remark, pluRemarkTv)
            }
        }
    }

    /**
     * Implemented by the caller to react after a gift quantity has been stepped up or down.
     */
    interface OnQuantityChangeListener {
        fun onQuantityChanged()
    }
}
