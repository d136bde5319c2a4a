/*
 * Shows one row per colour-size group, each row holding the group name, an "all" toggle and one
 * chip per size in that group. The init block sorts the sizes into their groups once, and
 * bindGroup reads that map when it builds a row. Selection lives in the selectColorSizes list
 * passed in by the caller, and the adapter changes that list directly. After each change the
 * listener gets onSizeAdded or onSizesRemoved for the affected sizes, then onSelectionChanged with
 * the whole list.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductColorSize

class ColorSizeAdapter(
    val activity: Activity,
    val colorSizeGroups: ArrayList<SyncProductColorSizeGroup>,
    allColorSizes: ArrayList<SdkProductColorSize>,
    val selectColorSizes: ArrayList<SdkProductColorSize>,
    val selectChangeListener: SelectChangeListener
) : RecyclerView.Adapter<ColorSizeAdapter.ViewHolder>() {

    /**
     * Built only once, in init, so later changes to the constructor lists do not show here until a
     * new adapter is made.
     */
    private val groupSizeMap: HashMap<SyncProductColorSizeGroup, ArrayList<SdkProductColorSize>> =
        hashMapOf()


    init {
        // Example: groups A and B with sizes tagged A, A and B give A two sizes and B one size. A
        // group with no sizes gets an empty list, and a size whose groupUid matches no group is
        // dropped.
        for (group in colorSizeGroups) {
            val sizes = arrayListOf<SdkProductColorSize>()
            allColorSizes.forEach { item ->
                if (item.groupUid == group.uid) {
                    sizes.add(item)
                }
            }
            groupSizeMap[group] = sizes
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.adapter_color_size,
                parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindGroup(position)
    }

    override fun getItemCount(): Int {
        return colorSizeGroups.size
    }

    interface SelectChangeListener {
        fun onSelectionChanged(sizeList: ArrayList<SdkProductColorSize>)

        fun onSizesRemoved(sizeList: List<SdkProductColorSize>)

        fun onSizeAdded(size: SdkProductColorSize)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        private val allCheckIv: ImageView = itemView.findViewById(R.id.allCheckIv)
        private val colorSizePredicateLayout: PredicateLayout =
            itemView.findViewById(R.id.colorSizePl)
        private val allCheckLayout: LinearLayout = itemView.findViewById(R.id.allCheckLl)


        fun bindGroup(position: Int) {
            val group = colorSizeGroups[position]
            val sizes = groupSizeMap[group]
            nameTv.text = group.groupName
            // The toggle is active only when the group has at least one size and every size is in
            // the selection, so an empty group always shows inactive.
            allCheckIv.isActivated = !sizes.isNullOrEmpty() && sizes.all { (it in selectColorSizes) }
            allCheckLayout.setOnClickListener {
                allCheckIv.isActivated = !allCheckIv.isActivated
                if (sizes == null) return@setOnClickListener
                if (allCheckIv.isActivated) {
                    // Only sizes not already selected are added, so the list gets no duplicates
                    // and onSizeAdded fires once for each newly added size.
                    sizes.forEach { size ->
                        if (!selectColorSizes.contains(size)) {
                            selectColorSizes.add(size)
                            selectChangeListener.onSizeAdded(size)
                        }
                    }

                } else {
                    // The whole group, except selected sizes flagged as not removable, is reported
                    // as removed, including sizes that were not selected.
                    val removable = sizes.filter { size ->
                        selectColorSizes.none { it.name == size.name && it.groupUid == size.groupUid && it.isUnRemove }
                    }
                    selectColorSizes.removeAll(removable)
                    selectChangeListener.onSizesRemoved(removable)
                }
                selectChangeListener.onSelectionChanged(selectColorSizes)
                // Rebinding the row rebuilds its chips from the updated list, so their selected
                // state matches the toggle.
                notifyItemChanged(position)
            }
            // Chips are rebuilt on every bind because a recycled holder still holds the chips of
            // the group it showed before.
            colorSizePredicateLayout.removeAllViews()
            sizes?.forEach { size ->
                val sizeItemView =
                    LayoutInflater.from(activity).inflate(R.layout.adapter_color_size_item,
                        null)
                val sizeTv = sizeItemView.findViewById<TextView>(R.id.colorSizeTv)
                sizeTv.text = size.name
                // Selection state is matched by name within the group, and selectSize keeps the
                // matching selected entry.
                var selectSize: SdkProductColorSize? = null
                // The first selected entry with the same name and groupUid marks the chip
                // selected. Its isUnRemove flag is then checked in the click handler.
                for (item in selectColorSizes) {
                    if (size.name == item.name && size.groupUid == item.groupUid) {
                        sizeTv.isSelected = true
                        selectSize = item
                        break
                    }
                }
                sizeTv.setOnClickListener { v ->
                    if (sizeTv.isSelected && selectSize != null && selectSize.isUnRemove) return@setOnClickListener
                    sizeTv.isSelected = !v.isSelected
                    // Adding and removing here use the size's own equality, not the name-and-group
                    // match used above to mark the chip.
                    if (selectColorSizes.contains(size)) {
                        selectColorSizes.remove(size)
                        selectChangeListener.onSizesRemoved(arrayListOf(size))
                    } else {
                        selectColorSizes.add(size)
                        selectChangeListener.onSizeAdded(size)
                    }
                    selectChangeListener.onSelectionChanged(selectColorSizes)
                }

                colorSizePredicateLayout.addView(sizeItemView)
            }
        }

    }

}
