/*
 * An expandable list adapter that shows restaurant areas as groups and each area's tables as
 * children, marking which tables are selected. setTables keeps the flat selected list and indexes
 * it by area uid in areaTableMap. GroupHolder reads that map for each area's selected count, while
 * ChildHolder checks the flat list to set a row's activated state. Row views are inflated once and
 * reused through the holder stored in their tag. setTables does not notify the list itself, so
 * visible rows refresh only once the list is told its data changed.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

class ChargeTablesAdapter(
    private val mContext: Context,
    val areas: List<SdkRestaurantArea>,
) : BaseExpandableListAdapter() {

    /**
     * Flat selection list used for child activation; null means no table is selected.
     */
    private var tables: List<SdkRestaurantTable>? = null
    /**
     * Map from area uid to the selected tables of that area, rebuilt on every setTables call.
     */
    private val areaTableMap = LongSparseArray<List<SdkRestaurantTable>>()

    // Stores the selected tables and groups them by their area uid
    fun setTables(tables: List<SdkRestaurantTable>?) {
        this.tables = tables

        // Clearing first keeps groups from an earlier selection from lingering, so passing null
        // leaves every group with no selected count.
        areaTableMap.clear()
        tables?.forEach {
            // The first table of an area starts a mutable list and later ones append, so tables
            // with area uids 7, 7 and 9 give {7: [a, b], 9: [c]}.
            if (areaTableMap[it.restaurantAreaUid] == null) {
                areaTableMap.put(it.restaurantAreaUid, arrayListOf(it))
            } else {
                (areaTableMap[it.restaurantAreaUid] as ArrayList<SdkRestaurantTable>).add(it)
            }
        }
    }

    override fun getGroup(groupPosition: Int): Any? = null
    /**
     * Ids are plain positions, matching hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
    override fun getGroupCount(): Int = areas.size
    override fun hasStableIds(): Boolean = false

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val groupHolder: GroupHolder?
        var convertView = convertView

        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // is cached in the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_chinese_food_charge_tables_group, parent, false)
            groupHolder = GroupHolder(convertView)
            convertView.tag = groupHolder
        } else {
            groupHolder = convertView.tag as GroupHolder
        }

        groupHolder.bindGroup(groupPosition)

        return convertView
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = null
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getChildrenCount(groupPosition: Int): Int {
        // Counts every table in the area, not only the selected ones.
        return areas[groupPosition].sdkRestaurantTables.size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val childHolder: ChildHolder?
        var convertView = convertView

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_chinese_food_charge_tables_child, parent, false)
            childHolder = ChildHolder(convertView)
            convertView.tag = childHolder
        } else {
            childHolder = convertView.tag as ChildHolder
        }

        childHolder.bindChild(groupPosition, childPosition)

        return convertView
    }

    inner class GroupHolder(private val itemView: View) {
        fun bindGroup(position: Int) {
            val area = areas[position]
            val areaName = area.name
            val areaTableSize = area.sdkRestaurantTables.size

            itemView.findViewById<TextView>(ViewIds.id.area_info_tv).text =
                "$areaName($areaTableSize)"

            // The label is cleared when the area has no selection, so a recycled row does not keep
            // another area's count.
            val selectedTables = areaTableMap[area.uid]
            if (ListUtils.isNotEmpty(selectedTables)) {
                itemView.findViewById<TextView>(ViewIds.id.area_selected_tv).text =
                    "选中${selectedTables.size}桌"
            } else itemView.findViewById<TextView>(ViewIds.id.area_selected_tv).text = ""
        }
    }

    inner class ChildHolder(private val itemView: View) {
        fun bindChild(groupPosition: Int, childPosition: Int) {
            val table = areas[groupPosition].sdkRestaurantTables[childPosition]

            itemView.findViewById<TextView>(ViewIds.id.table_name_tv).text = table.name

            // Membership uses the table class's equality, and a null selection leaves every row
            // inactive.
            itemView.isActivated = tables?.contains(table) ?: false
        }
    }


}
