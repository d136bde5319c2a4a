/*
 * Renders restaurant tables as cards in a RecyclerView, one row per entry of restaurantTables, all
 * using one layout and TableViewHolder. Each bind takes one of two paths: an occupied table
 * (non-null tableStatus) shows guest count, elapsed minutes and the pending order amount, while a
 * free table shows seating capacity and any reservation. In both paths updateDishesStatus then
 * styles the label, text colours, divider and card background from the dish status and table
 * status. In ExchangeTable and CombineTable modes a check icon marks tables found in
 * selectedTables. A tap reports the row position to the ItemClickListener.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodTableMode
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The table list is given only through the constructor, and getItemCount follows its size, so the
 * list passed in decides what the adapter shows.
 */
class ChineseFoodTableAdapter(
    private var restaurantTables: List<SdkRestaurantTable>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setSelectedTables is called; isSelected treats null and empty the same, so
     * nothing shows as checked.
     */
    private var selectedTables: List<SdkRestaurantTable>? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Starts at Normal, where the check icon is hidden; only ExchangeTable and CombineTable show
     * it.
     */
    private var mode = ChineseFoodTableMode.Normal

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each check icon is shown or hidden for
     * the new mode straight away.
     */
    fun setMode(mode: ChineseFoodTableMode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    /**
     * Only stores the list and calls no notify method, so the check marks change only when rows
     * are next bound, for example after setMode or a notify call from the caller.
     */
    fun setSelectedTables(selectTable: List<SdkRestaurantTable>) {
        selectedTables = selectTable
    }

    /**
     * There is one view type, so viewType is ignored and every row inflates the same table layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_chinese_food_table, parent, false)
        return TableViewHolder(view)
    }

    override fun getItemCount() = restaurantTables.size

    /**
     * The safe cast means a holder of any other type is left unbound. The click listener is set
     * again on each bind, replacing the one from the row's previous use.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? TableViewHolder)?.let { tableViewHolder ->
            tableViewHolder.bind(restaurantTables[position])
            tableViewHolder.itemView.setOnClickListener {
                // The position is captured when the row is bound, so the listener gets the row's
                // index in restaurantTables as of that bind.
                itemClickListener?.onItemClick(position)
            }
        }
    }

    /**
     *  选中状态图标
     */
    private fun updateCheckIcon(imageView: ImageView, restaurantTable: SdkRestaurantTable) {
        // In these two modes the icon view stays visible in both states, so it keeps its space in
        // the layout whether or not the table is selected.
        if (mode == ChineseFoodTableMode.ExchangeTable || mode == ChineseFoodTableMode.CombineTable) {
            imageView.visibility = View.VISIBLE
            if (isSelected(restaurantTable)) {
                imageView.setImageResource(R.drawable.ic_tick_gray)
                // isActivated is set together with the image, so the view's activated state
                // follows the selection.
                imageView.isActivated = true
            } else {
                imageView.setImageResource(R.drawable.transparent_bg)
                imageView.isActivated = false
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * 更新金额
     */
    private fun updateAmountText(textView: TextView, tableStatus: TableStatus) {
        // A pendingOrderUid of 0 or below means no linked order and hides the amount. For uid 42
        // the query is "uid=?" with "42", and only the first row returned is used.
        if (tableStatus.pendingOrderUid > 0) {
            val orders = PendingOrderDao.getInstance().queryOrders("uid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
            if (orders.isNotEmpty()) {
                val order = orders[0]
                // The text is the configured currency symbol followed by the formatted order
                // total; if no row matches the uid, the amount is hidden.
                val amount = CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(order.totalAmount)
                textView.text = amount
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * A match needs the same table uid and the same tableStatus uid, and both tables must have a
     * tableStatus. A free table (null status) is therefore never shown as selected, even when its
     * uid is in the list.
     */
    private fun isSelected(restaurantTable: SdkRestaurantTable): Boolean {
        if (ListUtils.isNotEmpty(selectedTables)) {
            for (selected in selectedTables!!) {
                if (restaurantTable.uid == selected.uid && restaurantTable.tableStatus != null && selected!!.tableStatus != null && restaurantTable.tableStatus.uid == selected.tableStatus.uid) {
                    return true
                }
            }
        }
        return false
    }

    inner class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(restaurantTable: SdkRestaurantTable) {
            // The name is built in steps. For name "A1" with splitName "2", the result is "A1-2".
            // If the status also has a non-empty markNo, " (联 )" is added, giving "A1-2 (联 )".
            val tableNameBuilder = StringBuilder(restaurantTable.name)

            if (null != restaurantTable.splitName) {
                tableNameBuilder.append("-")
                    .append(restaurantTable.splitName)
            }
            // The let block ends with updateAmountText, which returns Unit, so the run branch
            // below runs only when tableStatus is null.
            restaurantTable.tableStatus?.let { tableStatus ->
                if (StringUtil2.isNotEmpty(tableStatus.markNo)) {
                    tableNameBuilder.append(" (")
                        .append("联")
                        .append(" )")
                }
                // The elapsed-time view is hidden for Normal and shown otherwise, but its text is
                // set in both cases.
                if (tableStatus.status == TableInStatus.Normal) {
                    itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).visibility = View.VISIBLE
                }
                // Whole minutes since the status was created. A status created 75 minutes ago
                // shows "75分钟".
                val minutes = DateUtil.minutesSinceMillis(tableStatus.createdDateTime)
                itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).text = minutes.toString() + "分钟"
                // The guest count is followed by the capacity when one is set and positive. Four
                // guests at a six-seat table gives "4位/6位"; with no capacity it is just "4位".
                val peopleCntBuilder = StringBuilder()
                    .append(tableStatus.peopleCount.toString())
                    .append("位")

                val seatingQuantity: Int? = restaurantTable.seatingQuantity
                if (null != seatingQuantity && seatingQuantity > 0) {
                    peopleCntBuilder.append("/").append(seatingQuantity.toString()).append("位")
                }
                itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).text = peopleCntBuilder.toString()
                // This passes the table status, but an urgent dish status still overrides that
                // styling inside updateDishesStatus.
                updateDishesStatus(restaurantTable.dishesStatus, itemView, tableStatus.status)
                updateCheckIcon(itemView.findViewById<ImageView>(ViewIds.table_check_iv), restaurantTable)
                updateAmountText(itemView.findViewById<TextView>(ViewIds.total_amount_tv), tableStatus)
            } ?: run {
                // A free table shows only its capacity, such as "6位", or empty text when no
                // positive capacity is set. This clears any text left over from an earlier bind of
                // the recycled row.
                if (restaurantTable.seatingQuantity != null && restaurantTable.seatingQuantity > 0) {
                    itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).text = "${restaurantTable.seatingQuantity}位"
                } else {
                    itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).text = ""
                }
                itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.total_amount_tv).visibility = View.GONE
                // Normal is passed so a free table gets the leisure styling, unless its dish
                // status is UrgentProduction.
                updateDishesStatus(restaurantTable.dishesStatus, itemView, TableInStatus.Normal)
                updateCheckIcon(itemView.findViewById<ImageView>(ViewIds.table_check_iv), restaurantTable)
                // This must run after updateDishesStatus, because it overwrites the status label
                // that call just set. The people text is replaced only when the reservation has a
                // positive party size; otherwise the capacity text set above stays.
                restaurantTable.appointmentTableStatus?.let { appointmentTableStatus ->
                    //预订
                    //预订桌台状态
                    itemView.findViewById<TextView>(ViewIds.table_status_tv).text = DateUtil.formatTimeOfDayString(appointmentTableStatus.appointmentTime) + " 预订"
                    if (appointmentTableStatus.numberOfPeople > 0) {
                        val peopleCntBuilder = StringBuilder()
                            .append(appointmentTableStatus.numberOfPeople.toString())
                            .append("位")
                        val seatingQuantity: Int? = restaurantTable.seatingQuantity
                        if (null != seatingQuantity && seatingQuantity > 0) {
                            peopleCntBuilder.append("/").append(seatingQuantity.toString()).append("位")
                        }
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).text = peopleCntBuilder.toString()
                    }
                }
            }
            // The name is set after both branches, so the split and markNo suffixes added above
            // are included.
            itemView.findViewById<TextView>(ViewIds.table_name_tv).text = tableNameBuilder.toString()
        }

        /**
         * Every branch sets the same four text colours, the divider colour, the status label and
         * the card background. Recycled rows rely on this to clear the look of the table they
         * showed before, so a new branch must set all of them too.
         */
        private fun updateDishesStatus(dishesStatus: DishesStatus?, itemView: View, status: TableInStatus) {
            updateServedStatus(itemView.findViewById(ViewIds.served_status_tv), dishesStatus)

            // UrgentProduction wins over every table status, giving white text on the urgent
            // colour. Elsewhere the colours and label follow the table status alone.
            if (dishesStatus != null && dishesStatus == DishesStatus.UrgentProduction) {
                itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.white))
                itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.white))
                itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.white))
                itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.white))
                itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemWhiteDv))
                itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.urgent_production))
                val tableStatusBackground = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = UiHelper.scaleByDensity(2f)
                    setColor(UiHelper.getColor(R.color.chineseFoodDishesUrgentProduction))
                }
                itemView.background = tableStatusBackground
            } else {
                when (status) {
                    // LocalPaid and ToBeCleared share the gray look and the to-be-cleared label.
                    TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemGrayDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_tobecleared))
                    }

                    TableInStatus.Normal -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.mainColor))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemBlueDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_leisure))
                    }

                    TableInStatus.BookedUp -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemWhiteDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_not_order))
                    }

                    TableInStatus.Ordered -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemWhiteDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_ordered))
                    }

                    TableInStatus.Paid -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemWhiteDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_paid))
                    }

                    TableInStatus.PartialPaid -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.white))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemWhiteDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_partial_paid))
                    }

                    else -> {
                        itemView.findViewById<TextView>(ViewIds.table_name_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_pass_time_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_people_cnt_tv).setTextColor(UiHelper.getColor(R.color.gray02))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setTextColor(UiHelper.getColor(R.color.mainColor))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(UiHelper.getColor(R.color.chineseFoodTableItemBlueDv))
                        itemView.findViewById<TextView>(ViewIds.table_status_tv).setText(UiHelper.getString(R.string.chinese_food_table_status_leisure))
                    }
                }
                // The card background is built from the same status, so the fill always matches
                // the text colours chosen above.
                itemView.background = createStatusBackground(status)
            }
        }

        private fun updateServedStatus(textView: TextView, dishesStatus: DishesStatus?) {
            // The check compares the status field of ServeOfFood rather than the constant itself,
            // so any DishesStatus with the same status value shows the served tag.
            if (dishesStatus != null && dishesStatus.status == DishesStatus.ServeOfFood.status) {
                val servedBackground = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Uses a larger corner radius than the 2 used for card backgrounds, and the
                    // same colour as the Paid card fill.
                    cornerRadius = UiHelper.scaleByDensity(20f)
                    setColor(UiHelper.getColor(R.color.chineseFoodTableItemPaid))
                }
                textView.background = servedBackground
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }

        /**
         * Each call builds a new rectangle with a corner radius of 2 passed through
         * UiHelper.scaleByDensity. Paid and PartialPaid get the same fill. Only
         * LocalPaid/ToBeCleared and the fallback case get a stroke as well.
         */
        private fun createStatusBackground(status: TableInStatus): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = UiHelper.scaleByDensity(2f)
                when (status) {
                    TableInStatus.BookedUp -> setColor(UiHelper.getColor(R.color.chineseFoodTableItemBookedUp))
                    TableInStatus.Ordered -> setColor(UiHelper.getColor(R.color.chineseFoodTableItemOrdered))
                    TableInStatus.Paid -> setColor(UiHelper.getColor(R.color.chineseFoodTableItemPaid))
                    TableInStatus.PartialPaid -> setColor(UiHelper.getColor(R.color.chineseFoodTableItemPaid))
                    TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                        // The scaled stroke width is truncated by toInt, so a value of 2.75
                        // becomes a 2-pixel stroke.
                        setStroke(UiHelper.scaleByDensity(1f).toInt(), UiHelper.getColor(R.color.gray05))
                        setColor(UiHelper.getColor(R.color.chineseFoodTableItemToBeCleared))
                    }
                    else -> {
                        setStroke(UiHelper.scaleByDensity(1f).toInt(), UiHelper.getColor(R.color.mainColorLight2))
                        setColor(UiHelper.getColor(R.color.chineseFoodTableItemNormal))
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen hosting the list and set through setItemClickListener. It receives
     * the adapter position of the tapped row.
     */
    interface ItemClickListener {

        fun onItemClick(position: Int)
    }
}
